/*
 * Shows one page-by-page list of orders for the state passed in at creation, and runs the per-row
 * actions. refresh and loadMore ask the presenter for a page, and onOrderListCallBack merges the
 * returned page into mDataList, which is the same list the adapter draws from. A tap on a row
 * opens the order detail. A tap on the row's action button picks closing, consignment, commenting
 * or after-sales from the order's state. A successful close or consignment response comes back
 * through showData, which reloads from page 1.
 */
package com.syromex.tianmei.ui.main.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.fragment.LazyBaseFragment;
import com.syromex.tianmei.dialog.OrderListDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.market.act.OrderCommentActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.AfterSaleActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.OrderDetailActivity;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesTypeActivity;
import com.syromex.tianmei.ui.main.my.adapter.OrderListAdapter;
import com.syromex.tianmei.ui.main.my.contract.OrderContract;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;
import com.syromex.tianmei.ui.main.my.presenter.OrderPresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends LazyBaseFragment<OrderPresenter> implements OrderContract.ViewOrderList, OrderContract.View {
    /**
     * Argument key under which newInstance stores the order state and initParam reads it back.
     */
    private static final String STATE = "State";
    /**
     * The adapter is built on this exact instance in configRv, so it is only ever changed in place
     * with clear and addAll; assigning a new list would leave the adapter showing the old rows.
     */
    private List<OrderListAdapter.IData> mDataList = new ArrayList<>();
    private OrderListAdapter mAdapter;
    /**
     * pageNo is the 1-based page most recently requested; every request asks for pageSize rows.
     */
    private int pageNo = 1, pageSize = 10;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;
    SwipeMenuRecyclerView mRvContent;
    /**
     * Stays -1 when no arguments were set, and is then passed to the presenter as the state filter
     * unchanged.
     */
    private int mState = -1;

    public OrderListFragment() {
        super();
    }

    @Override
    protected OrderPresenter getPresenter() {
        return new OrderPresenter(this);
    }

    public static OrderListFragment newInstance(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt(STATE, state);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParam() {
        super.initParam();
        if (getArguments() != null)
            mState = getArguments().getInt(STATE, -1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRefreshStatus = (RefreshLayout) view.findViewById(R.id.refreshStatus);
        mRvContent = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_content);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The status layout stays in its loading state until the first callback switches it to
        // content, empty or error.
        mRefreshStatus.loading();
        configRv();
    }

    private void configRv() {
        mAdapter = new OrderListAdapter(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);

        //加載
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
        // Reports no further pages at first, so the footer does not ask for more before the first
        // response sets the real flag.
        mRvContent.loadMoreFinish(false, false);
    }

    @Override
    protected void lazyLoad() {
        refresh();
    }

    /**
     * Reloads page 1 each time the fragment resumes while visible to the user, so the list follows
     * changes made in the screens opened from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    /**
     * Resetting to page 1 makes the response's current page 1, which is what makes the callback
     * clear the old rows before adding.
     */
    private void refresh() {
        pageNo = 1;
        mPresenter.getOrderList(mState, pageNo, pageSize);
    }

    /**
     * The counter moves before the request; the callback moves it back if that request fails.
     */
    private void loadMore() {
        pageNo++;
        mPresenter.getOrderList(mState, pageNo, pageSize);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected boolean isNeedEveryVisibleLoad() {
        return true;
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(this::refresh);
        mRefreshStatus.setErrorActionListener(v -> {
            refresh();
        });
        mRefreshStatus.setEmptyActionListener(v -> refresh());
        mRvContent.setLoadMoreListener(this::loadMore);
        // The click position indexes mDataList directly, because the adapter draws its rows from
        // that same list.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra(OrderDetailActivity.SN_TAG, mDataList.get(position).getOrderSn());
            startActivity(intent);
        });

        // Only the action_pay view in a row triggers the child listener below, and what it does
        // depends on the order state.
        mAdapter.addChildClickViewIds(R.id.action_pay);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            String orderId = mDataList.get(position).getOrderId();

            int orderState = mDataList.get(position).getOrderState();
            // For state 1 with belong 1, a confirmation dialog is shown, and the order is closed
            // only from the dialog's confirm click, which also dismisses it.
            if (orderState == 1 && mDataList.get(position).getBelong() == 1) {
                OrderListDialogFragment orderListDialogFragment = new OrderListDialogFragment(getContext());
                orderListDialogFragment.show();
                orderListDialogFragment.setClickListener(new OrderListDialogFragment.ClickListener() {
                    @Override
                    public void click() {
                        //确定
                        mPresenter.closeOrder(orderId);
                        orderListDialogFragment.cancel();
                    }
                });

            } else if (orderState == 2) {
                // The result of this request arrives through showData, which reloads the list on
                // success.
                mPresenter.orderConsignment(orderId);
            } else if (orderState == 4) {
                // The cast holds because the callback fills mDataList with OrderEntity records
                // only.
                OrderCommentActivity.start(mAct, (OrderEntity) mDataList.get(position));
            } else if (orderState == 3) {//根据状态是否有售后单 有就跳售后详情 没有就跳转售后
                // With isAfterSales equal to 1, the existing after-sales record is opened by its
                // id together with the order id; otherwise the after-sales type selection starts
                // for this order.
                if (mDataList.get(position).getIsAfterSales() == 1) {
                    Intent intent = new Intent(mContext, AfterSaleActivity.class);
                    intent.putExtra(AfterSaleActivity.SN_TAG, mDataList.get(position).getAfterSalesId());
                    intent.putExtra(AfterSaleActivity.ORDER_ID, mDataList.get(position).getOrderId());
                    startActivity(intent);
                } else {
                    OrderEntity entity = (OrderEntity) mDataList.get(position);
                    if (entity != null) {
                        AfterSalesTypeActivity.start(mAct, entity);
                    }
                }
            }
        });
    }

    @Override
    public void onOrderListCallBack(boolean success, ApiMessage<ListPage3<OrderEntity>> message) {
        // The pull spinner stops on every outcome, success or failure.
        mRefresh.setRefreshing(false);
        if (success && message != null) {
            ListPage3<OrderEntity> page = message.getResult();
            if (page != null) {
                int current = page.getCurrent();
                int size = page.getSize();
                int total = page.getTotal();
                List<OrderEntity> dataList = page.getRecords();
                // Page 1 replaces the list; every later page is appended to it.
                if (current == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(dataList);
                if (mDataList.isEmpty()) {
                    mRefreshStatus.empty();
                } else {
                    mRefreshStatus.content();
                }
                mRvContent.loadMoreFinish(mDataList.isEmpty(), current * size < total);
                mAdapter.notifyDataSetChanged();
            } else {
                mRefreshStatus.empty();
            }
        } else if (pageNo > 1) {
            // A failed load-more keeps the loaded list and allows the same page to be asked again.
            pageNo--;
            mRvContent.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error();
        }
    }

    @Override
    public void showData(int type, Object data) {
        if (type == 0 || type == 1) {
            if (data instanceof ApiMessage) {
                ApiMessage message = (ApiMessage) data;
                showToast(message.getMessage());
                if (message.isSuccess()) {
                    refresh();
                }
            }
        }


    }


    @Override
    public void showData(Object data) {

    }

    @Override
    public void showToast2(String msg) {

    }
}
