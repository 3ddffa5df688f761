/*
 * Shows two tabs for one car passed in the Intent under "car": authorised users in
 * CarAddAuthFragment and smart-home panels in PanelAddAuthFragment, both built from the same car.
 * initData fills titles and fragments in matching order, then binds them to the ViewPager through
 * the tab layout and opens the first tab.
 */
package com.syromex.tianmei.ui.main.car;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class CarPanelAuthActivity extends BaseActivity {
    SlidingTabLayout mTlTab;
    ViewPager mVpContent;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private Car car;

    @Override
    protected void initUi() {
        super.initUi();
        mTlTab = (SlidingTabLayout) findViewById(R.id.tl_tab);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParam() {
        super.initParam();
        car = getIntent().getParcelableExtra("car");
    }

    @Override
    protected void initData() {
        initTabData();
        // If car is still null when the fragments are about to be built, the Intent extra is read
        // once more.
        if (car == null) {
            car = getIntent().getParcelableExtra("car");
        }
        initFragments();

        // Titles and fragments pair up by index, so initTabData and initFragments must add their
        // entries in the same order.
        mTlTab.setViewPager(mVpContent, mTitles.toArray(new String[]{}), (FragmentActivity) mContext, mFragments);
        mTlTab.setCurrentTab(0);
    }

    private void initTabData() {
        mTitles.add("授权用户");
        mTitles.add("智能家居");
    }

    private void initFragments() {
        mFragments.add(CarAddAuthFragment.newInstance(car));
        mFragments.add(PanelAddAuthFragment.newInstance(car));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_panel_add_auth;
    }

}
