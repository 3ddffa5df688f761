/*
 * Shows one goods item whose id arrives through start. It asks MarketPresenter for the item detail
 * and for the first page of comments. The callbacks then fill a square image banner, the title,
 * price, postage, default style, an HTML reminder WebView and a one-comment preview. The loaded
 * GoodsDetailEntity is state shared by the buy/style picker, the call-center dialog and WeChat
 * sharing, and the share flow reads the banner list built from it. Sharing opens an actions dialog
 * whose handlers send a WeChat web-page message or a QQ share and report the click through
 * SharePresenter. A failed detail load hides the app bar and buy bar and shows an offline empty
 * view with the server message.
 */
package com.syromex.tianmei.ui.main.market.act;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.explore.recommend.adapter.IBannerAdapter;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;
import com.syromex.tianmei.ui.main.market.StylePickerDialogFragment;
import com.syromex.tianmei.ui.main.market.adapter.GoodsCommentAdapter;
import com.syromex.tianmei.ui.main.market.body.AddOrderBody;
import com.syromex.tianmei.ui.main.market.entity.GoodsCommentEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsDetailEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.utils.BroccoliUtil;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.HtmlFormat;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.refresh.DefaultEmptyView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodsDetailActivity extends BaseActivity<MarketPresenter> implements MarketContract.ViewGoodDetail, MarketContract.ViewGoodsComments, ShareContract.View, View.OnClickListener {
    /**
     * Intent extra key for the goods id. start writes it and initParam reads it back.
     */
    private static final String ID = "id";
    Banner mBanner;
    TextView mTvBelong;
    TextView mTvPrice;
    TextView mTvTransportCost;
    TextView mTvSelect;
    AppCompatTextView mTvTitle;
    TextView mTvCommentsCount;
    TextView mBuy;
    TextView mTvPicCount;
    RecyclerView mRvCommentsPro;
    WebView mWvContent;
    private GoodsCommentAdapter mCommentAdapter;
    /**
     * Backing list of the comment adapter. It holds at most the first comment of the latest
     * response and is cleared on every comment callback.
     */
    private List<GoodsCommentAdapter.IData> mDataList = new ArrayList<>();
    private String mGoodsId;
    /**
     * Filled in step with imageFiles by inject from the same file list, so banner index i and
     * gallery position i refer to the same picture.
     */
    private List<BannerEntity> banners = new ArrayList<>();
    private IBannerAdapter mBannerAdapter;
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    AppBarLayout mAppbar;
    FrameLayout parentBuy;
    LinearLayoutCompat parentOffline;
    DefaultEmptyView emptyView;
    private GoodsDetailEntity mGoodsDetailEntity;
    /**
     * Index into the goods style list of the chosen style. It starts at 0 to match the style
     * inject preselects, and is passed to each new picker so the choice survives reopening.
     */
    private int mStylePickerPos = 0;
    private ActionsDialogFragment actionsDialog;
    Toolbar mToolbar;
    ImageView mIvBack;
    AppCompatImageView mShare;

    private SharePresenter mSharePresenter;

    private CallCenterDialogFragment callCenterDialogFragment;
    /**
     * Filled from the detail when the call-center icon is tapped. Until the detail has loaded they
     * stay null and are passed to the dialog as null.
     */
    private String csPhone;
    private String csQRCode;
    ImageView iv_call_center;

    /**
     * Launches this screen for one goods id. The id is passed unchanged to the detail and comment
     * requests and to the share link.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, GoodsDetailActivity.class);
        starter.putExtra(ID, id);
        context.startActivity(starter);
    }

    @Override
    protected MarketPresenter getPresenter() {
        // SharePresenter is created here next to the main presenter, so sendClickShare in the
        // share handlers depends on this method having run.
        mSharePresenter = new SharePresenter(this);
        return new MarketPresenter(this);
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Without an intent mGoodsId stays null, and that null is what initData sends to both
        // requests.
        if (getIntent() != null) {
            mGoodsId = getIntent().getStringExtra(ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initUi() {
        mBanner = findViewById(R.id.banner);
        mTvPicCount = findViewById(R.id.picCount);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mToolbar = findViewById(R.id.toolbar);
        mAppbar = findViewById(R.id.appbar);
        mTvBelong = findViewById(R.id.tv_belong);
        mTvTitle = findViewById(R.id.desc_pro);
        mTvPrice = findViewById(R.id.price_pro);
        mTvTransportCost = findViewById(R.id.transport_cost);
        mTvSelect = findViewById(R.id.tv_select);
        mTvCommentsCount = findViewById(R.id.tv_commentsCount);
        mRvCommentsPro = findViewById(R.id.rv_commentsPro);
        mWvContent = findViewById(R.id.wv_content);
        parentBuy = findViewById(R.id.parent_buy);
        mBuy = findViewById(R.id.buy);
        mBuy.setOnClickListener(this);
        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(this);
        findViewById(R.id.select_parent).setOnClickListener(this);
        findViewById(R.id.comments_parent).setOnClickListener(this);
        parentOffline = findViewById(R.id.parent_offline);
        emptyView = findViewById(R.id.emptyView);
        iv_call_center = findViewById(R.id.iv_call_center);
        iv_call_center.setOnClickListener(this);
        // The page counter stays hidden until inject knows how many images there are.
        mTvPicCount.setVisibility(View.INVISIBLE);
        // Makes the banner a square as wide as the screen. For example, a 1080 px wide screen
        // gives a 1080 × 1080 banner.
        int measuredWidth = CommonTools.getScreenWidth(mContext);
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        layoutParams.width = measuredWidth;
        layoutParams.height = measuredWidth;
        mBanner.setLayoutParams(layoutParams);
        configRv();
        setToolBarBgChange();
        // The reminder WebView is kept out of focus so that loading its content does not take
        // focus from the rest of the page.
        mWvContent.setFocusable(false);
        mWvContent.setFocusableInTouchMode(false);
        mWvContent.clearFocus();
    }

    private void configRv() {
        mCommentAdapter = new GoodsCommentAdapter(mDataList);
        mRvCommentsPro.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCommentsPro.setAdapter(mCommentAdapter);
        // Nested scrolling is turned off so the comment preview scrolls with the page around it
        // instead of on its own.
        mRvCommentsPro.setNestedScrollingEnabled(false);
    }

    /**
     * Runs from inject once banners is filled. Each call builds a fresh adapter over the shared
     * banners list and starts autoplay.
     */
    private void configBanner() {
        mBannerAdapter = new IBannerAdapter(mContext, banners);
        mBanner.setAdapter(mBannerAdapter);
        mBanner.start();
    }

    /**
     * 页面可见时开始轮播，不可见时停止
     */
    @Override
    public void onStart() {
        super.onStart();
        mBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stop();
    }


    private void setToolBarBgChange() {
        mAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Fraction of the app bar scrolled away. For example, offset -150 with a scroll range
            // of 300 gives 0.5: the toolbar is half-transparent white and the icons stay white,
            // because the switch needs more than 0.5. Fully collapsed gives 1.0, an opaque white
            // bar with dark icons.
            float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            if (mToolbar != null) {
                mToolbar.setBackgroundColor(changeAlpha(Color.WHITE, alpha));
            }
            mIvBack.setImageResource(alpha > 0.5 ? R.mipmap.icon_back_arrow_black : R.mipmap.icon_back_arrow_white);
            mShare.setImageResource(alpha > 0.5 ? R.mipmap.icon_share_gray : R.mipmap.icon_share_white);
        });
    }

    // 修改颜色的透明度值
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Only the alpha channel is scaled and the RGB channels are kept. White's alpha of 255
        // times 0.5 truncates to 127.
        int newAlpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(newAlpha, red, green, blue);
    }


    @Override
    protected void initData() {
        // Skeleton placeholders cover the title and price until inject clears them.
        BroccoliUtil.getInstance().show(mTvTitle, mTvPrice);
        mPresenter.goodDetail(mGoodsId);
        // Asks for page 1 with 10 records. Only the first record is shown and the count is taken
        // from this page.
        mPresenter.queryGoodsComments(mGoodsId,1,10);
    }


    @Override
    protected void initAction() {
        super.initAction();
        mBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, hence the +1. The third of five images shows "3 / 5".
                mTvPicCount.setText(String.format(Locale.CHINA, "%d / %d", position + 1, banners.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A banner tap opens the album gallery over imageFiles at the tapped index. This relies on
        // imageFiles being built in the same order as banners.
        mBanner.setOnBannerListener((data, i) ->
                Album.galleryAlbum(mContext)
                        .checkedList(imageFiles)
                        .currentPosition(i)
                        .widget(Widget.newLightBuilder(mContext)
                                .title(" ")
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build())
                        .start());
    }

    /**
     * Builds a new picker dialog on each call and hands it the loaded detail and the current style
     * index. Callers must make sure mGoodsDetailEntity is set.
     */
    private void picker() {
        StylePickerDialogFragment fragmentByTag = StylePickerDialogFragment.newInstance();
        fragmentByTag.setActionsListener(new StylePickerDialogFragment.ActionsListener() {
            @Override
            public void onBuy(AddOrderBody body) {
                // The order review opens only for a logged-in user. Otherwise the dialog just
                // closes.
                if (isLogin()) {
                    OrderReviewActivity.start(mContext, body);
                } else {
                    onClose();
                }
            }

            @Override
            public void onItemPicker(int pos) {
                mStylePickerPos = pos;
                // pos comes from the dialog and indexes the same style list, so the label follows
                // the user's choice.
                mTvSelect.setText(mGoodsDetailEntity.getGoodsStyleList().get(mStylePickerPos).getStyleName());
            }

            @Override
            public void onClose() {
                fragmentByTag.dismiss();
            }
        });
        fragmentByTag.show(getSupportFragmentManager(), "goods_picker", mGoodsDetailEntity, mStylePickerPos);
    }


    private void share() {
        // The dialog and its listener are built once and reused by later shares.
        if (actionsDialog == null) {
            actionsDialog = ActionsDialogFragment.newInstance(2);
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {

                @Override
                public void shareByWeChat(DynamicAdapter.Dummy dynamic) {
                    // Target codes used by share: 0 is a WeChat chat, 1 is the WeChat timeline, 2
                    // is QQ. Each handler shares, closes the dialog and reports the click.
                    share(dynamic, 0);
                    cancel(dynamic);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy dynamic) {
                    share(dynamic, 1);
                    cancel(dynamic);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy dynamic) {
                    share(dynamic, 2);
                    cancel(dynamic);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void collect(boolean isCollected, DynamicAdapter.Dummy dynamic) {
                }

                @Override
                public void report(DynamicAdapter.Dummy dynamic) {
                }

                @Override
                public void cancel(DynamicAdapter.Dummy dynamic) {
                    actionsDialog.dismiss();
                }
            });
        }
        // The shared item is the loaded goods. Before the detail arrives it is null, and
        // share(dynamic, target) shows a load-error toast and sends nothing.
        GoodsEntity goods = mGoodsDetailEntity == null ? null : mGoodsDetailEntity.getGoods();
        actionsDialog.show(getSupportFragmentManager(), "actions", goods == null ? null : new DynamicAdapter.Dummy() {
            @Override
            public String getId() {
                return goods.getId();
            }

            @Override
            public String getTitle() {
                return goods.getName();
            }
        });
    }

    /**
     * Dispatches on the target code. Codes 0 and 1 go to WeChat with a thumbnail and code 2 goes
     * to QQ. Any other value does nothing.
     */
    private void share(DynamicAdapter.Dummy dynamic, int target) {
        if (dynamic == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        switch (target) {
            case 0:
            case 1:
            {
                // The thumbnail is the first banner whose URL ends in .png, .jpg or .jpeg
                // (case-insensitive). If none matches, or its load fails, the launcher icon is
                // used. With a match, sending waits for Glide's load. If the loaded drawable is not
                // a BitmapDrawable, nothing is sent.
                boolean isImageExists = false;
                List<BannerEntity> listDummy_ = banners;
                if (listDummy_ != null && !listDummy_.isEmpty()) {
                    for (Object listDummy : listDummy_) {
                        if (listDummy instanceof BannerEntity) {
                            String url = ((BannerEntity) listDummy).getCover();
                            String path = url.toLowerCase();
                            if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                                isImageExists = true;
                                Glide.with(mContext)
                                        .load(url)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                if (resource instanceof BitmapDrawable) {
                                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                                    launchWeChatShare(dynamic, bitmap, target == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);// 1 朋友圈 其他 聊天
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                launchWeChatShare(dynamic, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), target == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                            }
                                        });
                                // Stops at the first image URL so only one Glide load, and one
                                // send, happens per share.
                                break;
                            }
                        }
                    }
                }
                // Without a usable banner image the send happens at once with the launcher icon as
                // thumbnail.
                if (!isImageExists) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                    launchWeChatShare(dynamic, bitmap, target == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);// 1 朋友圈 其他 聊天
                }
                break;
            }
            case 2: {
                launchQqShare(dynamic);
                break;
            }
        }
    }

    /**
     * Builds the QQ share bundle. Type 1 is used, the title doubles as the summary, and the target
     * link carries type 4 and the item's id. The picture is the first URL among
     * dynamic.getImages() ending in .png, .jpg or .jpeg, with a fixed default picture otherwise.
     */
    private void launchQqShare(DynamicAdapter.Dummy dynamic) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", dynamic.getTitle());
        params.putString("summary", dynamic.getTitle());
        Uri.Builder builder = Uri.parse("https://share.example/share/ui").buildUpon();
        builder.appendQueryParameter("type", "4");
        builder.appendQueryParameter("id", dynamic.getId());
        Uri uri = builder.build();
        params.putString("targetUrl", uri.toString());
        boolean isImageExists = false;
        List<?> listDummy_ = dynamic.getImages();
        if (listDummy_ != null && !listDummy_.isEmpty()) {
            for (Object listDummy : listDummy_) {
                if (listDummy instanceof ImageAdapter.Dummy) {
                    String url = ((ImageAdapter.Dummy) listDummy).getUrl();
                    String path = url.toLowerCase();
                    if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                        isImageExists = true;
                        params.putString("imageUrl", url);
                        break;
                    }
                }
            }
        }
        if (!isImageExists) {
            params.putString("imageUrl", "https://static.example/attachment/app/sys/common/view/files/file/headImg.png");
        }
        // QQ reports the result to BaseUiListener, which only writes a log line.
        tencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * Logs each QQ share outcome under one tag. None of them changes the UI.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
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

    @Override
    public void onShareListener(boolean isSuccess, ApiMessage<Object> result) {
        // A toast appears only when the reply is successful and carries code 5003. Every other
        // reply is silent.
        if (result.isSuccess() && result.getCode() == 5003) {
            showToast(result.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.buy:
            case R.id.select_parent:
                // Buy and style selection both open the picker. Taps before the detail arrives are
                // ignored.
                if (mGoodsDetailEntity != null) {
                    picker();
                }
                break;
            case R.id.share:
                share();
                break;
            case R.id.comments_parent:
                GoodsCommentsActivity.start(mContext, mGoodsId);
                break;
            case R.id.iv_call_center:
                // The call-center dialog is created on first use and reused afterwards.
                if (callCenterDialogFragment == null) {
                    callCenterDialogFragment = CallCenterDialogFragment.newInstance();
                }
                // Contacts are refreshed from the detail only when it has loaded. Otherwise the
                // earlier values, null at first, are shown.
                if (mGoodsDetailEntity != null) {
                    csPhone = mGoodsDetailEntity.getCsPhone();
                    csQRCode = mGoodsDetailEntity.getCsQRCode();
                }
                callCenterDialogFragment.show(getSupportFragmentManager(), "callCenterDialog", csPhone, csQRCode);
                break;
        }
    }

    /**
     * Sends a WeChat web-page message to the given scene. The link and the transaction id use
     * mGoodsId, and the title and description both use the loaded goods name, so
     * mGoodsDetailEntity must be set. The thumbnail is the bitmap turned into bytes by
     * Utils.bitmapToBytes.
     */
    private void launchWeChatShare(DynamicAdapter.Dummy dynamic, Bitmap bitmap, int scene) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        Uri.Builder builder = Uri.parse("https://share.example/share/ui").buildUpon();
        builder.appendQueryParameter("type", "4");
        builder.appendQueryParameter("id", mGoodsId);
        Uri uri = builder.build();
        webpage.webpageUrl = uri.toString();

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mGoodsDetailEntity.getGoods().getName();
        msg.description = mGoodsDetailEntity.getGoods().getName();
        msg.thumbData = Utils.bitmapToBytes(bitmap);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, goods id 42 gives the transaction "news share 42".
        req.transaction = "news share " + mGoodsId;
        req.message = msg;
        req.scene = scene;
        // 调用api接口，发送数据到微信
        IApp.getInstance().getWXApi().sendReq(req);
    }

    @Override
    public void onGoodDetailCallBack(boolean isSuccess, ApiMessage<GoodsDetailEntity> result) {
        // On success the content views are shown and the entity is stored before inject reads it.
        // On failure the server message goes into the empty view.
        if (isSuccess) {
            mAppbar.setVisibility(View.VISIBLE);
            parentBuy.setVisibility(View.VISIBLE);
            parentOffline.setVisibility(View.GONE);
            mGoodsDetailEntity = result.getResult();
            inject(result);
        } else {
            emptyView.setIcon(R.mipmap.icon_placeholder_offline);
            emptyView.setText(result.getMessage());
            mAppbar.setVisibility(View.GONE);
            parentBuy.setVisibility(View.GONE);
            parentOffline.setVisibility(View.VISIBLE);
        }
    }

    private void inject(ApiMessage<GoodsDetailEntity> result) {
        // Removes the skeleton placeholders that initData set on the title and price.
        BroccoliUtil.getInstance().clearAll();
        GoodsEntity goods = result.getResult().getGoods();
        // Adds one banner and one gallery entry per file URL, in file order, which keeps the two
        // lists index-aligned.
        for (GoodsEntity.FilesListBean file : goods.getFilesList()) {
            banners.add(new BannerEntity(file.getUrl()));
            AlbumFile image = new AlbumFile();
            image.setPath(file.getUrl());
            imageFiles.add(image);
        }
        mTvPicCount.setVisibility(View.VISIBLE);
        // The counter starts at "1 / n", or "0 / 0" when the item has no files.
        mTvPicCount.setText(String.format(Locale.CHINA, "%d / %d", banners.isEmpty() ? 0 : 1, banners.size()));
        configBanner();
        mTvTitle.setText(Html.fromHtml(goods.getProDesc()));
        mTvBelong.setVisibility(goods.isShowBelongTag() ? View.VISIBLE : View.INVISIBLE);
        if (goods.isShowBelongTag()) {
            mTvBelong.setText(goods.getBelongText());
            // Colour and background come from resource ids supplied by the goods entity.
            mTvBelong.setTextColor(getResources().getColor(goods.getBelongTextColor()));
            mTvBelong.setBackgroundResource(goods.getBelongBgDrawable());
        }
        // A null reminder becomes empty text. Image tags are reworked by HtmlFormat.parseImgTag
        // before the HTML is loaded with no base URL.
        String content = goods.getReminder() == null ? "" : goods.getReminder();
        content = HtmlFormat.parseImgTag(content);
        mWvContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        // Free shipping is the default label. It is replaced by the postage price only when
        // postage is 2 and a price is present, for example a price of 8 shows "8".
        mTvTransportCost.setText("免运费");
        if (goods.getPostage() == 2 && goods.getPostagePrice() != null) {
            mTvTransportCost.setText(goods.getPostagePrice() + "");
        }
        List<GoodsEntity.GoodsStyleBean> goodsStyleList = result.getResult().getGoodsStyleList();
        // The first style is preselected in the entity and in the label, matching the starting
        // mStylePickerPos of 0.
        if (goodsStyleList != null && !goodsStyleList.isEmpty()) {
            mTvSelect.setText(goodsStyleList.get(0).getStyleName());
            goodsStyleList.get(0).setSelect(true);
        }
        mTvPrice.setText(result.getResult().getPrice());
    }

    @Override
    public void onQueryGoodsCommentsCallBack(boolean isSuccess, ApiMessage<ListPage3<GoodsCommentEntity>> result) {
        // Clearing first means a failed request leaves the preview empty and shows a count of 0.
        mDataList.clear();
        if (isSuccess) {
            ListPage3<GoodsCommentEntity> data = result.getResult();
            if (data.getRecords().isEmpty()) {
                mTvCommentsCount.setText(String.format(Locale.CHINA, "用户评价(%d)", 0));
            } else {
                // The count is the size of this page of records. For example, 3 records show
                // 用户评价(3) and only the first is previewed.
                mTvCommentsCount.setText(String.format(Locale.CHINA, "用户评价(%d)", data.getRecords().size()));
                mDataList.add(data.getRecords().get(0));
            }
        } else {
            mTvCommentsCount.setText(String.format(Locale.CHINA, "用户评价(%d)", 0));
        }
        mCommentAdapter.notifyDataSetChanged();
    }


    @Override
    protected boolean isUseTransparentStatus() {
        return true;
    }
}
