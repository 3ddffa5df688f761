/*
 * Hosts the car tab and chooses which of three child fragments fills R.id.holder: an ad page, a
 * cars page or the home page of one chosen car. refresh() reads the login flag. A logged-out user
 * gets the ad page; a logged-in user gets the car list from the presenter when online, or from the
 * cached JSON under "cars_cache" when offline. Both routes end in onCarsReach, which picks the
 * page and the car. Children are created lazily, kept in the fragments array and shown or hidden
 * by switchFragment, while a "car_fragment_reload" broadcast discards them all and reloads.
 */
package com.syromex.tianmei.ui.main.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.car.contract.CarsContract;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.presenter.CarsPresenter;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.utils.qmuiHelper.QMUIStatusBarHelper;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import java.util.List;

public class CarFragment extends BaseFragment<CarsContract.Presenter> implements CarsContract.View {

    /**
     * Indexes into fragments and values of current; createFragment maps each one to its child
     * type.
     */
    private static final int FRAGMENT_AD = 0;
    private static final int FRAGMENT_CARS = 1;
    private static final int FRAGMENT_CAR_HOME = 2;
    RefreshLayout refreshLayout;
    private int current = 0;
    /**
     * One slot per index above; a null slot means that child has not been added yet or was removed
     * by the reload broadcast.
     */
    private Fragment[] fragments = new Fragment[3];
    private FragmentTransaction transaction;
    private List<Car> carList;
    /**
     * Set by the reload broadcast so the next multi-car result opens the first car instead of the
     * last-used one; onCarsReach clears it once it has been used.
     */
    private boolean autoPickCar;

    /**
     * Removes every existing child in one transaction and nulls the slots, so the next
     * switchFragment builds fresh ones, for example a new CarHomeFragment for the newly chosen
     * car.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoPickCar = true;
            if(carList != null){
                carList.clear();
            }
            transaction = getChildFragmentManager().beginTransaction();
            if (fragments != null) {
                if (transaction != null) {
                    if (fragments[0] != null) {
                        transaction.remove(fragments[0]);
                    }
                    if (fragments[1] != null) {
                        transaction.remove(fragments[1]);
                    }
                    if (fragments[2] != null) {
                        transaction.remove(fragments[2]);
                    }
                    transaction.commitAllowingStateLoss();
                }
                fragments[0] = null;
                fragments[1] = null;
                fragments[2] = null;
            }
            refreshLayout.loading();
            refresh();
        }
    };

    public static CarFragment newInstance() {
        CarFragment fragment = new CarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, using mAct.
        QMUIStatusBarHelper.setStatusBarLightMode(mAct);
        super.onCreate(savedInstanceState);
        // Registered on mContext and unregistered in onDestroy with the same receiver object.
        mContext.registerReceiver(receiver, new IntentFilter("car_fragment_reload"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding this fragment does not hide its children, so the change is passed by hand to the
        // child at current; the bounds and null checks cover a child not yet created.
        if (current >= 0 && current < fragments.length && fragments[current] != null) {
            fragments[current].onHiddenChanged(hidden);
        }
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        refreshLayout = (RefreshLayout) root.findViewById(R.id.refresh_layout);
        refresh();
    }

    private void refresh() {
        boolean isLogin = SpManager.getInstance().getBoolean("IS_LOGIN", false);
        if (!isLogin) {
            current = 0;
            switchFragment();
            completeRefresh();
        } else {
            if (NetUtil.isNetworkConnected(mContext)) {
                mPresenter.getCars();
            } else {
                // Offline, the last cached list is parsed; with no cache, the default "[]" gives
                // an empty list and so the ad page. The result is fed to onCarsReach as a success,
                // so both routes share one selection logic.
                String carsCache = SpManager.getInstance().getString("cars_cache", "[]");
                List<Car> cars = Utils.GSON.fromJson(carsCache, new TypeToken<List<Car>>() {
                }.getType());
                ApiMessage<List<Car>> am = new ApiMessage<>();
                am.setResult(cars);
                onCarsReach(true, am);
            }
        }
    }

    @Override
    protected void initAction() {
        super.initAction();
        refreshLayout.setEmptyActionListener(v -> refresh());
        refreshLayout.setErrorActionListener(v -> refresh());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    protected CarsContract.Presenter getPresenter() {
        return new CarsPresenter(this);
    }

    @Override
    public void completeRefresh() {
        refreshLayout.content();
    }

    @Override
    public void onAuthCarsReach(boolean success, ApiMessage<List<AuthCar>> message) {

    }

    @Override
    public void onRefreshCarsReach(boolean success, ApiMessage<List<Car>> message) {

    }

    /**
     * Selection order: no cars shows the ad page; one car opens that car; after a reload broadcast
     * the first car opens; otherwise the car whose VIN matches last_car_<LOGIN_ID> opens, falling
     * back to the first. For example, with cars A and B and B's VIN stored, B opens. CarsFragment
     * receives the full list first in every case.
     */
    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> message) {
        carList = message.getResult();
        CarsFragment.refreshCars(carList);
        if (carList.isEmpty()) {
            current = FRAGMENT_AD;
            switchFragment();
        } else if (carList.size() == 1) {
            current = FRAGMENT_CAR_HOME;
            // carAppend is read only when the home fragment is created; if that fragment already
            // exists, switchFragment just shows it.
            carAppend = carList.get(0);
            switchFragment();
        } else if (autoPickCar) {
            current = FRAGMENT_CAR_HOME;
            carAppend = carList.get(0);
            switchFragment();
            autoPickCar = false;
        } else {
            String vin = SpManager.getInstance().getString("last_car_" +
                    SpManager.getInstance().getInt("LOGIN_ID"));
            boolean pick = false;
            if (!TextUtils.isEmpty(vin)) {
                for (Car car : carList) {
                    if (TextUtils.equals(vin, car.getVin())) {
                        current = FRAGMENT_CAR_HOME;
                        carAppend = car;
                        switchFragment();
                        pick = true;
                        break;
                    }
                }
            }
            if (!pick) {
                current = FRAGMENT_CAR_HOME;
                carAppend = carList.get(0);
                switchFragment();
            }
        }
        completeRefresh();
    }

    @Override
    public void onUnbindCarComplete(boolean success, ApiMessage<Object> message) {

    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverException) {
        String message;
        if (serverException != null) {
            message = serverException.getMessage();
        } else {
            message = e.getMessage();
        }
        refreshLayout.error(message);
    }

    /**
     * The child at current is added if missing or shown if present, and every other existing child
     * is hidden rather than removed, so it keeps its state. commitAllowingStateLoss lets the
     * switch go through even after the host's state has been saved.
     */
    private void switchFragment() {
        transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == current) {
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    transaction.add(R.id.holder, fragments[i]);
                } else {
                    transaction.show(fragments[i]);
                }
            } else {
                if (fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private Car carAppend;

    /**
     * Called only for an empty slot; the car-home page takes carAppend as it is at that moment,
     * and an index outside 0 to 2 throws.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case FRAGMENT_AD:
                return AdsNewFragment.newInstance(false);
            case FRAGMENT_CARS:
                return CarsFragment.newInstance(false);
            case FRAGMENT_CAR_HOME:
                return CarHomeFragment.newInstance(carAppend);
            default:
                throw new RuntimeException("unexpected index.");
        }
    }

    /**
     * An existing home fragment gets the new car through inject, since showing it alone would keep
     * the car it was created with.
     */
    public void toCarHome(Car car) {
        carAppend = car;
        if (fragments[FRAGMENT_CAR_HOME] != null) {
            CarHomeFragment fragment = (CarHomeFragment) fragments[FRAGMENT_CAR_HOME];
            fragment.inject(car);
        }
        current = FRAGMENT_CAR_HOME;
        switchFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiver);
    }
}
