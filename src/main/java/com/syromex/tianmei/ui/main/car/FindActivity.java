/*
 * Shows where the user's car is on an AMap 2D map next to the phone's own position, and lets the
 * user trigger the remote bee action, open navigation to the car, and recenter or refresh the
 * view. Car state arrives first from the presenter through onCarShadowReach and later as pushed
 * broadcasts, and both paths go through injectShadow, which keeps one merged CarShadow cache. Car
 * coordinates are converted from GPS before caching, while phone fixes come from a location client
 * every 5 seconds. Both feed createMarkers, which redraws only while isFirstLocation is set. The
 * same shadow cache decides whether the car counts as online and whether the bee button acts.
 */
package com.syromex.tianmei.ui.main.car;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.contract.FindContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity;
import com.syromex.tianmei.ui.seviceoutlets.view.provider.PopwindowProvider;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Of the view callbacks, onCarShadowReach, onBeeLaunchComplete and onAllError do work; the rest
 * have empty bodies.
 */
public class FindActivity extends BaseActivity<CarContract.Presenter> implements FindContract.View {

    TextView textState;

    TextView textLocation;

    View actionBee;

    View actionLocation;

    ImageView iconBee;

    TextView labelBee;

    MapView mapView;

    View coverView;

    ImageView imageView;

    View actionLocationMine;//定位当前位置

    View action_update_location;//更新车辆位置

    TextView tv_time;//位置更新时间

    ImageView iv_navigation;//导航

    private RxPermissions permissions;
    private Disposable permissionSubscribe;

    private Car car;
    private LoadingDialog loadingDialog;

    /**
     * Holds the position after the GPS-to-map conversion in showCarPosition; the shadow itself
     * keeps the raw values.
     */
    private LatLng carPositionCache;//车辆位置
    /**
     * Stored exactly as the location client delivers it, with no conversion.
     */
    private LatLng minePositionCache;//手机位置

    /**
     * createMarkers compares the caches against these by exact double equality, and only advances
     * them when it actually redraws.
     */
    private LatLng carPositionCacheLast;//绘制标记的时候需要存这个值，更新绘制时候判断要
    private LatLng minePositionCacheLast;//绘制标记的时候需要存这个值，更新绘制时候判断要

    private boolean carOnly;

    /**
     * Derived in injectShadow from isOnline == 1, so a null value counts as offline; checked
     * before any bee launch.
     */
    private boolean isOnline;

    /**
     * Set from ptRdy in injectShadow and cleared in onBeeLaunchComplete when the failure message
     * matches the remote-control string.
     */
    private boolean beeEnable;

    /**
     * Mirrors the cover overlay's visibility so the back key closes the overlay instead of leaving
     * the screen.
     */
    private boolean coverShow;

    /**
     * Stays null until the first shadow arrives; the bee, navigation and update-location handlers
     * check it before using car data.
     */
    private CarShadow carShadowCache;

    /**
     * Created with the activity on the UI thread, so posted work runs there; it also times the
     * cover's hide, and onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    private AMapLocationClient client;

    /**
     * Gates the redraw in createMarkers: true at start and after any of the three location
     * buttons, and kept true after a redraw while either position is still missing.
     */
    private boolean isFirstLocation = true; //是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts from this app; both are
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("sse_resp"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, rejectReceiver, new IntentFilter("car_control_reject"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // loadingDialog and mapView are assigned in initUi, so that hook must already have run
        // here; onCarShadowReach, onAllError or a reject broadcast dismisses the dialog.
        loadingDialog.show();
        refresh();

        // The client must exist before requestPermission, because launchLocation starts it
        // directly when permission is already granted.
        client = new AMapLocationClient(getApplicationContext());

        AMapLocationClientOption option = new AMapLocationClientOption()
                .setInterval(5000);

        client.setLocationOption(option);

        // Failed or null fixes are ignored; each successful fix goes to createMarkers through
        // showMinePosition.
        client.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                showMinePosition(location.getLatitude(), location.getLongitude());
            }
        });

        requestPermission();

        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initParam() {
        super.initParam();
        // May be null if the extra is absent; refresh then shows a toast and closes the screen.
        car = getIntent().getParcelableExtra("car");
        permissions = new RxPermissions(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find;
    }

    @Override
    protected void initUi() {
        super.initUi();
        textState = findViewById(R.id.state);
        textLocation = findViewById(R.id.location);
        actionBee = findViewById(R.id.action_bee);
        actionLocation = findViewById(R.id.action_location);
        iconBee = findViewById(R.id.icon_bee);
        labelBee = findViewById(R.id.label_bee);
        mapView = findViewById(R.id.map_view);
        coverView = findViewById(R.id.cover_parent);
        imageView = findViewById(R.id.image);
        actionLocationMine = findViewById(R.id.action_location_mine);
        action_update_location = findViewById(R.id.action_update_location);
        tv_time = findViewById(R.id.tv_time);
        iv_navigation = findViewById(R.id.iv_navigation);
        // Stays hidden until a reverse geocode in getAddressDesc returns a place name.
        textLocation.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTips("");
        AMap aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setScaleControlsEnabled(true);
        // Starts at a wide zoom level until createMarkers fits the camera to the markers.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(5));
        Glide.with(this).load(R.drawable.bee).into(imageView);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Needs a cached shadow and a passing getPepsRemoteCtrlStatus, which shows its own toast
        // on refusal; a disabled bee then returns silently with no message.
        actionBee.setOnClickListener(view -> {
            if (carShadowCache != null) {
                if (getPepsRemoteCtrlStatus()) {
                    if (!beeEnable) {
                        return;
                    }
                    mPresenter.launchBee(car.getVin());
                }
            }
        });

        //导航
        iv_navigation.setOnClickListener(v -> {
            if (carShadowCache == null) {
                return;
            }
            // Passes the raw shadow coordinates, not the converted carPositionCache, to the
            // navigation popup.
            DealerEntity mDealerEntity = new DealerEntity();
            mDealerEntity.setLatitude(String.valueOf(carShadowCache.getLatitude()));
            mDealerEntity.setLongitude(String.valueOf(carShadowCache.getLongitude()));
            mDealerEntity.setIsfindcar("isfindcar");
            PopwindowProvider.INSTANCE.showNavigationPop((Activity) mContext, mDealerEntity, iv_navigation);
        });

        actionLocation.setOnClickListener(view -> {
            // Resetting the flags lets the next createMarkers call that sees a change redraw; if
            // neither position moved since the last draw, createMarkers returns early and only the
            // camera move below happens.
            isFirstLocation = true;
            RequestUrl.isFirstLocation = true;
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
            Date now = new Date();
            String text = format.format(now);
            tv_time.setText("位置更新时间：" + text);
            carOnly = true;
            createMarkers();
            if (carPositionCache != null) {
                mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(carPositionCache));
            }
        });
      
        // Same flow as the car button, but it recenters on the phone's position when one is known.
        actionLocationMine.setOnClickListener(view -> {//定位当前
            isFirstLocation = true;
            RequestUrl.isFirstLocation = true;
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
            Date now = new Date();
            String text = format.format(now);
            tv_time.setText("位置更新时间：" + text);
            carOnly = false;
            createMarkers();
            if (minePositionCache != null) {
                mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(minePositionCache));
            }
        });

        // The 5-second hide posted in onBeeLaunchComplete still runs later, but it only hides the
        // view again.
        coverView.setOnClickListener(v -> {
            coverShow = false;
            coverView.setVisibility(View.GONE);
        });

        action_update_location.setOnClickListener(v -> {
            // Reruns the conversion from the cached shadow without asking the server; the time
            // label shows the press time even when no shadow is cached.
            isFirstLocation = true;
            RequestUrl.isFirstLocation = true;

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
            Date now = new Date();
            String text = format.format(now);
            tv_time.setText("位置更新时间：" + text);

            if (carShadowCache != null) {
                Double latitude = carShadowCache.getLatitude();
                Double longitude = carShadowCache.getLongitude();
                if (latitude != null && longitude != null) {
                    showCarPosition(latitude, longitude);
                }
            }
        });
    }

    private void launchLocation() {
        client.startLocation();
    }

    private void requestPermission() {
        // A missing network only produces a warning; the permission check and location start still
        // go ahead.
        if (!NetUtil.isNetworkConnected(mContext)) {
            showInfoT("请检查网络连接");
        }

        // The request completes asynchronously, and location starts only once it is granted; after
        // a denial no phone marker appears, so isFirstLocation stays true after car-only redraws.
        if (!permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionSubscribe = permissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(aBoolean -> {
                        if (!aBoolean) {
                            showInfoT("需开启定位权限");
                        } else {
                            launchLocation();
                        }
                    });
        } else {
            launchLocation();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * The result arrives in onCarShadowReach, or in onAllError on failure, and both dismiss the
     * dialog shown in onCreate.
     */
    private void refresh() {
        if (car != null) {
            CarInfoReq req = new CarInfoReq();
            req.setVin(car.getVin());
            req.setCmd("2FC");
            mPresenter.getCarShadow(req);
        } else {
            showToast("车辆信息异常");
            finish();
        }
    }

    /**
     * Handles two message types on the same action: control results, which only report failures,
     * and partial shadow updates, which are merged into the cache.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("REMOTE_CONTROL_RESULT".equals(type)) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    if (jsonObject != null) {
                        JsonObject result = jsonObject.getAsJsonObject("result");
                        if (result != null) {
                            JsonElement element = result.get("controlResult");
                            if (element != null) {
                                int controlResult = element.getAsInt();
                                // A controlResult of 1 means success and shows nothing; any other
                                // value is turned into a hint by CarShadow.controlResultHint and
                                // shown through mHandler.
                                if (controlResult == 1) {
                                    //成功
                                } else {
                                    mHandler.post(() -> showToast(CarShadow.controlResultHint(controlResult)));
                                }
                            }
                        }
                    }
                }
            } else if ("VEHICLE_SHADOW".equals(type)) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    // The result object is read as a CarShadow that may carry only some fields;
                    // injectShadow copies over just the non-null ones it knows.
                    JsonObject result = jsonObject.getAsJsonObject("result");
                    CarShadow shadow = Utils.GSON.fromJson(result, CarShadow.class);
                    if (shadow != null) {
                        injectShadow(shadow);
                    }
                }
            }
        }
    };

    private BroadcastReceiver rejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only dismisses the loading dialog; no other state changes.
            mHandler.post(() -> loadingDialog.dismiss());
        }
    };

    /**
     * The first shadow is stored whole; later ones overwrite only shift level, latitude, longitude
     * and online flag, and only when those are non-null. ptRdy, powerModePeps and
     * pepsRemoteCtrlStatus therefore keep their first-received values. For example, a push with
     * only isOnline = 0 turns isOnline off and leaves the position unchanged, but the redraw below
     * still runs.
     */
    private void injectShadow(CarShadow shadow) {
        if (carShadowCache == null) {
            carShadowCache = shadow;
        } else {
            if (shadow.getShiftLevelPosition() != null) {
                carShadowCache.setShiftLevelPosition(shadow.getShiftLevelPosition());
            }
            if (shadow.getLatitude() != null) {
                carShadowCache.setLatitude(shadow.getLatitude());
            }
            if (shadow.getLongitude() != null) {
                carShadowCache.setLongitude(shadow.getLongitude());
            }
            if (shadow.getIsOnline() != null) {
                carShadowCache.setIsOnline(shadow.getIsOnline());
            }
        }
        if (carShadowCache != null) {
            // The driving text needs both ptRdy and powerModePeps to equal 1; a null in either
            // gives the default state text.
            if (carShadowCache.getPtRdy() != null && carShadowCache.getPowerModePeps() != null && carShadowCache.getPtRdy() == 1 && carShadowCache.getPowerModePeps() == 1) {
                textState.setText(getString(R.string.holder_car_state_driving));
            } else {
                textState.setText(getString(R.string.holder_car_state));
            }

            isOnline = carShadowCache.getIsOnline() != null && carShadowCache.getIsOnline() == 1;
            // The bee is enabled only when Utils.checkObject returns 0 for ptRdy, with -1 passed
            // as its second argument.
            beeEnable = Utils.checkObject(carShadowCache.getPtRdy(), -1) == 0;
            switchBeeEnable();

            Double latitude = carShadowCache.getLatitude();
            Double longitude = carShadowCache.getLongitude();
            // A shadow without both coordinates leaves the car marker as it was.
            if (latitude != null && longitude != null) {
                showCarPosition(latitude, longitude);
            }
        }
    }

    /**
     * Returns true when a bee launch may go ahead. For example, isOnline true with
     * pepsRemoteCtrlStatus 0 and ptRdy 1 shows the in-use toast and returns false; a null in
     * either field skips that refusal.
     */
    private boolean getPepsRemoteCtrlStatus() {
        if (!isOnline) {
            showToast("车辆未在线");
            return false;
        }
        if (carShadowCache != null && carShadowCache.getPepsRemoteCtrlStatus() != null && carShadowCache.getPtRdy() != null && carShadowCache.getPepsRemoteCtrlStatus() == 0 && carShadowCache.getPtRdy() == 1) {
            showToast("车辆正在使用中，请稍后再试");
            return false;
        }

        return true;
    }

    @Override
    protected CarContract.Presenter getPresenter() {
        return new CarPresenter(this);
    }

    @Override
    public void onBeeLaunchComplete(boolean success, ApiMessage<Object> msg) {
        // On success the cover shows at once and hides after 5000 ms unless the user has already
        // closed it.
        if (success && msg.isSuccess()) {
            mHandler.post(() -> {
                coverShow = true;
                coverView.setVisibility(View.VISIBLE);
            });
            mHandler.postDelayed(() -> {
                coverShow = false;
                coverView.setVisibility(View.GONE);
            }, 5000);
        } else {
            showToast(msg.getMessage());
            // The failure is recognised by exact message text, and only then is the bee turned off
            // for the rest of this screen.
            if (getString(R.string.holder_un_pepsRemoteCtrlStatus).equals(msg.getMessage())) {
                beeEnable = false;
                switchBeeEnable();
            }
        }
        // 如果请求失败的错误码是【5021】，这里直接关闭掉此界面
        if (!success && msg != null && msg.getCode() == 5021) {
            finish();
        }
    }

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> msg) {

    }

    @Override
    public void onVehicleLocation(boolean success, ApiMessage<VehicleLocationBean> msg) {

    }

    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> apiCars) {

    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> apiCarInfo) {

    }

    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> apiCarShadow) {
        // Dismissed first so that the dialog closes on every outcome, including an empty result.
        loadingDialog.dismiss();
        if (success && apiCarShadow.isSuccess()) {
            CarShadow shadow = apiCarShadow.getResult();
            if (shadow == null) {
                showToast("未获取到车辆信息");
            } else {
                injectShadow(shadow);
            }
        } else {
            showToast(apiCarShadow.getMessage());
        }
    }


    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> apiOnlineState) {

    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity msg) {
        super.onAllError(e, msg);
        loadingDialog.dismiss();
    }

    @Override
    public void onChargePileList(boolean success, ApiMessage<ArrayList<ChargePileEntity>> msg) {

    }

    @Override
    public void onChargePileInfo(boolean success, ApiMessage<ChargeInfoReq> msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Redraws from the cache on every resume; before the first shadow arrives the cache is
        // null and nothing is drawn here.
        if (carShadowCache != null) {
            Double latitude = carShadowCache.getLatitude();
            Double longitude = carShadowCache.getLongitude();
            if (latitude != null && longitude != null) {
                showCarPosition(latitude, longitude);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // While the bee cover is showing, back only hides it.
        if (coverShow) {
            coverShow = false;
            coverView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // Stops the 5-second fixes so that no further callbacks reach this screen's views.
        client.stopLocation();
        client.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(rejectReceiver);
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }

        // Drops the pending cover hide and any posted toasts or dismissals.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reverse geocodes the converted car position and shows the first POI's title with a new
     * timestamp; it also clears isFirstLocation, which stops further marker redraws.
     */
    private void getAddressDesc() {
        if (carPositionCache != null) {
            isFirstLocation = false;
            //地址解析
            GeocodeSearch geocoderSearch = new GeocodeSearch(getApplicationContext());
            LatLonPoint point = new LatLonPoint(carPositionCache.latitude, carPositionCache.longitude);
            // The 200 is the search radius in metres; GeocodeSearch.AMAP matches carPositionCache,
            // which is already in map coordinates.
            RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);

            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // 1000 is the AMap search success code; an empty POI list leaves the label and
                    // time unchanged.
                    if (i == 1000) {
                        List<PoiItem> s = regeocodeResult.getRegeocodeAddress().getPois();
                        if (!s.isEmpty()) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
                            Date now = new Date();
                            String text = format.format(now);
                            tv_time.setText("位置更新时间：" + text);
                            textLocation.setText(s.get(0).getTitle());
                            textLocation.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });

            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    private void showCarPosition(Double latitude, Double longitude) {
        try {
            CoordinateConverter converter = new CoordinateConverter(getApplicationContext());
            // Shadow coordinates are treated as GPS and converted so that they line up with the
            // map and the phone's marker.
            converter.from(CoordinateConverter.CoordType.GPS);
            DPoint dPoint = new DPoint(latitude, longitude);
            converter.coord(dPoint);
            DPoint converted = converter.convert();
            carPositionCache = new LatLng(converted.getLatitude(), converted.getLongitude());
            if (latitude != null && longitude != null) {
                createMarkers();
            }
        } catch (Exception e) {
            // Any conversion failure, such as out-of-range coordinates, leaves the previous
            // carPositionCache in place and shows a toast.
            e.printStackTrace();
            showToast("不合法的车辆位置");
        }
    }

    private void showMinePosition(double latitude, double longitude) {
        // Each successful fix updates the cache even when no redraw follows.
        minePositionCache = new LatLng(latitude, longitude);
        createMarkers();
    }

    /**
     * Redraws both markers and refits the camera only when a position changed and isFirstLocation
     * allows it.
     */
    private void createMarkers() {
        AMap aMap = mapView.getMap();
        // 先判断坐标是否有变化
        boolean locationUpdated_car = false;
        boolean locationUpdated_mine = false;
        // For example, with minePositionCacheLast null and a first fix stored,
        // locationUpdated_mine becomes true; a later fix with exactly the same latitude and
        // longitude gives false.
        if (minePositionCacheLast == null && minePositionCache != null) {
            locationUpdated_mine = true;
        }
        if (carPositionCacheLast == null && carPositionCache != null) {
            locationUpdated_car = true;
        }
        if (minePositionCacheLast != null && minePositionCache != null) {
            if (minePositionCacheLast.latitude == minePositionCache.latitude && minePositionCacheLast.longitude == minePositionCache.longitude) {
                locationUpdated_mine = false;
            } else {
                locationUpdated_mine = true;
            }
        }

        if (carPositionCacheLast != null && carPositionCache != null) {
            if (carPositionCacheLast.latitude == carPositionCache.latitude && carPositionCacheLast.longitude == carPositionCache.longitude) {
                locationUpdated_car = false;
            } else {
                locationUpdated_car = true;
            }
        }

        // 坐标没变化，什么都不需要做
        if (!locationUpdated_mine && !locationUpdated_car) {
            // Reached on repeated identical fixes, so the map is not cleared and redrawn every 5
            // seconds.
            return;
        }

        if (aMap != null) {
            // The flag is cleared after a redraw that had both positions, so later location fixes
            // leave the map unchanged until a button sets it again. The Last values are not updated
            // here, so the next call still sees a change.
            if (isFirstLocation){
                // Clears every marker so that each redraw leaves exactly one car marker and one
                // phone marker.
                aMap.clear();
                // car marker
                if (carPositionCache != null) {
                    View carMarkerView = LayoutInflater.from(mContext).inflate(R.layout.view_marker_car, null);
                    MarkerOptions carOptions = new MarkerOptions().position(carPositionCache).icon(BitmapDescriptorFactory.fromView(carMarkerView));
                    aMap.addMarker(carOptions);
                }
                // mine marker
                if (minePositionCache != null) {
                    View mineMarkerView = LayoutInflater.from(mContext).inflate(R.layout.view_marker_mine, null);
                    MarkerOptions mineOptions = new MarkerOptions().position(minePositionCache).icon(BitmapDescriptorFactory.fromView(mineMarkerView));
                    aMap.addMarker(mineOptions);
                }

                // 放大至最佳视野
                LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                if (carPositionCache != null) {
                    boundsBuilder.include(carPositionCache);
                }
                if (minePositionCache != null) {
                    boundsBuilder.include(minePositionCache);
                }
                // The 100 is the padding in pixels around the fitted bounds.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));

                // 赋值，用作下一次比较
                carPositionCacheLast = carPositionCache;
                minePositionCacheLast = minePositionCache;
                // For example, when the car is drawn before any phone fix, the flag stays true, so
                // the first phone fix redraws both and zooms to fit the pair.
                isFirstLocation = carPositionCache == null || minePositionCache == null;
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
                Date now = new Date();
                String text = format.format(now);
                tv_time.setText("位置更新时间：" + text);
            }


        }
    }

    private void switchBeeEnable() {
        // The same flag drives both the icon and the label colour, so the two always agree.
        iconBee.setImageResource(beeEnable ? R.mipmap.icon_bee : R.mipmap.icon_bee_disable);
        labelBee.setTextColor(ContextCompat.getColor(mContext, beeEnable ? R.color.tm_333333 : R.color.tm_999999));
    }

}
