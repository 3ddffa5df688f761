/*
 * Shows a single post's detail screen with its comment list, and keeps the bottom bar's thumb-up
 * and comment counts in step with the server. refresh() asks the presenter for the post and its
 * comments at the same time. The two ready flags let the pull-to-refresh spinner stop only after
 * both responses have arrived. Clicks become presenter calls whose completion callbacks change the
 * cached post or comment objects in place and then notify the adapter. Sharing turns the post's
 * image URLs into a thumbnail or image link. Image previews open a gallery over the same
 * imageFiles list.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.DynamicPresenter;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the view for three contracts: it receives post and comment data, handles image-preview
 * requests from the image grid, and receives share-click results.
 */
public class DynamicActivity extends BaseActivity<DynamicPresenter>
        implements DynamicContract.View, ImageAdapter.ImagePreviewer, ShareContract.View {
    Toolbar toolbar;
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeMenuRecyclerView listComment;
    View actionThumbUp;
    View actionComment;
    View actionInput;
    TextView textComment;
    TextView textThumbUp;
    ImageView imageThumbUp;
    private CommentAdapter commentAdapter;

    /**
     * Stays null until a detail request succeeds. Every handler that needs the post checks it
     * first, and it receives the result of a successful detail request, so the post entity must be
     * assignable to this type.
     */
    private DynamicAdapter.Dummy dynamic;
    private String dynamicId;
    // 九宫格里图片的地址
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    /**
     * The adapter is given this same list instance. Callbacks therefore clear it and refill it in
     * place, then call notifyDataSetChanged rather than handing the adapter a new list.
     */
    private List<CommentAdapter.Dummy> comments = new ArrayList<>();

    // 详情与评论是否已加载完成
    private boolean[] ready = {false, false};

    /**
     * Each dialog is built on first use and reused afterwards, so its listener is attached only
     * once.
     */
    private CommentDialogFragment commentDialog;
    private ActionsDialogFragment actionsDialog;
    private ActionsDialogFragment shareDialog;

    /**
     * Both icons are loaded once in initUi, and switchThumbUpStatus swaps between them.
     */
    private Drawable drawableThumbUp;
    private Drawable drawableThumbUpHighLight;

    /**
     * Created inside getPresenter next to the main presenter. It is used only to report that a
     * share was clicked.
     */
    private SharePresenter mSharePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    @Override
    protected void initData() {
        // The post id comes from the "id" intent extra. Each detail, comment-reload and report
        // request reuses it.
        dynamicId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        listComment = findViewById(R.id.comments);
        actionThumbUp = findViewById(R.id.thumb_up_parent);
        actionComment = findViewById(R.id.comment_parent);
        actionInput = findViewById(R.id.input_parent);
        textComment = findViewById(R.id.comment);
        textThumbUp = findViewById(R.id.thumb_up);
        imageThumbUp = findViewById(R.id.icon_thumb_up);
        // The page stays in its loading state until onDynamicDetailReach switches it to content()
        // or error().
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        commentAdapter = new CommentAdapter(mContext, comments);
        listComment.setAdapter(commentAdapter);
        // The footer view serves as the list's load-more indicator, and auto-load is enabled for
        // when the list reaches its end.
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        listComment.addFooterView(loadMoreView);
        listComment.setLoadMoreView(loadMoreView);
        listComment.setAutoLoadMore(true);
        drawableThumbUp = mContext.getResources().getDrawable(R.mipmap.thumb_up);
        drawableThumbUpHighLight = mContext.getResources().getDrawable(R.mipmap.thumb_up_choose);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Tapping retry on the error page runs the same double request as a swipe refresh.
        refreshLayout.setErrorActionListener(v -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);

        // ready[0] only means the detail callback has returned, whether it succeeded or not.
        // launchShare and launchActions also refuse to show while dynamic is null, so a failed
        // load never opens a dialog.
        toolbar.setActionExtraListener(v -> {
            if (ready[0]) {
                launchShare();
            }
        });
        toolbar.setActionListener(v -> {
            if (ready[0]) {
                launchActions();
            }
        });

        // Unlike the input and follow handlers, this one does not check isLogin first.
        actionThumbUp.setOnClickListener(v -> {
            if (dynamic == null) {
                return;
            }
            mPresenter.dynamicThumbUp(dynamic);
        });
        actionComment.setOnClickListener(v -> {
            if (dynamic == null) {
                return;
            }
            launchComment(dynamic);
        });
        // The input bar and the comment icon open the same dialog on the post, but this path also
        // requires a logged-in user.
        actionInput.setOnClickListener(v -> {
            if (!isLogin()) {
                return;
            }
            if (dynamic == null) {
                return;
            }
            launchComment(dynamic);
        });

        commentAdapter.setOnPortraitClickListener((v, position, data) ->
                startActivity(new Intent(mContext, HomeActivity.class)
                        .putExtra("userId", data.getUserId())));
        // A follow tap on any comment row switches the follow state of the post itself. It passes
        // the cached post, not the row's data.
        commentAdapter.setOnFollowClickListener((v, position, data) -> {
            if (!isLogin()) {
                return;
            }
            if (dynamic == null) {
                return;
            }
            mPresenter.followSwitch(dynamic);
        });
        commentAdapter.setOnItemClickListener((v, position, data) -> launchComment(data));
        commentAdapter.setOnItemPortraitClickListener((v, position, data) ->
                startActivity(new Intent(mContext, HomeActivity.class)
                        .putExtra("userId", data.getUserId())));
        commentAdapter.setOnItemCommentClickListener((v, position, data) -> launchComment(data));
        commentAdapter.setOnItemThumbUpClickListener((v, position, data) -> mPresenter.commentThumbUp(data));
        // A comment of type 1 opens the full thread screen with the comment as an extra. Any other
        // type opens the reply dialog, and only when commentAble() allows it.
        commentAdapter.setOnAppendCommentClickListener((v, position, data) -> {
            if (data.getType() == 1) {
                startActivity(new Intent(mContext, CommentsActivity.class)
                        .putExtra("mainComment", data));
            } else {
                if (data.commentAble()) {
                    launchComment(data);
                }
            }
        });
    }

    @Override
    protected DynamicPresenter getPresenter() {
        mSharePresenter = new SharePresenter(this);
        return new DynamicPresenter(this);
    }

    private void refresh() {
        // Both flags are cleared before the two requests go out. Otherwise a flag left over from
        // an earlier load could end the spinner after only one of the new responses had arrived.
        ready[0] = false;
        ready[1] = false;
        mPresenter.getDynamicDetail(dynamicId);
        mPresenter.getComments(dynamicId);
    }

    /**
     * The object passed to show() comes back as data in the listener. The post routes to
     * dynamicComment, a comment routes to commentComment, and the device's ANDROID_ID is sent with
     * either. With empty text, a toast appears but the dialog is still cleared and dismissed. A
     * null target returns at once and leaves the dialog open.
     */
    private void launchComment(Object object) {
        if (commentDialog == null) {
            commentDialog = CommentDialogFragment.newInstance();
            commentDialog.setOnCommentClickListener((v, content, data) -> {
                if (data == null) {
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("评论不能为空");
                } else {
                    if (data instanceof DynamicAdapter.Dummy) {
                        String androidId = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        mPresenter.dynamicComment((DynamicAdapter.Dummy) data, content, androidId);
                    } else if (data instanceof CommentAdapter.Dummy) {
                        String androidId = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        mPresenter.commentComment((CommentAdapter.Dummy) data, content, androidId);
                    }
                }
                commentDialog.clearContent();
                commentDialog.dismiss();
            });
        }
        commentDialog.show(getSupportFragmentManager(), "comment", object);
    }

    /**
     * In the share sheet, each share action closes the sheet and then reports the click through
     * mSharePresenter. Report opens ReportActivity with type 1 and the current post id, and
     * collect is handed to the presenter. The listener is attached when the dialog is first built,
     * even if the post is not loaded yet.
     */
    private void launchShare() {
        if (shareDialog == null) {
            shareDialog = ActionsDialogFragment.newInstance(3);
            shareDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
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
                    startActivity(new Intent(mContext, ReportActivity.class)
                            .putExtra("type", 1)
                            .putExtra("id", dynamicId));
                    cancel(dummy);
                }

                @Override
                public void collect(boolean collected, DynamicAdapter.Dummy dummy) {
                    mPresenter.collectSwitch(dummy);
                }

                @Override
                public void cancel(DynamicAdapter.Dummy dummy) {
                    shareDialog.dismiss();
                }
            });
        }
        if (dynamic == null) {
            return;
        }
        shareDialog.show(getSupportFragmentManager(), "share", dynamic);
    }

    /**
     * The listener behaves like the share sheet's, except that share actions do not report a share
     * click.
     */
    private void launchActions() {
        if (actionsDialog == null) {
            actionsDialog = ActionsDialogFragment.newInstance(4);
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void shareByWeChat(DynamicAdapter.Dummy dummy) {
                    share(dummy, 0);
                    cancel(dummy);
                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy dummy) {
                    share(dummy, 1);
                    cancel(dummy);
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy dummy) {
                    share(dummy, 2);
                    cancel(dummy);
                }

                @Override
                public void report(DynamicAdapter.Dummy dummy) {
                    startActivity(new Intent(mContext, ReportActivity.class)
                            .putExtra("type", 1)
                            .putExtra("id", dynamicId));
                    cancel(dummy);
                }

                @Override
                public void collect(boolean collected, DynamicAdapter.Dummy dummy) {
                    mPresenter.collectSwitch(dummy);
                }

                @Override
                public void cancel(DynamicAdapter.Dummy dummy) {
                    actionsDialog.dismiss();
                }
            });
        }
        if (dynamic == null) {
            return;
        }
        actionsDialog.show(getSupportFragmentManager(), "actions", dynamic);
    }

    @Override
    public void onDynamicDetailReach(boolean success, ApiMessage<Dynamic> apiMessage) {
        // The flag is set before the success check, so a failed detail load still counts as
        // finished for the spinner.
        ready[0] = true;
        if (success) {
            dynamic = apiMessage.getResult();
            // The gallery list is rebuilt from scratch on each refresh. Every image entry is cast
            // to ImageAdapter.Dummy, and its URL becomes the path of an AlbumFile.
            imageFiles.clear();
            for (Object object : dynamic.getImages()) {
                ImageAdapter.Dummy data = (ImageAdapter.Dummy) object;
                AlbumFile albumFile = new AlbumFile();
                albumFile.setPath(data.getUrl());
                imageFiles.add(albumFile);
            }
            commentAdapter.setDynamic(dynamic);
            // The adapter gets the loaded post and type 1 before it is redrawn, so its header can
            // show the post.
            commentAdapter.setType(1);
            commentAdapter.notifyDataSetChanged();
            refreshLayout.content();
            switchThumbUpStatus();
            // A null count from the server shows up as "0".
            textComment.setText(Utils.checkString(dynamic.getComment(), "0"));
            textThumbUp.setText(Utils.checkString(dynamic.getThumbUp(), "0"));
        } else {
            // If the detail fails, the whole page shows the error, even when comments loaded.
            refreshLayout.error(apiMessage.getMessage());
        }
        attemptCompleteRefresh();
    }

    /**
     * Modes 0 and 1 go through WeChat, mode 2 through QQ, and any other value does nothing. Only
     * WeChat waits on an async image load. For example, with paths "a.GIF" then "b.JPG", the
     * lower-cased suffix check skips the first and loads "b.JPG".
     */
    private void share(DynamicAdapter.Dummy dummy, int mode) { // 0微信，1朋友圈，2qq
        if (dummy == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        if (mode == 0 || mode == 1) {
            boolean urlAbleImageLoaded = false;
            if (!imageFiles.isEmpty()) {
                // 取第一张可用作缩略图的图片
                for (AlbumFile albumFile : imageFiles) {
                    String path = albumFile.getPath();
                    String suffix = path.toLowerCase();
                    if (!suffix.endsWith(".png") && !suffix.endsWith(".jpg") && !suffix.endsWith(".jpeg")) {
                        continue;
                    }
                    urlAbleImageLoaded = true;
                    // Glide delivers the thumbnail later. The break after this call ensures only
                    // the first matching image is requested, and it also means urlAbleImageLoaded
                    // stays true even if the load later fails.
                    Glide.with(mContext).load(path).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // If the loaded drawable is not a BitmapDrawable, nothing is sent.
                            if (resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                launchWeChatShare(dummy, bitmap, mode == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // When the download fails, the launcher icon becomes the thumbnail, so
                            // the share still goes out.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                            launchWeChatShare(dummy, bitmap, mode == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                        }
                    });
                    break;
                }
            }
            // Runs at once when no image has a png, jpg or jpeg suffix, including a post with no
            // images.
            if (!urlAbleImageLoaded) {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher_tm);
                launchWeChatShare(dummy, bitmap, mode == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
            }
        } else if (mode == 2) {
            launchQqShare(dummy);
        }
    }

    @Override
    public void onShareListener(boolean success, ApiMessage<Object> apiMessage) {
        // A toast appears only for a successful reply that carries this particular code. All other
        // replies are silent.
        if (apiMessage.isSuccess() && apiMessage.getCode() == 5003) {
            showToast(apiMessage.getMessage());
        }
    }

    /**
     * The mode argument holds the WeChat scene constant chosen in share(), not the 0/1/2 share
     * mode.
     */
    private void launchWeChatShare(DynamicAdapter.Dummy dummy, Bitmap thumb, int mode) { // mode 0好友列表，1朋友圈
        // 初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // The link carries type=2 and the post id as query parameters. appendQueryParameter
        // encodes the id.
        webpage.webpageUrl = Uri
                .parse("https://share.example/app/share/ui")
                .buildUpon()
                .appendQueryParameter("type", "2")
                .appendQueryParameter("id", dummy.getId())
                .build()
                .toString()
        ;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The post text serves as both title and description.
        msg.title = dummy.getContent();
        msg.description = dummy.getContent();
        msg.thumbData = Utils.bitmapToBytes(thumb);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag includes the post id, which lets a returned WeChat response be
        // matched to this share.
        req.transaction = "dynamic share " + dummy.getId();
        req.message = msg;
        req.scene = mode;
        // 调用api接口，发送数据到微信
        IApp.getInstance().getWXApi().sendReq(req);
    }

    private void launchQqShare(DynamicAdapter.Dummy dummy) {
        // The page link is built the same way as for WeChat. The image is passed as a URL rather
        // than a bitmap, so nothing is downloaded here.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", dummy.getContent());
        params.putString("summary", dummy.getContent());
        params.putString("targetUrl",
                Uri
                        .parse("https://share.example/app/share/ui")
                        .buildUpon()
                        .appendQueryParameter("type", "2")
                        .appendQueryParameter("id", dummy.getId())
                        .build()
                        .toString()
        );
        boolean urlAbleImageLoaded = false;
        if (!imageFiles.isEmpty()) {
            Iterator<AlbumFile> iterator = imageFiles.iterator();
            // Unlike share(), only the first image is examined. If it lacks a png, jpg or jpeg
            // suffix, the default image URL is used even when later images would qualify.
            if (iterator.hasNext()) {
                AlbumFile albumFile = iterator.next();
                String path = albumFile.getPath();
                String suffix = path.toLowerCase();
                if (suffix.endsWith(".png") || suffix.endsWith(".jpg") || suffix.endsWith(".jpeg")) {
                    urlAbleImageLoaded = true;
                    params.putString("imageUrl", path);
                }
            }
        }
        if (!urlAbleImageLoaded) {
            params.putString("imageUrl", "https://static.example/attachment/app/sys/common/view/files/file/headImg.png");
        }
        // If no Tencent instance could be created, the user sees a toast instead of the QQ share
        // screen.
        if (tencent != null) {
            tencent.shareToQQ(DynamicActivity.this, params, new BaseUiListener());
        } else {
            showToast("无法分享到QQ");
        }
    }

    /**
     * Only logs each QQ share outcome. Success, cancel and errors do not change the screen.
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

    private void switchThumbUpStatus() {
        // Needs a non-null dynamic, which both callers ensure because they run only after a
        // successful detail load.
        imageThumbUp.setImageDrawable(dynamic.hasThumbUp() ? drawableThumbUpHighLight : drawableThumbUp);
    }

    @Override
    public void onCommentsReach(boolean success, ApiMessage<ArrayList<Comment>> apiMessage) {
        // On failure the old comments stay on screen, but the flag is still set so the spinner can
        // stop.
        ready[1] = true;
        if (success) {
            comments.clear();
            ArrayList<Comment> result = apiMessage.getResult();
            // A null result empties the list instead of keeping the old comments.
            if (result != null) {
                comments.addAll(result);
            }
            commentAdapter.notifyDataSetChanged();
        }
        attemptCompleteRefresh();
    }

    @Override
    public void onFollowSwitchComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Integer> apiMessage) {
        if (success) {
            // The new follow state from the server is written to the cached post, not to data, and
            // the adapter is redrawn to show it. The server message is shown as a toast whether
            // the call succeeded or failed.
            dynamic.setHasFollowed(apiMessage.getResult());
            commentAdapter.notifyDataSetChanged();
        }
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onCollectSwitchComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Integer> apiMessage) {
        if (success) {
            // The new state is stored on the post, pushed into actionsDialog so its collect item
            // matches, and the dialog is closed.
            data.setCollected(apiMessage.getResult());
            actionsDialog.setCollected(data.isCollected());
            actionsDialog.dismiss();
        }
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onDynamicThumbUpComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Integer> apiMessage) {
        if (success) {
            // A status of 1 means the post is now thumbed up, so the count goes up by one, and any
            // other status lowers it. Unparsable counts start at 0, and the result never drops
            // below zero. For example, "12" with status 1 gives 13, and "0" with status 0 gives
            // -1, which becomes 0.
            Integer status = apiMessage.getResult();
            data.setHasThumbUp(status);
            int count = 0;
            try {
                count = Integer.parseInt(data.getThumbUp());
            } catch (Exception e) {
                // nothing
            }
            count = status == 1 ? count + 1 : count - 1;
            count = count >= 0 ? count : 0;
            data.setThumbUp(count);
            commentAdapter.notifyDataSetChanged();
            // The bottom bar text and icon are updated from the changed post, because they are not
            // part of the adapter.
            textThumbUp.setText(Utils.checkString(data.getThumbUp(), "0"));
            switchThumbUpStatus();
        }
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onCommentThumbUpComplete(boolean success, CommentAdapter.Dummy data, ApiMessage<Integer> apiMessage) {
        if (success) {
            // Uses the same counting rule as the post thumb-up, for example "3" with status 0
            // gives 2. Only the comment list is redrawn.
            Integer status = apiMessage.getResult();
            data.setHasThumbUp(status);
            int count = 0;
            try {
                count = Integer.parseInt(data.getThumbUp());
            } catch (Exception e) {
                // nothing
            }
            count = status == 1 ? count + 1 : count - 1;
            count = count >= 0 ? count : 0;
            data.setThumbUp(count);
            commentAdapter.notifyDataSetChanged();
        }
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onDynamicCommentComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Comment> apiMessage) {
        if (success) {
            // After a new comment, only the comment list is reloaded. The bottom bar's comment
            // count keeps its old value until the next full refresh.
            mPresenter.getComments(dynamicId);
        }
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onCommentCommentComplete(boolean success, CommentAdapter.Dummy data, ApiMessage<Comment> apiMessage) {
        if (success) {
            // Reloads the whole comment list so the new reply appears in its thread.
            mPresenter.getComments(dynamicId);
        }
        showToast(apiMessage.getMessage());
    }

    private void attemptCompleteRefresh() {
        // Both flags must be set, meaning the detail and comment callbacks have each run since the
        // last refresh().
        if (ready[0] && ready[1]) {
            completeRefresh();
        }
    }

    @Override
    public void completeRefresh() {
        // The pull-to-refresh spinner stops here. The loading state of refreshLayout is changed
        // separately, in onDynamicDetailReach.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPreview(View view, List<?> dataSet, int position, Object object) {
        // Position is the tapped cell's index in the image grid. With four images, positions above
        // 2 shift down by one, so position 3 opens image 2 and position 4 opens image 3. Any other
        // count passes the position through unchanged.
        if (object == null) {
            return;
        }
        int returnPosition = position;
        if (imageFiles.size() == 4 && position > 2) {
            // 4图时第三格之后的位置需减一
            returnPosition = position - 1;
        }
        // The gallery shows every image in imageFiles with a blank title and app colours, and
        // starts at the adjusted index.
        Album.galleryAlbum(mContext)
                .widget(
                        Widget.newLightBuilder(mContext)
                                .title(" ")
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build()
                )
                .checkedList(imageFiles)
                .currentPosition(returnPosition)
                .start();
    }

    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
        // 主数据尚未加载时，在页面上显示错误
        if (dynamic == null) {
            // Once the post has loaded, errors from later actions go to the base handling, so they
            // do not replace the content with an error page.
            if (serverErrorEntity != null) {
                refreshLayout.error(serverErrorEntity.getMessage());
            } else {
                refreshLayout.error();
            }
        } else {
            super.onAllError(throwable, serverErrorEntity);
        }
    }
}
