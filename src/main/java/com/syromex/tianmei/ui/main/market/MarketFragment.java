/*
 * Hosts the market screen: a looping banner above a sliding tab bar whose pages are
 * GoodsCategoryFragment instances, one recommended tab followed by one tab for each group the
 * server returns. refresh shows the loading state and asks the presenter for both the group list
 * and the banner. onMallGroupListCallBack rebuilds the titles and fragments and binds them to the
 * ViewPager, while onGetMallBannerCallBack refills the banner list that the banner adapter shares.
 * The fragment registers with EventBus in initView and unregisters in onDestroy, and it reloads
 * only the banner when a child tab posts a MarketRefreshEvent. Lifecycle methods keep the status
 * bar in light mode and start or stop the banner's auto loop.
 */
package com.syromex.tianmei.ui.main.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.MarketRefreshEvent;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.main.explore.SpecialListEntity;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicActivity;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.explore.recommend.adapter.IBannerAdapter;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.qmuiHelper.QMUIStatusBarHelper;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketFragment extends BaseFragment<MarketPresenter> implements MarketContract.ViewMallBanner, MarketContract.ViewGroupList {

    AppBarLayout mAppbar;
    Banner mBanner;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    View mHolder;
    RefreshLayout mRefreshStatus;
    private IBannerAdapter mBannerAdapter;
    /**
     * Handed to mBannerAdapter in configBanner; the banner callback edits it in place and then
     * notifies the adapter.
     */
    private List<BannerEntity> banners = new ArrayList<>();
    /**
     * Kept index-aligned with mTitles: entry i of each list describes the same tab.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();

    public static MarketFragment newInstance() {
        Bundle args = new Bundle();

        MarketFragment fragment = new MarketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Light mode is applied before super.onCreate runs.
        QMUIStatusBarHelper.setStatusBarLightMode(mAct);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Light mode is applied again each time the fragment is shown.
        if (!hidden) {
            QMUIStatusBarHelper.setStatusBarLightMode(mAct);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Only an error state triggers a reload when the screen becomes visible again.
        if (visible && mRefreshStatus.getState() == RefreshLayout.State.ERROR)
            refresh();
    }

    @Override
    protected MarketPresenter getPresenter() {
        return new MarketPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRefreshStatus = (RefreshLayout) view.findViewById(R.id.refreshStatus);
        mHolder = view.findViewById(R.id.holder);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        mAppbar = (AppBarLayout) view.findViewById(R.id.appbar);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        int width = CommonTools.getScreenWidth(mContext);
        // The banner keeps a fixed ratio of height to width: on a screen 1080 px wide the height
        // is (int) 483.84 = 483 px.
        int height = (int) (width * 0.448);
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mBanner.setLayoutParams(layoutParams);
        // Paired with the unregister in onDestroy; onEvent can arrive at any point between the
        // two.
        EventBus.getDefault().register(this);
        configBanner();
        setToolBarBgChange();
    }

    private void configBanner() {
        mBannerAdapter = new IBannerAdapter(mContext, banners);
        mBanner.setAdapter(mBannerAdapter);
        mBanner.setIndicator(new CircleIndicator(mContext));
        mBanner.isAutoLoop(true);
        mBanner.start();
    }

    private void setToolBarBgChange() {
        mAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // mHolder is shown once the banner's remaining height, its height minus the collapse
            // offset, is no more than the status bar height. For example, with a 483 px banner and
            // a 72 px status bar it shows from an offset of -411 onward.
            if (mBanner.getHeight() - Math.abs(verticalOffset) <= QMUIStatusBarHelper.getStatusbarHeight(mContext)) {
                mHolder.setVisibility(View.VISIBLE);
            } else {
                mHolder.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarketRefreshEvent event) {
        // Sent by a child tab's swipe refresh and delivered on the main thread; only the banner is
        // reloaded, not the groups.
        mPresenter.getMallBanner();
    }

    private void refresh() {
        // One loading state covers both requests, but only the group list callback moves it to
        // content, empty or error.
        mRefreshStatus.loading();
        mPresenter.mallGroupList();
        mPresenter.getMallBanner();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The auto loop runs only while the fragment is started: onStop halts it and onStart
        // resumes it.
        mBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stop();
    }

    @Override
    protected void initAction() {
        super.initAction();
        mBanner.setOnBannerListener((o, position) -> {
            BannerEntity data = mBannerAdapter.getData(position);
            // A position that yields no banner entry is ignored.
            if (data == null) return;
            int type = data.getType();
            // Types 1 to 3 open a detail screen with the goods id, type 4 opens the dynamic screen
            // with the banner's own id, and type 5 opens the link page; any other type does
            // nothing.
            switch (type) {
                case 1:
                    NewsDetailActivity.start(mContext, data.getGoodsId());
                    break;
                case 2:
                    CampaignDetailActivity.start(mContext, data.getGoodsId());
                    break;
                case 3:
                    GoodsDetailActivity.start(mContext, data.getGoodsId());
                    break;
                case 4:
                    startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", data.getId()));
                    break;
                case 5:
                    // The Link carries the banner's title and link, with 0 and null for its first
                    // and last fields.
                    startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0, data.getTitle(), data.getLink(), null)));
                    break;
            }

        });
        mRefreshStatus.setErrorActionListener(view -> refresh());
        mRefreshStatus.setEmptyActionListener(view -> refresh());
    }


    @Override
    public void onMallGroupListCallBack(boolean success, ApiMessage<ArrayList<SpecialListEntity>> message) {
        // Both lists are emptied first, so a successful reply builds the tabs from scratch instead
        // of adding to earlier ones.
        mTitles.clear();
        mFragments.clear();
        if (success && message != null) {
            if (message.getResult() == null || message.getResult().isEmpty()) {
                mRefreshStatus.empty();
            } else {
                mRefreshStatus.content();
                // The recommended tab always comes first with an empty id, so each group's tab
                // index is one more than its index in the result.
                mTitles.add("推荐");
                mFragments.add(GoodsCategoryFragment.newInstance("", true));
                for (SpecialListEntity result : message.getResult()) {
                    mTitles.add(result.getGroupName());
                    mFragments.add(GoodsCategoryFragment.newInstance(result.getId(), false));
                }
                // mContext is cast to FragmentActivity here, so the host context must be one.
                mTabLayout.setViewPager(mViewPager, mTitles.toArray(new String[0]), (FragmentActivity) mContext, mFragments);
            }
        } else {
            mRefreshStatus.error();
        }
    }

    @Override
    public void onGetMallBannerCallBack(boolean success, ApiMessage<List<BannerEntity>> message) {
        // A failed banner request leaves the current banners and visibility as they are; the
        // adapter is notified in either case.
        if (success) {
            banners.clear();
            if (message.getResult() != null && !message.getResult().isEmpty())
                banners.addAll(message.getResult());
            if (banners.isEmpty())
                mBanner.setVisibility(View.GONE);
            else
                mBanner.setVisibility(View.VISIBLE);
        }
        mBannerAdapter.notifyDataSetChanged();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing runs the same path as hiding; the light-mode step there runs only when the
        // fragment is shown.
        onHiddenChanged(true);
    }
}
