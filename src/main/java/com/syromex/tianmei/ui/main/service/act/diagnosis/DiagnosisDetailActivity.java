/*
 * Shows a set of quick-diagnosis results passed in through the launching Intent, with no network
 * fetch. initParam copies the "items" extra into results, dropping entries whose status is "0",
 * and reads the "time" and "vin" extras. initUi binds the views and builds the adapter over that
 * same results list. refresh runs from onCreate and from the swipe gesture. It fills the header
 * views and notifies the adapter, so it relies on initParam and initUi having already run.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.DiagnosisResultAdapter;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DiagnosisDetailActivity extends BaseActivity {
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;

    TextView textCount;
    TextView textVin;
    TextView textTime;
    RecyclerView listView;

    private DiagnosisResultAdapter mAdapter;

    private List<QuickDiagnosisResult> results = new ArrayList<>();

    /**
     * True only when the "items" extra was present. Without it, refresh does nothing and the page
     * stays in the loading state set in initUi.
     */
    private boolean isLocal;
    private String time;
    private String vin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnosis_detail;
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
        List<QuickDiagnosisResult> items = intent.getParcelableArrayListExtra("items");
        if (items != null) {
            isLocal = true;
            for (QuickDiagnosisResult item : items) {
                String status = item.getStatus();
                // A null status is kept as well, since only the exact string "0" is filtered out.
                if (!"0".equals(status)) {
                    results.add(item);
                }
            }
            time = intent.getStringExtra("time");
            vin = intent.getStringExtra("vin");
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        refreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout = findViewById(R.id.refresh);
        textCount = findViewById(R.id.count);
        textVin = findViewById(R.id.vin);
        textTime = findViewById(R.id.time);
        listView = findViewById(R.id.list_view);
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        listView.setNestedScrollingEnabled(false);

        mAdapter = new DiagnosisResultAdapter(mContext, results);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        super.initAction();
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    private void refresh() {
        if (isLocal) {
            inject();
        }
    }

    private void inject() {
        // An empty or missing vin or time leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(vin)) {
            textVin.setText(vin);
        }
        // The count is the number of kept results. For example, five items with two of status "0"
        // give 3 followed by the unit suffix. A swipe refresh redraws the same list without
        // rereading the Intent.
        textCount.setText(String.format(Locale.CHINA, "%d个", results.size()));
        if (!TextUtils.isEmpty(time)) {
            textTime.setText(time);
        }

        refreshLayout.content();
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }
}
