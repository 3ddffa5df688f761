/*
 * Lists the user's past feedback and opens FeedbackDetailActivity for a tapped entry. Loading
 * starts at creation and again on pull-to-refresh or the empty and error retry actions, all
 * through the presenter's getHistory. Results arrive in onHistoryReach and failures in onAllError.
 * mList is the adapter's backing list, and whether it is empty decides which state RefreshLayout
 * shows.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.my.adapter.FeedbackHistoryAdapter;
import com.syromex.tianmei.ui.main.my.contract.FeedbackHistoryContract;
import com.syromex.tianmei.ui.main.my.entity.Feedback;
import com.syromex.tianmei.ui.main.my.presenter.FeedbackHistoryPresenter;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryActivity extends BaseActivity<FeedbackHistoryContract.Presenter> implements FeedbackHistoryContract.View {

    Toolbar toolbar;
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView listView;
    /**
     * Read from the "mine" extra, false by default; its only use is to pick the toolbar title.
     */
    private boolean isMine;

    private List<Feedback> mList = new ArrayList<>();
    private FeedbackHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    private void refresh() {
        mPresenter.getHistory();
    }

    @Override
    protected FeedbackHistoryContract.Presenter getPresenter() {
        return new FeedbackHistoryPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_history;
    }

    @Override
    protected void initParam() {
        super.initParam();
        isMine = getIntent().getBooleanExtra("mine",false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        listView = (RecyclerView) findViewById(R.id.list_view);
        toolbar.setTitle(isMine?"反馈记录":"我的反馈");
        // The loading state stays until the first reply switches it to content, empty or error.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new FeedbackHistoryAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        super.initAction();
        refreshLayout.setEmptyActionListener(v -> refresh());
        refreshLayout.setErrorActionListener(v -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // The listener's third argument is sent as the "item" extra, which FeedbackDetailActivity
        // reads as its Feedback.
        mAdapter.setOnItemClickListener((v, position, holder) -> startActivity(
                new Intent(mContext, FeedbackDetailActivity.class).putExtra("item", holder)));
    }

    @Override
    public void onHistoryReach(boolean isSuccess, ApiMessage<List<Feedback>> data) {
        if (isSuccess && data.isSuccess()) {
            List<Feedback> result = data.getResult();
            // Only a non-empty result replaces the list, so an empty or failed reply keeps any
            // entries already shown.
            if (result != null && !result.isEmpty()) {
                mList.clear();
                mList.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
        }
        // The pull indicator is stopped after every reply, whether it succeeded or not.
        swipeRefreshLayout.setRefreshing(false);
        if (mList.isEmpty()) {
            refreshLayout.empty();
        } else {
            refreshLayout.content();
        }
    }

    @Override
    public void onAllError(Throwable tx, ServerErrorEntity serverErrorEntity) {
        // With nothing on screen, the error page shows the throwable's message and offers a retry;
        // with entries shown, the base class handles the error instead.
        if (mList.isEmpty()) {
            refreshLayout.error(tx.getMessage());
        } else {
            super.onAllError(tx, serverErrorEntity);
        }
    }
}
