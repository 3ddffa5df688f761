/*
 * Shows one video's detail screen: it plays the video, shows its title, counts, like state and
 * comment tree, and lets the user like, comment, reply, download and share. initData reads the id
 * extra and asks VideosPresenter for the detail, and onVideosDetailSuccess binds the reply,
 * setting up the player and reporting a play only on the first reply. Each successful like,
 * comment, reply or play report sends a fresh detail request, so the screen updates by reloading
 * rather than by editing its own state. Sharing goes through an actions dialog that builds a link
 * from the video id and hands it to WeChat or QQ.
 */
package com.syromex.tianmei.ui.main.explore.videos.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.CommonContract;
import com.syromex.tianmei.common.mvp_common.CommonPresenter;
import com.syromex.tianmei.event.CollectEvent;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.CommentDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.HomeActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.news.NewsContract;
import com.syromex.tianmei.ui.main.explore.news.NewsPresenter;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.ui.main.explore.videos.VideosContract;
import com.syromex.tianmei.ui.main.explore.videos.VideosPresenter;
import com.syromex.tianmei.ui.main.explore.videos.adapter.CommentVideoAdapter;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListBody;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.utils.BroccoliUtil;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：视频详情
 */
public class VideoDetailActivity extends BaseActivity<CommonPresenter>
        implements CommonContract.ViewCollect, NewsContract.ViewNewsDetail, ShareContract.View, View.OnClickListener,
        VideosContract.ViewVideosDetail, VideosContract.ViewVideoDownload, VideosContract.ViewVideoFabulous, VideosContract.ViewVideoPlay {
    /**
     * Intent extra key: start() stores the video id under it and initData reads it back.
     */
    public static final String ID = "id";
    private static final String TAG = VideoDetailActivity.class.getName();
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    AppBarLayout appbar;
    Toolbar toolbar;
    JzvdStd videoplayer;
    /**
     * Set only by onQueryNewsDetailById when the result is non-null; bindUI reads its favorite
     * flag and onCollectAddOrDeleteSuccess compares the new flag against it.
     */
    private NewsEntity mEntity;
    private NewsPresenter mNewsPresenter;
    ImageView mIvBackNewsDetail;
    AppCompatImageView mIvNewsDetailCollect;
    AppCompatImageView mIvNewsDetailShare;
    SwipeMenuRecyclerView mRvNewsDetailComments;
    /**
     * Backing list given to the comment adapter; onVideosDetailSuccess clears and refills this
     * same instance and then notifies the adapter, so it is never reassigned.
     */
    private List<VideoDetailBean.TreeListBean> comments = new ArrayList<>();
    private CommentVideoAdapter adapter;
    /**
     * Fraction of the app bar that has collapsed, 0 when fully expanded and 1 when fully
     * collapsed; above 0.5 the toolbar icons switch from white to gray.
     */
    private float mPercent;
    private Handler mHandler = new Handler();
    private SharePresenter mSharePresenter;
    private ActionsDialogFragment actionsDialog;
    /**
     * Favorite flag where 1 means collected; starts at 0 and is replaced by bindUI and by collect
     * results, and the offset listener keeps the collected icon while it is 1.
     */
    private Integer resultForCollect = 0;
    private CommentDialogFragment commentDialog;
    View mCommentParent;
    private String mId;
    TextView tv_time;
    TextView tv_video_title;
    TextView tv_num;
    TextView tv_comment_num;
    TextView tv_like;
    ImageView iv_like;
    LinearLayout ll_download;
    LinearLayout ll_is_like;
    LinearLayout ll_show_empty;
    LinearLayout ll_show_comment;
    /**
     * Null until the first detail reply arrives, so it also acts as the flag that the player has
     * been set up; the download button does nothing while it is null.
     */
    private String videoPlayUrl;
    private VideosPresenter videosPresenter;
    /**
     * Latest main info from the detail reply; it stays null until the first reply, and both the
     * share and comment actions check it.
     */
    private VideoDetailBean.VideoMainInfoBean videoMainInfo;

    /**
     * Starts this screen for one video, passing its id under the ID extra.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, VideoDetailActivity.class);
        starter.putExtra(ID, id);
        context.startActivity(starter);
    }

    /**
     * Builds the news, share and videos presenters next to the returned CommonPresenter, each with
     * this activity as its view; initData and the click handlers depend on videosPresenter
     * existing.
     */
    @Override
    protected CommonPresenter getPresenter() {
        mNewsPresenter = new NewsPresenter(this);
        mSharePresenter = new SharePresenter(this);
        videosPresenter = new VideosPresenter(this);
        return new CommonPresenter(this);
    }

    /**
     * A reply to a top-level comment succeeded: reloads the detail so the tree shows the new
     * reply, then toasts the server message; a failure does nothing.
     */
    @Override
    public void onCommentCommentComplete(boolean b, VideoDetailBean.TreeListBean treeListBean, ApiMessage apiMessage) {
        if (b) {
            VideoListBody videoListBody = new VideoListBody();
            videoListBody.setVideoId(mId);
            videosPresenter.getVideoDetail(videoListBody);
            showToast(apiMessage.getMessage());
        }
    }

    /**
     * Same as the overload above, but for a reply aimed at a child comment.
     */
    @Override
    public void onCommentCommentComplete(boolean b, VideoDetailBean.TreeListBean.ChildrenBean childrenBean, ApiMessage apiMessage) {
        if (b) {
            VideoListBody videoListBody = new VideoListBody();
            videoListBody.setVideoId(mId);
            videosPresenter.getVideoDetail(videoListBody);
            showToast(apiMessage.getMessage());
        }
    }

    @Override
    public void onVideoDownloadSuccess(boolean b, ApiMessage apiMessage) {

    }

    /**
     * The play report succeeded, so the detail is reloaded to pick up the new play count;
     * videoPlayUrl is already set by then, so this reload neither restarts the player nor reports
     * another play.
     */
    @Override
    public void onVideoPlaySuccess(boolean b, ApiMessage apiMessage) {
        if (b) {
            VideoListBody videoListBody = new VideoListBody();
            videoListBody.setVideoId(mId);
            videosPresenter.getVideoDetail(videoListBody);
        }

    }

    /**
     * Binds the views and click handlers and attaches the comment adapter to the shared comments
     * list.
     */
    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        appbar = findViewById(R.id.appbar);
        videoplayer = findViewById(R.id.videoplayer);
        mIvBackNewsDetail = findViewById(R.id.iv_backNewsDetail);
        mIvBackNewsDetail.setOnClickListener(this);
        mIvNewsDetailCollect = findViewById(R.id.iv_newsDetailCollect);
        mIvNewsDetailCollect.setOnClickListener(this);
        mIvNewsDetailShare = findViewById(R.id.iv_newsDetailShare);
        mIvNewsDetailShare.setOnClickListener(this);
        findViewById(R.id.action_comment).setOnClickListener(this);
        mRvNewsDetailComments = findViewById(R.id.commentsNewsDetail);
        mCommentParent = findViewById(R.id.comment_wrapper);
        tv_time = findViewById(R.id.tv_time);
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_num = findViewById(R.id.tv_num);
        tv_like = findViewById(R.id.tv_like);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        iv_like = findViewById(R.id.iv_like);
        ll_download = findViewById(R.id.ll_download);
        ll_is_like = findViewById(R.id.ll_is_like);
        ll_show_empty = findViewById(R.id.ll_show_empty);
        ll_show_comment = findViewById(R.id.comment_wrapper);
        // Turning off nested scrolling lets the enclosing scrolling layout scroll the list with
        // the page, and the focus calls below keep the list from taking focus.
        mRvNewsDetailComments.setNestedScrollingEnabled(false);
        adapter = new CommentVideoAdapter(mContext, comments);
        mRvNewsDetailComments.setAdapter(adapter);
        // The footer view also serves as the list's load-more indicator.
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvNewsDetailComments.addFooterView(loadMoreView);
        mRvNewsDetailComments.setLoadMoreView(loadMoreView);
        mRvNewsDetailComments.setAutoLoadMore(true);
        mRvNewsDetailComments.setFocusable(false);
        mRvNewsDetailComments.setFocusableInTouchMode(false);
        mRvNewsDetailComments.clearFocus();
        // Download only works once a play URL is known: it records the download with the
        // presenter, keyed by setVideoInfoId, and then opens the URL with a browsable VIEW intent
        // instead of saving the file in the app.
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoPlayUrl != null) {
                    VideoListBody videoListBody = new VideoListBody();
                    videoListBody.setVideoInfoId(mId);
                    videosPresenter.getVideoDownload(videoListBody);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri uri = Uri.parse(videoPlayUrl);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        // Chooses add or cancel by comparing the like label with the not-liked text that
        // onVideosDetailSuccess sets; for example a label showing the liked text sends cancel.
        // Type "1" marks a like on the video itself, unlike "2" for comments, and nothing is sent
        // unless isLogin() passes.
        ll_is_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoListBody videoListBody = new VideoListBody();
                videoListBody.setVideoId(mId);
                videoListBody.setType("1");
                if(tv_like.getText().toString().equals("点赞")) {
                    videoListBody.setFabulousType("add");
                } else {
                    videoListBody.setFabulousType("cancel");
                }
                if(isLogin()) {
                    videosPresenter.addVideoFabulous(videoListBody);
                }
            }
        });
    }

    /**
     * A like or unlike succeeded, on the video or on a comment; reloading the detail refreshes the
     * like label, icon and counts in one place.
     */
    @Override
    public void onVideoFabulousSuccess(boolean b, ApiMessage apiMessage) {
        if(b) {
            VideoListBody videoListBody = new VideoListBody();
            videoListBody.setVideoId(mId);
            videosPresenter.getVideoDetail(videoListBody);
        }
    }

    /**
     * Binds a detail reply. The like state is always redrawn, the player and play report run only
     * on the first reply, and the texts and comment list are refreshed on each call.
     */
    @Override
    public void onVideosDetailSuccess(boolean b, ApiMessage<VideoDetailBean> apiMessage) {
        if (b) {
            if(apiMessage != null) {
                VideoDetailBean videoDetailBean = apiMessage.getResult();
                if(videoDetailBean != null) {
                    videoMainInfo = videoDetailBean.getVideoMainInfo();
                    final List<VideoDetailBean.TreeListBean> videosComment = videoDetailBean.getTreeList();
                    // Icon, label and color all come from the server's like flag; the like click
                    // handler later reads this label to decide between add and cancel.
                    if (videoDetailBean.isLikes()) {
                        iv_like.setBackgroundResource(R.mipmap.icon_video_like);
                        tv_like.setText("已赞");
                        tv_like.setTextColor(Color.parseColor("#07BCBF"));
                    } else {
                        iv_like.setBackgroundResource(R.mipmap.icon_video_unlike);
                        tv_like.setText("点赞");
                        tv_like.setTextColor(Color.parseColor("#35353F"));
                    }
                    if(videoMainInfo != null) {
                        // Only the first reply sets up playback: it loads the URL with an empty
                        // title, shows the content field as the poster through Glide, starts
                        // playback and reports one play with type "1".
                        if(videoPlayUrl == null) {
                            videoPlayUrl = videoMainInfo.getVideoPlayUrl();
                            String thumbnailPath = videoMainInfo.getContent();
                            videoplayer.setUp(videoPlayUrl, "");
                            Glide.with(mContext).load(thumbnailPath).into(videoplayer.posterImageView);
                            videoplayer.startVideo();
                            VideoListBody videoListBody = new VideoListBody();
                            videoListBody.setVideoId(mId);
                            videoListBody.setType("1");
                            videosPresenter.addVideoPlay(videoListBody);
                        }

                        tv_time.setText(videoMainInfo.getCreateTime());
                        tv_video_title.setText(videoMainInfo.getTitle());
                        // Joins the counts into one line; for example 12 plays and 3 likes give
                        // "12播放 / 3点赞".
                        tv_num.setText(videoMainInfo.getPlayCount() + "播放 / " + videoMainInfo.getLikesCount() + "点赞");
                        tv_comment_num.setText(videoMainInfo.getCommentCount() + "");
                        // With zero comments the comment area is hidden and the empty view is
                        // shown; any other count reverses this.
                        if(videoMainInfo.getCommentCount() == 0) {
                            mCommentParent.setVisibility(View.GONE);
                            ll_show_empty.setVisibility(View.VISIBLE);
                        } else {
                            mCommentParent.setVisibility(View.VISIBLE);
                            ll_show_empty.setVisibility(View.GONE);
                        }

                    }
                    // The list is replaced only when the reply has a tree, so a reply without one
                    // keeps the comments already shown.
                    if (videosComment != null) {
                        comments.clear();
                        if (videosComment != null) {
                            comments.addAll(videosComment);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Releases every player when leaving the screen, so playback stops in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(videoplayer != null) {
            JzvdStd.releaseAllVideos();
        }
    }

    /**
     * Gives the player the first chance at Back, for example to leave full screen; when it uses
     * the press, the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (cn.jzvd.JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reads the video id passed by start() and asks for its detail; the reply arrives in
     * onVideosDetailSuccess.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra(ID);
        VideoListBody videoListBody = new VideoListBody();
        videoListBody.setVideoId(mId);
        videosPresenter.getVideoDetail(videoListBody);
    }

    /**
     * Wires the toolbar fade and the adapter callbacks: tapping a portrait opens HomeActivity for
     * that user, and both the comment and append callbacks open the comment dialog aimed at the
     * tapped item.
     */
    @Override
    protected void initAction() {
        super.initAction();
        setToolBarBgChange();
        adapter.setOnItemPortraitClickListener((view, position, bean) -> startActivity(new Intent(mContext, HomeActivity.class)
                .putExtra("userId", bean.getUserId())));
        adapter.setOnItemCommentClickListener((view, position, bean) -> launchComment(bean));
        // Likes or unlikes one comment when logged in: type "2" with the comment id, and cancel
        // when isFabulous is 1, otherwise add; the result comes back in onVideoFabulousSuccess,
        // which reloads the whole detail.
        adapter.setOnItemThumbUpClickListener((view, position, dummy) -> {
            if(isLogin()) {
                if (dummy == null) {
                    return;
                }
                VideoListBody videoListBody = new VideoListBody();
                videoListBody.setVideoId(mId);
                videoListBody.setType("2");
                videoListBody.setCommentId(dummy.getId() + "");
                if(dummy.getIsFabulous() == 1) {
                    videoListBody.setFabulousType("cancel");
                } else {
                    videoListBody.setFabulousType("add");
                }
                videosPresenter.addVideoFabulous(videoListBody);
        }
        });
        adapter.setOnAppendCommentClickListener((view, position, dummy) -> launchComment(dummy));
    }

    /**
     * Opens the comment dialog aimed at data, only when logged in. The dialog and its listener are
     * created once and reused, and each show passes a new target that the listener gets back as
     * targetDate.
     */
    private void launchComment(Object data) {
        if (isLogin()) {
            if (commentDialog == null) {
                commentDialog = CommentDialogFragment.newInstance();
                commentDialog.setOnCommentClickListener((view, content, targetDate) -> {
                    // A null target closes nothing and sends nothing; the dialog stays open.
                    if (targetDate == null) {
                        return;
                    }
                    // Empty text only shows a toast, but the dialog is still cleared and dismissed
                    // below.
                    if (TextUtils.isEmpty(content)) {
                        showToast("评论不能为空");
                    } else {
                        // The target's type picks the call: a TreeListBean or ChildrenBean becomes
                        // a reply through commentComment, and a VideoMainInfoBean becomes a
                        // top-level comment on that video's id; each sends "4" and the device's
                        // ANDROID_ID.
                        if ((targetDate instanceof VideoDetailBean.TreeListBean) && isLogin()) {
                            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            mPresenter.commentComment((VideoDetailBean.TreeListBean)targetDate, content, "4", id);
                        }
                        if ((targetDate instanceof VideoDetailBean.TreeListBean.ChildrenBean) && isLogin()) {
                            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            mPresenter.commentComment((VideoDetailBean.TreeListBean.ChildrenBean)targetDate, content, "4", id);
                        }
                        if (targetDate instanceof VideoDetailBean.VideoMainInfoBean && isLogin()) {
                            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            mPresenter.comment(((VideoDetailBean.VideoMainInfoBean)targetDate).getId(), content, "4", id);
                        }
                    }
                    commentDialog.clearContent();
                    commentDialog.dismiss();
                });
            }
            commentDialog.show(getSupportFragmentManager(), "comment", data);
        }
    }

    /**
     * Fades the toolbar and swaps its icons as the app bar collapses. mPercent is |offset| /
     * totalScrollRange, so an offset of -150 on a range of 300 gives 0.5, a half-transparent white
     * toolbar, and icons that stay white because gray needs more than 0.5.
     */
    private void setToolBarBgChange() {
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            mPercent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            if (toolbar != null) {
                toolbar.setBackgroundColor(changeAlpha(Color.WHITE, mPercent));
            }
            mIvBackNewsDetail.setImageResource((mPercent > 0.5) ? R.mipmap.icon_arrow_left_gray : R.mipmap.icon_arrow_left_white);
            // The collect icon follows the fade only while not collected; once resultForCollect is
            // 1 the collected icon stays at any offset.
            if (resultForCollect.intValue() != 1) {
                mIvNewsDetailCollect.setImageResource((mPercent > 0.5) ? R.mipmap.icon_collect_gray : R.mipmap.icon_collect_white);
            } else {
                mIvNewsDetailCollect.setImageResource(R.mipmap.collected);
            }
            mIvNewsDetailShare.setImageResource((mPercent > 0.5) ? R.mipmap.icon_share_gray : R.mipmap.icon_share_white);
        });
    }

    /**
     * Keeps the color's RGB and scales its alpha by fraction; white at 0.5 gives alpha (int)(255 ×
     * 0.5) = 127.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Opens the share actions dialog. The dialog and its listener are created once; each share
     * choice sends the item to share(dummy, action) with its code, dismisses the dialog through
     * cancel, and reports the share click to SharePresenter.
     */
    private void share() {
        if (actionsDialog == null) {
            actionsDialog = ActionsDialogFragment.newInstance(1);
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void shareByWeChat(DynamicAdapter.Dummy dummy) {
                    share(dummy, 0);
                    cancel(dummy);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy dummy) {
                    share(dummy, 1);
                    cancel(dummy);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy dummy) {
                    share(dummy, 2);
                    cancel(dummy);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void report(DynamicAdapter.Dummy dummy) {
                }

                @Override
                public void cancel(DynamicAdapter.Dummy dummy) {
                    actionsDialog.dismiss();
                }

                @Override
                public void collect(boolean add, DynamicAdapter.Dummy dummy) {
                }
            });
        }
        // The shared item is the video this screen has loaded; before its detail arrives it is
        // null, and share(dynamic, action) shows a load-error toast.
        VideoDetailBean.VideoMainInfoBean video = videoMainInfo;
        // The anonymous Dummy reads id and title from the captured local, so it keeps the video
        // info from the moment Share was tapped even if a later reload replaces videoMainInfo.
        actionsDialog.show(getSupportFragmentManager(), "actions", video == null ? null : new DynamicAdapter.Dummy() {
            @Override
            public String getId() {
                return video.getId();
            }

            @Override
            public String getTitle() {
                return video.getTitle();
            }
        });
    }

    /**
     * action: 0 = WeChat friend, 1 = WeChat moments, 2 = QQ
     */
    private void share(DynamicAdapter.Dummy dynamic, int action) {
        if (dynamic == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        switch (action) {
            case 0:
            case 1:
                // Looks for the first image whose lowercased URL ends in .png, .jpg or .jpeg and
                // shares with it as the thumbnail; the break stops the scan there, so one share is
                // started at most.
                boolean hasImage = false;
                List images = dynamic.getImages();
                if (images != null && !images.isEmpty()) {
                    for (Object o : images) {
                        if (o instanceof ImageAdapter.Dummy) {
                            String url = ((ImageAdapter.Dummy) o).getUrl();
                            String key = url.toLowerCase();
                            if (key.endsWith(".png") || key.endsWith(".jpg") || key.endsWith(".jpeg")) {
                                // hasImage is set before the asynchronous load. If the load fails,
                                // the launcher icon is shared instead; a non-bitmap drawable sends
                                // no share.
                                hasImage = true;
                                Glide.with(mContext).load(url).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        if (resource instanceof BitmapDrawable) {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            launchWeChatShare(dynamic, bitmap, action != 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        launchWeChatShare(dynamic, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), action != 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
                // Without a matching image the launcher icon is decoded and the share is sent
                // right away instead of after a load.
                if (!hasImage) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                    launchWeChatShare(dynamic, bitmap, action != 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                }
                break;
            case 2:
                launchQqShare(dynamic);
                break;
        }
    }

    /**
     * Sends a webpage message to WeChat: the link carries type=1 and the item id, the title fills
     * both title and description, the bitmap becomes the thumbnail bytes, and the transaction tag
     * includes the id. The request goes through the app-wide WeChat API held by IApp.
     */
    private void launchWeChatShare(DynamicAdapter.Dummy dynamic, Bitmap bitmap, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse("https://share.example/app/share/ui")
                .buildUpon()
                .appendQueryParameter("type", "1")
                .appendQueryParameter("id", dynamic.getId())
                .build()
                .toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = dynamic.getTitle();
        msg.description = dynamic.getTitle();
        msg.thumbData = Utils.bitmapToBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "news share " + dynamic.getId();
        req.message = msg;
        req.scene = scene;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    /**
     * Shares to QQ with request type 1, using the same link and title as the WeChat path. The
     * image URL is the first one ending in .png, .jpg or .jpeg, otherwise a fixed default head
     * image; outcomes go only to BaseUiListener.
     */
    private void launchQqShare(DynamicAdapter.Dummy dynamic) {
        Tencent instance = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", dynamic.getTitle());
        params.putString("summary", dynamic.getTitle());
        params.putString("targetUrl", Uri.parse("https://share.example/app/share/ui")
                .buildUpon()
                .appendQueryParameter("type", "1")
                .appendQueryParameter("id", dynamic.getId())
                .build()
                .toString());
        boolean hasImageUrl = false;
        List images = dynamic.getImages();
        if (images != null && !images.isEmpty()) {
            for (Object o : images) {
                if (o instanceof ImageAdapter.Dummy) {
                    String url = ((ImageAdapter.Dummy) o).getUrl();
                    String key = url.toLowerCase();
                    if (key.endsWith(".png") || key.endsWith(".jpg") || key.endsWith(".jpeg")) {
                        hasImageUrl = true;
                        params.putString("imageUrl", url);
                        break;
                    }
                }
            }
        }
        if (!hasImageUrl) {
            params.putString("imageUrl", "https://static.example/attachment/app/sys/common/view/files/file/headImg.png");
        }
        instance.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * Only a successful reply with code 5003 shows its message; every other reply is silent.
     */
    @Override
    public void onShareListener(boolean b, ApiMessage<Object> apiMessage) {
        if (apiMessage.isSuccess() && apiMessage.getCode() == 5003) {
            showToast(apiMessage.getMessage());
        }
    }

    /**
     * Back closes the screen and Share opens the actions dialog. The comment button opens the
     * dialog aimed at the video only when logged in and after the detail has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backNewsDetail://返回
                finish();
                break;
            case R.id.iv_newsDetailShare://分享
                share();
                break;
            case R.id.action_comment:
                if (isLogin() && videoMainInfo != null) {
                    launchComment(videoMainInfo);
                }
                break;
        }
    }

    /**
     * Logs each QQ share outcome under the tag "TAG"; the user gets no feedback from it.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onWarning(int i) {
            Log.d("TAG", "onWarning");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }
    }

    /**
     * On success keeps the entity and copies its favorite flag into resultForCollect; a failure
     * toasts the server message.
     */
    @Override
    public void onQueryNewsDetailById(ApiMessage<NewsEntity> result) {
        if (result.isSuccess()) {
            mEntity = result.getResult();
            if (mEntity != null) {
                bindUI();
            }
        } else {
            showToast(result.getMessage());
        }
    }

    /**
     * Clears the BroccoliUtil placeholders and takes the favorite flag; the collect icon is
     * redrawn from it on the next app bar offset change.
     */
    private void bindUI() {
        BroccoliUtil.getInstance().clearAll();
        resultForCollect = mEntity.getIsFavorite();
    }

    /**
     * Takes the new favorite flag from the server and draws the collected icon when it is 1,
     * otherwise the white or gray icon for the current mPercent. The posted CollectEvent is true
     * when the new flag differs from the entity's loaded flag: loaded 0 then result 1 gives true,
     * and toggling back to 0 gives false.
     */
    @Override
    public void onCollectAddOrDeleteSuccess(ApiMessage<Integer> result) {
        resultForCollect = result.getResult();
        mIvNewsDetailCollect.setImageResource(resultForCollect.intValue() == 1 ? R.mipmap.collected : ((mPercent > 0.5) ? R.mipmap.icon_collect_gray : R.mipmap.icon_collect_white));
        EventBus.getDefault().post(new CollectEvent(resultForCollect.intValue() != mEntity.getIsFavorite(), "资讯"));
    }

    @Override
    public void onCollectAddOrDeleteFail(ApiMessage<Integer> result) {
        showToast(result.getMessage());
    }

    @Override
    public void onCommentsReach(boolean success, ApiMessage<ArrayList<Comment>> apiMessage) {
    }

    /**
     * A top-level comment was posted: reloads the detail so it appears in the tree and updates the
     * count, then toasts the server message.
     */
    @Override
    public void onCommentComplete(boolean success, ApiMessage<Comment> apiMessage) {
        if (success) {
            VideoListBody videoListBody = new VideoListBody();
            videoListBody.setVideoId(mId);
            videosPresenter.getVideoDetail(videoListBody);
            showToast(apiMessage.getMessage());
        }
    }

    @Override
    public void onCommentCommentComplete(boolean success, CommentAdapter.Dummy dummy, ApiMessage<Comment> apiMessage) {

    }

    /**
     * Updates one comment's thumb-up count locally instead of reloading. Result 1 adds one and
     * anything else subtracts one, an unparsable count counts as 0, and the total is kept at 0 or
     * above, so "0" with result 0 gives -1 and is stored as 0. The toast is shown whether or not
     * the call succeeded.
     */
    @Override
    public void onCommentThumbUpComplete(boolean success, CommentAdapter.Dummy dummy, ApiMessage<Integer> apiMessage) {
        if (success) {
            Integer result = apiMessage.getResult();
            dummy.setHasThumbUp(result);
            int thumbUp = 0;
            try {
                thumbUp = Integer.parseInt(dummy.getThumbUp());
            } catch (Exception e) {
                // do nothing
            }
            if (result == 1) {
                thumbUp += 1;
            } else {
                thumbUp -= 1;
            }
            dummy.setThumbUp(thumbUp >= 0 ? thumbUp : 0);
            adapter.notifyDataSetChanged();
        }
        showToast(apiMessage.getMessage());
    }

    /**
     * Layout that initUi's view lookups expect.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_videos_detail;
    }

    @Override
    protected boolean isUseTransparentStatus() {
        return true;
    }
}
