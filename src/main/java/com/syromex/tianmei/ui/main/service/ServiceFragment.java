/*
 * Shows a service screen with a four-column grid of shortcut icons that open feature screens, and
 * a paged list of nearby stores found from the device location. On start it reads the location
 * permission, asks for it when needed, then starts AMap location. Each fix, a reverse-geocoded
 * city, or a fixed fallback city on error is posted to mHandler, which stores it in mCity and runs
 * refresh. refresh and loadMore share page and mStoreBody to call the presenter, and
 * onSearchDealer0Result stops location, merges results into mStoreList and drives the state view
 * and load-more footer. User info is fetched on resume and on a broadcast, and it fills userType
 * and carMaster for the diagnosis shortcut.
 */
package com.syromex.tianmei.ui.main.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.service.act.diagnosis.RemoteDiagnosisActivity;
import com.syromex.tianmei.ui.main.service.act.driving_log.DrivingLogActivity;
import com.syromex.tianmei.ui.main.service.act.fault.FaultActivity;
import com.syromex.tianmei.ui.main.service.act.illegal.IllegalActivity;
import com.syromex.tianmei.ui.main.service.act.maintain.MaintainActivity;
import com.syromex.tianmei.ui.main.service.act.online_manual.OnlineManualActivity;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.IconTitleEntity;
import com.syromex.tianmei.ui.main.service.adapter.ServiceTopRvAdapter;
import com.syromex.tianmei.ui.main.service.adapter.StoresRvAdapter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.utils.qmuiHelper.QMUIStatusBarHelper;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.cityPicker.model.City;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment<ServicePresenter> implements ServiceContract.ViewStoreList0 {

    /**
     * Preference key that requestPermission sets to true once the user grants location; within
     * this class it is only written, never read.
     */
    public static final String HAS_REQUESTED_LOCATION_PERMISSION = "hasRequestedLocationPermission";

    RelativeLayout mNearStores;

    SwipeMenuRecyclerView mRvContent;

    SwipeRefreshLayout mRefresh;

    RefreshLayout mState;

    SwipeMenuRecyclerView mRvTop;

    private ServiceTopRvAdapter mTopRvAdapter;
    /**
     * Backing list shared with mTopRvAdapter, so additions only show after the adapter is
     * notified.
     */
    private List<IconTitleEntity> mTopEntities = new ArrayList<>();

    private RxPermissions permissions;
    private StoresRvAdapter mStoresRvAdapter;
    /**
     * Backing list shared with mStoresRvAdapter; click positions from the adapter index straight
     * into it.
     */
    private List<StoresRvAdapter.IData> mStoreList = new ArrayList<>();
    /**
     * One-based page number sent with each search: refresh resets it to 1, loadMore increments it,
     * and a failed load-more decrements it.
     */
    private int page = 1;
    /**
     * Last known location, written only by mHandler; it stays null until the first fix, and
     * checkNull blocks every search while it is null.
     */
    private City mCity;
    private AMapLocationClient client;
    private boolean isLocationPermissionGranted;

    private Disposable permissionSubscribe;

    private StoreBody mStoreBody;

    private CommonDialogFragment mCommonDialogFragment;
    /**
     * userType and carMaster stay null until user info loads; while either is null, the diagnosis
     * shortcut does nothing.
     */
    private Integer userType;
    private Integer carMaster;

    public static ServiceFragment newInstance() {
        Bundle args = new Bundle();

        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar mode is set before super.onCreate, and again in onHiddenChanged whenever the
        // fragment is shown.
        QMUIStatusBarHelper.setStatusBarLightMode(mAct);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            QMUIStatusBarHelper.setStatusBarLightMode(mAct);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Coming back into view after an error retries automatically; without a location, refresh
        // simply shows the error again.
        if (visible && mState.getState() == RefreshLayout.State.ERROR) {
            refresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any broadcast with this action reloads user info; the receiver is registered here and
        // unregistered in onDestroy.
        mContext.registerReceiver(receiver, new IntentFilter("car_fragment_reload"));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // User info is refetched on every resume, so type or owner changes made elsewhere reach
        // the diagnosis shortcut.
        getUserInfo();
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Created here because initData and the refresh listeners call request and isGranted on
        // it.
        permissions = new RxPermissions(this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView(@NonNull View view) {
        super.initView(view);
        mNearStores = (RelativeLayout) view.findViewById(R.id.near_stores);
        mRvContent = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_content);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mState = (RefreshLayout) view.findViewById(R.id.state);
        mRvTop = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_top);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        configTopRv();
        configContentRv();

        mCommonDialogFragment = CommonDialogFragment.newInstance();

        // The loading state stays until the first search result, an error, or a failed location
        // attempt replaces it.
        mState.loading();
    }

    private void configTopRv() {
        mTopRvAdapter = new ServiceTopRvAdapter(mTopEntities);
        // Four columns, so the five entries from initTopRvData fill one row of four and a second
        // row of one.
        mRvTop.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRvTop.setAdapter(mTopRvAdapter);
    }

    private void configContentRv() {
        mStoresRvAdapter = new StoresRvAdapter(mStoreList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mStoresRvAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
        // Starts as empty with no more pages, so auto load-more stays idle until the first page
        // result sets the real values.
        mRvContent.loadMoreFinish(true, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs mTopRvAdapter from configTopRv, since initTopRvData notifies it after filling the
        // list.
        initTopRvData();
        // Permission state is read once here, and later checks rely on this value.
        isLocationPermissionGranted = permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        requestPermission();
    }

    private void getUserInfo() {
        // Nothing is requested when the stored login flag is false, and userType and carMaster
        // then keep their earlier values.
        if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
            //获取个人信息
            mPresenter.getUserInfo();
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermission() {
        if (!NetUtil.isNetworkConnected(mContext)) {
            // Without network the error state is shown, but the flow still continues; a later
            // search result or error overwrites this state.
            mState.error("请检查网络连接");
        }
        // The user is asked whenever the permission was not held at start. A denial lets the
        // next refresh or retry ask again.
        if (isNeedRequestedLocationPermission()) {
            // The subscription is kept so onDestroyView can dispose it and drop the callback once
            // the view is gone.
            permissionSubscribe = permissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            SpManager.getInstance().putBoolean(HAS_REQUESTED_LOCATION_PERMISSION, true);
                            toLocation();
                        } else {
                            showInfoT("需开启定位权限");
                            mState.error("获取位置失败");
                            mRefresh.setRefreshing(false);
                        }
                    });
        } else {
            toLocation();
        }
    }

    /**
     * True when the permission was not granted at start.
     */
    private boolean isNeedRequestedLocationPermission() {
        return !isLocationPermissionGranted;
    }

    //高德地图定位
    private void toLocation() {
        // The client and its listener are built once and reused; later calls only restart
        // location.
        if (client == null) {
            client = new AMapLocationClient(mContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Location repeats every 5000 ms, and each fix posts a city and triggers a search
            // until onSearchDealer0Result stops the client.
            option.setInterval(5000);
            client.setLocationOption(option);
            client.setLocationListener(location -> {
                if (null != location) {
                    if (location.getErrorCode() == 0) {
                        double lat = location.getLatitude();
                        double lng = location.getLongitude();
                        City city = new City();
                        //获得经纬度数据
                        city.setLat(lat);
                        city.setLng(lng);
                        city.setName(location.getCity());
                        // The short name removes every 市 character, e.g. "南京市" becomes "南京".
                        city.setShortName(Utils.checkString(location.getCity()).replace("市", ""));

                        //城市名为空时通过逆地理编码获取
                        if (TextUtils.isEmpty(city.getName())) {
                            //地址与经纬度相互转换的功能
                            GeocodeSearch geocodeSearch = new GeocodeSearch(mContext.getApplicationContext());
                            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
                            //地理查询
                            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                            //逆地理编码查询异步方法
                            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                    // Only this result code posts a city; for any other code
                                    // nothing is posted, so mCity keeps its previous value and no
                                    // search runs.
                                    if (rCode == 1000) {
                                        String cityName = regeocodeResult.getRegeocodeAddress().getCity();
                                        city.setName(cityName);
                                        city.setShortName(Utils.checkString(cityName).replace("市", ""));
                                        // Both the geocode and the direct path hand the city to
                                        // mHandler, so mCity is set and refresh runs on the thread
                                        // whose looper mHandler was built on.
                                        mHandler.sendMessage(mHandler.obtainMessage(1, city));
                                    }
                                }

                                @Override
                                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                                }

                            });
                            //获取地址
                            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(1, city));
                        }
                    } else {
                        // When location fails, a fixed city with preset coordinates is posted
                        // instead, so the store list still loads.
                        City city = new City();
                        city.setLat(32.04D);
                        city.setLng(118.78D);
                        city.setName("南京市");
                        city.setShortName("南京");
                        mHandler.sendMessage(mHandler.obtainMessage(1, city));
                    }
                }
            });
        }
        //启动定位
        client.startLocation();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(msg -> {
        if (msg.what == 1) {
            mCity = (City) msg.obj;
            refresh();
        }
        return true;
    });


    private void initTopRvData() {
        // The third argument is the flag the click switch dispatches on; the order here is the
        // order on screen.
        mTopEntities.add(new IconTitleEntity("养修服务", R.mipmap.icon_yxfw, "rehabilitation"));
        mTopEntities.add(new IconTitleEntity("在线手册", R.mipmap.icon_zxsc, "handbook"));
        mTopEntities.add(new IconTitleEntity("故障自救", R.mipmap.icon_gzzj, "save_me"));
        mTopEntities.add(new IconTitleEntity("流量查询", R.mipmap.icon_llcx, "flow"));
        mTopEntities.add(new IconTitleEntity("行车日志", R.mipmap.icon_xcrz, "log"));
        mTopRvAdapter.notifyDataSetChanged();
    }

    /**
     * refresh only sets page to 1; the list is cleared later, when a result reports current page
     * 1.
     */
    private void refresh() {
        if (checkNull()) {
            return;
        }
        page = 1;
        mPresenter.searchDealer0(getStoreBody());
    }

    private void loadMore() {
        if (checkNull()) {
            return;
        }
        // The page is advanced before the request and stepped back if the server refuses it.
        page++;
        mPresenter.searchDealer0(getStoreBody());
    }

    /**
     * Besides returning true on a missing location, it shows the error state and stops the refresh
     * spinner.
     */
    private boolean checkNull() {
        if (mCity == null) {
            mState.error("获取位置失败");
            mRefresh.setRefreshing(false);
            return true;
        }
        return false;
    }

    /**
     * One StoreBody instance is reused and overwritten on each call; with pageSize 10, page 3 asks
     * for items 21 to 30 around mCity's coordinates.
     */
    private StoreBody getStoreBody() {
        if (mStoreBody == null) {
            mStoreBody = new StoreBody();
        }
        mStoreBody.setCityName(mCity.getName());
        mStoreBody.setCurrentPage(page);
        mStoreBody.setPageSize(10);
        mStoreBody.setVehicleLatitude(String.valueOf(mCity.getLat()));
        mStoreBody.setVehicleLongitude(String.valueOf(mCity.getLng()));
        return mStoreBody;
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Pull-to-refresh goes through permission and location again instead of calling refresh,
        // so the search uses a fresh fix.
        mRefresh.setOnRefreshListener(this::requestPermission);

        mRvContent.setLoadMoreListener(this::loadMore);

        mNearStores.setOnClickListener(v -> startActivity(new Intent(mContext, MaintainActivity.class).putExtra("isNear", true)));

        // Empty and error retries follow the same path as pull-to-refresh.
        mState.setEmptyActionListener(v -> this.requestPermission());
        mState.setErrorActionListener(v -> this.requestPermission());

        mStoresRvAdapter.addChildClickViewIds(R.id.callPhone);
        mStoresRvAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The tapped store's phone number goes into the dialog data, and the positive button
            // dials that content.
            mCommonDialogFragment.show(getChildFragmentManager(), "service", new CommonDialogFragment.Data(mStoreList.get(position).getStorePhoneNo()));
        });

        mCommonDialogFragment.setOnPositiveListener(data -> {
            MethodUtils.callPhone(mContext, data.getContent());
            mCommonDialogFragment.dismiss();
        });
        mCommonDialogFragment.setOnNegativeListener(data -> mCommonDialogFragment.dismiss());

        mTopRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores positions outside the entry list, so a stale or out-of-range click does
            // nothing.
            if (position < 0 || position >= mTopEntities.size()) {
                return;
            }
            // Dispatches on the entry's flag; a flag with no matching case, or an empty one, does
            // nothing.
            switch (Utils.checkString(mTopEntities.get(position).getFlag())) {
                case "rehabilitation": //养修服务
                    startActivity(new Intent(mContext, MaintainActivity.class));
                    break;
                case "illegal": //违章查询
                    startActivity(new Intent(mContext, IllegalActivity.class));
                    break;
                case "charge": //充电服务

                    break;
                case "handbook": //在线手册
                    startActivity(new Intent(mContext, OnlineManualActivity.class));
                    break;
                case "save_me": //故障自救
                    startActivity(new Intent(mContext, FaultActivity.class));
                    break;
                case "log": //行车日志
                    startActivity(new Intent(mContext, DrivingLogActivity.class));
                    break;
                case "flow": //流量查询
                    String url = String.format("https://tsp.example/app/liuliang/ui?token=%s",
                            SpManager.getInstance().getString("LOGIN_TOKEN"));
                    startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0, "流量查询", url, null)));
                    break;
                case "diagnosis": //远程诊断
                    // Opens only when carMaster is 1 or userType is 2, passing both tests as
                    // boolean extras; otherwise a toast is shown.
                    if (userType != null && carMaster != null) {
                        if (carMaster == 1 || userType == 2) {
                            startActivity(new Intent(mContext, RemoteDiagnosisActivity.class).putExtra("isCarMaster",
                                    carMaster == 1 ? true : false).putExtra("isAfterSalesService", userType == 2 ? true : false));
                        } else {
                            showToast("您还不是车主，暂时不提供诊断服务");
                        }
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onGetUserInfoSuccess(ApiMessage<UserInfo> apiMessage) {
        // With a null result nothing is stored, and userType and carMaster keep their earlier
        // values.
        UserInfo userInfo = apiMessage.getResult();
        if (userInfo != null) {
            SpManager.getInstance().putString("LOGIN_NICKNAME", userInfo.getNickName());
            SpManager.getInstance().putString("USER_PORTRAIT", userInfo.getPicUrl());
            userType = userInfo.getType();
            carMaster = userInfo.getCarMaster();
        }
    }

    @Override
    public void onGetUserInfoFail(ApiMessage<UserInfo> apiMessage) {

    }

    @Override
    public void onSearchDealer0Result(boolean b, @Nullable ApiMessage<ListPage2<StoreEntity>> apiMessage) {
        if (client != null) {
            // Stopping here means each started location session feeds one search, instead of
            // refreshing on every 5-second fix.
            client.stopLocation();
        }
        mRefresh.setRefreshing(false);
        if (!b || apiMessage == null) {
            // A failed load-more undoes loadMore's increment and keeps hasMore true so the next
            // scroll retries; a failed first page shows the error state.
            if (page > 1) {
                page--;
                mRvContent.loadMoreFinish(false, true);
            } else {
                mState.error();
            }
            return;
        }
        ListPage2<StoreEntity> result = apiMessage.getResult();
        // A missing result object shows the empty state and leaves the current list untouched.
        if (result == null) {
            mState.empty();
            return;
        }
        List<StoreEntity> entities = result.getList();
        // A first-page result replaces the list; an empty first page shows the empty state and
        // returns before the adapter or footer are updated.
        if (result.getCurrentPage() == 1) {
            mStoreList.clear();
            if (entities == null || entities.isEmpty()) {
                mState.empty();
                return;
            } else {
                mState.content();
            }
        }
        if (entities != null) {
            mStoreList.addAll(entities);
        }
        mStoresRvAdapter.notifyDataSetChanged();
        // hasMore compares the items covered so far with the total: with page size 10 and total
        // 25, page 2 gives 20 < 25 (more), and page 3 gives 30 < 25 (done).
        mRvContent.loadMoreFinish(mStoreList.isEmpty(), result.getCurrentPage() * result.getPageSize() < result.getTotal());
    }

    @Override
    public void onAllError(Throwable throwable, @Nullable ServerErrorEntity errorEntity) {
        // Any presenter error ends refreshing and shows the error state, whether it came from a
        // first page or a load-more.
        mRefresh.setRefreshing(false);
        mState.error();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (permissionSubscribe != null) {
            permissionSubscribe.dispose();
        }
        if (client != null && client.isStarted()) {
            //停止定位
            client.stopLocation();
        }
        if (client != null) {
            // The client is destroyed and nulled, so toLocation builds a new one with its listener
            // if the view is created again.
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        mContext.unregisterReceiver(receiver);
    }
}
