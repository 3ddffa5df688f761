package com.syromex.tianmei.ui;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.event.CarHomeEvent;
import com.syromex.tianmei.ui.guide.GuideActivity;
import com.syromex.tianmei.ui.main.car.CarFragment;
import com.syromex.tianmei.ui.main.explore.ExploreFragment;
import com.syromex.tianmei.ui.main.market.MarketFragment;
import com.syromex.tianmei.ui.main.my.MyFragment;
import com.syromex.tianmei.ui.main.service.ServiceFragment2;
import com.syromex.tianmei.utils.SpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main window: five tabs (Explore, Market, Car, Service, My) switched by the bottom radio
 * group, with the car button in the middle. On the first run it opens the guide instead.
 */
public class MainActivity extends BaseActivity {
    RadioButton mRdExplore;
    RadioButton mRdMarket;
    RadioButton mRdCar;
    RadioButton mRdService;
    RadioButton mRdMy;
    RadioGroup mRgMainTab;
    ImageView mImgCar;
    private final Fragment[] mFragments = new Fragment[5];
    private Fragment mCurrent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean withTranslucent() {
        // Each tab sets up the status bar itself.
        return false;
    }

    @Override
    protected void initUi() {
        super.initUi();
        if (SpManager.getInstance().getBoolean("is_virgin", true)) {
            // The guide's last page starts this screen again once the agreement is accepted.
            startAct(GuideActivity.class);
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        mRgMainTab.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rd_explore) {
                showTab(0);
            } else if (checkedId == R.id.rd_market) {
                showTab(1);
            } else if (checkedId == R.id.rd_car) {
                showTab(2);
            } else if (checkedId == R.id.rd_service) {
                showTab(3);
            } else if (checkedId == R.id.rd_my) {
                showTab(4);
            }
        });
        mRdExplore.setChecked(true);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent != null) {
            transaction.hide(mCurrent);
        }
        if (mFragments[index] == null) {
            mFragments[index] = newTab(index);
            transaction.add(R.id.fl_main_container, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        mCurrent = mFragments[index];
        transaction.commitAllowingStateLoss();
        mImgCar.setSelected(index == 2);
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return ExploreFragment.newInstance();
            case 1:
                return MarketFragment.newInstance();
            case 2:
                return CarFragment.newInstance();
            case 3:
                return ServiceFragment2.newInstance();
            default:
                return MyFragment.newInstance();
        }
    }

    /**
     * The car button in the middle opens the Car tab.
     */
    public void onViewClicked() {
        mRdCar.setChecked(true);
    }

    /**
     * The car home asks for the Car tab to be shown again (for example after its login state
     * changed and the tab reloads).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CarHomeEvent event) {
        if (event.isShow()) {
            mRdCar.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
