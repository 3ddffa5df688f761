/*
 * Shows a paged list of dealer stores near the user's location, in either the maintenance-service
 * mode or the nearby-dealer mode chosen by the intent's "isNear" extra. initData checks the
 * location permission and calls requestPermission, which asks for it if needed and then calls
 * toLocation. The AMap location listener builds a City, reverse-geocoding it when no city name
 * comes back, and posts it to mHandler. The handler stores mCity and calls refresh, which sends a
 * StoreBody to the presenter. The presenter answers through onSearchDealer0Result or
 * onSearchDealer1Result, which stop location and fill mStoreList. An EventBus city pick or a
 * pull-to-refresh restarts the same chain.
 */
package com.syromex.tianmei.ui.main.service.act.maintain;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.StoreBody;
import com.syromex.tianmei.ui.main.service.StoreEntity;
import com.syromex.tianmei.ui.main.service.adapter.StoresRvAdapter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.cityPicker.model.City;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>养修服务 / 附近经销商列表</p>
 */
public class MaintainActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewStoreList1, ServiceContract.ViewStoreList0, View.OnClickListener {
    /**
     * The view fields are bound by findViewById in initUi and stay null before it runs.
     */
    AppCompatImageView mBack;
    AppCompatTextView mTitle;
    AppCompatTextView mLocationCity;
    LinearLayout mSwitchCity;
    SwipeMenuRecyclerView mRvContent;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;

    private StoreBody mStoreBody;
    private StoresRvAdapter mStoresRvAdapter;
    private CommonDialogFragment mCommonDialogFragment;
    /**
     * Built when the activity is constructed, and used both for the startup grant check and for
     * the runtime request.
     */
    private RxPermissions permissions = new RxPermissions(this);
    private boolean isLocationPermissionGranted;//是否有定位权限
    private AMapLocationClient client;
    private City mCity;
    /**
     * The adapter is built over this same list object, so result handlers change it in place and
     * then call notifyDataSetChanged, and click positions index it directly.
     */
    private List<StoresRvAdapter.IData> mStoreList = new ArrayList();
    /**
     * Set in initParam; initUi reads it for the title, and it also picks the presenter search call
     * and the page size.
     */
    private boolean isNear;//是否是附近经销商 true 是附近经销商
    /**
     * One-based page sent in the StoreBody. refresh resets it to 1, and loadMore raises it.
     */
    private int page = 1;
    /**
     * Kept so onDestroy can dispose a request that is still pending.
     */
    private Disposable permissionSubscribe;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        EventBus.getDefault().register(this);
        mTitle = findViewById(R.id.title);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mLocationCity = findViewById(R.id.locationCity);
        mSwitchCity = findViewById(R.id.switchCity);
        mSwitchCity.setOnClickListener(this);
        mRvContent = findViewById(R.id.rv_content);
        mRefresh = findViewById(R.id.refresh);
        mRefreshStatus = findViewById(R.id.refreshStatus);
        mTitle.setText(isNear ? "附近经销商" : "养修服务");
        mRefresh.setColorSchemeResources(R.color.colorPrimary);

        mCommonDialogFragment = CommonDialogFragment.newInstance();
        // The loading state stays until a search result, an error, or a missing city replaces it.
        mRefreshStatus.loading();
        configRv();
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Defaults to false when the extra is absent, which gives the maintenance-service mode.
        isNear = getIntent().getBooleanExtra("isNear", false);
    }

    /**
     * The LoadMoreView is added both as the footer and as the load-more view, and auto load-more
     * calls the listener set in initAction when the list end is reached.
     */
    private void configRv() {
        mStoresRvAdapter = new StoresRvAdapter(mStoreList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mStoresRvAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
    }

    @Override
    protected void initData() {
        // Read once here. A grant made later makes the request answer without a prompt.
        isLocationPermissionGranted = permissions.isGranted("android.permission.ACCESS_FINE_LOCATION");
        requestPermission();
    }

    /**
     * Entry point for the first load, pull-to-refresh and the empty and error retry buttons. The
     * offline check only sets the error state, and the permission and location steps still run
     * after it.
     */
    private void requestPermission() {
        if (!NetUtil.isNetworkConnected(mContext)) {
            mRefreshStatus.error("请检查网络连接");
        }

        if (isNeedRequestedLocationPermission()) {
            permissionSubscribe = permissions.request("android.permission.ACCESS_FINE_LOCATION").subscribe(granted -> {
                if (granted) {
                    // 权限申请成功
                    SpManager.getInstance().putBoolean("hasRequestedLocationPermission", true);
                    toLocation();
                } else {
                    // 权限被拒绝
                    showInfoT("需开启定位权限");
                    mRefreshStatus.error("获取位置失败");
                    mLocationCity.setText("定位失败");
                }
            });
        } else {
            toLocation();
        }
    }

    private boolean isNeedRequestedLocationPermission() {
        // True when the permission was not held at start; once granted, the request answers at
        // once without a prompt. A denial lets the next refresh ask again.
        return !isLocationPermissionGranted;
    }

    /**
     * The client is created and configured once and reused, so later calls only restart it. With a
     * 5000 ms interval it keeps delivering fixes, and each fix triggers a refresh, until a search
     * result handler calls stopLocation.
     */
    private void toLocation() {
        if (client == null) {
            client = new AMapLocationClient(mContext);
            //初始化定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位间隔,单位毫秒
            option.setInterval(5000);
            client.setLocationOption(option);
            //设置定位监听
            client.setLocationListener(aMapLocation -> {
                if (aMapLocation != null) {
                    // Error code 0 is taken as success; any other code falls through to the fixed
                    // fallback city below.
                    if (aMapLocation.getErrorCode() == 0) {

                        //定位成功回调信息，设置相关消息
                        double latitude = aMapLocation.getLatitude();
                        double longitude = aMapLocation.getLongitude();
                        City city = new City();
                        city.setLat(latitude);
                        city.setLng(longitude);
                        city.setName(aMapLocation.getCity());
                        // The short name drops "市", so "南京市" becomes "南京" for the label.
                        city.setShortName(aMapLocation.getCity().replace("市", ""));
                        if (TextUtils.isEmpty(city.getName())) {
                            //location.getCity()为空调用Geocode API解析定位结果
                            GeocodeSearch geocoderSearch = new GeocodeSearch(getApplicationContext());
                            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                    // Only rCode 1000 is handled; any other code posts nothing, so
                                    // no refresh comes from this fix.
                                    if (rCode == 1000) {
                                        String currentPositionName = result.getRegeocodeAddress().getCity();
                                        city.setName(currentPositionName);//由于原方法获取为空，所以重新获取
                                        city.setShortName(Utils.checkString(currentPositionName).replace("市", ""));
                                        // Routing through mHandler moves the label and list
                                        // updates onto the handler's thread, away from the
                                        // geocoder callback.
                                        mHandler.sendMessage(mHandler.obtainMessage(1, city));
                                    }
                                }

                                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                                    // 空实现
                                }
                            });
                            geocoderSearch.getFromLocationAsyn(query);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(1, city));
                        }
                    } else {
                        // A fixed city with the coordinates set here is used, so the list still
                        // loads when the fix fails.
                        City city = new City();
                        city.setLat(32.04);
                        city.setLng(118.78);
                        city.setName("南京市");
                        city.setShortName("南京");
                        mHandler.sendMessage(mHandler.obtainMessage(1, city));
                    }
                }
            });
        }
        client.startLocation();
    }

    /**
     * Created on the thread that constructs the activity, so it runs on the main looper. It
     * handles only what == 1 carrying a City and returns true for every message.
     */
    Handler mHandler = new Handler(message -> {
        if (message.what == 1) {
            if (message.obj instanceof City) {
                City city = (City) message.obj;
                // Each fix replaces mCity wholesale, which overwrites any name set earlier by
                // onChangeCity.
                MaintainActivity.this.mCity = city;
                mLocationCity.setText(city.getShortName());
                refresh();
            }
        }
        return true;
    });

    /**
     * Starting again at page 1 makes the result handlers clear the list before adding rows.
     */
    private void refresh() {
        if (checkNull()) return;
        page = 1;
        if (isNear) {
            mPresenter.searchDealer0(getStoreBody());
        } else {
            mPresenter.searchDealer1(getStoreBody());
        }
    }

    private void loadMore() {
        if (checkNull()) return;
        // The page number is raised before the request and lowered again if the server refuses it.
        page++;
        if (isNear) {
            mPresenter.searchDealer0(getStoreBody());
        } else {
            mPresenter.searchDealer1(getStoreBody());
        }
    }

    /**
     * No StoreBody can be built without a city, so this shows the error state and stops the
     * spinner instead.
     */
    private boolean checkNull() {
        if (mCity == null) {
            mRefreshStatus.error("获取位置失败");
            mRefresh.setRefreshing(false);
            return true;
        }
        return false;
    }

    /**
     * One StoreBody is reused and every field is overwritten on each call. Nearby mode asks for
     * 10000 rows per page and list mode for 20. Coordinates go out as strings, so 32.04 becomes
     * "32.04".
     */
    private StoreBody getStoreBody() {
        if (mStoreBody == null) {
            mStoreBody = new StoreBody();
        }
        mStoreBody.setCityName(mCity.getName());
        mStoreBody.setCurrentPage(page);
        mStoreBody.setPageSize(isNear ? 10000 : 20);
        mStoreBody.setVehicleLatitude(String.valueOf(mCity.getLat()));
        mStoreBody.setVehicleLongitude(String.valueOf(mCity.getLng()));
        return mStoreBody;
    }

    @Override
    protected void initAction() {
        // A pull runs the whole permission and location chain again instead of reusing mCity, so
        // the search uses a fresh fix.
        mRefresh.setOnRefreshListener(() -> requestPermission());
        mRefresh.setOnRefreshListener(() -> requestPermission());

        mRvContent.setLoadMoreListener(() -> loadMore());
        mRefreshStatus.setEmptyActionListener(view -> requestPermission());
        mRefreshStatus.setErrorActionListener(view -> requestPermission());

        mStoresRvAdapter.addChildClickViewIds(R.id.callPhone);
        mStoresRvAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position indexes mStoreList, the list the adapter shows, and the store's phone
            // number becomes the dialog content.
            mCommonDialogFragment.show(getSupportFragmentManager(), "service", new CommonDialogFragment.Data(mStoreList.get(position).getStorePhoneNo()));
        });

        mCommonDialogFragment.setOnPositiveListener(data -> {
            // The confirm button dials the number carried in the dialog data and then closes the
            // dialog.
            MethodUtils.callPhone(mContext, data.getContent());
            mCommonDialogFragment.dismiss();
        });

        mCommonDialogFragment.setOnNegativeListener(data -> mCommonDialogFragment.dismiss());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCity(City city) {
        if (mCity != null) {
            mCity.setName(city.getName());
            mCity.setShortName(city.getShortName());
        } else {
            mCity = city;
        }
        mLocationCity.setText(city.getShortName());
        mRefreshStatus.loading();
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintain;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            MaintainActivity.this.finish();
        }
    }

    @Override
    public void onGetUserInfoSuccess(ApiMessage<UserInfo> result) {

    }

    @Override
    public void onGetUserInfoFail(ApiMessage<UserInfo> result) {

    }

    @Override
    public void onSearchDealer1Result(boolean isSuccess, ApiMessage<ListPage2<StoreEntity>> result) {
        if (client != null) {
            client.stopLocation();
        }
        mRefresh.setRefreshing(false);
        if (isSuccess) {
            ListPage2<StoreEntity> data = result.getResult();
            // A successful response with no result object shows the empty state and leaves the
            // list and footer unchanged.
            if (data == null) {
                mRefreshStatus.empty();
                return;
            }
            List<StoreEntity> temp = data.getList();
            if (data.getCurrentPage() == 1) {
                mStoreList.clear();
                if (temp == null || temp.isEmpty()) {
                    mRefreshStatus.empty();
                    return;
                } else {
                    mRefreshStatus.content();
                }
            }
            if (temp != null) {
                mStoreList.addAll(temp);
            }
            mStoresRvAdapter.notifyDataSetChanged();
            // The first argument reports whether the list is empty and the second whether more
            // rows remain, using the formula above.
            mRvContent.loadMoreFinish(mStoreList.isEmpty(), data.getCurrentPage() * data.getPageSize() < data.getTotal());
        } else if (page > 1) {
            page--;
            mRvContent.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error(result.getMessage());
        }
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        // Any request error stops the spinner and shows the throwable's message in the error
        // state.
        mRefresh.setRefreshing(false);
        mRefreshStatus.error(e.getMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (permissionSubscribe != null) {
            permissionSubscribe.dispose();
        }
        if (client != null && client.isStarted()) {
            client.stopLocation();
        }
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onSearchDealer0Result(boolean isSuccess, ApiMessage<ListPage2<StoreEntity>> result) {
        if (client != null) {
            client.stopLocation();
        }
        mRefresh.setRefreshing(false);
        if (isSuccess) {
            ListPage2<StoreEntity> data = result.getResult();
            if (data == null) {
                mRefreshStatus.empty();
                return;
            }
            List<StoreEntity> temp = data.getList();
            if (data.getCurrentPage() == 1) {
                mStoreList.clear();
                if (temp == null || temp.isEmpty()) {
                    mRefreshStatus.empty();
                    return;
                } else {
                    mRefreshStatus.content();
                }
            }
            if (temp != null) {
                mStoreList.addAll(temp);
            }
            mStoresRvAdapter.notifyDataSetChanged();
            mRvContent.loadMoreFinish(mStoreList.isEmpty(), data.getCurrentPage() * data.getPageSize() < data.getTotal());
        } else if (page > 1) {
            page--;
            mRvContent.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error(result.getMessage());
        }
    }
}
