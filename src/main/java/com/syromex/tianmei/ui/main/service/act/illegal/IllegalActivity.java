/*
 * Shows the illegal list for a car taken from the static CarsFragment.CAR_LIST. With no cars the
 * page shows an empty state. Otherwise the first car is selected, its plate and model fill the
 * header, and its vin is stored. loadData sends that vin to ServicePresenter.illegalList, and
 * onIllegalListCallBack fills the three summary totals and replaces the rows, while RefreshLayout
 * switches between loading, content, empty and error states. Tapping the header opens a dialog for
 * picking another car.
 */
package com.syromex.tianmei.ui.main.service.act.illegal;

import android.view.View;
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
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.illegal.entity.IllegalListResult;
import com.syromex.tianmei.ui.main.service.adapter.IllegalContentMultiAdapter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IllegalActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewIllegalList {
    View mCarInfoParent;
    TextView mCarModel;
    TextView mCarLicense;
    TextView mIllegalCount;
    TextView mFine;
    TextView mPoint;
    SwipeMenuRecyclerView mRvContent;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;

    private List<IllegalContentMultiAdapter.IData> mDataList = new ArrayList<>();
    private IllegalContentMultiAdapter mAdapter;
    private CarSwitchDialogFragment carSwitchDialog;
    private Car currentCar;
    /**
     * Written by injectCar and read by loadData, so a car must be injected before any request; it
     * stays null until the first car is set.
     */
    private String vin;
Toolbar mToolBar;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
mToolBar=(Toolbar)findViewById(R.id.toolBar);
        mRvContent = (SwipeMenuRecyclerView) findViewById(R.id.rv_content);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRefreshStatus = (RefreshLayout) findViewById(R.id.refreshStatus);
        mCarInfoParent = findViewById(R.id.car_info_parent);
        mCarModel = (TextView) findViewById(R.id.car_model);
        mCarLicense = (TextView) findViewById(R.id.car_license);
        mIllegalCount = (TextView) findViewById(R.id.illegal_count);
        mFine = (TextView) findViewById(R.id.fine);
        mPoint = (TextView) findViewById(R.id.point);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        configRv();
    }

    /**
     * The footer view is installed, but loading is declared finished with no more data straight
     * away, since each response carries the whole list instead of pages.
     */
    private void configRv() {
        mAdapter = new IllegalContentMultiAdapter(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
        mRvContent.loadMoreFinish(true, false);
    }

    @Override
    protected void initData() {
        // CAR_LIST is a static list shared with CarsFragment, so this page relies on it having
        // been filled earlier; its first car is the default selection.
        if (CarsFragment.CAR_LIST.isEmpty()){
            mRefreshStatus.empty("暂无授权车辆");
        } else {
            mRefreshStatus.loading();
            currentCar = CarsFragment.CAR_LIST.get(0);
            injectCar(currentCar);
            loadData();
        }
    }

    private void loadData() {
        // The first argument is a fixed code and only the vin changes between calls; start-up, car
        // switch, pull-to-refresh, retry and empty actions all go through here.
        mPresenter.illegalList("02", vin);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The dialog is created once and reused. Confirming updates the header and vin, and the
        // list for the new car is fetched straight away.
        mCarInfoParent.setOnClickListener(v -> {
            // With an empty car list the tap does nothing.
            if (!CarsFragment.CAR_LIST.isEmpty()){
                if (carSwitchDialog == null) {
                    carSwitchDialog = CarSwitchDialogFragment.newInstance();
                    carSwitchDialog.setOnConfirmAction(car -> {
                        currentCar = car;
                        injectCar(car);
                        loadData();
                        carSwitchDialog.dismiss();
                    });
                }
                carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", currentCar);
            }
        });
        mRefreshStatus.setErrorActionListener(view -> loadData());
        mRefreshStatus.setEmptyActionListener(view -> loadData());
        mRefresh.setOnRefreshListener(this::loadData);
    }

    private void injectCar(Car car) {
        mCarLicense.setText(car.getPlate());
        // Series and type are joined with no separator; for example, "A6" and "L" give "A6L".
        mCarModel.setText(String.format("%s%s", car.getSeries(), car.getType()));
        vin = car.getVin();
    }

    /**
     * The totals come from the result's wzts, wzfkhj and wzjfhj fields in that order, and each one
     * is styled by MethodUtils with a 0.5 size factor and the grey #FF999999.
     */
    private void injectIllegal(String weizhangCount, String pengzhiCount, String jifenCount)  {
        mIllegalCount.setText(MethodUtils.sizeAndColorSpanLastIndexString(weizhangCount, 0.5f, "#FF999999"));
        mFine.setText(MethodUtils.sizeAndColorSpanLastIndexString(pengzhiCount, 0.5f, "#FF999999"));
        mPoint.setText(MethodUtils.sizeAndColorSpanLastIndexString(jifenCount, 0.5f, "#FF999999"));
    }

    @Override
    public void onIllegalListCallBack(boolean isSuccess, ApiMessage<IllegalListResult> apiMessage) {
        // The pull-to-refresh spinner is stopped first, so it ends whatever the outcome.
        mRefresh.setRefreshing(false);
        if (isSuccess) {
            IllegalListResult result=apiMessage.getResult();
            if (result != null) {
                injectIllegal(result.getWzts(),result.getWzfkhj(),result.getWzjfhj());
                List<IllegalListResult.DataBean> data=result.getData();
                // each response carries the full list, so replace what was shown
                mDataList.clear();
                if (data == null || data.isEmpty()){
                    mRefreshStatus.empty();
                } else {
                    mRefreshStatus.content();
                    mDataList.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // A successful call without a result shows the empty state but leaves the totals
                // and rows unchanged.
                mRefreshStatus.empty();
            }
        } else {
            // A failed call shows the error view, whose action retries through loadData.
            mRefreshStatus.error();
        }
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        // Failures reported here also stop the spinner and show the error state, so the retry
        // action is available.
        super.onAllError(e, serverErrorEntity);
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_illegal;
    }
}
