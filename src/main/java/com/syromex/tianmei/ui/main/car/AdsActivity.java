/*
 * Hosts the ad fragment, created by AdsNewFragment.newInstance(true), in a plain holder layout.
 */
package com.syromex.tianmei.ui.main.car;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;

public class AdsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected void initUi() {
        super.initUi();
        // Skipped when the fragment manager has already restored a fragment into the holder, which
        // avoids a duplicate after the activity is recreated.
        if (getSupportFragmentManager().findFragmentById(R.id.holder) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.holder, AdsNewFragment.newInstance(true)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {

    }
}
