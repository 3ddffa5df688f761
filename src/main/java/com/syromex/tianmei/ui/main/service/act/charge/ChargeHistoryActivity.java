/*
 * Lists the charge records of the pile whose code arrives in the intent extra "pileCode".
 * initParam reads the code, and initData then makes a single presenter request for the first page
 * of up to 40 records. onChargeHistory receives the result and either fills the RecyclerView and
 * shows the show-all label, or shows the empty view and hides that label.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.body.ChargeHistoryBody;
import com.syromex.tianmei.ui.main.car.adapter.ChargeHistoryAdapter;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeHistoryReq;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;

/**
 * 充电记录页
 */
public class ChargeHistoryActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewChargeHistory {
    private static final String TAG = "ChargeHistoryActivity";

    RecyclerView chargeHistoryRecycler;
    private LinearLayoutManager linearLayoutManager;
    private ChargeHistoryAdapter chargeHistoryAdapter;
    private View noChargeHistoryView;

    String pileCode;
    private View labelShowAll;

    @Override
    protected void initParam() {
        super.initParam();
        pileCode = getIntent().getStringExtra("pileCode");
    }

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initData() {
        // This is the only request the screen makes: page 1 with a page size of 40, and no further
        // pages are loaded here.
        ChargeHistoryBody body = new ChargeHistoryBody(pileCode, 1, 40);
        mPresenter.getChargeHistory(body);
    }

    @Override
    protected void initUi() {
        super.initUi();
        chargeHistoryRecycler = findViewById(R.id.chargeHistoryRecycler);
        noChargeHistoryView = findViewById(R.id.noChargeHistoryView);
        labelShowAll = findViewById(R.id.labelShowAll);
    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    @Override
    public void onChargeHistory(boolean isSuccess, ApiMessage<ChargeHistoryReq> apiMessage) {
        ChargeHistoryReq chargeHistoryReq = apiMessage.getResult();
        // Each callback builds a fresh layout manager and adapter from the returned records,
        // replacing anything shown before.
        if (chargeHistoryReq.getRecords().size() > 0) {
            noChargeHistoryView.setVisibility(View.GONE);
            linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            chargeHistoryRecycler.setLayoutManager(linearLayoutManager);
            chargeHistoryAdapter = new ChargeHistoryAdapter(this, chargeHistoryReq.getRecords());
            chargeHistoryRecycler.setAdapter(chargeHistoryAdapter);
            // The show-all label is visible only when at least one record came back.
            labelShowAll.setVisibility(View.VISIBLE);
        } else {
            noChargeHistoryView.setVisibility(View.VISIBLE);
            labelShowAll.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_history;
    }
}
