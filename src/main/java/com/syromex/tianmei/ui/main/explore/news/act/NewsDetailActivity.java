/*
 * Shows one news article by id. initData asks NewsPresenter for the detail and CommonPresenter for
 * the first comment page and a read-count bump, so getPresenter must already have built
 * mNewsPresenter and mSharePresenter. The presenter callbacks then fill the header, load the
 * article page into the WebView and refill the shared comments list. The comment section stays
 * hidden until 800 ms after the page finishes. The toolbar and its icons follow the app bar
 * collapse through the shared mPercent and resultForCollect fields, and comments, replies and
 * shares go through dialogs that are built once and reused.
 */
package com.syromex.tianmei.ui.main.explore.news.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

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
import com.syromex.tianmei.common.mvp_common.body.CollectBody;
import com.syromex.tianmei.event.CollectEvent;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.CommentDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.CommentsActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.HomeActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.news.NewsContract;
import com.syromex.tianmei.ui.main.explore.news.NewsPresenter;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.utils.BroccoliUtil;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.GlideUtil;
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
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class NewsDetailActivity extends BaseActivity<CommonPresenter> implements
        CommonContract.ViewCollect, NewsContract.ViewNewsDetail,ShareContract.View, View.OnClickListener {
    private static final String TAG = NewsDetailActivity.class.getName();
    /**
     * Intent extra key, written by start and read back in initData.
     */
    public static final String ID = "id";
    Toolbar toolbar;
    ImageView ivBg;
    AppBarLayout appbar;
    ImageView mIvBackNewsDetail;
    AppCompatImageView mIvNewsDetailCollect;
    AppCompatImageView mIvNewsDetailShare;
    AppCompatTextView mTvNewsDetailTitle;
    AppCompatTextView mItvNewsDetailViewCount;
    AppCompatTextView mTvNewsDetailCreateTime;
    WebView mWvNewsDetailContent;
    RelativeLayout mRlComments;
    SwipeMenuRecyclerView mRvNewsDetailComments;

    private NewsPresenter mNewsPresenter;
    private String mId;
    private NewsEntity mEntity;
    /**
     * Collapse fraction of the app bar, 0 when fully expanded and 1 when fully collapsed. The
     * offset listener writes it, and the collect callback reads it again so the icon keeps the
     * matching colour.
     */
    private float mPercent;
    private ActionsDialogFragment actionsDialog;
    private CommentDialogFragment commentDialog;
    /**
     * The same list instance is handed to commentAdapter, so onCommentsReach mutates it in place
     * and then notifies the adapter instead of replacing it.
     */
    private List<CommentAdapter.Dummy> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Non-null exactly while a fullscreen view from the WebView is attached; onShowCustomView and
     * onHideCustomView use it as their guard.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Created with the activity, so delayed tasks run on the thread that built it; only used to
     * reveal the comment section after a delay.
     */
    private Handler mHandler = new Handler();
    /**
     * Collect state, where 1 shows the filled collect icon and any other value shows the outline
     * icon. It starts at 0, is taken from the entity in bindUI and is replaced by the server reply
     * after each toggle.
     */
    private Integer resultForCollect = 0;
    private SharePresenter mSharePresenter;
    View mCommentParent;

    /**
     * The id is the only input this screen needs; initData reads it back under ID.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, NewsDetailActivity.class);
        starter.putExtra(ID, id);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected CommonPresenter getPresenter() {
        // Besides the CommonPresenter handed back as mPresenter, this also builds the news and
        // share presenters that initData and the share listeners call.
        mNewsPresenter = new NewsPresenter(this);
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        ivBg = findViewById(R.id.iv_bg);
        appbar = findViewById(R.id.appbar);
        mIvBackNewsDetail = findViewById(R.id.iv_backNewsDetail);
        mIvNewsDetailCollect = findViewById(R.id.iv_newsDetailCollect);
        mIvNewsDetailShare = findViewById(R.id.iv_newsDetailShare);
        findViewById(R.id.action_comment).setOnClickListener(this);
        mIvBackNewsDetail.setOnClickListener(this);
        mIvNewsDetailCollect.setOnClickListener(this);
        mIvNewsDetailShare.setOnClickListener(this);
        mTvNewsDetailTitle = findViewById(R.id.tv_newsDetailTitle);
        mItvNewsDetailViewCount = findViewById(R.id.itv_newsDetailViewCount);
        mTvNewsDetailCreateTime = findViewById(R.id.tv_newsDetailCreateTime);
        mWvNewsDetailContent = findViewById(R.id.wv_newsDetailContent);
        mRlComments = findViewById(R.id.rl_comments);
        mRvNewsDetailComments = findViewById(R.id.commentsNewsDetail);
        mCommentParent = findViewById(R.id.comment_wrapper);
        // The cover image height is tied to the screen width by the factor 0.448, for example 1080
        // px wide gives (int) 483.84 = 483 px high.
        ViewGroup.LayoutParams layoutParams = ivBg.getLayoutParams();
        int screenWidth = CommonTools.getScreenWidth(mContext);
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth * 0.448);
        ivBg.setLayoutParams(layoutParams);
        // Skeleton placeholders cover the three header texts until bindUI clears them once the
        // detail arrives.
        BroccoliUtil.getInstance().show(mTvNewsDetailTitle, mItvNewsDetailViewCount, mTvNewsDetailCreateTime);

        // The comment list does not scroll on its own; the outer scrolling layout moves it
        // together with the article.
        mRvNewsDetailComments.setNestedScrollingEnabled(false);
        commentAdapter = new CommentAdapter(mContext, comments);
        mRvNewsDetailComments.setAdapter(commentAdapter);
        // The footer view is also registered as the load-more view, with auto loading switched on.
        LoadMoreView mFooterView = new LoadMoreView(mContext);
        mRvNewsDetailComments.addFooterView(mFooterView);
        mRvNewsDetailComments.setLoadMoreView(mFooterView);
        mRvNewsDetailComments.setAutoLoadMore(true);
        // Focus is taken away from the list here and from the WebView below so neither claims
        // focus when it is laid out.
        mRvNewsDetailComments.setFocusable(false);
        mRvNewsDetailComments.setFocusableInTouchMode(false);
        mRvNewsDetailComments.clearFocus();


        mWvNewsDetailContent.setFocusable(false);
        mWvNewsDetailContent.setFocusableInTouchMode(false);
        mWvNewsDetailContent.clearFocus();
        mWvNewsDetailContent.getSettings().setBlockNetworkImage(false);
        WebSettings webSettings = mWvNewsDetailContent.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript, DOM storage and the database API are on for the article page, and wide
        // viewport with overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setDatabaseEnabled(true);  //打开数据库储存API权限
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        // The mixed-content setter is guarded by SDK level; compatibility mode lets some plain
        // HTTP resources load inside an HTTPS page.
        if (Build.VERSION.SDK_INT > 19) {
            mWvNewsDetailContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWvNewsDetailContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished " + url);
                // The reveal waits 800 ms after the page finishes. If onPageFinished fires more
                // than once, each call just posts another harmless reveal, and the null check
                // covers a layout without the wrapper.
                mHandler.postDelayed(() -> {
                    if (mCommentParent != null) mCommentParent.setVisibility(View.VISIBLE);
                }, 800);
            }
        });
        mWvNewsDetailContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Landscape and the fullscreen flag are applied before the guard, so even a
                // refused second request leaves the window in that state.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // A request while a view is already shown is refused at once through its own
                // callback, keeping the first view in place.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                getWindow().getDecorView();
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                // The holder is added to the decor view so it covers the whole window, toolbar
                // included, with a black backdrop.
                fullscreenContainer = new FullscreenHolder(NewsDetailActivity.this);
                fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
                customView = view;
                setStatusBarVisibility(false);
                // Stored so onHideCustomView can tell the WebView that its view was removed.
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Portrait and the cleared flag are restored even when nothing is shown, before
                // the early return.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (customView == null) {
                    return;
                }
                setStatusBarVisibility(true);
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                // The holder is removed and both fields reset so the next onShowCustomView is
                // accepted, and only then is the WebView told the view is gone.
                decor.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                customViewCallback.onCustomViewHidden();
                mWvNewsDetailContent.setVisibility(View.VISIBLE);
                super.onHideCustomView();
            }
        });
        mWvNewsDetailContent.setDownloadListener(new MyDownLoadListener());
    }
    /**
     * setFlags with FLAG_FULLSCREEN as the mask touches only that bit: false sets it and hides the
     * status bar, true clears it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Every download the page starts is handed as a URL to whatever app handles ACTION_VIEW; the
     * user agent, disposition, type and length are not used.
     */
    private class MyDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        // The three requests start together from the intent id alone. mId stays the key for
        // collecting and for the refresh after a reply, whatever the detail response later holds.
        mId = getIntent().getStringExtra(ID);
        mNewsPresenter.queryNewsDetailById(mId);
        mPresenter.getComments(mId, "1");
        // The refresh after a news comment uses mEntity's id; the one after a reply uses mId.
        mPresenter.addReadCount(mId, 3);
    }

    @Override
    protected boolean isUseTransparentStatus() {
        return true;
    }

    @Override
    protected void initAction() {
        super.initAction();
        setToolBarBgChange();
        // Tapping a comment or its comment icon opens the reply dialog for that comment, and
        // tapping the portrait opens the author's HomeActivity by userId.
        commentAdapter.setOnItemClickListener((view, viewType, comment) -> launchComment(comment));
        commentAdapter.setOnItemPortraitClickListener((view, viewType, comment) -> startActivity(new Intent(mContext,
                HomeActivity.class).putExtra("userId", comment.getUserId())));
        commentAdapter.setOnItemCommentClickListener((view, viewType, comment) -> launchComment(comment));
        // Thumb-up is sent only for a logged-in user and a non-null comment; the new state comes
        // back in onCommentThumbUpComplete.
        commentAdapter.setOnItemThumbUpClickListener((view, viewType, comment) -> {
            if (isLogin()) {
                if (comment == null) return;
                mPresenter.commentThumbUp(comment);
            }
        });
        // Type 1 comments open their thread in CommentsActivity with the whole comment as extra.
        // Any other type opens the reply dialog, and only when commentAble allows it.
        commentAdapter.setOnAppendCommentClickListener((view, viewType, comment) -> {
            if (comment.getType() == 1) {
                startActivity(new Intent(mContext, CommentsActivity.class).putExtra("mainComment", comment));
            } else {
                if (comment.commentAble()) {
                    launchComment(comment);
                }
            }
        });
    }

    /**
     * The dialog and its listener are created once and reused. Each show passes the current
     * target, which returns to the listener as replyTo1 and chooses the request: a NewsEntity gets
     * a comment on its id, and a CommentAdapter.Dummy gets a reply. Both are sent with the fixed
     * "1" argument and the device's ANDROID_ID.
     */
    private void launchComment(Object replyTo) {
        if (commentDialog == null) {
            commentDialog = CommentDialogFragment.newInstance();
            commentDialog.setOnCommentClickListener((view, content, replyTo1) -> {
                // A null target, as when the comment action is tapped before the detail has loaded
                // and mEntity is still null, returns here without clearing or dismissing the
                // dialog.
                if (replyTo1 == null) return;
                // Empty text shows a toast but still falls through to clear and dismiss below, as
                // does a submit while logged out.
                if (TextUtils.isEmpty(content)) {
                    showToast("评论不能为空");
                } else if (replyTo1 instanceof NewsEntity) {
                    if (isLogin()) {
                        String device = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        mPresenter.comment(((NewsEntity) replyTo1).getId(), content,
                                "1", device);
                    }
                } else if (replyTo1 instanceof CommentAdapter.Dummy) {
                    if (isLogin()) {
                        String device = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        mPresenter.commentComment((CommentAdapter.Dummy) replyTo1, content,
                                "1", device);
                    }
                }
                commentDialog.clearContent();
                commentDialog.dismiss();
            });
        }
        commentDialog.show(getSupportFragmentManager(), "comment", replyTo);
    }

    private void setToolBarBgChange() {
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Worked example: verticalOffset -150 with a total scroll range of 300 gives 0.5. The
            // icons switch to black only when the value is strictly above 0.5, so at exactly half
            // they stay white.
            mPercent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            if (null != toolbar) {
                // The toolbar is white with its alpha scaled by mPercent: transparent when
                // expanded and opaque when collapsed.
                toolbar.setBackgroundColor(changeAlpha(Color.WHITE, mPercent));
            }
            mIvBackNewsDetail.setImageResource(mPercent > 0.5 ?
                    R.mipmap.icon_back_arrow_black :
                    R.mipmap.icon_back_arrow_white);
            // When collected, the same filled icon is used at any scroll position; only the
            // outline icon changes colour.
            if (resultForCollect != 1)
                mIvNewsDetailCollect.setImageResource(mPercent > 0.5 ?
                        R.mipmap.icon_collect_cancel_black :
                        R.mipmap.icon_collect_cancel_white);
            else mIvNewsDetailCollect
                    .setImageResource(R.mipmap.icon_collect_ok);

            mIvNewsDetailShare.setImageResource(mPercent > 0.5 ?
                    R.mipmap.icon_share_black :
                    R.mipmap.icon_share_white);
        });
    }

    /**
     * 设置toolbar的透明度
     *
     * @param color 设置的颜色
     * @param fraction 透明度
     * @return argb颜色
     */
    public int changeAlpha(int color, float fraction) {
        //添上透明度
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Only alpha is scaled; red, green and blue are kept. For Color.WHITE (alpha 255) and
        // fraction 0.5 the alpha is (int) 127.5 = 127.
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * The actions dialog is built once with 1 and shown with mEntity each time. Report and collect
     * are empty here, and each share target sends the share, dismisses the dialog and reports the
     * click to the share presenter.
     */
    private void share() {
        if (actionsDialog == null) {
            actionsDialog = ActionsDialogFragment.newInstance(1);
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void report(DynamicAdapter.Dummy dummy) {

                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy dummy) {
                    share(dummy, 1);
                    cancel(dummy);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByWeChat(DynamicAdapter.Dummy dummy) {
                    share(dummy, 0);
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
                public void collect(boolean collected, DynamicAdapter.Dummy dummy) {

                }

                @Override
                public void cancel(DynamicAdapter.Dummy dummy) {
                    actionsDialog.dismiss();
                }


            });
        }

        actionsDialog.show(getSupportFragmentManager(), "actions", mEntity);
    }

    /**
     * A null item, for example when the detail has not loaded yet, only shows the load-error
     * toast. A type outside 0 to 2 does nothing.
     */
    private void share(DynamicAdapter.Dummy dummy, int type) {
        if (dummy == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        // 微信朋友和朋友圈 type -> 0,1 , QQ type -> 2
        if (type == 0 || type == 1) {
            // The first entry that is an ImageAdapter.Dummy with a URL ending in .png, .jpg or
            // .jpeg, compared in lower case, becomes the thumbnail. So "COVER.JPG" qualifies and
            // ".webp" does not, and the loop stops after starting one load so one tap sends at
            // most one share.
            List<?> images = dummy.getImages();
            boolean noImage = true;
            if (images != null && !images.isEmpty()) {
                for (Object image : images) {
                    if (image instanceof ImageAdapter.Dummy) {
                        String imgUrl = ((ImageAdapter.Dummy) image).getUrl();
                        String lowerCase = imgUrl.toLowerCase();
                        if (lowerCase.endsWith(".png") || lowerCase.endsWith(".jpg") ||
                                lowerCase.endsWith(".jpeg")) {
                            noImage = false;
                            // The image loads asynchronously, and the share is sent when Glide
                            // delivers a BitmapDrawable, or with the launcher icon when the load
                            // fails. Another drawable type sends no share.
                            Glide.with(mContext).load(imgUrl).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource,
                                                            Transition<? super Drawable> transition) {
                                    if (resource instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        // type == 1 ? 1 : 0 maps 1 to 1 and 0 to 0, which are the
                                        // WeChat chat and timeline scene values of
                                        // SendMessageToWX.Req.
                                        launchWeChatShare(dummy, bitmap, type == 1 ? 1 : 0);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    launchWeChatShare(dummy, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), type == 1 ? 1 : 0);
                                }
                            });
                            break;
                        }
                    }
                }
            }

            // With no qualifying image the share goes out at once, with the launcher icon as
            // thumbnail.
            if (noImage) {
                launchWeChatShare(dummy,
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm),
                        type == 1 ? 1 : 0);
            }
        } else if (type == 2) {
            launchQqShare(dummy);
        }
    }

    /**
     * Builds a WeChat web-page card pointing at the share page with type=1 and the item id as
     * query parameters. The title serves as both title and description, and the bitmap is
     * converted to bytes for the thumbnail.
     */
    private void launchWeChatShare(DynamicAdapter.Dummy dummy, Bitmap bitmap, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse("https://tsp" +
                ".example/app/share/ui").buildUpon().appendQueryParameter(
                "type", "1").appendQueryParameter("id", dummy.getId()).build().toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = dummy.getTitle();
        msg.description = dummy.getTitle();
        msg.thumbData = Utils.bitmapToBytes(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "news share " + dummy.getId(); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;
        // 调用api接口，发送数据到微信
        IApp.getInstance().getWXApi().sendReq(req);

    }

    /**
     * Each QQ share outcome is only logged under the literal tag "TAG"; the user gets no feedback
     * from these callbacks.
     */
    private static class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }

        @Override
        public void onWarning(int i) {
            Log.d("TAG", "onWarning");
        }
    }

    /**
     * A Tencent instance is created on every call. The card uses req_type 1, the title as both
     * title and summary, the same target page as the WeChat card, and an image given by URL, so
     * nothing is downloaded here.
     */
    private void launchQqShare(DynamicAdapter.Dummy dummy) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", dummy.getTitle());
        params.putString("summary", dummy.getTitle());
        params.putString("targetUrl", Uri.parse("https://tsp" +
                ".example/app/share/ui").buildUpon().appendQueryParameter(
                "type", "1").appendQueryParameter("id", dummy.getId()).build().toString());
        List<?> images = dummy.getImages();
        boolean noImage = true;
        if (images != null && !images.isEmpty()) {
            for (Object image : images) {
                if (image instanceof ImageAdapter.Dummy) {
                    String imgUrl = ((ImageAdapter.Dummy) image).getUrl();
                    String lowerCase = imgUrl.toLowerCase();
                    if (lowerCase.endsWith(".png") || lowerCase.endsWith(".jpg") ||
                            lowerCase.endsWith(".jpeg")) {
                        noImage = false;
                        params.putString("imageUrl", imgUrl);
                        break;
                    }
                }
            }
        }
        // Without a qualifying image a fixed default image URL is sent instead.
        if (noImage) {
            String defaultImg = "https://static" +
                    ".example/attachment/app/sys/common/view/files/file/headImg.png";
            params.putString("imageUrl", defaultImg);
        }
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }
    /**
     * 分享成功
     */
    @Override
    public void onShareListener(boolean top, ApiMessage<Object> apiMessage) {
        // Only a successful reply with code 5003 shows its message; every other reply is silent.
        if (apiMessage.isSuccess() && apiMessage.getCode()==5003)showToast(apiMessage.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backNewsDetail:
                finish();
                break;
            case R.id.iv_newsDetailCollect:
                // The toggle is keyed by mId, so it works before the detail arrives; the new state
                // comes back in onCollectAddOrDeleteSuccess.
                if (isLogin())
                    // 收藏信息
                    mPresenter.collectAddOrDelete(new CollectBody(3, mId));
                break;
            case R.id.iv_newsDetailShare:
                share();
                break;
            case R.id.action_comment:
                // 评论资讯
                if(isLogin())launchComment(mEntity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onQueryNewsDetailById(ApiMessage<NewsEntity> apiMessage) {
        // A successful reply with a null result binds nothing, so the skeletons stay on the
        // header.
        if (apiMessage.isSuccess()) {
            mEntity = apiMessage.getResult();
            if (null != mEntity)
                bindUI();
        } else {
            showToast(apiMessage.getMessage());
        }
    }

    private void bindUI() {
        // Clears the skeletons set in initUi and takes the collect state from the entity. The
        // cover shows the first entry of the covers list, with the same holder image while loading
        // and on error.
        BroccoliUtil.getInstance().clearAll();
        resultForCollect = mEntity.getIsFavorite();
        GlideUtil.loadImgByImgUrl(mContext, mEntity.getCovers().get(0),
                R.mipmap.icon_image_holder_full,R.mipmap.icon_image_holder_full, ivBg);
        mTvNewsDetailTitle.setText(mEntity.getTitle());
        mItvNewsDetailViewCount.setText(String.valueOf(mEntity.getInventedRead() + mEntity.getReadCount()) + "浏览");
        mTvNewsDetailCreateTime.setText(mEntity.getCreateTime());
        // Loads the content page for this entity with type 1; Locale.CHINA fixes how %d is
        // formatted, and the page's onPageFinished then reveals the comments.
        mWvNewsDetailContent.loadUrl(String.format(Locale.CHINA,"https://tsp.example/app/content/ui?type=%d&id=%s", 1, mEntity.getId()));
    }

    @Override
    public void onCollectAddOrDeleteSuccess(ApiMessage<Integer> apiMessage) {
        resultForCollect=apiMessage.getResult();
        // The outline icon colour is recomputed from the stored mPercent, so it matches the
        // toolbar without waiting for a scroll.
        mIvNewsDetailCollect.setImageResource(resultForCollect == 1 ? R.mipmap.icon_collect_ok : (mPercent > 0.5 ?R.mipmap.icon_collect_cancel_black:R.mipmap.icon_collect_cancel_white));
        // The event flag is true when the new state differs from the isFavorite loaded with the
        // detail. For example, loaded 0 and now 1 gives true, and toggled back to 0 gives false;
        // with no entity it is false.
        EventBus.getDefault().post(new CollectEvent(mEntity != null && resultForCollect.intValue() != mEntity.getIsFavorite(),"资讯"));
    }

    @Override
    public void onCollectAddOrDeleteFail(ApiMessage<Integer> apiMessage) {
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onCommentsReach(boolean top, ApiMessage<ArrayList<Comment>> message) {
        // Only top responses are handled, and they replace the list rather than append to it; a
        // null result leaves the list empty.
        if (!top) return;
        comments.clear();
        ArrayList<Comment> dynamicList = message.getResult();
        if (dynamicList != null)comments.addAll(dynamicList);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentCommentComplete(boolean b, CommentAdapter.Dummy dummy,
                                         ApiMessage<Comment> apiMessage) {
        // A successful reply refreshes page 1 by mId; the server message is toasted on both
        // outcomes.
        if (b) mPresenter.getComments(mId, "1");
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onCommentComplete(boolean top, ApiMessage<Comment> apiMessage) {
        // A successful comment refreshes page 1 by the entity id; the message is toasted on both
        // outcomes.
        if (top) mPresenter.getComments(mEntity.getId(), "1");
        showToast(apiMessage.getMessage());
    }

    @Override
    public void onCommentThumbUpComplete(boolean top, CommentAdapter.Dummy comment,
                                         ApiMessage<Integer> apiMessage) {
        if (top) {
            Integer isLike = apiMessage.getResult();
            comment.setHasThumbUp(isLike);
            int thumbUp = 0;
            try {
                // The count arrives as text, and an unparsable value falls back to 0. For example
                // "5" with isLike 0 becomes 4, and "abc" with isLike 0 gives -1, clamped to 0; an
                // isLike of 1 adds one.
                thumbUp = Integer.parseInt(comment.getThumbUp());
            } catch (Exception ignore) {
            }
            thumbUp = isLike == 1 ? thumbUp + 1 : thumbUp - 1;
            if (thumbUp < 0) thumbUp = 0;
            comment.setThumbUp(thumbUp);
            commentAdapter.notifyDataSetChanged();
        }
        showToast(apiMessage.getMessage());
    }

    /**
     * Black backdrop for fullscreen video. onTouchEvent returns true, so touches that reach it are
     * consumed instead of passing to the views underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * These overloads take video comment types and do nothing on this screen.
     */
    @Override
    public void onCommentCommentComplete(boolean top,
                                         VideoDetailBean.TreeListBean.ChildrenBean childrenBean,
                                         ApiMessage apiMessage) {

    }

    @Override
    public void onCommentCommentComplete(boolean top, VideoDetailBean.TreeListBean treeListBean,
                                         ApiMessage apiMessage) {
    }
}
