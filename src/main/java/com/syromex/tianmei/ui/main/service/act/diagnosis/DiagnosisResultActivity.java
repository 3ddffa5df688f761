/*
 * Shows one diagnosis history record passed in as the "item" extra: plate, type, VIN and odometer,
 * plus either a success panel or a failure panel listing fault entries. initParam stores the
 * record in bean, and initUi binds the views and builds the adapter over mList. refresh runs from
 * onCreate and from the swipe gesture. It fills the views from bean and switches to the content
 * state, so it needs both earlier steps to have run.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.HistoryErrorSetAdapter;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisHistory;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisResultActivity extends BaseActivity {
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;

    TextView textCode;
    TextView textVin;
    TextView textType;
    RecyclerView listView;
    TextView textCurrent;
    View successParent;
    View failureParent;

    private HistoryErrorSetAdapter mAdapter;

    /**
     * Filled only on the failure path, with the record's entries that carry at least one non-null
     * DTC.
     */
    private List<DiagnosisHistory.Info> mList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnosis_result;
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
        bean = getIntent().getParcelableExtra("item");
    }

    @Override
    protected void initUi() {
        super.initUi();
        refreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout = findViewById(R.id.refresh);
        textCode = findViewById(R.id.code);
        textVin = findViewById(R.id.vin);
        textType = findViewById(R.id.type);
        listView = findViewById(R.id.list_view);
        textCurrent = findViewById(R.id.current);
        successParent = findViewById(R.id.success_parent);
        failureParent = findViewById(R.id.failure_parent);
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        listView.setNestedScrollingEnabled(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.clearFocus();

        mAdapter = new HistoryErrorSetAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        super.initAction();
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    /**
     * Set once in initParam and read on every refresh. A refresh never reloads it.
     */
    private DiagnosisHistory bean;

    private void refresh() {
        injectItem();
        // The content state is shown even when bean is null. In that case the views keep their
        // layout defaults.
        refreshLayout.content();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void injectItem() {
        if (bean == null) {
            return;
        }
        textCode.setText(bean.getPlate());
        textType.setText(bean.getMode());
        textVin.setText(bean.getVin());

        // The odometer text is Utils.checkString's result for the reading, with KM appended.
        textCurrent.setText(String.format("%sKM", Utils.checkString(bean.getIcmTotalOdometer())));
        // A result of 0 shows the success panel. Any other value shows the failure panel and
        // rebuilds the list.
        boolean flag = bean.getResult() == 0;
        if (flag) {
            successParent.setVisibility(View.VISIBLE);
            failureParent.setVisibility(View.GONE);
        } else {
            successParent.setVisibility(View.GONE);
            failureParent.setVisibility(View.VISIBLE);
            // Cleared first so that a repeated refresh does not duplicate entries.
            mList.clear();

            // keep only entries that still carry at least one non-null DTC
            List<DiagnosisHistory.Info> diagnoseInfo4TianmeiList = bean.getDiagnoseInfo4TianmeiList();
            if (diagnoseInfo4TianmeiList != null && !diagnoseInfo4TianmeiList.isEmpty()) {
                for (DiagnosisHistory.Info item : diagnoseInfo4TianmeiList) {
                    boolean haveDTC = false;
                    if (item != null) {
                        List<DiagnosisHistory.DTC> historyDtcList = new ArrayList<>();
                        List<DiagnosisHistory.DTC> dtcList = item.getDtcList();
                        if (dtcList != null && !dtcList.isEmpty()) {
                            for (DiagnosisHistory.DTC dtc : dtcList) {
                                if (dtc != null) {
                                    historyDtcList.add(dtc);
                                }
                            }
                        }
                        if (!historyDtcList.isEmpty()) {
                            // The record's own entry receives the null-free list, so its DTC list
                            // is rewritten in place. For example, entries A [x, null], B [null]
                            // and a null entry leave mList as A with [x]. A later refresh filters
                            // the already cleaned lists to the same result.
                            item.setDtcList(historyDtcList);
                            haveDTC = true;
                        }
                    }
                    if (haveDTC) {
                        mList.add(item);
                    }
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }
}
