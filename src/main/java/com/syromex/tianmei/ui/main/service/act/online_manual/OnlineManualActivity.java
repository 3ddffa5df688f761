/*
 * Shows the list of online manuals and opens a detail screen when a row's jump view is tapped.
 * initUi finds the views, puts the status layout into loading and builds the list with a load-more
 * footer. initData asks the ServicePresenter for the manual list, and onManualsListCallBack
 * refills mDataList and switches the status layout to content, empty or error. Pull-to-refresh and
 * the empty and error actions all re-run that same request. initAction uses mAdapter, so configRv
 * must have run before it.
 */
package com.syromex.tianmei.ui.main.service.act.online_manual;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ManualsEntity;
import com.syromex.tianmei.ui.main.service.adapter.OnlineManualRvAdapter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OnlineManualActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewManuals {
    Toolbar mToolBar;
    SwipeMenuRecyclerView mRvContent;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;
    /**
     * Handed to the adapter in configRv; the callback clears and refills this same list and then
     * notifies the adapter.
     */
    private List<OnlineManualRvAdapter.IData> mDataList = new ArrayList<>();
    private OnlineManualRvAdapter mAdapter;


    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_manual;
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = findViewById(R.id.toolBar);
        mRvContent = findViewById(R.id.rv_content);
        mRefresh = findViewById(R.id.refresh);
        mRefreshStatus = findViewById(R.id.refreshStatus);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRefreshStatus.loading();
        configRv();
    }


    private void configRv() {
        mAdapter = new OnlineManualRvAdapter(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(mAdapter);
        final LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
        // The false second argument reports no further data, so the footer does not ask for more
        // pages; all manuals come from the single request in refresh.
        mRvContent.loadMoreFinish(true, false);

    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        mPresenter.getManualsList();
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The child-click listener only reacts to views registered here, so the jump view must be
        // added for taps on it to open the detail screen.
        mAdapter.addChildClickViewIds(R.id.jump);
        // Passes the tapped manual's title and id as the TITLE and ID extras, which
        // OnlineManualNextActivity reads for its toolbar and its children request.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> startActivity(new Intent(mContext, OnlineManualNextActivity.class).putExtra("TITLE", mDataList.get(position).getTitle()).putExtra("ID", mDataList.get(position).getId())));
        mRefreshStatus.setEmptyActionListener(listener -> refresh());
        mRefreshStatus.setErrorActionListener(listener -> refresh());
        mRefresh.setOnRefreshListener(this::refresh);

    }

    @Override
    public void onManualsListCallBack(boolean success, ApiMessage<List<ManualsEntity>> result) {
        // The spinner is stopped first so it ends whatever the outcome.
        mRefresh.setRefreshing(false);
        // Cleared before checking the outcome, so a failed or empty reload leaves no old rows
        // behind the status view.
        mDataList.clear();
        if (success) {
            // A null result and an empty list both lead to the empty state, whose action retries
            // refresh.
            if (result.getResult() != null && !result.getResult().isEmpty()) {
                mRefreshStatus.content();
                mDataList.addAll(result.getResult());
            } else {
                mRefreshStatus.empty();
            }
        } else {
            mRefreshStatus.error();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity error) {
        super.onAllError(e, error);
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }
}
