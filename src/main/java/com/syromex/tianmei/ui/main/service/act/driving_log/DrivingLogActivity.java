/*
 * Shows a paged list of driving logs for one car taken from the shared static
 * CarsFragment.CAR_LIST, with pull-to-refresh, automatic load-more and swipe-to-delete. inject
 * stores the selected car's vin, which goes into a reused DrivingLogBody. refresh sends that body
 * for page 1 and loadMoreData for the next page, both through ServicePresenter.
 * onDrivingLogCallBack then replaces or extends mDataList, which the adapter renders. When
 * CAR_LIST is empty at start, the cars are fetched first, and onCarsReach refills the shared list
 * before the first log request. A delete reloads from page 1, and onAllError turns any failed
 * request into the error state.
 */
package com.syromex.tianmei.ui.main.service.act.driving_log;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.car.CarSwitchDialogFragment;
import com.syromex.tianmei.ui.main.car.CarsFragment;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.driving_log.body.DrivingLogBody;
import com.syromex.tianmei.ui.main.service.act.driving_log.entity.DrivingLogEntity;
import com.syromex.tianmei.ui.main.service.adapter.DriveLogRvAdapter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.T;
import com.syromex.tianmei.utils.qmuiHelper.QMUIDisplayHelper;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DrivingLogActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewDrivingLog, ServiceContract.CarsListView {


    Toolbar mToolBar;
    TextView mCarModel;
    TextView mCarLicense;
    LinearLayout mChangeCar;
    SwipeMenuRecyclerView mRvContent;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;

    private CarSwitchDialogFragment carSwitchDialog;
    private Car currentCar;
    private DriveLogRvAdapter mAdapter;
    /**
     * Rendered directly by the adapter; its positions are the adapter positions the delete menu
     * uses to find a row.
     */
    private List<DriveLogRvAdapter.IData> mDataList = new ArrayList<>();

    private String vin;
    private DrivingLogBody body;
    /**
     * refresh resets this counter to 1, and loadMoreData increments it before each request.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_log;
    }

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = findViewById(R.id.toolBar);
        mCarModel = findViewById(R.id.car_model);
        mCarLicense = findViewById(R.id.car_license);
        mChangeCar = findViewById(R.id.changeCar);
        mRvContent = findViewById(R.id.rv_content);
        mRefresh = findViewById(R.id.refresh);
        mRefreshStatus = findViewById(R.id.refreshStatus);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);

        configRv();
    }

    private void configRv() {
        configRvMenu();

        // Separates rows with tm_F3F5F8 dividers sized 20dp.
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.tm_F3F5F8), -1, QMUIDisplayHelper.dp2px(mContext, 20));

        mAdapter = new DriveLogRvAdapter(mDataList);

        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.addItemDecoration(itemDecoration);
        mRvContent.setAdapter(mAdapter);
        // The same LoadMoreView instance serves as both footer and load-more view. With auto
        // load-more on, reaching the end calls loadMoreData through the listener set in
        // initAction.
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
    }

    private void configRvMenu() {
        // Every row gets one right-side delete item: full row height, 60dp wide, white text on a
        // tm_FF1700 background.
        mRvContent.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            SwipeMenuItem deleteMenu = new SwipeMenuItem(mContext);

            deleteMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(QMUIDisplayHelper.dp2px(mContext, 60))
                    .setBackgroundColorResource(R.color.tm_FF1700)
                    .setText("删除")
                    .setTextColor(0xFFFFFFFF);

            rightMenu.addMenuItem(deleteMenu);
        });
        mRvContent.setSwipeMenuItemClickListener(menuBridge -> {
            // The menu is closed before anything else happens. Only a right-side click deletes: it
            // finds the row by adapter position in mDataList and sends that row's id. The list
            // reloads once onDrivingLogDeleteCallBack reports success.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                DriveLogRvAdapter.IData item = mDataList.get(adapterPosition);
                mPresenter.deleteDrivingLog(item.getId());
            }
        });
    }

    @Override
    protected void initData() {
        // With no cached cars, the screen shows the no-vehicle empty state and hides the car
        // switcher until onCarsReach fills the list. Otherwise the first cached car is selected
        // and its logs are requested at once.
        if (CarsFragment.CAR_LIST.isEmpty()) {
            mRefreshStatus.empty("暂无授权车辆");
            mChangeCar.setClickable(false);
            mChangeCar.setVisibility(View.INVISIBLE);
            //加载车辆列表 没有就到此为止 有就加载对应车辆的行程列表
            mPresenter.getCars();
        } else {
            mChangeCar.setVisibility(View.VISIBLE);
            mChangeCar.setClickable(true);
            mRefreshStatus.loading();
            currentCar = CarsFragment.CAR_LIST.get(0);
            // inject must run before refresh, because refresh reads the vin it stores.
            inject(currentCar);
            refresh();
        }
    }

    private void refresh() {
        // Guards the pull-to-refresh and retry paths: with no cars there is no vin to query, so
        // the spinner is stopped and the empty state is kept.
        if (CarsFragment.CAR_LIST.isEmpty()) {
            mRefreshStatus.empty("暂无授权车辆");
            mRefresh.setRefreshing(false);
            return;
        }
        currentPage = 1;
        // The body is created once and reused. Each request overwrites the page, a page size of 10
        // and the vin, so a car switch takes effect on the next request.
        if (body == null) {
            body = new DrivingLogBody();
        }
        body.setCurrentPage(currentPage);
        body.setPageSize(10);
        body.setVin(vin);
        mPresenter.drivingLogList(body);
    }

    private void loadMoreData() {
        // Advances the page before the request; for example, after page 1 the next call asks for
        // page 2 with the same vin.
        currentPage++;
        if (body == null) {
            body = new DrivingLogBody();
        }
        body.setCurrentPage(currentPage);
        body.setPageSize(10);
        body.setVin(vin);
        mPresenter.drivingLogList(body);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefreshStatus.setEmptyActionListener(v -> refresh());
        mRefreshStatus.setErrorActionListener(v -> refresh());
        mRefresh.setOnRefreshListener(this::refresh);
        mRvContent.setLoadMoreListener(this::loadMoreData);
        mChangeCar.setOnClickListener(v -> {
            // The dialog is created only once. Its confirm action switches currentCar, updates the
            // header, closes the dialog and reloads page 1 for the new car.
            if (carSwitchDialog == null) {
                carSwitchDialog = CarSwitchDialogFragment.newInstance();
                carSwitchDialog.setOnConfirmAction(car -> {
                    currentCar = car;
                    inject(car);
                    carSwitchDialog.dismiss();
                    refresh();
                });
            }
            carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", currentCar);
        });
    }

    private void inject(Car car) {
        mCarLicense.setText(car.getPlate());// 车牌
        // The model text is series and type joined with no separator; for example, series "A" and
        // type "B" show as "AB". The vin stored here feeds every later log request.
        mCarModel.setText(String.format("%s%s", car.getSeries(), car.getType()));// 车型
        vin = car.getVin();
    }

    @Override
    public void onDrivingLogCallBack(boolean isSuccess, ApiMessage<ListPage2<DrivingLogEntity>> httpMessage) {
        // The spinner is stopped whether the request succeeded or failed.
        mRefresh.setRefreshing(false);
        if (isSuccess) {
            mRefreshStatus.content();
            ListPage2<DrivingLogEntity> result = httpMessage.getResult();
            List<DrivingLogEntity> newList = result.getList();
            // Whether to replace or append follows the page number returned in the response, not
            // the local counter: page 1 clears the list first, and later pages append.
            if (httpMessage.getResult().getCurrentPage() == 1) {
                mDataList.clear();
            }
            mDataList.addAll(newList);
            if (mDataList.isEmpty()) {
                mRefreshStatus.empty();
            } else {
                mRefreshStatus.content();
                mAdapter.notifyDataSetChanged();
                // The has-more flag is true when pageCount times pageSize is below total; for
                // example, pageCount 2, pageSize 10 and total 25 give 20 < 25, so true.
                mRvContent.loadMoreFinish(mDataList.isEmpty(), (result.getPageCount() * result.getPageSize()) < result.getTotal());
            }
        } else {
            mRefreshStatus.error();
        }

    }

    @Override
    public void onDrivingLogDeleteCallBack(boolean isSuccess, ApiMessage<Object> apiMessage) {
        if (isSuccess) {
            // Shows the server message when there is one, otherwise a fixed text. A successful
            // delete then reloads from page 1.
            T.showCustomCenterT(mContext, TextUtils.isEmpty(apiMessage.getMessage())? "删除成功":apiMessage.getMessage());
            refresh();
        } else {
            showToast(TextUtils.isEmpty(apiMessage.getMessage())? "删除失败":apiMessage.getMessage());
        }
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    @Override
    public void onCarsReach(boolean isSuccess, ApiMessage<List<Car>> httpMessage) {
        if (isSuccess) {
            List<Car> carList = httpMessage.getResult();
            // Each fetched car gets the stored login id, as a string, as its owner id.
            String ownerId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
            if (carList != null) {
                for (Car car : carList) {
                    car.setOwnerId(ownerId);
                }
            }
            // A failed fetch changes nothing and leaves the empty state set in initData.
            getCarsList(carList);
        }
    }

    private void getCarsList(List<Car> carList) {
        // A null result leaves CAR_LIST untouched. Otherwise the shared list is replaced, so other
        // readers of CarsFragment.CAR_LIST see the new cars. The branches below then mirror
        // initData.
        if (carList != null) {
            CarsFragment.CAR_LIST.clear();//清除数据
            CarsFragment.CAR_LIST.addAll(carList);
            if (CarsFragment.CAR_LIST.isEmpty()) {
                mRefreshStatus.empty("暂无授权车辆");
                mChangeCar.setClickable(false);
                mChangeCar.setVisibility(View.INVISIBLE);
            } else {
                mChangeCar.setVisibility(View.VISIBLE);
                mChangeCar.setClickable(true);
                mRefreshStatus.loading();
                currentCar = CarsFragment.CAR_LIST.get(0);
                inject(currentCar);
                refresh();
            }
        }
    }
}
