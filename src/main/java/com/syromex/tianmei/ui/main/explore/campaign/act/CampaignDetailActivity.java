/*
 * Shows one campaign's detail screen. initData reads the id extra, asks CampaignPresenter for the
 * detail and asks mPresenter to add one read. onQueryCampaignDetailById keeps the result in
 * mEntity and binds it to the cover, the status tag, the HTML summary and a WebView page. An app
 * bar offset listener fades in the toolbar and swaps icon colors, and it shares mResultForCollect
 * with the collect callback so the collected icon stays fixed. onClick routes taps to closing the
 * screen, the share sheet, the favorite toggle, or a sign-up dialog whose result goes to
 * JoinPresenter.
 */
package com.syromex.tianmei.ui.main.explore.campaign.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.CommonContract;
import com.syromex.tianmei.common.mvp_common.CommonPresenter;
import com.syromex.tianmei.common.mvp_common.body.CollectBody;
import com.syromex.tianmei.dialog.ReportDialogFragment;
import com.syromex.tianmei.event.CollectEvent;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignJoin;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignContract;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignPresenter;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.JoinContract;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.JoinPresenter;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.utils.BroccoliUtil;
import com.syromex.tianmei.utils.DateUtil;
import com.syromex.tianmei.utils.GlideUtil;
import com.syromex.tianmei.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 活动详情
 */
public class CampaignDetailActivity extends BaseActivity<CommonPresenter>
        implements CommonContract.ViewCollect, JoinContract.View
        , CampaignContract.ViewCampaignDetail, ShareContract.View, View.OnClickListener {

    /**
     * Intent extra key; start writes it and initData reads it back as the campaign id.
     */
    public static final String ID = "id";
    AppCompatImageView mIvShare;
    AppCompatImageView mIvCollect;
    AppCompatTextView mTvCamDetailTitle;
    AppCompatTextView mTvCamDetailDesc;
    View mPlaceHolder;
    TextView mTvJoin;
    FrameLayout mJoinParent;
    AppBarLayout mAppbar;
    ImageView mIvBack;
    Toolbar mToolbar;
    ImageView mIvTag;
    ImageView mIvBg;
    WebView mWvCamDetailContent;
    /**
     * How far the app bar has collapsed, from 0 when fully expanded to 1 when fully collapsed; the
     * offset listener writes it and the collect callback reads it to pick a gray or white icon.
     */
    private float mPercent;
    private String mId;
    private JoinPresenter mJoinPresenter;
    private CampaignPresenter mCampaignPresenter;
    private CampaignEntity mEntity;
    /**
     * Favorite state, where 1 means collected and shows the collected icon at any scroll position;
     * it starts at 0, then bindToView sets it from the detail and each collect response sets it
     * again.
     */
    private Integer mResultForCollect = 0;
    /**
     * Share sheet, created on the first share tap and reused after that, so its listener is
     * attached only once.
     */
    private ActionsDialogFragment actionsDialog;
    private SharePresenter mSharePresenter;
    /**
     * Sign-up dialog, built once in initUi; each join tap replaces its positive listener before
     * showing it.
     */
    private ReportDialogFragment hintDialogFragment;


    /**
     * Opens this screen for one campaign, passing the id under ID for initData to query.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CampaignDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    /**
     * Builds the campaign, join and share presenters as fields, each with this activity as its
     * view so their replies arrive in the callbacks below, and returns the CommonPresenter for the
     * base class.
     */
    @Override
    protected CommonPresenter getPresenter() {
        mCampaignPresenter = new CampaignPresenter(this);
        mJoinPresenter = new JoinPresenter(this);
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar, makes the bars transparent with dark status bar text, and
        // turns off system window fitting so the layout can draw under the status bar.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    protected void initUi() {
        super.initUi();
        mIvTag = findViewById(R.id.iv_tag);
        mIvBg = findViewById(R.id.iv_bg);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvShare = findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mIvCollect = findViewById(R.id.iv_collect);
        mIvCollect.setOnClickListener(this);
        mToolbar = findViewById(R.id.toolbar);
        mAppbar = findViewById(R.id.appbar);
        mTvCamDetailTitle = findViewById(R.id.tv_camDetailTitle);
        mTvCamDetailDesc = findViewById(R.id.tv_camDetailDesc);
        mTvJoin = findViewById(R.id.join);
        mTvJoin.setOnClickListener(this);
        mWvCamDetailContent = findViewById(R.id.wv_camDetailContent);
        mPlaceHolder = findViewById(R.id.placeHolder);
        mJoinParent = findViewById(R.id.join_parent);

        // Shows loading placeholders on the title and description until bindToView clears them.
        BroccoliUtil.getInstance().show(mTvCamDetailTitle, mTvCamDetailDesc);
        // Takes focus away from the WebView. JavaScript and mixed secure and insecure content are
        // allowed, and setting a plain WebViewClient keeps link navigation inside this view.
        mWvCamDetailContent.setFocusable(false);
        mWvCamDetailContent.setFocusableInTouchMode(false);
        mWvCamDetailContent.clearFocus();
        mWvCamDetailContent.getSettings().setJavaScriptEnabled(true);
        mWvCamDetailContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWvCamDetailContent.setWebViewClient(new WebViewClient());
        mWvCamDetailContent.setWebChromeClient(new WebChromeClient());

        // Fixes the confirm button text once; the title and content are supplied per show in
        // onClick.
        hintDialogFragment = ReportDialogFragment.newInstance();
        hintDialogFragment.setPositiveText("提交");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_campaign_detail;
    }

    @Override
    protected boolean isUseTransparentStatus() {
        return true;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra(ID);
        // Both requests use the id from the intent, so a missing extra sends null to the
        // presenters.
        mCampaignPresenter.queryCampaignDetailById(mId);
        //阅读量新增
        mPresenter.addReadCount(mId, 1);
    }

    @Override
    protected void initAction() {
        super.initAction();
        setToolBarBgChange();
    }

    private void setToolBarBgChange() {
        mAppbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Offset is zero or negative, so its absolute value over the scroll range gives the
            // collapse fraction; for example, offset -300 with a range of 400 gives 0.75, which
            // draws the toolbar at alpha 191 and switches to the gray icons.
            mPercent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            mToolbar.setBackgroundColor(changeAlpha(0XFFFFFFFF, mPercent));
            mIvBack.setImageResource(mPercent > 0.5 ? R.mipmap.icon_arrow_left_gray : R.mipmap.icon_arrow_left_white);
            // Once the item is collected, the collected icon wins over the white or gray choice at
            // any offset.
            if (mResultForCollect != 1) {
                mIvCollect.setImageResource(mPercent > 0.5 ? R.mipmap.icon_collect_gray : R.mipmap.icon_collect_white);
            } else {
                mIvCollect.setImageResource(R.mipmap.collected);
            }
            mIvShare.setImageResource(mPercent > 0.5 ? R.mipmap.icon_share_gray : R.mipmap.icon_share_white_old);
        });
    }

    /**
     * Keeps the color's RGB and scales only its alpha by percent, truncating; for example,
     * 0xFFFFFFFF at 0.5 gives alpha 127 because 255 times 0.5 is 127.5.
     */
    public int changeAlpha(int argb, float percent) {
        int red = Color.red(argb);
        int green = Color.green(argb);
        int blue = Color.blue(argb);
        int alpha = (int) (percent * Color.alpha(argb));
        return Color.argb(alpha, red, green, blue);
    }


    @Override
    public void onQueryCampaignDetailById(ApiMessage<CampaignEntity> msg) {
        // On failure only a toast appears; a success with a null result leaves the placeholders in
        // place.
        if (msg.isSuccess()) {
            mEntity = msg.getResult();
            if (mEntity != null) {
                bindToView();
            }
        } else {
            showToast(msg.getMessage());
        }
    }

    private void bindToView() {
        // Removes the loading placeholders that initUi put on the title and description.
        BroccoliUtil.getInstance().clearAll();
        mResultForCollect = mEntity.getIsFavorite();
        GlideUtil.loadImgByImgUrl(mContext, mEntity.getCover(), R.mipmap.icon_image_holder_full, R.mipmap.icon_image_holder_full, mIvBg);
        // Statuses 1 to 4 each pick their own tag icon, and any other value falls to the last one.
        int activityStatus = mEntity.getActivityStatus();//活动状态
        if (activityStatus == 1) {
            mIvTag.setImageResource(R.mipmap.icon_tag_wks_on_left);
        } else if (activityStatus == 2) {
            mIvTag.setImageResource(R.mipmap.icon_tag_bmz_on_left);
        } else if (activityStatus == 3) {
            mIvTag.setImageResource(R.mipmap.icon_tag_yjz_on_left);
        } else if (activityStatus == 4) {
            mIvTag.setImageResource(R.mipmap.icon_tag_jxz_on_left);
        } else {
            mIvTag.setImageResource(R.mipmap.icon_tag_yjs_on_left);
        }

        // Only status 2 shows the join bar, together with the placeholder view that is shown or
        // hidden with it.
        mPlaceHolder.setVisibility(activityStatus == 2 ? View.VISIBLE : View.GONE);
        mJoinParent.setVisibility(activityStatus == 2 ? View.VISIBLE : View.GONE);

        mTvCamDetailTitle.setText(mEntity.getTitle());
        // Builds HTML rows with gray labels and dark values. signRange 1 and 2 select the two
        // restricted audience texts, and any other value selects the all-users text. Begin and end
        // times are reformatted from dashes to slashes, and an empty place becomes an empty
        // string.
        String s = String.format("<font color=\"#999999\">活动对象&nbsp&nbsp&nbsp&nbsp</font><font color=\"#333333\">%s</font><br/>" +
                        "<font color=\"#999999\">活动时间&nbsp&nbsp&nbsp&nbsp</font><font color=\"#333333\">%s — %s</font><br/>" +
                        "<font color=\"#999999\">活动地点&nbsp&nbsp&nbsp&nbsp</font><font color=\"#333333\">%s</font><br/>" +
                        "<font color=\"#999999\">参与人数&nbsp&nbsp&nbsp&nbsp</font><font color=\"#333333\">%s人已报名</font><br/>" +
                        "<font color=\"#999999\">活动详情&nbsp&nbsp&nbsp&nbsp</font>",
                mEntity.getSignRange() == 1 ? "仅限车主用户"
                        : mEntity.getSignRange() == 2 ? "仅限非车主用户" : "所有App用户",
                DateUtil.parseStringFormat(mEntity.getBeginTime(), "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm"),
                DateUtil.parseStringFormat(mEntity.getEndTime(), "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm"),
                TextUtils.isEmpty(mEntity.getPlace()) ? "" : mEntity.getPlace(),
                mEntity.getSignNum());
        // Html.fromHtml turns the font tags and line breaks into styled text for the TextView.
        mTvCamDetailDesc.setText(Html.fromHtml(s));
        //简介html加载
        String cmsUrl = String.format(Locale.CHINA, "https://tsp.app.example/app/content/ui?type=%d&id=%s"
                , 3, mEntity.getId());
        // Loads the campaign's content page into the WebView, with type 3 and the entity's own id
        // as query values.
        mWvCamDetailContent.loadUrl(String.format(Locale.CHINA, "https://tsp.app.example/app/content/ui?type=%d&id=%s"
                , 3, mEntity.getId()));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the collect and join actions do nothing when isLogin is false.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_collect:
                if (isLogin()) {
                    // A CollectBody with type 1 and this id is sent to the presenter, and the new
                    // state comes back in onCollectAddOrDeleteSuccess.
                    mPresenter.collectAddOrDelete(new CollectBody(1, mId));
                }
                break;
            case R.id.join:
                if (isLogin()) {
                    // A fresh Data object sets the dialog title and empty content for each show.
                    ReportDialogFragment.Data data = new ReportDialogFragment.Data();
                    data.setTitle("报名信息");
                    data.setContent("");
                    // The dialog can't be dismissed by cancel, so it closes only through the
                    // listener below, which always dismisses it. A null result closes it without
                    // sending a join request.
                    hintDialogFragment.setCancelable(false);
                    hintDialogFragment.setOnPositiveListener(result -> {
                        if (result != null) {
                            CampaignJoin data1 = new CampaignJoin(mId, result.getName(), result.getPhone(), result.getAddress());
                            mJoinPresenter.join(data1);
                        }
                        hintDialogFragment.dismiss();
                    });
                    hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCollectAddOrDeleteSuccess(ApiMessage<Integer> msg) {
        // The returned integer is the new favorite state; the icon choice matches the one in the
        // offset listener, so a later scroll does not change it.
        mResultForCollect = msg.getResult();
        mIvCollect.setImageResource(mResultForCollect == 1 ? R.mipmap.collected : mPercent > 0.5 ? R.mipmap.icon_collect_gray : R.mipmap.icon_collect_white);
        // The event flag compares the new state with the isFavorite value from the loaded detail,
        // not with the previous toggle. Collecting and then uncollecting posts true, then false.
        // Nothing is posted until a successful detail query has set mEntity.
        if (mEntity != null) {
            EventBus.getDefault().post(new CollectEvent(mResultForCollect.intValue() != mEntity.getIsFavorite(), "活动"));
        }
    }

    @Override
    public void onCollectAddOrDeleteFail(ApiMessage<Integer> info) {
        // Failure shows the server message, and the icon and state are left unchanged.
        showToast(info.getMessage());
    }

    @Override
    public void onJoinSuccess(ApiMessage<CampaignJoin> info) {
        // Join success and failure both show only the server message; the join bar stays visible.
        showToast(info.getMessage());
    }

    @Override
    public void onJoinFail(ApiMessage<CampaignJoin> info) {
        showToast(info.getMessage());
    }

    /**
     * The comment callbacks belong to the contracts this activity implements and have no use on
     * this screen, so they are left empty.
     */
    @Override
    public void onCommentCommentComplete(boolean result, CommentAdapter.Dummy dummy, ApiMessage<Comment> info) {

    }

    @Override
    public void onCommentCommentComplete(boolean result, VideoDetailBean.TreeListBean.ChildrenBean dummy, ApiMessage info) {

    }

    @Override
    public void onCommentCommentComplete(boolean result, VideoDetailBean.TreeListBean dummy, ApiMessage info) {

    }

    @Override
    public void onCommentComplete(boolean result, ApiMessage<Comment> info) {

    }

    @Override
    public void onCommentsReach(boolean result, ApiMessage<ArrayList<Comment>> info) {

    }

    @Override
    public void onCommentThumbUpComplete(boolean result, CommentAdapter.Dummy dummy, ApiMessage<Integer> info) {
    }

    /**
     * Shows the share sheet with the current mEntity. Each of the three share callbacks sends the
     * share, closes the sheet, and reports the tap through SharePresenter. The collect and report
     * actions do nothing here.
     */
    private void share() {
        if (actionsDialog == null) {
            actionsDialog = ActionsDialogFragment.newInstance(2);
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void shareByWeChat(DynamicAdapter.Dummy dummy) {
                    share(dummy, 0);
                    this.cancel(dummy);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy dummy) {
                    share(dummy, 1);
                    this.cancel(dummy);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy dummy) {
                    share(dummy, 2);
                    this.cancel(dummy);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void collect(boolean collect, DynamicAdapter.Dummy dummy) {

                }

                @Override
                public void report(DynamicAdapter.Dummy dummy) {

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
     * type 0 shares to a WeChat chat, 1 to the WeChat timeline, and 2 to QQ; a null item shows a
     * load-error toast and sends nothing.
     */
    private void share(DynamicAdapter.Dummy dummy, int type) {
        if (dummy == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        switch (type) {
            case 0:
            case 1://分享到朋友圈
                boolean hasImages = false;
                List<?> images = dummy.getImages();
                if (images != null && !images.isEmpty()) {
                    // Only the first image whose URL ends in .png, .jpg or .jpeg
                    // (case-insensitive) is used. Glide loads it asynchronously, so the share is
                    // sent later from onResourceReady. If the load fails, the launcher icon is
                    // shared instead; a result that is not a BitmapDrawable shares nothing.
                    for (Object image : images) {
                        if (image instanceof ImageAdapter.Dummy) {
                            String imageUrl = ((ImageAdapter.Dummy) image).getUrl();
                            String suffix = imageUrl.toLowerCase();
                            if (suffix.endsWith(".png") || suffix.endsWith(".jpg") || suffix.endsWith(".jpeg")) {
                                hasImages = true;
                                Glide.with(mContext).load(imageUrl).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        if (resource instanceof BitmapDrawable) {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            launchWeChatShare(dummy, bitmap, type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        launchWeChatShare(dummy, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
                // If no image qualified, the launcher icon is used as the thumbnail and the share
                // is sent right away.
                if (!hasImages) {
                    launchWeChatShare(dummy, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                }
                break;
            case 2:
                launchQqShare(dummy);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a WeChat webpage message that links to the share page with type 3 and the item id.
     * The item title fills both the title and the description, and the thumbnail comes from the
     * given bitmap. The message is sent through the app-wide WeChat API for the given scene, with
     * a transaction tag that includes the id.
     */
    private void launchWeChatShare(DynamicAdapter.Dummy dummy, Bitmap bitmap, int scene) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = Uri.parse("https://tsp.app.example/app/share/ui").buildUpon()
                .appendQueryParameter("type", "3")
                .appendQueryParameter("id", dummy.getId())
                .build().toString();
        WXMediaMessage mm = new WXMediaMessage(webpageObject);
        mm.title = dummy.getTitle();
        mm.description = dummy.getTitle();
        mm.thumbData = Utils.bitmapToBytes(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "news share " + dummy.getId();
        req.message = mm;
        req.scene = scene;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    /**
     * Shares the same link to QQ, using the item title as both title and summary. As in the WeChat
     * path, the first image URL ending in .png, .jpg or .jpeg becomes imageUrl, but here the URL
     * is passed through as it is. If no image qualifies, a fixed default image URL is used
     * instead.
     */
    private void launchQqShare(DynamicAdapter.Dummy dummy) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", dummy.getTitle());
        params.putString("summary", dummy.getTitle());
        params.putString("targetUrl",
                Uri.parse("https://tsp.app.example/app/share/ui").buildUpon()
                        .appendQueryParameter("type", "3")
                        .appendQueryParameter("id", dummy.getId())
                        .build().toString());
        boolean hasImage = false;
        List<?> images = dummy.getImages();
        if (images != null && !images.isEmpty()) {
            for (Object image : images) {
                if (image instanceof ImageAdapter.Dummy) {
                    String imageUrl = ((ImageAdapter.Dummy) image).getUrl();
                    String suffix = imageUrl.toLowerCase();
                    if (suffix.endsWith(".png") || suffix.endsWith(".jpg") || suffix.endsWith(".jpeg")) {
                        hasImage = true;
                        params.putString("imageUrl", imageUrl);
                        break;
                    }
                }
            }
        }
        if (!hasImage) {
            params.putString("imageUrl", "https://static.app.example/attachment/app/sys/common/view/files/file/headImg.png");
        }
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * A static nested listener that only logs each QQ share outcome, so it holds no reference to
     * the activity.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onWarning(int warningCode) {
            Log.d("TAG", "onWarning");
        }

        @Override
        public void onError(UiError e) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }
    }

    @Override
    public void onShareListener(boolean result, ApiMessage<Object> info) {
        // A message is shown only for a successful reply with code 5003; every other reply is
        // ignored.
        if (info.isSuccess() && info.getCode() == 5003) {
            showToast(info.getMessage());
        }
    }
}
