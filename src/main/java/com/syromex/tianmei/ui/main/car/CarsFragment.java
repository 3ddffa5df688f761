/*
 * Shows the user's cars as one list, with authorised cars first and bound cars after, and opens
 * the add, detail or car-home screen from it. refresh() asks CarsPresenter for bound cars, a
 * refresh list and authorised cars. Each list callback rebuilds the shared cars list from both
 * carList and authCarList, so whichever arrives last shows both kinds. The static CAR_LIST holds
 * the last list from onRefreshCarsReach, is saved as JSON under "cars_cache", and takes the place
 * of the network result when offline. showBackAction, read from the arguments in onCreate, picks
 * both the request and the toolbar style.
 */
package com.syromex.tianmei.ui.main.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.ui.main.car.adapter.CarAdapter;
import com.syromex.tianmei.ui.main.car.contract.CarsContract;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.presenter.CarsPresenter;
import com.syromex.tianmei.ui.main.my.act.CarAddActivity;
import com.syromex.tianmei.ui.main.my.act.CarDetailActivity;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.utils.qmuiHelper.QMUIStatusBarHelper;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarsFragment extends BaseFragment<CarsContract.Presenter> implements CarsContract.View {
    /**
     * Process-wide cache of the latest car list; refreshCars is the only writer, and refresh()
     * reads it when there is no network.
     */
    public static final List<Car> CAR_LIST = new ArrayList<>();
    /**
     * Static copy of the showBackAction most recently read in onCreate; each new instance with
     * arguments overwrites it.
     */
    public static boolean showBackActions;
    SwipeMenuRecyclerView listCars;
    RefreshLayout refreshLayout;
    Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout;
    View emptyParent;
    View buttonPurchaseRecord;
    private View actionAdd;

    private CarAdapter carAdapter;

    private CommonDialogFragment commonDialogFragment;

    private boolean showBackAction;
    /**
     * The adapter is built on this exact list, so it must be cleared and refilled in place, never
     * reassigned, and followed by notifyDataSetChanged.
     */
    private List<CarAdapter.Dummy> cars = new ArrayList<>();// 所有图标展示
    private List<CarAdapter.Dummy> carList = new ArrayList<>();// 已经绑定车辆
    private List<CarAdapter.Dummy> authCarList = new ArrayList<>();// 授权车辆

    /**
     * The flag travels in the arguments bundle under "showBackAction" so that onCreate can read it
     * back, including after the fragment is recreated.
     */
    public static CarsFragment newInstance(boolean showBackAction) {
        CarsFragment carsFragment = new CarsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBackAction", showBackAction);
        carsFragment.setArguments(bundle);
        return carsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cars;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load; the callbacks write into views found in initView, so it must not run before
        // the view exists.
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QMUIStatusBarHelper.setStatusBarLightMode(mAct);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without arguments both flags keep their previous values: false for a fresh instance
            // field, and whatever the last instance left in the static one.
            showBackAction = showBackActions = bundle.getBoolean("showBackAction");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-applies the light status bar whenever the fragment becomes visible again after
            // being hidden.
            QMUIStatusBarHelper.setStatusBarLightMode(mAct);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        listCars = (SwipeMenuRecyclerView) view.findViewById(R.id.list_view);
        emptyParent = view.findViewById(R.id.empty_parent);
        buttonPurchaseRecord = view.findViewById(R.id.button_purchase_record);
        actionAdd = emptyParent.findViewById(R.id.refresh_action);

        // Without the back action the toolbar sits under the status bar, so push it down by its height
        if (!showBackAction) {
            // getIdentifier returns 0 when the system dimen is missing, and the margin is set only
            // for ConstraintLayout params; in other cases the toolbar stays where the layout put
            // it.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) layoutParams).topMargin = getResources().getDimensionPixelSize(id);
                }
            }
        }


        if (showBackAction) {
            toolbar.showBack();
        } else {
            toolbar.hideBack();
        }

        // Starts in the loading state; it is replaced by refreshLayout.content() in the data
        // callbacks or by error() in onAllError.
        refreshLayout.loading();
        emptyParent.setVisibility(View.GONE);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        carAdapter = new CarAdapter(mContext, cars);
        listCars.setAdapter(carAdapter);

        // Yes/no confirmation dialog; its positive handler expects the list position of the
        // clicked car as the extra.
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }

    @Override
    protected void initAction() {
        super.initAction();

        // The empty and error retry actions both hide the empty view and run the same refresh.
        refreshLayout.setEmptyActionListener(v -> {
            emptyParent.setVisibility(View.GONE);
            refresh();
        });

        refreshLayout.setErrorActionListener(v -> {
            emptyParent.setVisibility(View.GONE);
            refresh();
        });

        buttonPurchaseRecord.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CarAddActivity.class);
            startActivity(intent);
        });

        // Add button inside the empty view; it opens the same screen as the purchase record
        // button.
        actionAdd.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CarAddActivity.class);
            startActivity(intent);
        });


        swipeRefreshLayout.setOnRefreshListener(this::refresh);

        // Car items open the car home through the parent CarFragment when nested in one, otherwise
        // CarDetailActivity; AuthCar items always open the detail screen. Every detail launch uses
        // request code 200, so onActivityResult reloads the list on RESULT_OK.
        carAdapter.setOnItemClickListener((view, position, carItem) -> {

            if (carItem instanceof Car) {
                Fragment fragment = this.getParentFragment();
                if (fragment instanceof CarFragment) {
                    ((CarFragment) fragment).toCarHome((Car) carItem);
                } else {
                    startActivityForResult(new Intent(mContext, CarDetailActivity.class)
                            .putExtra("car", (Car) carItem), 200);
                }
            } else if (carItem instanceof AuthCar) {
                startActivityForResult(new Intent(mContext, CarDetailActivity.class)
                        .putExtra("authCar", (AuthCar) carItem), 200);
            }
        });

        commonDialogFragment.setOnNegativeListener(data -> commonDialogFragment.dismiss());
        commonDialogFragment.setOnPositiveListener(data -> {
            // The extra is taken as an index into cars; only a bound Car is unbound, by its VIN,
            // while an authorised car at that position just closes the dialog.
            Object tag = data.getExtra();
            if (tag != null) {
                CarAdapter.Dummy dummy = cars.get((Integer) tag);
                if (dummy instanceof Car) {
                    Car car = (Car) dummy;
                    mPresenter.unbindCar(car.getVin());
                }
            }
            commonDialogFragment.dismiss();
        });
    }

    private void refresh() {
        // Online, showBackAction picks getCarsBind over getCars, and the refresh and
        // authorised-car requests are sent as well; each reply feeds its own callback below.
        if (NetUtil.isNetworkConnected(mContext)) {
            if (showBackAction) {
                mPresenter.getCarsBind();
            } else {
                mPresenter.getCars();
            }
            mPresenter.getRefreshCars();
            mPresenter.getAuthCars();
        } else {
            // Offline: show the cached car list
            ApiMessage<List<Car>> result = new ApiMessage<>();
            result.setResult(CAR_LIST);
            onCarsReach(true, result);
        }
    }

    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> data) {
        // A failed call or a null result leaves the list, the empty view and the refresh spinner
        // unchanged.
        if (success && data.getResult() != null) {
            List<Car> cars = data.getResult();
            if (showBackAction) {
                // In back-action mode every car is stamped with the stored login id, as a string,
                // as its owner.
                String id = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
                for (Car car : cars) {
                    car.setOwnerId(id);
                }
            }
            // Rebuilds the list with authorised cars first, then bound cars. For example, 1
            // authorised and 2 bound cars give positions 0, 1 and 2, with the authorised car at 0;
            // these are the positions the dialog index refers to.
            carList.clear();
            carList.addAll(cars);
            this.cars.clear();
            this.cars.addAll(authCarList);// 授权
            this.cars.addAll(carList);// 已绑定
            carAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

            // An empty list shows the empty view and hides the toolbar action; otherwise the
            // refresh layout switches to its content.
            if (this.cars.isEmpty()) {
                emptyParent.setVisibility(View.VISIBLE);
                toolbar.hideAction();
            } else {
                emptyParent.setVisibility(View.GONE);
                refreshLayout.content();
                toolbar.showAction();
            }
        }
    }

    @Override
    public void onAuthCarsReach(boolean success, ApiMessage<List<AuthCar>> data) {
        // Needs both the call flag and data.isSuccess(); otherwise nothing changes. The rebuild
        // mirrors onCarsReach, using the new authorised cars.
        if (success) {
            if (data.isSuccess() && data.getResult() != null) {
                List<AuthCar> authCars = data.getResult();
                authCarList.clear();
                authCarList.addAll(authCars);
                cars.clear();
                cars.addAll(authCarList);
                cars.addAll(carList);
                carAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                if (cars.isEmpty()) {
                    emptyParent.setVisibility(View.VISIBLE);
                    toolbar.hideAction();
                } else {
                    emptyParent.setVisibility(View.GONE);
                    refreshLayout.content();
                    toolbar.showAction();
                }
            }
        }
    }

    @Override
    public void onUnbindCarComplete(boolean success, ApiMessage<Object> data) {
        // On success the list is reloaded; otherwise the server message is shown through
        // showFailT.
        if (success && data.isSuccess()) {
            showToast(data.getMessage());
            refresh();
        } else {
            showFailT(data.getMessage());
        }
    }

    @Override
    public void onRefreshCarsReach(boolean success, ApiMessage<List<Car>> data) {
        if (success && data.getResult() != null) {
            // Only updates the offline cache; the visible list comes from onCarsReach.
            refreshCars(data.getResult());
        }
    }

    @Override
    protected CarsContract.Presenter getPresenter() {
        return new CarsPresenter(this);
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        // Prefers the server's error message over the exception's own message.
        String message = serverErrorEntity != null ? serverErrorEntity.getMessage() : e.getMessage();
        refreshLayout.error(message);
        emptyParent.setVisibility(View.GONE);
    }

    @Override
    public void completeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public static void refreshCars(Collection<Car> carList) {
        // Skips the clear and the save when given CAR_LIST itself, which would otherwise be
        // cleared before being copied, or a list equal to it by List.equals.
        if (carList != CAR_LIST && !carList.equals(CAR_LIST)) {
            CAR_LIST.clear();
            CAR_LIST.addAll(carList);
            SpManager.getInstance().putString("cars_cache", Utils.GSON.toJson(CAR_LIST));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code of both detail-screen launches.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:

                    refresh();
                    break;
                default:
            }
        }
    }
}
