/*
 * Builds the explore screen's tabs from a list fetched from the server. initData asks
 * ExplorePresenter for the special list. On success, each entry adds a title and a matching page
 * fragment, and the two lists are handed to the SlidingTabLayout together with the ViewPager.
 * Failures and errors put refreshStatus into its error state. The error and empty actions, and
 * becoming visible while in that error state, all rerun initData. ChangeTabEvent posts from
 * EventBus switch the selected tab. The immersive bar style is applied in onCreate, when the
 * fragment is shown again, and on resume while it is not hidden.
 */
package com.syromex.tianmei.ui.main.explore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.ChangeTabEvent;
import com.syromex.tianmei.ui.main.explore.campaign.CampaignFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicPostActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicsFragment;
import com.syromex.tianmei.ui.main.explore.news.NewsFragment;
import com.syromex.tianmei.ui.main.explore.recommend.RecommendFragment;
import com.syromex.tianmei.ui.main.explore.search.ExploreSearchActivity;
import com.syromex.tianmei.ui.main.explore.special.SpecialFragment;
import com.syromex.tianmei.ui.main.explore.videos.VideosFragment;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExploreFragment extends BaseFragment<ExplorePresenter> implements ExploreContract.ViewTab {

    RefreshLayout refreshStatus;
    AppCompatTextView mEtExploreInput;
    SlidingTabLayout mTlExplore;
    ImageView mImgFabu;
    ViewPager mVpExplore;
    LinearLayout ll_search;
    /**
     * Starts as true, so onResume skips the bar setup until onHiddenChanged has reported the
     * fragment shown at least once.
     */
    private boolean ishidden = true;
    /**
     * Kept index-aligned with mTitles: entry i of both lists describes the same tab.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();

    AppBarLayout mAppbar;

    public static ExploreFragment newInstance() {
        Bundle args = new Bundle();
        ExploreFragment fragment = new ExploreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar, makes the bars transparent and uses dark status-bar icons. The
        // same chain is repeated in onHiddenChanged and onResume, so a style change has to be made
        // in all three places.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.ishidden = hidden;
        // Reapplies the bar style only when the fragment becomes shown; hiding leaves the bars as
        // they are.
        if (!ishidden) {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            // Reloads only after a failed load; a screen already showing content or the empty
            // state is left alone.
            if (refreshStatus.getState() == RefreshLayout.State.ERROR) {
                initData();
            }
        }
    }

    @Override
    protected ExplorePresenter getPresenter() {
        return new ExplorePresenter(this);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        refreshStatus = (RefreshLayout) contentView.findViewById(R.id.refreshStatus);
        mEtExploreInput = (AppCompatTextView) contentView.findViewById(R.id.et_exploreInput);
        mTlExplore = (SlidingTabLayout) contentView.findViewById(R.id.tl_explore);
        mImgFabu = (ImageView) contentView.findViewById(R.id.img_fabu);
        mVpExplore = (ViewPager) contentView.findViewById(R.id.vp_explore);
        ll_search = (LinearLayout) contentView.findViewById(R.id.ll_search);
        mAppbar = (AppBarLayout) contentView.findViewById(R.id.appbar);
        // Pairs with the unregister call in onDestroy; onEvent receives ChangeTabEvent posts only
        // while the fragment is registered.
        EventBus.getDefault().register(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore;
    }

    @Override
    protected void initData() {
        super.initData();
        // The reply arrives asynchronously, in onSpecialListSuccess, onSpecialListFail or
        // onAllError.
        mPresenter.getSpecialList();

    }


    @Override
    protected void initAction() {
        super.initAction();
        mEtExploreInput.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ExploreSearchActivity.class));
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        });

        // Both the error and the empty action run the full load again.
        refreshStatus.setErrorActionListener(v -> initData());
        refreshStatus.setEmptyActionListener(v -> initData());

        mImgFabu.setOnClickListener(v -> {
            // When isLogin returns false, nothing is started from this click.
            if (isLogin()) {
                startActivity(new Intent(mContext, DynamicPostActivity.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ishidden) {
            ImmersionBar.with(getActivity())
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    @Override
    public void onSpecialListSuccess(ApiMessage<ArrayList<SpecialListEntity>> result) {
        // Switches the status view to content before the list is checked, then switches it to
        // empty below if no tabs were produced.
        refreshStatus.content();
        ArrayList<SpecialListEntity> list = result.getResult();
        // Each entry yields one title and one fragment, in list order. Ids "1" to "5" map to fixed
        // fragment types, and any other id gets a SpecialFragment built from that id. For example,
        // ids "1" and "9" give a RecommendFragment tab and a SpecialFragment("9") tab, each titled
        // by getSpecialName.
        for (int i = 0; i < list.size(); i++) {
            SpecialListEntity entity = list.get(i);
            String id = entity.getId();
            mTitles.add(entity.getSpecialName());
            if ("1".equals(id)) {
                mFragments.add(RecommendFragment.newInstance());
            } else if ("2".equals(id)) {
                mFragments.add(NewsFragment.newInstance(0));
            } else if ("3".equals(id)) {
                mFragments.add(DynamicsFragment.newInstance());
            } else if ("4".equals(id)) {
                mFragments.add(CampaignFragment.newInstance(1));
            } else if ("5".equals(id)) {
                mFragments.add(VideosFragment.newInstance(0));
            } else {
                mFragments.add(SpecialFragment.newInstance(entity.getId()));
            }

        }
        // When the result list is empty nothing is added, so this shows the empty state and skips
        // tab setup.
        if (mTitles.isEmpty() || mFragments.isEmpty()) {
            refreshStatus.empty();
            return;
        }

        // mContext is cast to FragmentActivity for the tab layout, so this fragment must be hosted
        // by one.
        mTlExplore.setViewPager(mVpExplore, mTitles.toArray(new String[list.size()]), (FragmentActivity) mContext,
                mFragments);
    }

    @Override
    public void onSpecialListFail(ApiMessage<ArrayList<SpecialListEntity>> result) {
        // Shows the server's message in the error state; that state is also what onVisibleChanged
        // checks before reloading.
        refreshStatus.error(result.getMessage());
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity error) {
        // Uses the Throwable's message; the ServerErrorEntity is not read here.
        refreshStatus.error(e.getMessage());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTabEvent event) {
        // Ignores tab indexes past the last title. With 5 titles, currentTab 4 is selected and
        // currentTab 5 is dropped.
        if (mTitles.size() - 1 >= event.currentTab) {
            mTlExplore.setCurrentTab(event.currentTab, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
