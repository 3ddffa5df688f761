/*
 * Shows a scrollable, sectioned city list loaded from the server, led by a current-location
 * section and a fixed hot-city section, and posts the tapped city on the default EventBus before
 * closing. initParam builds the two fixed sections, and initUi binds the RecyclerView, adapter,
 * decorations and side index bar to the shared lists. initData asks the presenter for the list,
 * and onGetCityListResult refills those lists in place and only then starts the permission and
 * location flow. Location fixes, reverse-geocoded when they lack a city, reach mHandler, which
 * updates the one LocatedCity object and the adapter's locate state. onDestroy disposes the
 * permission request and releases the location client.
 */
package com.syromex.tianmei.ui.main.service.act.maintain;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.maintain.entity.CitiesEntity;
import com.syromex.tianmei.ui.main.service.adapter.CityPickerRvAdapter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.cityPicker.adapter.InnerListener;
import com.syromex.tianmei.widget.cityPicker.adapter.decoration.DividerItemDecoration;
import com.syromex.tianmei.widget.cityPicker.adapter.decoration.SectionItemDecoration;
import com.syromex.tianmei.widget.cityPicker.model.City;
import com.syromex.tianmei.widget.cityPicker.model.HotCity;
import com.syromex.tianmei.widget.cityPicker.model.LocatedCity;
import com.syromex.tianmei.widget.cityPicker.util.ScreenUtil;
import com.syromex.tianmei.widget.cityPicker.view.SideIndexBar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CityPickerActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewGetCityList, SideIndexBar.OnIndexTouchedChangedListener, InnerListener {
    private RefreshLayout refreshStatus;
    private RxPermissions permissions = new RxPermissions(this);
    /**
     * One City per section key, rebuilt in onGetCityListResult. It is only assigned in initParam,
     * so the decoration and adapter built in initUi keep seeing the same list after each refill.
     */
    private List<City> mAllCities;
    /**
     * Ordered section maps: index 0 is the located section, index 1 the hot section, and the rest
     * come from the server. Each key is a section title mapped to its cities.
     */
    private ArrayList<LinkedHashMap<String, ArrayList<City>>> mAllMapCities;
    private CityPickerRvAdapter mAdapter;

    private ArrayList<City> mHotCities;
    private LinkedHashMap<String, ArrayList<City>> mHotCityMap;

    private LocatedCity mLocatedCity;
    private ArrayList<City> mLocatedCities;
    private LinkedHashMap<String, ArrayList<City>> mLocatedCityMap;

    /**
     * Last city delivered to mHandler. It is null after a failed reverse geocode.
     */
    private City mCity;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initParam() {
        super.initParam();

        //实例化热门城市集合
        if (mHotCityMap == null) {
            // The null guard means the hot list is built only once per activity instance, even if
            // initParam runs again.
            mHotCityMap = new LinkedHashMap<>();
            if (mHotCities == null) {
                mHotCities = new ArrayList<>();
            } else {
                mHotCities.clear();
            }
            mHotCities.add(new HotCity("北京市", "北京", "北京", 116.407524, 39.90403));
            mHotCities.add(new HotCity("上海市", "上海", "上海", 121.4737, 31.230415));
            mHotCities.add(new HotCity("广州市", "广州", "广东", 113.264435, 23.129162));
            mHotCities.add(new HotCity("深圳市", "深圳", "广东", 114.05787, 22.543098));
            mHotCities.add(new HotCity("杭州市", "杭州", "浙江", 120.155070, 30.274084));
            mHotCities.add(new HotCity("南京市", "南京", "江苏", 118.796875, 32.060253));
            mHotCities.add(new HotCity("武汉市", "武汉", "湖北", 114.30539, 30.593098));
            mHotCities.add(new HotCity("成都市", "成都", "四川", 104.06654, 30.57227));
            mHotCities.add(new HotCity("重庆市", "重庆", "重庆", 106.55156, 29.56301));
            mHotCities.add(new HotCity("天津市", "天津", "天津", 117.20098, 39.08416));
            mHotCityMap.put("热门城市", mHotCities);
        }

        //实例化定位城市实体
        if (mLocatedCity == null) {
            // Placeholder shown until a fix arrives; mHandler later overwrites its fields in place
            // rather than replacing the object. locateState is 123 when the placeholder is created
            // here and 132 when a located city already exists.
            mLocatedCity = new LocatedCity(getString(R.string.cp_locating), "未知", "0");
            locateState = 123;
        } else {
            locateState = 132;
        }

        if (mAllMapCities == null) {
            mAllMapCities = new ArrayList<>();
        }
        if (mAllCities == null) {
            mAllCities = new ArrayList<>();
        }

        if (mLocatedCityMap == null) {
            mLocatedCityMap = new LinkedHashMap<>();
        }
        if (mLocatedCities == null) {
            mLocatedCities = new ArrayList<>();
        }
        // mLocatedCity and this list share the same object, so field updates made in mHandler show
        // up in the "当前城市" section without rebuilding the maps.
        mLocatedCities.add(mLocatedCity);
        mLocatedCityMap.put("当前城市", mLocatedCities);
    }

    /**
     * Only read when the adapter is constructed in initUi, so that constructor receives the value
     * set in initParam.
     */
    private int locateState;

    @Override
    protected void initUi() {
        super.initUi();
        refreshStatus = findViewById(R.id.refreshStatus);
        refreshStatus.loading();

        RecyclerView rvCity = (RecyclerView) this.findViewById(R.id.cp_city_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvCity.setLayoutManager(manager);

        // The decoration holds the same mAllCities instance that later refills modify, so it needs
        // no separate update.
        rvCity.addItemDecoration(new SectionItemDecoration(mContext, mAllCities), 0);
        rvCity.addItemDecoration(new DividerItemDecoration(mContext), 1);
        mAdapter = new CityPickerRvAdapter(mContext, mAllCities, mAllMapCities, locateState);
        // The adapter calls back dismiss and locate on this activity through InnerListener.
        mAdapter.autoLocate(true);
        mAdapter.setInnerListener(this);
        mAdapter.setLayoutManager(manager);
        rvCity.setAdapter(mAdapter);
        rvCity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Refreshes the location item only once scrolling stops.
                    mAdapter.refreshLocationItem();
                }
            }
        });

        TextView tvOverlay = (TextView) findViewById(R.id.cp_overlay);
        SideIndexBar mSideIndexBar = (SideIndexBar) findViewById(R.id.cp_side_index_bar);
        mSideIndexBar.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(mContext));
        // Touching the side bar shows the section in tvOverlay and calls onIndexChanged.
        mSideIndexBar.setOverlayTextView(tvOverlay).setOnIndexChangedListener(this);
    }

    @Override
    protected void initData() {
        // This is a snapshot taken once. A later grant makes the request answer without a prompt.
        isLocationPermissionGranted = permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        // The list is fetched first; location is only requested after a successful, non-empty
        // load.
        refresh();
    }

    private void requestPermission() {
        if (isNeedRequestedLocationPermission()) {
            // The subscription is kept so onDestroy can dispose it if the activity closes while
            // the prompt is pending.
            permissionSubscribe = permissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                if (granted) {
                    SpManager.getInstance().putBoolean("hasRequestedLocationPermission", true);
                    toLocation();
                } else {
                    showInfoT("需开启定位权限");
                    // A denial puts the located item into the same 321 state that mHandler uses
                    // when no city is found.
                    mAdapter.updateLocateState(mLocatedCity, 321);
                }
            });
        } else {
            toLocation();
        }
    }

    private boolean isLocationPermissionGranted;

    private boolean isNeedRequestedLocationPermission() {
        // Asked whenever the permission was not held at startup; once granted, the request
        // answers at once without a prompt. If permission was granted at startup, callers go
        // straight to toLocation.
        return !isLocationPermissionGranted;
    }

    private AMapLocationClient client;
    private Disposable permissionSubscribe;

    private void toLocation() {
        // The client is created once and reused, so a repeat call from locate() only calls
        // startLocation again.
        if (client == null) {
            client = new AMapLocationClient(mContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setInterval(60000);
            // Once-location mode: each startLocation call yields a single fix.
            option.setOnceLocation(true);
            client.setLocationOption(option);
            client.setLocationListener(location -> {
                // A null location posts nothing, so the located item keeps its current state.
                if (location != null) {
                    if (location.getErrorCode() == 0) {
                        double lat = location.getLatitude();
                        double lng = location.getLongitude();
                        City city = new City();
                        city.setLat(lat);
                        city.setLng(lng);
                        city.setName(location.getCity());
                        city.setShortName(location.getCity().replace("市", ""));
                        if (TextUtils.isEmpty(city.getName())) {
                            // No city in the location result, resolve it by reverse geocoding
                            GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
                            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
                            // Reverse geocodes the fix with 200 as the search radius, in AMap
                            // coordinates.
                            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                    // 1000 is the AMap search success code. On any other code
                                    // a null city is posted, so the located item shows the
                                    // failed state.
                                    if (rCode == 1000) {
                                        String cityName = result.getRegeocodeAddress().getCity();
                                        city.setName(cityName);
                                        city.setShortName(Utils.checkString(cityName).replace("市", ""));
                                        // All outcomes go through mHandler with what 1, so adapter
                                        // updates run on the thread that created the handler, not
                                        // in the geocoder or location callbacks.
                                        mHandler.sendMessage(mHandler.obtainMessage(1, city));
                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(1, null));
                                    }
                                }

                                @Override
                                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                                }
                            });
                            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(1, city));
                        }
                    } else {
                        // Location failed, fall back to a default city
                        City city = new City();
                        // A non-null city is posted, so mHandler reports state 132 and the located
                        // item shows this default as if it had been located.
                        city.setLat(32.04);
                        city.setLng(118.78);
                        city.setName("南京市");
                        city.setShortName("南京");
                        mHandler.sendMessage(mHandler.obtainMessage(1, city));
                    }
                }
            });
        }
        // Called on every path that reaches toLocation, including retries triggered through
        // locate().
        client.startLocation();
    }

    private void refresh() {
        mPresenter.getCityList();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(message -> {
        if (message.what == 1) {
            mCity = (City) message.obj;
            if (mCity != null) {
                mLocatedCity.setShortName(mCity.getShortName());
                mLocatedCity.setName(mCity.getName());
                mLocatedCity.setLat(mCity.getLat());
                mLocatedCity.setLng(mCity.getLng());
            }
            mAdapter.updateLocateState(mLocatedCity, mCity != null ? 132 : 321);
        }
        return true;
    });

    @Override
    protected void initAction() {
        super.initAction();
        // Both the error and empty retries fetch the list again.
        refreshStatus.setErrorActionListener(view -> refresh());
        refreshStatus.setEmptyActionListener(view -> refresh());
    }

    @Override
    public void onIndexChanged(String section, int position) {
        // Scrolling goes by section name only; position is not used.
        mAdapter.scrollToSection(section);
    }

    @Override
    public void onGetCityListResult(boolean success, ApiMessage<CitiesEntity> result) {
        if (success) {
            // A null result or an empty list shows the empty view and leaves any earlier data
            // untouched.
            if (result.getResult() == null) {
                refreshStatus.empty();
                return;
            }
            ArrayList<LinkedHashMap<String, ArrayList<City>>> list = result.getResult().getCities();
            if (list == null || list.isEmpty()) {
                refreshStatus.empty();
                return;
            }
            refreshStatus.content();
            mAllMapCities.clear();
            mAllCities.clear();
            // The fixed sections go at indices 0 and 1 before the server's sections, in the order
            // the adapter expects. For server maps keyed "A" and "B", mAllCities becomes four
            // entries: 当前城市, 热门城市, A, B.
            mAllMapCities.add(0, mLocatedCityMap);
            mAllMapCities.add(1, mHotCityMap);
            mAllMapCities.addAll(list);
            for (int i = 0; i < mAllMapCities.size(); i++) {
                Set<Map.Entry<String, ArrayList<City>>> itemEntry = mAllMapCities.get(i).entrySet();
                for (Map.Entry<String, ArrayList<City>> entry : itemEntry) {
                    String key = entry.getKey();
                    // Each entry is built from the section key alone, with the key used for all
                    // four fields.
                    mAllCities.add(new City(key, key, key, key));
                }
            }
            mAdapter.updateData(mAllCities, mAllMapCities);
            // Permission and location start only after the sections exist, so updateLocateState
            // has a located item to update.
            requestPermission();
        } else {
            // A failed response shows the server's message in the error view.
            refreshStatus.error(result.getMessage());
        }
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity result) {
        refreshStatus.error(e.getMessage());
    }

    @Override
    public void dismiss(int position, City city) {
        if (city != null) {
            // The chosen city is posted on the default EventBus and the picker closes. A null city
            // is ignored and the picker stays open.
            EventBus.getDefault().post(city);
            finish();
        }
    }

    @Override
    public void locate() {
        // Called by the adapter when the user asks to locate again; it repeats the permission
        // check.
        requestPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionSubscribe != null) {
            // Disposing the subscription stops a late permission result from touching a destroyed
            // activity.
            permissionSubscribe.dispose();
        }
        if (client != null && client.isStarted()) {
            // Stops the client only if it is running, then destroys it and clears the field.
            client.stopLocation();
        }
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cp_dialog_city_picker;
    }
}
