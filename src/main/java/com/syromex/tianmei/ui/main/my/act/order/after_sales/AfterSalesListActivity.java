/*
 * Lists after-sales records page by page, ten at a time, in a swipe-to-refresh list with an auto
 * load-more footer and a status layer that switches between loading, empty, error and content. The
 * list is reloaded from page 1 on every onResume, on swipe and from the empty and error actions,
 * while reaching the footer asks for the next page. Each presenter reply arrives in
 * onAfterSalesListCallBack, which replaces or extends mDataList, the list handed to the adapter,
 * then sets the status and whether more pages remain. Tapping a row opens AfterSaleActivity for
 * that record.
 */
package com.syromex.tianmei.ui.main.my.act.order.after_sales;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.market.act.invoice.AfterSaleActivity;
import com.syromex.tianmei.ui.main.my.adapter.AfterSalesRvAdapter;
import com.syromex.tianmei.ui.main.my.contract.OrderContract;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesEntity;
import com.syromex.tianmei.ui.main.my.presenter.OrderPresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AfterSalesListActivity extends BaseActivity<OrderPresenter> implements OrderContract.ViewSalesList {
    SwipeRefreshLayout mRefresh;
    SwipeMenuRecyclerView mRvContent;
    RefreshLayout mRefreshStatus;

    private AfterSalesRvAdapter mAdapter;
    private List<AfterSalesRvAdapter.IData> mDataList = new ArrayList<>();
    /**
     * Page last requested; a failed load-more steps it back so the next attempt asks for the same
     * page again.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    @Override
    protected OrderPresenter getPresenter() {
        return new OrderPresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mRvContent = findViewById(R.id.rv_content);
        mRefresh = findViewById(R.id.refresh);
        mRefreshStatus = findViewById(R.id.refreshStatus);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);

        // The loading state stays up until the first reply switches it to content, empty or error.
        mRefreshStatus.loading();
        configRv();
    }

    private void configRv() {
        mAdapter = new AfterSalesRvAdapter(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);

        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        // With auto load-more on, the footer drives paging through the load-more listener set in
        // initAction.
        mRvContent.setAutoLoadMore(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume makes the list current again whenever the screen returns to
        // the foreground, for example after AfterSaleActivity closes.
        refresh();
    }

    private void refresh() {
        pageNo = 1;
        mPresenter.getAfterSalesList(pageNo, pageSize);
    }

    private void loadMore() {
        pageNo ++;
        mPresenter.getAfterSalesList(pageNo, pageSize);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(() -> refresh());
        mRefreshStatus.setErrorActionListener(v -> refresh());
        mRefreshStatus.setEmptyActionListener(v -> refresh());
        mRvContent.setLoadMoreListener(() -> loadMore());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, AfterSaleActivity.class);
            // position indexes mDataList, the same list the adapter was built with, so it picks
            // the tapped record's id and order id.
            intent.putExtra(AfterSaleActivity.SN_TAG, mDataList.get(position).getId());
            intent.putExtra(AfterSaleActivity.ORDER_ID, mDataList.get(position).getOrderId());
            startActivity(intent);
        });

    }

    @Override
    public void onAfterSalesListCallBack(boolean isSuccess, ApiMessage<ListPage3<AfterSalesEntity>> result) {
        // The swipe spinner stops whatever the outcome of the request.
        mRefresh.setRefreshing(false);
        if (isSuccess && result != null) {
            ListPage3<AfterSalesEntity> data = result.getResult();
            if (data != null) {
                // This local pageNo shadows the field and holds the page the server reports, so
                // the page-1 check below follows the reply rather than the last request.
                int pageNo = data.getCurrent();
                int pageSize = data.getSize();
                int pageTotal = data.getTotal();
                List<AfterSalesEntity> list = data.getRecords();

                // Clearing only on page 1 makes a refresh replace the list and a load-more append
                // to it.
                if (pageNo == 1) mDataList.clear();
                mDataList.addAll(list);

                if (mDataList.isEmpty()) mRefreshStatus.empty();
                else mRefreshStatus.content();

                // More pages remain while current page times page size is below the total: page 2
                // of size 10 with total 25 gives 20 < 25, so loading continues; page 3 gives 30,
                // so it stops.
                mRvContent.loadMoreFinish(mDataList.isEmpty(), pageNo * pageSize < pageTotal);
                mAdapter.notifyDataSetChanged();
            } else {
                mRefreshStatus.empty();
            }
        } else {
            // Here pageNo is the field: a failed load-more undoes its increment and leaves the
            // footer able to retry, while a failed first page shows the error state.
            if (pageNo > 1) {
                pageNo--;
                mRvContent.loadMoreFinish(false, true);
            } else {
                mRefreshStatus.error();
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sales_list;
    }
}
