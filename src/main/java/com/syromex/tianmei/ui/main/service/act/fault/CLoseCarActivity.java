/*
 * A screen with one lock button. A tap schedules a step on the activity's main handler that runs
 * one second later, shows a success message and reveals a tips view. initUi binds both views
 * before initData attaches the listener, and that order must hold or the fields are still null
 * when used.
 */
package com.syromex.tianmei.ui.main.service.act.fault;

import android.view.View;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;

public class CLoseCarActivity extends BaseActivity {
    private int count = 0;
   TextView tv_close_car;
   TextView tv_close_tips;


    @Override
    protected void initUi() {
        super.initUi();
        tv_close_car=findViewById(R.id.tv_close_car);
        tv_close_tips=findViewById(R.id.tv_close_tips);

    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    @Override
    protected void initData() {
        tv_close_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts its own delayed runnable, so repeated taps show the message once
                // per tap.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFailT("锁车成功");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_close_tips.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                },1000l);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_close_car;
    }
}
