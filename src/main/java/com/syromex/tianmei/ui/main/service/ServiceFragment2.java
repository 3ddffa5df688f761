/*
 * Runs the service home screen of an Android app: it asks for fine location, takes one location
 * fix, loads the service home page for those coordinates, and opens native or web screens from a
 * grid of entry buttons. onCreate builds the location client, initView finds the views and then
 * calls requestPermission, and initData sends a first home-page request with the fallback
 * coordinates. When the fix arrives, the location listener sends a second request with real
 * coordinates. Presenter callbacks fill shared fields (coordinates, phone, userType, charge pile
 * list and first pile info) that the click handlers read when a button is pressed. refresh, run on
 * resume and when the fragment is shown, reloads user info and the charge pile list when logged in
 * and switches the account-only entries on or off.
 */
package com.syromex.tianmei.ui.main.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.common.mvp_common.body.ServicePageBody;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.StoreMasterActivity;
import com.syromex.tianmei.ui.TestDriveActivity;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.main.car.adapter.BenefitAdapter;
import com.syromex.tianmei.ui.main.car.entity.EstoreClueManagerBean;
import com.syromex.tianmei.ui.main.car.entity.WorkManagerBean;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.ServicePageReq;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.explore.recommend.adapter.IBannerTitleAdapter;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.service.act.charge.ChargePileManageActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargingPileMainActivity;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewRemoteDiagnosisActivity;
import com.syromex.tianmei.ui.main.service.act.driving_log.DrivingLogActivity;
import com.syromex.tianmei.ui.main.service.act.fault.FaultActivity;
import com.syromex.tianmei.ui.main.service.act.online_manual.OnlineManualActivity;
import com.syromex.tianmei.ui.main.service.act.owner.OwnerCampaignActivity;
import com.syromex.tianmei.ui.seviceoutlets.view.ServiceOutletsActivity;
import com.syromex.tianmei.ui.seviceoutlets.view.provider.PopwindowProvider;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Acts as the view for several presenter contracts at once; getPresenter hands this instance to
 * ServicePresenter, whose results come back through the onServiceHomePageCallBack,
 * onChargePileList, onChargePileInfo, onGetUserInfoSuccess and onEstoreReach callbacks.
 */
public class ServiceFragment2 extends BaseFragment<ServicePresenter> implements ServiceContract.ViewStoreList0,
        ServiceContract.ViewBenefitList, ServiceContract.ViewChargePileList, ServiceContract.ViewChargePileInfo,ServiceContract.EstoreListView {

    private static final String TAG = "ServiceFragment2";
    /**
     * Preference key that is set to true once the permission dialog returns, whether access was
     * granted or refused.
     */
    public final String HAS_REQUESTED_LOCATION_PERMISSION = "hasRequestedLocationPermission";
    /**
     * Kept so that onDestroy can dispose the permission request if it is still pending.
     */
    private Disposable permissionSubscribe;
    private RxPermissions permissions;
    private BenefitAdapter benefitAdapter;
    /**
     * Fallback coordinates used by initData's first request and by every web URL until the first
     * successful fix replaces them; the nearest-dealer fields below start from the same pair.
     */
    private double currentLatitude = 39.913828;
    private double currentLongitude = 116.404269;
    /**
     * Overwritten from the nearest dealer in onServiceHomePageCallBack; reset to the fallback pair
     * when either value fails to parse.
     */
    private double targetLatitude = 39.913828;
    private double targetLongitude = 116.404269;
    /**
     * Set only by onChargePileList, where a null list counts as 0. While it is 0, the charge pile
     * button opens the main charging screen instead of the management screen.
     */
    private int chargePileNum = 0;
    private ArrayList<ChargePileEntity> chargePileList;
    /**
     * Detail of the first pile in chargePileList, filled by onChargePileInfo; it stays null until
     * that call returns and is never cleared when the list later turns empty.
     */
    private ChargeInfoReq firstChargeInfo;
    /**
     * Used only through post() to run UI updates on its looper; the callback handles no message
     * types and reports each message as handled. Built without an explicit Looper, it binds to the
     * looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            default:
                break;
        }
        return true;
    });
    private AMapLocationClient client;
    /**
     * Makes the location listener react only to the first successful fix, so each fragment
     * instance sends at most one location-based home-page request.
     */
    private boolean hasLocation = false;
    String moreNewsId = null;
    /**
     * Starts true, so onResume reapplies the bar styling only after onHiddenChanged has reported
     * the fragment as shown.
     */
    private boolean ishidden = true;
    private GridLayoutManager layoutManager;
    private int intnum1 = 0;
    private int intnum2 = 0;
    private int intnum3 = 0;
    private String telPhone;
    private String nearStoreName;

    /**
     * Shared by reference with mBannerAdapter; onServiceHomePageCallBack clears and refills this
     * same list and then notifies the adapter, so the adapter never needs replacing.
     */
    private List<ServicePageReq.ActivityListBean> banners = new ArrayList<>();
    private IBannerTitleAdapter mBannerAdapter;
    Banner mBanner;
    AppBarLayout mAppbar;
    Toolbar mToolbar;
    ImageView iv_activity_pic;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView iv_buy_now;
    LinearLayout ll_financial_service;
    LinearLayout ll_experience_center;
    LinearLayout ll_reservation_drive;
    AppCompatTextView tv_permission_introduce;
    FrameLayout fl_permission;
    View btnChargePile;
    View btnOwnerActivity;
    View btnServiceStore;
    View btnCall;
    View btnSaveMyself;
    View btnDriveLog;
    View btnVideo;
    View btnWork;
    View btnDiagnose;
    View btnStoreManager;
    View btnStoreManager2;
    View btnStoreManager3;
    View btnAfterSaleZone;
    View btnMaintain;
    View btnMaintain2;
    View btnOnlineNote;
    View btnOta;
    View btnData;
    View btnAllFoward;


    private String stringUrl;
    private String BUY_NOW_URL;
    private String phone;
    private List<String> result1;
    private Integer userType;//为2时可使用诊断与工单服务
    private Integer carMaster;


    /**
     * Creates and configures the location client before any view exists, because initView calls
     * requestPermission, which may call launchLocation right away.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new AMapLocationClient(mContext);

        // A stored URL overrides the built-in default; both base URLs are read once here, so a
        // later change to the stored value takes effect only in a new fragment.
        stringUrl = SpManager.getInstance().getString("TEST_DRIVE_URL", "https://estore.example/estore/ui/#/testDrive");
        BUY_NOW_URL = SpManager.getInstance().getString("BUY_NOW_URL", "https://estore.example/estore/ui/#/buyCar");

        //初始化定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位监听间隔
        locationOption.setInterval(60000);
        //单次定位
        locationOption.setOnceLocation(true);
        // With once-location on, the client delivers a single fix; the 60000 ms interval only
        // matters for continuous mode.
        client.setLocationOption(locationOption);
        //声明定位回调监听器
        client.setLocationListener(aMapLocation -> {
            // A null location or a non-zero error code is ignored without any message, which
            // leaves the fallback coordinates in place for the page and the URLs.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功,执行相关操作
                    if (!hasLocation) {
                        hasLocation = true;
                        //获取经纬度
                        currentLatitude = aMapLocation.getLatitude();
                        currentLongitude = aMapLocation.getLongitude();
                        Log.d(TAG, "经纬度" + currentLatitude + ";" + currentLongitude);
                        // The body takes longitude before latitude, both as strings; a fix at
                        // latitude 31.2 and longitude 121.4 gives ServicePageBody(0, "121.4",
                        // "31.2").
                        ServicePageBody body = new ServicePageBody(0,
                                String.valueOf(currentLongitude), String.valueOf(currentLatitude));
                        mPresenter.getServiceHomePage(body);

                        // Stops the client after the first accepted fix; together with
                        // hasLocation, this keeps later callbacks from sending more requests.
                        client.stopLocation();
                    }
                }
            }
        });
        // Bound to this fragment; it is used both to check the current grant and to request it in
        // requestPermission.
        permissions = new RxPermissions(this);
        // Hides the navigation bar, makes the bars transparent and uses dark status-bar text;
        // onResume and onHiddenChanged apply the same chain again when the fragment returns.
        ImmersionBar.with(getActivity())
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

    }

    /**
     * Needs fl_permission and tv_permission_introduce, so it must run after initView has found
     * them. The network check only shows a message and does not stop the flow.
     */
    private void requestPermission() {
        if (!NetUtil.isNetworkConnected(mContext)) {
            showInfoT("请检查网络连接");
        }
        final boolean hasLocationPermission =
                permissions.isGranted(
                        Manifest.permission.ACCESS_FINE_LOCATION);
        // When fine location is missing, an explanation overlay stays visible while the system
        // dialog is open and is hidden as soon as any answer arrives.
        if (!hasLocationPermission) {
            fl_permission.setVisibility(View.VISIBLE);
            tv_permission_introduce.setText("位置权限使用说明：\n" +
                    "用于汽车定位、维修保养、服务网点等场景");

            permissionSubscribe =
                    permissions.request(
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(granted -> {
                                fl_permission.setVisibility(View.GONE);
                                //权限返回，标记位置权限已请求
                                SpManager.getInstance().putBoolean(HAS_REQUESTED_LOCATION_PERMISSION, true);
                                if (!granted) { // 未获取权限
                                    showCarToastCenter("需开启定位权限");
                                } else {
                                    //获取了定位权限，做相关操作
                                    launchLocation();
                                }


                            });

        } else {
            // With access already granted, there is no dialog: the overlay is hidden and the
            // single fix starts at once.
            fl_permission.setVisibility(View.GONE);
            launchLocation();
        }

    }


    private void launchLocation(){
        client.startLocation();
    }

    /**
     * Returns a fragment with an empty argument bundle; nothing reads arguments back.
     */
    public static ServiceFragment2 newInstance() {
        Bundle args = new Bundle();
        ServiceFragment2 fragment = new ServiceFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ServicePresenter getPresenter() {
        // The presenter receives this fragment as its view, so each contract callback below is
        // called on this instance.
        return new ServicePresenter(this);
    }

    /**
     * Refreshes login-dependent state on every resume and restarts the banner auto-play that
     * onStop halts. refresh touches buttons found in initView, so initView must have run first.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
        if (mBanner != null) {
            mBanner.start();
        }
        if (!ishidden) {
            ImmersionBar.with(getActivity())
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * Finds every view, sizes the activity picture and the banner, attaches the banner adapter
     * and, last, starts the permission flow, which depends on the overlay views found above.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        iv_buy_now = view.findViewById(R.id.iv_buy_now);

        ll_financial_service = view.findViewById(R.id.ll_financial_service);
        ll_experience_center = view.findViewById(R.id.ll_experience_center);
        ll_reservation_drive = view.findViewById(R.id.ll_reservation_drive);
        btnChargePile = view.findViewById(R.id.btnChargePile);
        btnOwnerActivity = view.findViewById(R.id.btnCarOwnerActivity);
        btnServiceStore = view.findViewById(R.id.btnServiceStore);
        btnMaintain = view.findViewById(R.id.btnMaintain);
        btnMaintain2 = view.findViewById(R.id.btnMaintain2);
        btnOnlineNote = view.findViewById(R.id.btnOnlineNote);
        btnData = view.findViewById(R.id.btnData);
        btnSaveMyself = view.findViewById(R.id.btnSaveMyself);
        btnDriveLog = view.findViewById(R.id.btnDriveLog);
        btnOta = view.findViewById(R.id.btnOta);
        btnWork = view.findViewById(R.id.btnWork);
        btnVideo = view.findViewById(R.id.btnVideo);
        btnAfterSaleZone = view.findViewById(R.id.afterSaleZone);
        btnDiagnose = view.findViewById(R.id.btnDiagnose);
        btnStoreManager = view.findViewById(R.id.btnStoreManager);
        btnStoreManager2 = view.findViewById(R.id.btnStoreManager2);
        btnCall = view.findViewById(R.id.btnCall);
        btnAllFoward = view.findViewById(R.id.btnAllFoward);
        btnStoreManager3 = view.findViewById(R.id.btnStoreManager3);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mAppbar = (AppBarLayout) view.findViewById(R.id.appbar);
        tv_permission_introduce = view.findViewById(R.id.tv_permission_introduce);
        fl_permission = view.findViewById(R.id.fl_permission);

        mBanner = (Banner) view.findViewById(R.id.banner_title);
        iv_activity_pic = (ImageView) view.findViewById(R.id.iv_activity_pic);
        int screenWidth = CommonTools.getScreenWidth(mContext);
        int paddingPx = CommonTools.dip2px(mContext, 20);
        // Inner width is screen width minus 20dp on each side; for a 1080px screen at density 3,
        // 20dp is 60px, so the inner width is 960px.
        int widthPx = screenWidth - CommonTools.dip2px(mContext, 20) * 2;
        // Height is 0.448 of the inner width and the cast truncates: 960 * 0.448 = 430.08 gives
        // 430px, while the view keeps full screen width with the 20dp side padding.
        int heightPx = (int) (widthPx * 0.448);
        ViewGroup.LayoutParams params2 = iv_activity_pic.getLayoutParams();
        params2.width = screenWidth;
        params2.height = heightPx;
        iv_activity_pic.setLayoutParams(params2);
        iv_activity_pic.setPadding(paddingPx, 0, paddingPx, 0);

        // Repeats the same width, padding and 0.448 height computation for the banner, so it
        // matches the activity picture.
        int screenWidth1 = CommonTools.getScreenWidth(mContext);
        int paddingPx1 = CommonTools.dip2px(mContext, 20);
        int widthPx1 = screenWidth1 - CommonTools.dip2px(mContext, 20) * 2;
        int heightPx1 = (int) (widthPx1 * 0.448);
        ViewGroup.LayoutParams params1 = mBanner.getLayoutParams();
        params1.width = screenWidth1;
        params1.height = heightPx1;
        mBanner.setLayoutParams(params1);
        mBanner.setPadding(paddingPx1, 0, paddingPx1, 0);


        // The adapter starts over the still-empty shared list; items appear only after
        // onServiceHomePageCallBack fills it.
        mBannerAdapter = new IBannerTitleAdapter(mContext, banners);
        mBanner.setAdapter(mBannerAdapter);
        mBanner.start();

        // Runs last because it may show fl_permission or start location, and both need the views
        // and the client set up before this point.
        requestPermission();
    }

    @Override
    protected void initData() {
        super.initData();
        phone = SpManager.getInstance().getString("LOGIN_PHONE", "");
        // Sends the first home-page request with whatever coordinates the fields hold, usually the
        // fallback pair; the location listener later sends a second request with real coordinates.
        ServicePageBody body = new ServicePageBody(0, String.valueOf(currentLongitude), String.valueOf(currentLatitude));
        mPresenter.getServiceHomePage(body);
        // Pull-to-refresh is turned off, so the setRefreshing(false) call in the page callback
        // only clears any leftover spinner state.
        swipeRefreshLayout.setEnabled(false);
        //是店长
        if(SpManager.getInstance().getInt("LOGIN_STORE_MASTER")==1){
            btnStoreManager.setVisibility(View.VISIBLE);
            intnum2=1;
        }else{
            intnum2=0;
            btnStoreManager.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initAction() {
        // Each handler reads the token, phone and coordinates from preferences or fields when the
        // click happens, so URLs carry the latest fix and the latest login.
        super.initAction();
        // Needs a logged-in user and a network connection. The query appends token, phone, lat,
        // lng, fixed flags and the current time in milliseconds, so two clicks never produce the
        // same URL.
        iv_buy_now.setOnClickListener(view -> {
            if (isLogin()) {
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                if (NetUtil.isNetworkConnected(mContext)) {
                    startActivity(new Intent(mContext, TestDriveActivity.class).putExtra("link", new Link(0, getString(R.string.action_book_now),
                            BUY_NOW_URL + "?clientType=SkyworthAutoAPP&clientToken=" + token + "&phone=" + phone + "&lat=" +
                                    currentLatitude + "&lng=" + currentLongitude + "&jumpLogin=1&nativePay=1" + "&time=" + System.currentTimeMillis(), "1")));
                } else {
                    showCarToastCenter(getString(R.string.label_network_error));
                }
            }
        });

        // Opens the outlets screen with type 0 and retrieve false; btnServiceStore opens the same
        // screen with type 1.
        ll_experience_center.setOnClickListener(v -> {
            Intent judge = new Intent(mContext, ServiceOutletsActivity.class);
            judge.putExtra("retrieve", false);
            judge.putExtra("type", 0);
            startActivity(judge);
        });


        // Builds the same query as the buy-now button but on the test-drive base URL read in
        // onCreate, with an empty title.
        ll_reservation_drive.setOnClickListener(view -> {
            if (isLogin()) {
                if (NetUtil.isNetworkConnected(mContext)) {
                    String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                    //跳转店面试乘试驾
                    startActivity(new Intent(mContext, TestDriveActivity.class).putExtra("link", new Link(0, "",
                            stringUrl + "?clientType=SkyworthAutoAPP&clientToken=" + token + "&phone=" + phone + "&lat=" +
                                    currentLatitude + "&lng=" + currentLongitude + "&jumpLogin=1&nativePay=1" + "&time=" + System.currentTimeMillis(), "1")));
                } else {
                    showCarToastCenter(getString(R.string.label_network_error));
                }
            }
        });
        //金融服务
        ll_financial_service.setOnClickListener(view -> {
            if (NetUtil.isNetworkConnected(mContext)) {
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, "金融服务",
                                "https://portal.example/tianmei/v2/ui/#/financial?clientType=SkyworthAutoAPP&clientToken="
                                        + token + "&phone=" + phone + "&lat=" + currentLatitude + "&lng=" + currentLongitude + "&jumpLogin=1&nativePay=1" + "&time=" + System.currentTimeMillis(),
                                null)));
            } else {
                showCarToastCenter(getString(R.string.label_network_error));
            }
        });


        btnChargePile.setOnClickListener(v -> {
            if (isLogin()) {
                // Piles known: passes the whole list and, when available, the first pile's detail;
                // firstChargeInfo may still be missing if its request has not returned. No piles
                // yet, including before onChargePileList first runs, opens the main charging
                // screen.
                if (chargePileNum > 0) {
                    Intent intent = new Intent(mContext, ChargePileManageActivity.class);
                    intent.putParcelableArrayListExtra("pileList", chargePileList);
                    if (firstChargeInfo != null) {
                        intent.putExtra("firstChargeInfo", firstChargeInfo);
                    }
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, ChargingPileMainActivity.class));
                }
            }
        });


        btnOwnerActivity.setOnClickListener(v -> {
            startActivity(new Intent(mContext, OwnerCampaignActivity.class));
        });
        btnServiceStore.setOnClickListener(v -> {
            Intent judge = new Intent(mContext, ServiceOutletsActivity.class);
            judge.putExtra("retrieve", false);
            judge.putExtra("type", 1);
            startActivity(judge);
        });
        //维修保养
        btnMaintain.setOnClickListener(view -> {
            if (isLogin()) {
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, "预约维保",
                                "https://portal.example/tianmei/v2/ui/#/maintenance2?phone=" + phone + "&token=" + token,
                                null)));
            }
        });
        btnMaintain2.setOnClickListener(view -> {
            if (isLogin()) {
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, "维保历史",
                                "https://portal.example/tianmei/v2/ui/#/maintenanceRecord2?token=" + token + "&phone=" + phone,
                                null)));
            }
        });

        //在线说明书
        btnOnlineNote.setOnClickListener(view -> {
            startActivity(new Intent(mContext, OnlineManualActivity.class));
        });

        //流量查询
        btnData.setOnClickListener(view -> {
            if (isLogin()) {
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                // String.format places the token at the single %s in the query.
                String url = String.format("https://portal.example/tianmei/liuliang/ui?"+"token=%s",token);
                // This Link form takes two extra flags and a record icon, as does the OTA entry
                // below.
                startActivity(new Intent(mContext, TitleLinkActivity.class).putExtra("link", new Link(0,
                        "流量查询", url, true, R.drawable.ic_traffic_record, true)));
            }
        });
        btnSaveMyself.setOnClickListener(v -> startActivity(new Intent(mContext, FaultActivity.class)));
        btnDriveLog.setOnClickListener(v -> startActivity(new Intent(mContext, DrivingLogActivity.class)));
        // Opens the upgrade page without a login check or any query parameters.
        btnOta.setOnClickListener(v ->
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, "车辆升级",
                                "https://portal.example/tianmei/v2/ui/#/ota", true, R.drawable.ic_upgrade_record, true))));


        //远程诊断
        btnDiagnose.setOnClickListener(view -> {

            if(isLogin()){
                // userType comes only from onGetUserInfoSuccess. Until user info arrives it is
                // null, so the toast shows instead of the diagnosis screen; the null check also
                // keeps the Integer from being unboxed while null.
                if(userType!=null&&userType==2){
                    startActivity(new Intent(mContext,NewRemoteDiagnosisActivity.class));
                }else {
                    showToast("暂时不提供诊断服务");
                }
            }

        });


        // The store-manager web pages open in StoreMasterActivity with refresh and close both
        // turned off on the Link.
        btnStoreManager.setOnClickListener(v -> {
            if (isLogin()) {
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                Link link = new Link(0, "", "https://store.example/tianmei/estore/ui/#/?token=" + token, null);
                link.setBanRefresh(false);
                link.setWithClose(false);
                startActivity(new Intent(mContext, StoreMasterActivity.class).putExtra("link", link));
            }
        });

        btnStoreManager2.setOnClickListener(v -> {
            if (isLogin()) {
                long timestamp = System.currentTimeMillis();
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                // The query carries the phone and a click-time timestamp.
                Link link = new Link(0, "", "https://store.example/tianmei/eClue/ui/#/?phone=" + phone+"&timestamp=" +timestamp, null);
                link.setBanRefresh(false);
                link.setWithClose(false);
                startActivity(new Intent(mContext, StoreMasterActivity.class).putExtra("link", link));
            }
        });

        // Follows the same pattern as btnStoreManager2, on a different path.
        btnAllFoward.setOnClickListener(v -> {
            if (isLogin()) {
                long timestamp = System.currentTimeMillis();
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                Link link = new Link(0, "", "https://store.example/tianmei/forwardByAll/ui/#/?phone=" + phone+"&timestamp=" +timestamp, null);
                link.setBanRefresh(false);
                link.setWithClose(false);
                startActivity(new Intent(mContext, StoreMasterActivity.class).putExtra("link", link));
            }
        });
        //工单系统
        btnCall.setOnClickListener(view -> {
            if (isLogin()) {
                // Uses the same userType == 2 gate as the diagnosis button; a null userType,
                // before user info loads, falls to the toast.
                if(userType!=null&&userType==2){
                    String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                    Link link = new Link(0, "", "https://store.example/tianmei/workOrder/ui/#/?" +"phone=" + phone+"&Xtoken=" + token, null);
                    link.setBanRefresh(false);
                    link.setWithClose(false);
                    startActivity(new Intent(mContext, StoreMasterActivity.class).putExtra("link", link));
                }else {
                    showToast("暂时不提供工单服务");
                }


            }
        });

        // Opens the video page with no login check and no query parameters.
        btnVideo.setOnClickListener(v -> {
            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
            startActivity(new Intent(mContext, TitleLinkActivity.class)
                    .putExtra("link", new Link(0, "", "https://portal.example/tianmei/video/database/#/"
                            , null)));
        });

        // Requires login and passes only the phone in the query.
        btnWork.setOnClickListener(v -> {
            if (isLogin()) {
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, "", "https://portal.example/tianmei/video/database/#/gallery?"
                                +"phone="+phone
                                , null)));
            }
        });

        // Looks up the clicked item through the adapter by position; a null item or a null banner
        // type ends the handler without action.
        mBanner.setOnBannerListener((data, position) -> {
            ServicePageReq.ActivityListBean activityListBean = mBannerAdapter.getData(position);
            if (activityListBean == null) {
                return;
            }
            String bannerType = activityListBean.getBannerType();
            if (bannerType == null) {
                return;
            }
            // Types are string codes: "1" opens news detail, "2" campaign detail, "3" a dynamic,
            // "4" a web page whose URL is the relateId itself; any other value does nothing.
            switch (bannerType) {
                case "1":
                    NewsDetailActivity.start(mContext, activityListBean.getRelateId());
                    break;
                case "2":
                    Intent intent = new Intent(mContext, CampaignDetailActivity.class);
                    intent.putExtra("id", activityListBean.getRelateId());
                    startActivity(intent);
                    break;
                case "3":
                    Intent intent2 = new Intent(mContext, DynamicActivity.class);
                    intent2.putExtra("id", activityListBean.getRelateId());
                    startActivity(intent2);
                    break;
                case "4":
                    Intent intent3 = new Intent(mContext, LinkActivity.class);
                    intent3.putExtra("link", new Link(0, getString(R.string.label_owner_campaign), activityListBean.getRelateId(), null));
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * Records the visibility so onResume knows whether to restyle the bars. On show, it reloads
     * login state and applies the bar styling through this fragment rather than its activity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ishidden = hidden;
        if (!ishidden) {
            refresh();
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * When logged in, this reloads user info, the charge pile list and the stored phone, and shows
     * the four account-only entries. When logged out, it hides them.
     */
    private void refresh() {
        if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
            // Starts the user-info and charge-pile requests; their answers arrive later through
            // onGetUserInfoSuccess and onChargePileList, so userType and the pile fields lag
            // behind this call.
            getUserInfo();
            // Reloads the phone every time, so URLs built after a new login use the new number.
            phone = SpManager.getInstance().getString("LOGIN_PHONE", "");
            btnAfterSaleZone.setVisibility(View.VISIBLE);
            btnDiagnose.setVisibility(View.VISIBLE);
            btnCall.setVisibility(View.VISIBLE);
            btnWork.setVisibility(View.VISIBLE);
        } else {
            btnAfterSaleZone.setVisibility(View.GONE);
            btnDiagnose.setVisibility(View.GONE);
            btnCall.setVisibility(View.GONE);
            btnWork.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGetUserInfoSuccess(ApiMessage<UserInfo> value) {
        // A null result leaves userType and carMaster at their previous values, so the diagnosis
        // and work-order gates keep the last known role.
        final UserInfo result = value.getResult();
        if (result != null) {
            // Saves nickname and portrait URL to preferences for other screens to read.
            SpManager.getInstance().putString("LOGIN_NICKNAME", result.getNickName());
            SpManager.getInstance().putString("USER_PORTRAIT", result.getPicUrl());
            userType = result.getType();
            carMaster = result.getCarMaster();
        }
    }

    /**
     * A failed request changes nothing; the user-dependent fields keep their last values.
     */
    @Override
    public void onGetUserInfoFail(ApiMessage<UserInfo> value) {
    }

    private void getUserInfo() {
        // Repeats the login check from refresh, so calling this on its own while logged out sends
        // no request.
        if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
            mPresenter.getUserInfo();
            mPresenter.getChargePileList();
        }
    }

    @Override
    public void onServiceHomePageCallBack(boolean success, ApiMessage<ServicePageReq> result) {
        // Clears the spinner before looking at the result, so it stops even when the page data is
        // missing. A null result returns before any view is touched.
        swipeRefreshLayout.setRefreshing(false);
        ServicePageReq servicePageEntity = result.getResult();
        if (servicePageEntity == null) {
            return;
        }
        // 回到主线程中操作
        mHandler.post(() -> {
            if (servicePageEntity.getActivityPicUrl() != null) {
                iv_activity_pic.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(servicePageEntity.getActivityPicUrl()).placeholder(R.drawable.img_big_default).into(iv_activity_pic);
            } else {
                iv_activity_pic.setVisibility(View.GONE);
            }

            // An empty or null list hides the banner without clearing the shared list, so the
            // previous items stay in the adapter.
            if (servicePageEntity.getActivityList() != null && servicePageEntity.getActivityList().size() > 0) {
                mBanner.setVisibility(View.VISIBLE);
                List<ServicePageReq.ActivityListBean> activityList = servicePageEntity.getActivityList();
                banners.clear();
                banners.addAll(activityList);
                mBannerAdapter.notifyDataSetChanged();
            } else {
                mBanner.setVisibility(View.GONE);
            }

            // The buy-now image is shown when a URL is present but is never hidden here, so once
            // shown it stays visible.
            if (servicePageEntity.getOrderVehPicUrl() != null) {
                iv_buy_now.setVisibility(View.VISIBLE);
                if (mContext != null)
                    Glide.with(mContext).load(servicePageEntity.getOrderVehPicUrl()).placeholder(R.drawable.img_big_default).into(iv_buy_now);
            }

            if (servicePageEntity.getServiceBuyCarWelfare() != null) {
                moreNewsId = servicePageEntity.getServiceBuyCarWelfare().getNewId();
            }

            // Either coordinate failing to parse resets both: latitude "30.5" with longitude ""
            // sets latitude to 30.5, then the longitude parse throws and both return to the
            // fallback pair.
            if (servicePageEntity.getDealerNear() != null) {
                try {
                    targetLatitude = Double.parseDouble(servicePageEntity.getDealerNear().getLatitude());
                    targetLongitude = Double.parseDouble(servicePageEntity.getDealerNear().getLongitude());
                } catch (Exception e) {
                    targetLatitude = 39.913828;
                    targetLongitude = 116.404269;
                }
                nearStoreName = servicePageEntity.getDealerNear().getNickName();
                try {
                    double dis = Double.parseDouble(servicePageEntity.getDealerNear().getDistance());
                } catch (Exception e) {

                }

                // The dealer phone is saved under CUSTOMER_PHONE for other screens; a dealer
                // without a phone stores null.
                telPhone = servicePageEntity.getDealerNear().getPhone();
                SpManager.getInstance().putString("CUSTOMER_PHONE", telPhone);
            }

            // Checks the stored token rather than the IS_LOGIN flag used by refresh, so this can
            // hide the after-sale zone even after refresh has shown it.
            if(SpManager.getInstance().getString("LOGIN_TOKEN")==null){
                btnAfterSaleZone.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onSearchDealer0Result(boolean success, ApiMessage<ListPage2<StoreEntity>> listPage) {
    }


    /**
     * Disposes a still-pending permission request, dismisses the shared popup held by
     * PopwindowProvider and destroys the location client created in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
        PopwindowProvider.INSTANCE.dismissPop();
        if (client != null) {
            client.onDestroy();
        }
    }

    /**
     * Stops the banner auto-play; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mBanner != null) {
            mBanner.stop();
        }
    }

    /**
     * Ignores the success flag and uses whatever list came back. A null list gives a count of 0
     * and no detail request; a list of 3 piles gives a count of 3 and requests detail only for
     * index 0.
     */
    @Override
    public void onChargePileList(boolean success, ApiMessage<ArrayList<ChargePileEntity>> value) {
        chargePileList = value.getResult();
        chargePileNum = chargePileList == null ? 0 : chargePileList.size();
        if (chargePileNum > 0) {
            ChargeInfoBody body = new ChargeInfoBody(chargePileList.get(0).getPileCode());
            mPresenter.getChargePileInfo(body);
        }
        Log.d(TAG, "充电桩个数" + chargePileNum);
    }

    @Override
    public void onChargePileInfo(boolean success, ApiMessage<ChargeInfoReq> value) {
        // Overwrites the stored detail even on failure, so a null result clears it and the charge
        // pile intent then goes without the firstChargeInfo extra.
        firstChargeInfo = value.getResult();
    }

    @Override
    public void onEstoreReach(boolean success, ApiMessage<EstoreClueManagerBean> clueBean) {
                // On success, the toast shows only when every level down to the inner list is
                // non-null and the list has at least one entry; a success with an empty list shows
                // nothing.
                if(success){
                    if(clueBean!=null){
                        EstoreClueManagerBean mResult= clueBean.getResult();
                        if(mResult!=null){
                            List<String> result1 =mResult.getResult();
                            if(result1!=null&&result1.size()>0){
                                showFailT("成功");
                            }
                        }
                    }
                }else{
                    showFailT("获取失败");
                }
    }

    /**
     * Posts a JSON body holding the current phone as userPhone to an address passed through
     * RequestUrl.backend. The client has 10-second connect, write and read timeouts and no retry
     * on connection failure.
     */
    private void getAppRoleByPhone(){
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        StringBuilder sb = new StringBuilder();
        sb.append("https://roles.example/api/mkt/getAppRolesByPhone");
        Log.d(TAG, "delete devices sb: " + sb);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("userPhone",phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
        RequestBody bodyx = RequestBody.create(MEDIA_TYPE_JSON, jsonBody.toString());//传入json的请求,注意：json须符合请求格式
        Request request = new Request.Builder()
                .url(RequestUrl.backend(sb.toString()))
                .post(bodyx)
                .build();
        Call call = httpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, which is why each visibility
        // change below goes through mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                // A failed call, whether a timeout, an unknown host or anything else, leaves
                // btnWork unchanged.
                if (e instanceof SocketTimeoutException) {
                } else if (e instanceof UnknownHostException) {
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Reads the whole body once as a string; Gson then maps it onto
                        // WorkManagerBean.
                        String resultJsonStr = body.string();
                        WorkManagerBean pageEntity = new Gson().fromJson(resultJsonStr, WorkManagerBean.class);

                        if(pageEntity != null){
                            // Access true shows btnWork and access false hides it; an unsuccessful
                            // response also hides it, but a successful one with a null result
                            // leaves it unchanged.
                            if(pageEntity.isSuccess()){
                                if(pageEntity.getResult()!=null){
                                    if(pageEntity.getResult().isAccess()){
                                        //在主线程执行的代码
                                         mHandler.post(() -> {

                                             btnWork.setVisibility(View.VISIBLE);

                                         });
                                    }else{
                                        mHandler.post(() -> {
                                             btnWork.setVisibility(View.GONE);
                                         });
                                    }
                                }
                            }else{
                                mHandler.post(() -> {
                                     btnWork.setVisibility(View.GONE);
                                 });
                            }
                        }
                        Log.d(TAG, "onResponse: "+resultJsonStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

  /**
   * Returns true when either the GPS provider or the network provider is enabled, and false only
   * when both are off.
   */
  public boolean isOPen(final Context context) {

        LocationManager locationManager

                 = (LocationManager) context

                 .getSystemService(Context.LOCATION_SERVICE);

        // 通过GPS卫星定位

        boolean gps = locationManager

                 .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // 通过WLAN或移动网络确定的位置

        boolean network = locationManager

                 .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps || network) {

          return true;

        }

        return false;

  }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseFragment; each findViewById id in initView must exist in it, or
        // the matching field stays null.
        return R.layout.fragment_service2_new;
    }
}
