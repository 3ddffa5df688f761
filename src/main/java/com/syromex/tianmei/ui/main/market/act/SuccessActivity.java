/*
 * Confirmation screen shown after an order is created, offering to view that order or go back to
 * the main screen. It reads the order id from SpManager under ORDER_ID instead of from its intent,
 * because start adds no extras. The back key, the toolbar back action and both buttons all call
 * finishAllActBesidesMain.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.OrderDetailActivity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;

/**
 * 订单生成成功界面
 */
public class SuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key, not an intent extra, under which the new order's id is looked up.
     */
    public static final String ORDER_ID = "ORDER_ID";

    Toolbar mToolbar;
    TextView mViewOrder;
    TextView mToMain;

    public static void start(Context context) {
        Intent intent = new Intent(context, SuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolbar = findViewById(R.id.toolBar);
        mViewOrder = findViewById(R.id.view_order);
        mViewOrder.setOnClickListener(this);
        mToMain = findViewById(R.id.toMain);
        mToMain.setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mToolbar.setActionBackListener(v -> IApp.getInstance().finishAllActBesidesMain());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_success;
    }

    /**
     * Replaces the default finish so the back key leaves through the same stack clearing as the
     * toolbar.
     */
    @Override
    public void onBackPressed() {
        IApp.getInstance().finishAllActBesidesMain();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_order:
                String orderId = SpManager.getInstance().getString(ORDER_ID);
                // A missing id shows a toast and keeps this screen open instead of clearing the
                // stack.
                if (TextUtils.isEmpty(orderId)) {
                    showToast("获取订单失败，请至‘我的-我的订单’中查看");
                    return;
                }
                IApp.getInstance().finishAllActBesidesMain();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.SN_TAG, orderId);
                startActivity(intent);
                break;
            case R.id.toMain:
                IApp.getInstance().finishAllActBesidesMain();
                break;
        }
    }
}
