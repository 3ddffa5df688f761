/*
 * Builds the recommendation tab: an auto-playing banner on top and one list below that merges hot
 * news, hot campaigns and boutique dynamics into titled sections. Four presenters are created
 * together in getPresenter(); refresh() fires their four requests at once, and each news, campaign
 * or dynamics callback stores its list, marks its slot in the ready flags and calls
 * combineDynamic() to rebuild the whole list. The pull-to-refresh spinner stops only once all
 * three list slots have answered, while banner data arrives separately and only refills the banner
 * adapter. Item taps, banner taps and the share sheet route to detail screens or to the WeChat and
 * QQ share SDKs, and the dynamics presenter's follow, thumb-up and collect results update items in
 * place.
 */
package com.syromex.tianmei.ui.main.explore.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.AddReadEvent;
import com.syromex.tianmei.event.ChangeTabEvent;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignContract;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignPresenter;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.ReportActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicsContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.DynamicsPresenter;
import com.syromex.tianmei.ui.main.explore.news.NewsContract;
import com.syromex.tianmei.ui.main.explore.news.NewsPresenter;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.ui.main.explore.recommend.adapter.IBannerAdapter;
import com.syromex.tianmei.ui.main.explore.recommend.adapter.RecommendAdapter;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.LinearItemDecoration;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment<BannerPresenter> implements
        BannerContract.View,
        NewsContract.View, CampaignContract.ViewHot, DynamicsContract.View, ShareContract.View {

    /**
     * Views are looked up in initView(); they are null until then, so onStart() and the other
     * callbacks assume initView() has already run.
     */
    SwipeMenuRecyclerView mRvRecommend;
    SwipeRefreshLayout mRefreshLayout;
    RefreshLayout mRefreshStatus;
    Banner mBanner;
    CircleIndicator indicator_cl;
    /**
     * Backing list shared with mRecommendAdapter; combineDynamic() clears and refills it in place,
     * so the adapter only needs notifyDataSetChanged().
     */
    private List<DynamicAdapter.Dummy> mRecommendList = new ArrayList<>();
    private RecommendAdapter mRecommendAdapter;
    private IBannerAdapter mBannerAdapter;
    /**
     * Banner items, handed to IBannerAdapter in configBanner() and refilled in
     * OnGetBannerSuccess().
     */
    private List<BannerEntity> banners = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        // Resumes banner auto-play whenever the fragment becomes visible; onStop() pauses it so it
        // does not keep cycling off screen.
        mBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stop();
    }

    public static RecommendFragment newInstance() {
        Bundle arguments = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected BannerPresenter getPresenter() {
        // The three extra presenters are created here as a side effect, next to the banner
        // presenter that is returned; refresh() and the click handlers use them, so they need this
        // method to have run first.
        mNewsPresenter = new NewsPresenter(this);
        mDynamicsPresenter = new DynamicsPresenter(this);
        mCampaignPresenter = new CampaignPresenter(this);
        mSharePresenter = new SharePresenter(this);
        return new BannerPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mBanner = rootView.findViewById(R.id.banner);
        mRvRecommend = rootView.findViewById(R.id.rv_recommend);
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mRefreshStatus = rootView.findViewById(R.id.refreshStatus);
        indicator_cl = rootView.findViewById(R.id.indicator_cl);

        // Banner height follows the screen width minus 20dp on each side, times 0.448; e.g. a
        // 1080px screen at density 3 gives (1080 − 2·60) · 0.448 = 430.08, truncated to 430px.
        int width = CommonTools.getScreenWidth(mContext);
        int space = CommonTools.dip2px(mContext, (float) 20);
        int height = (int) ((width - CommonTools.dip2px(mContext, 20) * 2) * 0.448);
        ViewGroup.LayoutParams hl = mBanner.getLayoutParams();
        hl.width = width;
        hl.height = height;
        mBanner.setLayoutParams(hl);
        // The 20dp side padding matches the two 20dp subtracted in the height calculation.
        mBanner.setPadding(space, 0, space, 0);

        // Registration is paired with unregister() in onDestroy(); AddReadEvent reaches onEvent()
        // only while registered.
        EventBus.getDefault().register(this);
        // Shows the loading state until combineDynamic() switches it to content or to empty.
        mRefreshStatus.loading();
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        configBanner();

        configRv();
    }

    private void configBanner() {
        mBannerAdapter = new IBannerAdapter(mContext, banners);
        mBanner.setAdapter(mBannerAdapter);
        mBanner.setIndicator(indicator_cl, false);
        mBanner.start();
    }

    private void configRv() {
        mRecommendAdapter = new RecommendAdapter(mContext, mRecommendList);
        mRvRecommend.addItemDecoration(new LinearItemDecoration(Utils.dp2px(15, mContext)));
        mRvRecommend.setLayoutManager(new LinearLayoutManager(mContext));
        mRvRecommend.setAdapter(mRecommendAdapter);
        LoadMoreView footer = new LoadMoreView(mContext);
        // The LoadMoreView is both a footer and the load-more view; loadMoreFinish(true, false)
        // tells it there is no more data, so the list behaves as a single page.
        mRvRecommend.addFooterView(footer);
        mRvRecommend.setLoadMoreView(footer);
        mRvRecommend.setAutoLoadMore(true);
        mRvRecommend.loadMoreFinish(true, false);
    }

    private NewsPresenter mNewsPresenter;

    @Override
    protected void initData() {
        super.initData();
        refresh();
    }

    /**
     * Clearing all three flags first makes combineDynamic() hold the spinner until the news,
     * dynamics and campaign requests have each answered again. The banner request is not tracked
     * by these flags.
     */
    private void refresh() {
        ready[0] = false;
        ready[1] = false;
        ready[2] = false;

        int type = 2;
        // Requests the news config list with page 1 and type 2; the three empty strings are passed
        // through unchanged.
        mNewsPresenter.getNewsConfigList(1, type, "", "", "");

        mCampaignPresenter.getHotCampaign();

        mDynamicsPresenter.getBoutiqueDynamics(3);

        mPresenter.getBanner(1, 1);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // A pull to refresh reruns the same four requests as the first load.
        mRefreshLayout.setOnRefreshListener(this::refresh);

        mRecommendAdapter.setOnItemClickListener((view, pos, item) -> {
            // Routing by item type: 3, 5 and 6 open news detail, 4 opens campaign detail, and any
            // other type, section titles included, opens the dynamic screen with the item id.
            if (item.getType() == 3 || item.getType() == 5 || item.getType() == 6) {
                NewsDetailActivity.start(mContext, item.getId());
            } else if (item.getType() == 4) {
                CampaignDetailActivity.start(mContext, item.getId());
            } else {
                startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", item.getId()));
            }
        });
        // Follow, thumb-up, comment and collect only act when isLogin() returns true; the
        // presenter results come back through the matching on…Complete callbacks below.
        mRecommendAdapter.setOnFollowClickListener((view, pos, item) -> {
            if (isLogin()) {
                mDynamicsPresenter.followSwitch(item);
            }
        });
        mRecommendAdapter.setOnActionShareClickListener((view, pos, item) -> {
            launchActions(item);
        });
        mRecommendAdapter.setOnActionThumbUpClickListener((view, pos, item) -> {
            if (isLogin()) {
                mDynamicsPresenter.thumbUp(item);
            }
        });
        mRecommendAdapter.setOnActionCommentClickListener((view, pos, item) -> {
            if (isLogin()) {
                startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", item.getId()));
            }
        });
        // Maps a section header's text to a tab index by comparing it with string resources: hot
        // info gives 1, recommend post 3, hot activity 4. Any other title leaves the index at 0
        // before the ChangeTabEvent is posted.
        mRecommendAdapter.setOnItemNextClickListener((view, pos, item) -> {
            int index = 0;
            String title = item.getContent();
            if (getString(R.string.hot_info).equals(title)) {
                index = 1;
            } else if (getString(R.string.recommend_post).equals(title)) {
                index = 3;
            } else if (getString(R.string.hot_activity).equals(title)) {
                index = 4;
            }
            EventBus.getDefault().post(new ChangeTabEvent(index));
        });
        mBanner.setOnBannerListener((data, position) -> {
            // The item is looked up by position in the adapter; a null entity means nothing is
            // opened.
            BannerEntity entity = mBannerAdapter.getData(position);
            if (entity == null) {
                return;
            }
            int type = entity.getType();
            // Banner types 1–3 open news, campaign or goods detail using goodsId, type 4 opens a
            // dynamic by the entity's own id, type 5 opens a web link built from title and link,
            // and any other type does nothing.
            switch (type) {
                case 1:
                    NewsDetailActivity.start(mContext, entity.getGoodsId());
                    break;
                case 2:
                    CampaignDetailActivity.start(mContext, entity.getGoodsId());
                    break;
                case 3:
                    GoodsDetailActivity.start(mContext, entity.getGoodsId());
                    break;
                case 4:
                    startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", entity.getId()));
                    break;
                case 5:
                    startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0, entity.getTitle(), entity.getLink(), null)));
                    break;
            }
        });
    }

    /**
     * Created lazily on first use and then reused, so its listener is attached only once; the
     * current item is supplied on each show() call.
     */
    private ActionsDialogFragment actionsDialog;

    private void launchActions(DynamicAdapter.Dummy item) {
        if (actionsDialog == null) {
            actionsDialog = ActionsDialogFragment.newInstance();
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void shareByWeChat(DynamicAdapter.Dummy item) {
                    // Each share option starts the share, closes the sheet, and reports the share
                    // click to SharePresenter, whose result arrives in onShareListener().
                    share(item, 0);
                    cancel(item);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy item) {
                    share(item, 1);
                    cancel(item);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy item) {
                    share(item, 2);
                    cancel(item);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void report(DynamicAdapter.Dummy item) {
                    startActivity(new Intent(mContext, ReportActivity.class)
                            .putExtra("type", 1)
                            .putExtra("id", item.getId()));
                    cancel(item);
                }

                @Override
                public void collect(boolean collected, DynamicAdapter.Dummy item) {
                    if (isLogin()) {
                        // The sheet stays open here; onCollectSwitchComplete() updates its
                        // collected state and dismisses it once the request succeeds.
                        mDynamicsPresenter.collectSwitch(item);
                    }
                }

                @Override
                public void cancel(DynamicAdapter.Dummy item) {
                    actionsDialog.dismiss();
                }
            });
        }

        actionsDialog.show(getChildFragmentManager(), "actions", item);
    }

    // 0, 微信分享；1，朋友圈分享；2，QQ分享
    private void share(DynamicAdapter.Dummy dynamic, int type) {
        if (dynamic == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        // Types 0 and 1 both go to WeChat with a thumbnail; any other value goes to QQ.
        if (type == 0 || type == 1) {
            List<?> images = dynamic.getImages();
            boolean imageNotExist = true;
            if (images == null || images.isEmpty()) {
                imageNotExist = true;
            } else {
                // Uses the first ImageAdapter.Dummy whose URL ends in .png, .jpg or .jpeg,
                // comparing in lower case, so "A.JPG" matches.
                for (Object image : images) {
                    if (image instanceof ImageAdapter.Dummy) {
                        String url = ((ImageAdapter.Dummy) image).getUrl();
                        String imgUrl = url.toLowerCase();
                        if (imgUrl.endsWith(".png") || imgUrl.endsWith(".jpg") || imgUrl.endsWith(".jpeg")) {
                            // The Glide load is asynchronous, so the share starts later from
                            // onResourceReady or onLoadFailed, not from this method.
                            Glide.with(mContext).load(url).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // Only a BitmapDrawable can yield the bitmap needed for the
                                    // thumbnail; any other drawable type ends without sharing.
                                    if (resource instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        launchWeChatShare(dynamic, bitmap, type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // On load failure, the app launcher icon stands in as the
                                    // thumbnail, so the share still goes out.
                                    launchWeChatShare(dynamic, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                }
                            });
                            // Cleared as soon as a load has been started, so the synchronous
                            // fallback below does not send a second share.
                            imageNotExist = false;
                            break;
                        }

                    }
                }
            }
            // Reached with the flag still true when there are no images or none has a supported
            // suffix; the launcher icon is then sent right away.
            if (imageNotExist) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                launchWeChatShare(dynamic, bitmap, type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
            }
        } else {
            launchQqShare(dynamic);
        }
    }

    /**
     * The type parameter is the WeChat scene (timeline or session) chosen by the caller, not the
     * 0/1/2 share code.
     */
    private void launchWeChatShare(DynamicAdapter.Dummy dynamic, Bitmap thumbBitmap, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared page URL carries type=2 and the dynamic's id as query parameters;
        // launchQqShare() builds the same URL.
        webpage.webpageUrl = Uri.parse("https://share.example/app/share/ui").buildUpon()
                .appendQueryParameter("type", "2")
                .appendQueryParameter("id", dynamic.getId())
                .build().toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The dynamic's content is used as both title and description.
        msg.title = dynamic.getContent();
        msg.description = dynamic.getContent();
        msg.thumbData = Utils.bitmapToBytes(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag includes the dynamic id, so a WeChat response can be matched to the
        // item that was shared.
        req.transaction = "dynamic share " + dynamic.getId();
        req.message = msg;
        req.scene = type;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    private void launchQqShare(DynamicAdapter.Dummy dynamic) {
        // A Tencent instance is created on every QQ share rather than kept in a field.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        // 分享类型
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // 标题
        params.putString(QQShare.SHARE_TO_QQ_TITLE, dynamic.getContent());
        // 简介
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, dynamic.getContent());
        // 链接
        String url = Uri.parse("https://share.example/app/share/ui").buildUpon()
                .appendQueryParameter("type", "2")
                .appendQueryParameter("id", dynamic.getId())
                .build().toString();
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // 设置图片链接
        List<?> images = dynamic.getImages();
        // The image choice follows the same first-supported-suffix rule as the WeChat path, but QQ
        // takes the URL directly, so no bitmap is loaded.
        boolean imgExist = false;
        if (images != null && !images.isEmpty()) {
            for (Object image : images) {
                if (image instanceof ImageAdapter.Dummy) {
                    String imgUrl = ((ImageAdapter.Dummy) image).getUrl();
                    String imgTypeSuffix = imgUrl.toLowerCase();
                    if (imgTypeSuffix.endsWith(".png") || imgTypeSuffix.endsWith(".jpg") || imgTypeSuffix.endsWith(".jpeg")) {
                        imgExist = true;
                        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
                        break;
                    }
                }
            }
        }
        if (!imgExist) {
            // Without a suitable image a fixed head-image URL is sent instead, so the image
            // parameter is always set.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.example/" +
                    "attachment/app/sys/common/view/files/file/headImg.png");
        }
        mTencent.shareToQQ(getActivity(), params, new BaseUiListener());
    }

    /**
     * Only logs each outcome of the QQ share; nothing in the UI reacts to it.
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
     * Latest result of each of the three list requests; null after a failure, so that section is
     * left out of the merged list.
     */
    private List<NewsEntity> newsList;
    private List<CampaignEntity> campaignsList;
    private List<Dynamic> dynamicsList;

    @Override
    public void onBoutiqueDynamicsReach(boolean success, ApiMessage<ArrayList<Dynamic>> message) {
        // Slot 1 belongs to dynamics, slot 0 to news and slot 2 to campaigns; a slot is set on
        // both success and failure, so a failed request still lets the refresh end.
        ready[1] = true;
        if (success) {
            dynamicsList = message.getResult();
        } else {
            dynamicsList = null;
        }
        combineDynamic();
    }

    /**
     * One flag per tracked request, indexed as above; refresh() clears them and each response sets
     * its own.
     */
    private boolean[] ready = new boolean[]{false, false, false};

    @Override
    public void onNewsConfigListSuccess(ApiMessage<ArrayList<NewsEntity>> message) {
        ready[0] = true;
        newsList = message.getResult();
        combineDynamic();

    }

    @Override
    public void onNewsConfigListFail(ApiMessage<ArrayList<NewsEntity>> message) {
        ready[0] = true;
        newsList = null;
        combineDynamic();
    }

    @Override
    public void onHotCampaignSuccess(ApiMessage<ArrayList<CampaignEntity>> message) {
        ready[2] = true;
        campaignsList = message.getResult();
        combineDynamic();
    }

    @Override
    public void onHotCampaignFail(ApiMessage<ArrayList<CampaignEntity>> message) {
        ready[2] = true;
        campaignsList = null;
        combineDynamic();
    }

    /**
     * Rebuilds the list from scratch on every response, so the section order stays news,
     * campaigns, dynamics whatever order the answers arrive in. A non-empty source is preceded by
     * a title row; null or empty sources add nothing.
     */
    private void combineDynamic() {
        mRecommendList.clear();
        boolean finished = true;
        if (newsList != null && !newsList.isEmpty()) {
            mRecommendList.add(new DynamicAdapter.Title("热门资讯", true));
            mRecommendList.addAll(newsList);
        }
        if (campaignsList != null && !campaignsList.isEmpty()) {
            mRecommendList.add(new DynamicAdapter.Title("热门活动", true));
            mRecommendList.addAll(campaignsList);
        }
        if (dynamicsList != null && !dynamicsList.isEmpty()) {
            mRecommendList.add(new DynamicAdapter.Title("推荐动态", true));
            mRecommendList.addAll(dynamicsList);
        }
        mRecommendAdapter.notifyDataSetChanged();

        // Content is shown as soon as any section has data, even while other requests are still
        // pending.
        if (!mRecommendList.isEmpty()) {
            mRefreshStatus.content();
        }

        // refresh ends only after all three requests have answered
        for (boolean isComplete : ready) {
            if (!isComplete) {
                finished = false;
                break;
            }
        }
        if (finished) {
            completeRefresh();
        }
        // The empty state is shown only after all three requests have answered with nothing; while
        // any is pending, the loading view stays.
        if (finished && mRecommendList.isEmpty()) {
            mRefreshStatus.empty();
        }
    }

    @Override
    public void completeRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    private CampaignPresenter mCampaignPresenter;

    private DynamicsPresenter mDynamicsPresenter;

    private SharePresenter mSharePresenter;

    @Override
    public void onFollowSwitchComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Integer> message) {
        if (success) {
            // The server's follow value is written onto the item itself, and the full-list notify
            // redraws it.
            int hasFollowed = message.getResult();
            data.setHasFollowed(hasFollowed);
            mRecommendAdapter.notifyDataSetChanged();
        }
        showToast(message.getMessage());
    }

    @Override
    public void onCollectSwitchComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Integer> message) {
        if (success) {
            int collected = message.getResult();
            data.setCollected(collected);
            // The sheet is updated and closed only on success; on failure it stays open and just
            // the server message is shown. This relies on actionsDialog having been created, since
            // collect is only reachable from that sheet.
            actionsDialog.setCollected(data.isCollected());
            actionsDialog.dismiss();
        }
        showToast(message.getMessage());
    }

    @Override
    public void onThumbUpComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Integer> message) {
        if (success) {
            int hasThumbUp = message.getResult();
            data.setHasThumbUp(hasThumbUp);
            int val = 0;
            // The stored count is a string; an unparsable value counts as 0.
            try {
                val = Integer.parseInt(data.getThumbUp());
            } catch (Exception e) {
            }
            // A result of 1 means now liked, giving +1; anything else gives −1. The result is
            // clamped at 0, so "5" gives 6 or 4, while an unparsable count with −1 stays 0.
            if (hasThumbUp == 1) {
                val = val + 1;
            } else {
                val = val - 1;
            }
            data.setThumbUp(val >= 0 ? val : 0);
            mRecommendAdapter.notifyDataSetChanged();
        }
        showToast(message.getMessage());
    }

    @Override
    public void onShareListener(boolean success, ApiMessage<Object> message) {
        // A toast appears only for a successful reply with code 5003; every other share-click
        // reply is silent.
        if (message.isSuccess() && message.getCode() == 5003) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onMyCollectReach(boolean success, ApiMessage<MyCollectEntity> message) {

    }

    @Override
    public void onNewestDynamicsReach(boolean success, ApiMessage<ListPage<Dynamic>> message) {

    }

    @Override
    public void onDynamicQueryReach(boolean success, ApiMessage<ListPage<Dynamic>> message) {

    }

    @Override
    public void onDynamicCommentComplete(boolean success, DynamicAdapter.Dummy data, ApiMessage<Comment> message) {

    }

    @Override
    public void OnGetBannerSuccess(ApiMessage<ArrayList<BannerEntity>> message) {
        // Refills, in place, the list given to the banner adapter, then tells the adapter to
        // redraw.
        banners.clear();
        banners.addAll(message.getResult());
        mBannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnGetBannerFail(ApiMessage<ArrayList<BannerEntity>> message) {

    }

    /**
     * Delivered on the main thread, so touching the list and the adapter here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddReadEvent event) {
        if (newsList != null) {
            for (NewsEntity news : newsList) {
                // Adds the event's count to every news item whose id matches, then rebuilds the
                // list so the new read counts are shown.
                if (news.getId().equals(event.id)) {
                    news.setReadCount(news.getReadCount() + event.count);
                }
            }
        }
        combineDynamic();
    }

    @Override
    public void onMyDynamicsReach(boolean success, ApiMessage<ArrayList<Dynamic>> message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register() call in initView(), so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
