package com.syromex.tianmei.ui.main.my.act;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.car.CarsFragment;

/**
 * 我的车辆: hosts CarsFragment with its back action shown.
 */
public class MyCarsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected void initUi() {
        super.initUi();
        // A recreated activity gets its fragment back from the saved state.
        if (getSupportFragmentManager().findFragmentById(R.id.holder) != null) return;
        getSupportFragmentManager().beginTransaction().add(R.id.holder, CarsFragment.newInstance(true)).commitAllowingStateLoss();
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }
}
