/*
 * Shows one market tab as a two-column grid of goods, filled either from the recommended list in a
 * single request or from one category's goods page by page. The factory stores the category id and
 * recommend flag as arguments, and initParam reads them back. configRv builds the adapter with
 * that flag before initAction attaches the listeners that use it. refresh sets pageNo back to 1
 * and asks the presenter; the presenter answers through one of the two callbacks, which change the
 * shared mDataList and then notify the adapter. A swipe refresh also posts a MarketRefreshEvent so
 * the enclosing market screen can reload its banner.
 */
package com.syromex.tianmei.ui.main.market;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.MarketRefreshEvent;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.ui.main.market.adapter.GoodsCategoryAdapter;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.utils.SpaceItemDecoration;
import com.syromex.tianmei.utils.qmuiHelper.QMUIDisplayHelper;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsCategoryFragment extends BaseFragment<MarketPresenter> implements MarketContract.ViewRecommendList, MarketContract.ViewGoodList {

    /**
     * Argument keys written by newInstance and read back in initParam; the two must match.
     */
    private static final String ID = "ID";
    private static final String IS_RECOMMEND = "isRecommend";
    SwipeRefreshLayout mRefresh;
    SwipeMenuRecyclerView mRvContent;
    RefreshLayout mRefreshStatus;
    /**
     * The adapter is built on this list, so the callbacks change it in place and then notify
     * rather than replacing it.
     */
    private List<GoodsCategoryAdapter.IData> mDataList = new ArrayList<>();
    private boolean mIsRecommend;
    /**
     * Page being requested: set to 1 by refresh, raised by loadMore, and lowered again when that
     * later page fails.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    private GoodsCategoryAdapter mAdapter;
    private String goodId;


    public static GoodsCategoryFragment newInstance(String id, boolean isRecommend) {
        Bundle args = new Bundle();
        args.putString(ID, id);
        args.putBoolean(IS_RECOMMEND, isRecommend);

        GoodsCategoryFragment fragment = new GoodsCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MarketPresenter getPresenter() {
        return new MarketPresenter(this);
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Without arguments goodId stays null and mIsRecommend stays false, so the tab behaves as
        // a category tab.
        if (getArguments() != null) {
            goodId = getArguments().getString(ID);
            mIsRecommend = getArguments().getBoolean(IS_RECOMMEND);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRvContent = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_content);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRefreshStatus = (RefreshLayout) view.findViewById(R.id.refreshStatus);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The loading state stays until a callback switches it to content, empty or error.
        mRefreshStatus.loading();
        configRv();
    }

    private void configRv() {
        mAdapter = new GoodsCategoryAdapter(mDataList, mIsRecommend);
        mRvContent.setLayoutManager(new GridLayoutManager(mContext, 2));
        // A 20 dp gap between cells, given the same column count of 2 as the grid.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(QMUIDisplayHelper.dp2px(mContext, 20), 2);
        mRvContent.addItemDecoration(spaceItemDecoration);
        mRvContent.setAdapter(mAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        // The recommended list arrives in one response, so its footer is closed at once with no
        // more pages; category tabs fetch the next page automatically when scrolled to the end.
        if (mIsRecommend) {
            mRvContent.loadMoreFinish(false, false);
        } else {
            mRvContent.setAutoLoadMore(true);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        refresh();
    }

    private void refresh() {
        pageNo = 1;
        if (mIsRecommend) {
            mPresenter.recommendGoodList();
        } else {
            mPresenter.goodList(goodId, pageNo, pageSize);
        }
    }

    /**
     * Run by the recycler's load-more listener; pageNo is raised before the request so a failed
     * reply can undo it.
     */
    private void loadMore() {
        pageNo++;
        mPresenter.goodList(goodId, pageNo, pageSize);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // Only the pull-down gesture posts the event; retries from the empty or error
                // views reload this tab alone.
                EventBus.getDefault().post(new MarketRefreshEvent("refresh"));
            }
        });
        mRefreshStatus.setEmptyActionListener(view -> refresh());
        mRefreshStatus.setErrorActionListener(view -> refresh());
        mRvContent.setLoadMoreListener(this::loadMore);
        // The click position is used directly as an index into mDataList.
        mAdapter.setOnItemClickListener((adapter, view, position) -> GoodsDetailActivity.start(mContext, mDataList.get(position).getId()));
    }


    @Override
    public void onGoodListCallBack(boolean success, ApiMessage<ListPage3<GoodsEntity>> message) {
        // The spinner is stopped first, whatever the outcome.
        mRefresh.setRefreshing(false);
        if (success && message.getResult() != null) {
            ListPage3<GoodsEntity> mallGoodsData = message.getResult();
            int total = mallGoodsData.getTotal();
            int size = mallGoodsData.getSize();
            int current = mallGoodsData.getCurrent();
            List<GoodsEntity> records = mallGoodsData.getRecords();
            // The list is cleared only when the reply's current page is 1; later pages are
            // appended to what is shown.
            if (current == 1) {
                mDataList.clear();
            }
            mDataList.addAll(records);
            if (mDataList.isEmpty()) {
                mRefreshStatus.empty();
            } else {
                mRefreshStatus.content();
            }
            // The second argument says whether more pages remain: with current 2, size 10 and
            // total 25, 20 < 25 keeps loading on; at current 3, 30 < 25 is false and loading
            // stops.
            mRvContent.loadMoreFinish(mDataList.isEmpty(), current * size < total);
            mAdapter.notifyDataSetChanged();
        } else if (pageNo > 1) {
            // A refused later page keeps the items shown and is asked for again.
            pageNo--;
            mRvContent.loadMoreFinish(false, true);
        } else {
            // A failed first page shows the error view; its retry action, or the tab becoming
            // visible again, calls refresh.
            mRefreshStatus.error();
        }
    }

    @Override
    public void onRecommendGoodListCallBack(boolean success, ApiMessage<List<GoodsEntity>> message) {
        mRefresh.setRefreshing(false);
        // The list is cleared even on failure, and the adapter is told in every case, so no row
        // outlives its item.
        mDataList.clear();
        if (success) {
            // A null result and an empty result both show the empty view.
            if (message.getResult() == null || message.getResult().isEmpty()) {
                mRefreshStatus.empty();
            } else {
                mRefreshStatus.content();
                mDataList.addAll(message.getResult());
            }
        } else {
            mRefreshStatus.error();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Only a tab left in the error state reloads when it becomes visible again.
        if (visible && mRefreshStatus.getState() == RefreshLayout.State.ERROR)
            refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_category;
    }
}
