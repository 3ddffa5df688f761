/*
 * Lists a vehicle's diagnosis history page by page and opens the detail of a tapped record. A
 * refresh resets page to 1 and first asks the presenter for the car. The car's plate and type are
 * later stamped onto every history record, and only after that reply is the first page of 20
 * requested. Further pages come from the list's auto load-more. Replies land in onHistoryReach or
 * onAllError, which share page and mList with the refresh and load-more paths and move page back
 * when a page yields nothing.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.content.Intent;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.DiagnosisHistoryAdapter;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.DiagnosisHistoryContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisHistory;
import com.syromex.tianmei.ui.main.service.act.diagnosis.presenter.DiagnosisHistoryPresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisHistoryActivity extends BaseActivity<DiagnosisHistoryContract.Presenter> implements DiagnosisHistoryContract.View {
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeMenuRecyclerView listView;

    private DiagnosisHistoryAdapter mAdapter;

    /**
     * Backs the adapter directly. It is cleared only when a page-1 reply arrives, so a refresh
     * keeps the old rows visible until new data comes in.
     */
    private List<DiagnosisHistoryAdapter.Dummy> mList = new ArrayList<>();
    /**
     * The 1-based number of the last page requested. The step-back paths clamp it so it never
     * drops below 1.
     */
    private int page = 1;

    private String vin;

    /**
     * Cached from the last successful car lookup. If a lookup returns no car, the previous values
     * stay and are applied to new records.
     */
    private String carPlate;
    private String carMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnosis_history;
    }

    @Override
    protected DiagnosisHistoryContract.Presenter getPresenter() {
        return new DiagnosisHistoryPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initParam() {
        super.initParam();
        Intent intent = getIntent();
        vin = intent.getStringExtra("vin");
    }

    @Override
    protected void initUi() {
        super.initUi();
        refreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout = findViewById(R.id.refresh);
        listView = findViewById(R.id.list_view);
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mAdapter = new DiagnosisHistoryAdapter(mContext, mList);
        listView.setAdapter(mAdapter);

        LoadMoreView footerWaterDropView = new LoadMoreView(mContext);
        listView.addFooterView(footerWaterDropView);
        listView.setLoadMoreView(footerWaterDropView);
        listView.setAutoLoadMore(true);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The empty-state action, the error-state action and the swipe gesture all restart from
        // page 1 through the same refresh path.
        refreshLayout.setEmptyActionListener(v -> refresh());
        refreshLayout.setErrorActionListener(v -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // The page number is advanced before the request. It is stepped back if that page fails
        // or comes back empty.
        listView.setLoadMoreListener(() -> {
            page++;
            mPresenter.getHistory(vin, page, 20);
        });
        mAdapter.setOnItemClickListener((view, viewType, item) -> {
            if (item instanceof DiagnosisHistory) {
                DiagnosisHistory bean = (DiagnosisHistory) item;
                // DiagnosisResultActivity reads this record back from the "item" extra.
                startActivity(new Intent(mContext, DiagnosisResultActivity.class).putExtra("item", bean));
            }
        });
    }

    private void refresh() {
        page = 1;
        mPresenter.getCarInfo(vin);
    }

    @Override
    public void onCarInfoReach(boolean result, ApiMessage<Car> message) {
        if (result && message.isSuccess()) {
            Car car = message.getResult();
            if (car != null) {
                carPlate = car.getPlate();
                carMode = car.getType();
            }
            // History is fetched only after the car reply, so each record is stamped with the
            // current plate and type.
            mPresenter.getHistory(vin, page, 20);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            refreshLayout.error(message.getMessage());
        }
    }

    @Override
    public void onHistoryReach(boolean result, ApiMessage<ListPage2<DiagnosisHistory>> message) {
        boolean success = false;
        boolean isNoMoreToLoad = false;
        if (result && message.isSuccess()) {
            ListPage2<DiagnosisHistory> bean = message.getResult();
            if (bean != null) {
                success = true;
                List<DiagnosisHistory> historyList = bean.getList();

                // A page-1 reply replaces the list, while later pages append to it.
                if (page == 1) {
                    mList.clear();
                }
                if (historyList.isEmpty()) {
                    isNoMoreToLoad = true;
                    // An empty page steps page back. For example, an empty page 3 leaves page at
                    // 2, so a later load-more asks for 3 again. An empty page 1 goes to 0 and is
                    // clamped back to 1.
                    if (--page < 1) {
                        page = 1;
                    }
                }
                for (DiagnosisHistory item : historyList) {
                    item.setPlate(carPlate);
                    item.setMode(carMode);
                }
                mList.addAll(historyList);
                mAdapter.notifyDataSetChanged();
            }
        }
        if (success) {
            if (mList.isEmpty()) {
                refreshLayout.empty();
            } else {
                refreshLayout.content();
                // Passing !isNoMoreToLoad keeps auto load-more on until an empty page arrives.
                listView.loadMoreFinish(false, !isNoMoreToLoad);
            }
        } else {
            // With nothing shown yet, the whole screen switches to the error state. Otherwise the
            // footer shows the error and the failed page number is undone, so a retry asks for
            // that page again.
            if (mList.isEmpty()) {
                refreshLayout.error(message.getMessage());
            } else {
                listView.loadMoreError(message.getCode(), message.getMessage());
                if (--page < 1) {
                    page = 1;
                }
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAllError(Throwable t, ServerErrorEntity errorEntity) {
        // Transport errors follow the same split. An empty list gives a full-screen error;
        // otherwise the page step is undone and the error goes to the base class.
        if (mList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false);
            refreshLayout.error(t.getMessage());
        } else {
            if (--page < 1) {
                page = 1;
            }
            super.onAllError(t, errorEntity);
        }
    }
}
