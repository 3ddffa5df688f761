/*
 * Shows the user's charge-pile applications as a paged list with pull-to-refresh and load-more.
 * onResume and onRefresh reset to page 1, and onLoadMore moves to the next page, each asking the
 * presenter for SIZE records. The results come back through onGetApplyHistorySuccess, which
 * appends them to recordModels or adopts them as the list and then creates the adapter or updates
 * it. The failure and error callbacks step the page counter back after a failed load-more and show
 * the error state after a failed first page.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.service.adapter.ApplyHistoryAdapter;
import com.syromex.tianmei.ui.main.service.contract.ApplyHistoryContract;
import com.syromex.tianmei.ui.main.service.entity.ApplyHistoryEntity;
import com.syromex.tianmei.ui.main.service.presenter.ApplyHistoryPresenter;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class ApplyHistoryActivity extends BaseActivity<ApplyHistoryPresenter> implements View.OnClickListener
        , ApplyHistoryContract.ViewQuery, OnRefreshListener, OnRefreshLoadMoreListener {
    private static final String TAG = "ApplyHistoryActivity";
    private static final int SIZE = 20;//展示个数
    private RecyclerView vList;
    private LinearLayout llNoHistory;
    private FrameLayout flList;
    private Toolbar toolBar;
    private RefreshLayout mRefreshState;
    /**
     * On page 1 this becomes the list from the response itself, and later pages are appended to
     * it. The same list is handed to the adapter.
     */
    List<ApplyHistoryEntity.RecordModel> recordModels;
    private ApplyHistoryAdapter mApplyHistoryAdapter;
    private SmartRefreshLayout vRefresh;

    /**
     * The 1-based page number of the last request. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int current = 1;

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        vList = findViewById(R.id.vList);
        llNoHistory = findViewById(R.id.llNoHistory);
        flList = findViewById(R.id.flList);
        toolBar= findViewById(R.id.toolBar);
        mRefreshState = (RefreshLayout) findViewById(R.id.refreshStatus);
        vRefresh = findViewById(R.id.vRefresh);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vList.setLayoutManager(linearLayoutManager);
        vRefresh.setOnRefreshListener(this);
        vRefresh.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared so that the page-1 response on return from another screen, such as
        // after a delete in the details screen, replaces the old records rather than adding to
        // them.
        if(recordModels != null && recordModels.size()>0){
            recordModels.clear();
        }
        mRefreshState.loading();
        current=1;
        mPresenter.getApplyHistory(current, SIZE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            default:
                break;
        }
    }

    @Override
    protected ApplyHistoryPresenter getPresenter() {
        return new ApplyHistoryPresenter(this);
    }

    @Override
    protected void initAction() {
        super.initAction();
    }



    @Override
    public void onGetApplyHistorySuccess(ApiMessage<ApplyHistoryEntity> apiMessage) {
        Log.d(TAG, "get apply history success");
        // Both finish calls are made because a response may answer either a refresh or a load-more
        // gesture.
        vRefresh.finishLoadMore();
        vRefresh.finishRefresh();
        if (apiMessage == null) {
            mRefreshState.error();
            return;
        }
        mRefreshState.content();
        // An empty or null list is replaced by the response's records, and a non-empty one is
        // extended. For example, page 1 with 20 records makes the list hold those 20, and a page 2
        // with 5 records grows it to 25.
        if(recordModels!= null && recordModels.size()>0)
            recordModels.addAll(apiMessage.getResult().getRecords());
        else
            recordModels = apiMessage.getResult().getRecords();

        // The adapter is created and attached only once, and later responses pass the list to it
        // through setRecordModels.
        if (recordModels != null && recordModels.size()>0) {
            if(mApplyHistoryAdapter == null){
                mApplyHistoryAdapter = new ApplyHistoryAdapter(this, recordModels);
                vList.setAdapter(mApplyHistoryAdapter);
            }else {
                mApplyHistoryAdapter.setRecordModels(recordModels);
            }
        } else {
            // An empty result shows the no-history layout and hides the refresh state view.
            updateNoHistoryUi();
        }
    }

    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity entity) {
        super.onAllError(throwable, entity);
        // This rollback lets a failed load-more be retried at the same page. For example, a
        // load-more that raised current to 3 and failed sets it back to 2, so the next load-more
        // asks for page 3 again. A failure on page 1 shows the error state instead.
        if (current > 1) current -= 1;
        else mRefreshState.error();
        vRefresh.finishLoadMore();
        vRefresh.finishRefresh();
    }

    @Override
    public void onGetApplyHistoryFail(ApiMessage<ApplyHistoryEntity> apiMessage) {
        Log.d(TAG, "get apply history fail");
        showToast(apiMessage.getMessage());
        if (current > 1) current -= 1;
        else mRefreshState.error();
        vRefresh.finishLoadMore();
        vRefresh.finishRefresh();
    }

    private void updateNoHistoryUi() {
        llNoHistory.setVisibility(View.VISIBLE);
        mRefreshState.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applypile_history;
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The page counter is raised before the request, and the failure paths undo this.
        current += 1;
        mPresenter.getApplyHistory(current, SIZE);
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        current = 1;
        if(recordModels != null && recordModels.size()>0)
        recordModels.clear();
        mPresenter.getApplyHistory(current, SIZE);
    }

}
