/*
 * Waits while a car authorization request is pending, using a code passed in the intent. It loads
 * the authorization details through the presenter on start and again on pull-to-refresh. It also
 * listens for in-app "sse_resp" broadcasts from start until destruction. A refusal message opens a
 * dialog whose button closes the screen. A "public key" message asks the car list to reload and
 * closes the screen.
 */
package com.syromex.tianmei.ui.main.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.ui.main.car.contract.AuthWaitContract;
import com.syromex.tianmei.ui.main.car.entity.AuthInfo;
import com.syromex.tianmei.ui.main.car.presenter.AuthWaitPresenter;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class AuthWaitActivity extends BaseActivity<AuthWaitContract.Presenter> implements AuthWaitContract.View {

    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView textVin;
    TextView textCode;
    TextView textSeries;
    TextView textType;
    TextView textName;
    TextView textNick;
    TextView textExpire;
    View status;

    /**
     * Authorization code from the intent; every getAuthInfo request uses it.
     */
    private String code;

    private CommonDialogFragment commonDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered after the first request and stays registered until onDestroy.
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps can't reach it.
        mPresenter.getAuthInfo(code);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("sse_resp"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initParam() {
        super.initParam();
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void initUi() {
        super.initUi();
        refreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout = findViewById(R.id.refresh);
        textVin = findViewById(R.id.vin);
        textCode = findViewById(R.id.code);
        textSeries = findViewById(R.id.series);
        textType = findViewById(R.id.type);
        textName = findViewById(R.id.name);
        textNick = findViewById(R.id.nick);
        textExpire = findViewById(R.id.expire);
        status = findViewById(R.id.status);
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        commonDialogFragment = CommonDialogFragment.newInstance();
        // The dialog is built once here. Its positive button, set up in initAction, dismisses it
        // and closes the screen.
        commonDialogFragment.setPositiveText("我知道了");
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Pull-to-refresh repeats the same request, and the spinner is stopped at the end of
        // onAuthInfoReach.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mPresenter.getAuthInfo(code);
        });
        commonDialogFragment.setOnPositiveListener(data -> {
            commonDialogFragment.dismiss();
            finish();
        });
    }

    @Override
    protected AuthWaitContract.Presenter getPresenter() {
        return new AuthWaitPresenter(this);
    }

    private void showRefuseDialog() {
        CommonDialogFragment.Data data = new CommonDialogFragment.Data();
        data.setContent("车主已拒绝您的申请，如若重试 可线下联系车主");
        commonDialogFragment.show(getSupportFragmentManager(), "refuse", data);
    }

    @Override
    public void onAuthInfoReach(boolean isSuccess, ApiMessage<AuthInfo> output) {
        if (isSuccess) {
            AuthInfo result = output.getResult();
            // A non-null result fills in the fields, shows a success toast and closes the screen.
            // A null result keeps the screen open with its content shown.
            if (result != null) {
                textVin.setText(result.getVin());
                textCode.setText(result.getPlate());
                textSeries.setText(result.getSeries());
                textType.setText(result.getType());
                textName.setText(result.getOwnerUsername());
                textNick.setText(result.getOwnerNickname());
                // Keeps the text before the first "T", so a date-time in that form shows only its
                // date part. An input made only of "T" characters splits into an empty array,
                // which the length check skips.
                String[] time = Utils.checkString(result.getEndTime()).split("T");
                if (time.length > 0) {
                    textExpire.setText(String.format("%s 到期", time[0]));
                }

                showToast(getString(R.string.label_auth_success));
                finish();
            }
            refreshLayout.content();
        } else {
            if (output.getMessage() != null) {
                showToast(output.getMessage());
            }
            // A failed request closes the screen whether or not a message was available to show.
            finish();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Handles two "type" values and ignores all others. "AUTHORIZED_REFUSED" opens the refusal
     * dialog. "AUTHORIZED_PUBLIC_KEY" broadcasts "car_fragment_reload" and closes this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("AUTHORIZED_REFUSED".equals(type)) {
                showRefuseDialog();
            } else if ("AUTHORIZED_PUBLIC_KEY".equals(type)) {
                mContext.sendBroadcast(new Intent("car_fragment_reload"));
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_wait;
    }

    @Override
    protected void initData() {

    }
}
