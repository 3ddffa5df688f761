/*
 * Shows and controls one selected car. The car's state arrives as a "shadow", either from the
 * presenter or from "sse_resp" broadcasts, and is merged into carShadowCache by injectShadow,
 * which then redraws the door, window, filler cap, AC, seat, mode, battery and warning views from
 * that cache. Taps on the controls pass checks (online, remote-control status, owner, network,
 * Bluetooth key authentication) and then either call presenter commands or send "bt_control"
 * broadcasts that controlReceiver forwards to the BleKey. Many code paths set flags in the
 * seven-slot snackbarShow array, and show() turns the first set flag into the single warning bar.
 * Call order matters: onAttach creates the BleKey before onCreate hands it the car, and the
 * receivers and network callback registered in onCreate are released in onDestroy.
 */
package com.syromex.tianmei.ui.main.car;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elviren.digital.key.BleKey;
import com.elviren.digital.key.BleKeyConnectionChangeCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.SendUUidService;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.dialog.AcDialogFragment;
import com.syromex.tianmei.dialog.ChargeDialogFragment;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.dialog.HintDialogFragment;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.dialog.ModeDialogFragment;
import com.syromex.tianmei.dialog.SeatDialogFragment;
import com.syromex.tianmei.event.BlueToothEvent;
import com.syromex.tianmei.event.CarHomeEvent;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.NoTitleBarLinkActivity;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.main.car.contract.ACStateContract;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.contract.ChairContract;
import com.syromex.tianmei.ui.main.car.contract.CheckUserContract;
import com.syromex.tianmei.ui.main.car.contract.ComfortModeContract;
import com.syromex.tianmei.ui.main.car.contract.DoorStateContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.ui.main.service.act.charge.ChargePileManageActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargingPileMainActivity;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.ScrollView;
import com.plattysoft.leonids.ParticleSystem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view side of several presenter contracts and the key's connection callback, so
 * every command result, shadow, car list and Bluetooth key event ends up in one of this class's
 * methods. getPresenter builds a CarPresenter around this instance, and the whole class works
 * through that presenter and the shared fields below.
 */
public class CarHomeFragment extends BaseFragment<CarContract.Presenter> implements CarContract.View,
        BleKeyConnectionChangeCallback, ComfortModeContract.View, DoorStateContract.View, ChairContract.View, ACStateContract.View, CheckUserContract.View {
    private static final String TAG = CarHomeFragment.class.getName();
    /**
     * onActivityResult re-runs requestPermission when a result with this request code comes back
     * OK.
     */
    private static final int CODE_BT_REQUEST = 10;
    /**
     * Request code for every Bluetooth and location permission request made here;
     * onRequestPermissionsResult ignores all other codes.
     */
    private static final int CODE_PERMISSION_REQUIRE = 100;
    /**
     * Milliseconds (2000, so 2 s) that the spinner on the door button, and on the window button
     * when opening, runs before the icon is redrawn from the cached shadow. Raising the windows
     * waits 5000 instead and the filler cap 10000.
     */
    private static final int CAR_FUNCTION_LOADING = 2000;
    private Car car;
    /**
     * Size of CarsFragment.CAR_LIST, read again in initView and onCarsReach. More than one car
     * switches the header arrow to the list icon and makes the switch action clickable; the scroll
     * listener also checks it.
     */
    private int carCount;
    /**
     * Set at the end of injectShadow and true only when ptRdy equals 0, with null read as -1. The
     * horn button does nothing while this is false.
     */
    private boolean beeEnable;
    /**
     * Flipped each time the door button is used while a Bluetooth key is connected and there is no
     * network. It picks status "0x01" when true and "0x02" when false, so starting from false the
     * taps send 0x02, 0x01, 0x02 and so on.
     */
    private boolean btControlDoorFlag;
    ScrollView carScroll;
    ImageView imageCover;
    View realTopParent;
    ConstraintLayout power_adjust_temp_parent;
    ImageView iv_power_adjust_temp;
    View topParent;
    View topWhiteBg;
    View carStateAndLocate;
    View actionSwitch;
    AppCompatImageView arrowSwitch;
    TextView textCode;
    View tagOwner;
    AppCompatImageView iv_stop_engine;
    View imageOfflineState;
    View ivOnlineFlag;
    View ivBtOnlineFlag;

    View warningSet2;
    TextView textWarning2;
    TextView warningText;
    ImageView warningClose;
    TextView textCurrentEndurance;
    ImageView imageDoorState;
    View imageDoorStateBg;
    ImageView imageDoorStateLoading;
    ImageView imageWindowState;
    View imageWindowStateBg;
    ImageView imageWindowStateLoading;
    View actionBatteryLife;
    ConstraintLayout cl_battery_parent;
    AppCompatTextView tv_hvBatCrnt;
    AppCompatTextView tv_hvBatVol;

    View battery_life_parent_hybrid;
    AppCompatTextView label_hybrid_current_oil_mileage;
    View ivCharging_hybrid;
    TextView textBatteryState_hybrid;
    TextView textBatteryLife_hybrid;
    SeekBar batteryBar_oil;
    SeekBar batteryBar_electric;
    LottieAnimationView ilvChargeing;
    ImageView iv_battery;
    AppCompatTextView tvBatteryState;
    RelativeLayout rl_oil_hybrid;
    RelativeLayout rl_chargeing;

    View actionChargeManage;
    View actionCall;
    View actionPark;
    View electricity_statistics_parent;
    View tire_pressure_parent;
    View actionAuth;
    View car_wallpaper_parent;
    View car_drive_log;
    View car_traffic_query;

    View chargingPile;
    TextView textBatteryState;
    TextView textBatteryLife;
    SeekBar batteryBar;
    View ivCharging;
    ImageView ivAcBtn;
    ImageView ivSeatBtn;
    ImageView seat_Rhythm_state;
    ImageView ivModeBtn;
    View seatZone;
    View modeZone;
    View acZone;
    View fillerCap;
    View filler_cap_bg;
    ImageView filler_cap;
    ImageView filler_cap_loading;
    LinearLayout ll_bee;
    AppCompatTextView tv_btn_content;
    LinearLayout ll_blue_key;
    ImageView btKeyBtn;
    ImageView btKeyBtn_bg;
    ImageView btKeyBtnLoading;
    LinearLayout llStopEngine;
    LinearLayout llStopEngineGray;
    TextView textCarState;
    TextView textChargeManage;
    TextView textFind;

    /**
     * Seat and AC flags, all derived from carShadowCache in injectShadow. They are handed to the
     * AC and seat dialogs when those open, and the switch* methods negate them to build the next
     * command.
     */
    private boolean isMainSeatHeating, isMainSeatWinding, isViceSeatHeating,
            isViceSeatWinding, isAcOn, isAcHigh, isAcAuto, isAcAcOn, isFrontDefrost;
    /**
     * 25.0 until a shadow arrives; injectShadow passes 25 as the fallback to Utils.checkObject
     * when the shadow lacks a reading.
     */
    private Double targetTemperature = 25.0, carInnerTemperature = 25.0;
    private Double hvBatCrnt = 0.0, hvBatVol = 0.0;
    /**
     * Current text with one decimal, built in injectShadow while charging and passed to the charge
     * dialog; stays null until the car has been seen charging.
     */
    private String hvBatCrntStr;
    private String hvBatVolStr;
    /**
     * Keeps the last non-null blower level, because injectShadow only assigns it when the cache
     * holds one.
     */
    private int acWindLevel;

    /**
     * Controls the automatic wake. 0 means no wake has been tried yet for this car, -1 means a
     * wake is waiting for its 20 s refresh, and 1, 2 and 3 mark a wake already done, a manual wake
     * done or the prompt declined. Only 0 starts an automatic activateCar, so each car gets at
     * most one until inject sets the counter back to 0.
     */
    private int autoWakeCount = 0;
    private String userId;
    private String vinCar;
    /**
     * Created with the fragment, so its callbacks run on the thread that built it. The spinner
     * resets, the posts from the receivers and key callbacks, and the 20 s and 60 s wake timers
     * all go through it, and onDestroy removes every pending one.
     */
    private Handler mHandler = new Handler();
    /**
     * Set true wherever Bluetooth is found off or unpermitted, and false wherever a scan may
     * start.
     */
    private boolean ignoreBT = true;
    private Vibrator vibrator;
    private AcDialogFragment acDialogFragment;
    private SeatDialogFragment seatDialogFragment;
    /**
     * One flag per warning: 0 a door or the trunk open, 1 high-temperature disinfection running, 2
     * car offline, 3 car in use so remote control is refused, 4 system Bluetooth off, 5 filler cap
     * open, 6 car waking. show() displays the lowest set index, so with 2 and 4 both true the user
     * sees the offline message.
     */
    private Boolean[] snackbarShow = {false, false, false, false, false, false, false};
    /**
     * Open state from the previous getImageWindowState call; the "windows open" toast fires only
     * when this goes from closed to open.
     */
    private boolean lastWindowState = false;
    /**
     * Rotation from 0 to 360 degrees around the centre of the view (pivot 0.5, 0.5 relative to
     * itself), shared by both loading animations.
     */
    private int fromDegrees = 0;
    private int toDegrees = 360;
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;
    private boolean connected;
    /**
     * 是否正在充电
     */
    private boolean isCharging;
    /**
     * handleControlList always hides this view, whatever the control list says.
     */
    View seatRhythm;

    /**
     * Number of charging piles from onChargePileList. Above 0 the pile button opens the manage
     * screen with the list, otherwise the main charging pile screen.
     */
    private int chargePileNum = 0;
    private ArrayList<ChargePileEntity> chargePileList;
    /**
     * Details of the first pile in the list, fetched after the list arrives. It stays null if the
     * button is tapped before that second reply, and the click handler then leaves the extra out.
     */
    private ChargeInfoReq firstChargeInfo;
    boolean isStartTimer = true;
    private LoadingDialog mDialog;
    private ParticleSystem particleSystem;

    /**
     * Receives the "bt_control" broadcasts that this fragment's own door handlers send and passes
     * control_id, plus a map holding only "status", to BleKey.control. Registered not exported in
     * onCreate.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String control_id = intent.getStringExtra("control_id");
            String status = intent.getStringExtra("status");
            // Drops the command with a log line if no key exists yet.
            if (mBleKey == null) {
                Log.e(TAG, "controlReceiver mBleKey == null");
                return;
            }
            // Double-brace initialisation: an anonymous HashMap subclass whose only entry is
            // "status".
            mBleKey.control(control_id, new HashMap<String, Object>() {{
                put("status", status);
            }});
        }
    };
    /**
     * The key has to exist before onCreate, which calls mBleKey.setCar. Passing this fragment as
     * the callback routes connect, disconnect and authentication events to the onBleKey* methods.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBleKey = new BleKey(context, this);
    }

    /**
     * Follows system Bluetooth on and off, keeping the key button, the authentication flag and
     * warning 4 in line with the adapter.
     */
    private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Default 0 is neither STATE_OFF nor STATE_ON, so an intent without the extra falls to
            // the default branch and changes nothing.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                // Adapter off: stop searching, drop the authentication, reset the button text and
                // icon, and raise the Bluetooth-off warning.
                case BluetoothAdapter.STATE_OFF:
                    mBleKey.stopSearchCar();
                    isAuthSuccess = false;
                    if (tv_btn_content != null) {
                        tv_btn_content.setText("未扫描到设备，点击重新扫描…");
                    }
                    updateBtState();
                    if (btKeyBtnLoading != null) {
                        btKeyBtnLoading.clearAnimation();
                        btKeyBtnLoading.setVisibility(View.GONE);
                    }
                    snackbarShow[4] = true;
                    show();
                    break;
                // Adapter on: requestPermission either asks for missing permissions or starts a
                // search. Index 4 is then cleared, so the Bluetooth-off warning disappears here
                // whatever requestPermission decided.
                case BluetoothAdapter.STATE_ON:
                    requestPermission();
                    snackbarShow[4] = false;
                    show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts the car into the arguments under "car" as a Parcelable, which onCreate reads back.
     */
    public static CarHomeFragment newInstance(Car car) {
        CarHomeFragment fragment = new CarHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("car", car);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A "car_control_reject" broadcast only shows a "commands sent too fast" toast, posted through
     * mHandler.
     */
    private BroadcastReceiver rejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(()->showToast("指令发送过快，请稍后再试"));
        }
    };
    /**
     * Applies the bar style before super.onCreate, then reads the car, builds the request object,
     * seeds the stored key values, and registers four receivers and the network callback, all of
     * which onDestroy releases.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
        super.onCreate(savedInstanceState);
        // A static flag, so the next shadow merged by any instance asks once for the vehicle
        // address; inject sets it again when the car changes.
        RequestUrl.isFirstLocation = true;
        Bundle bundle = getArguments();
        // Without arguments car and carInfoReq stay null. onResume and onViewCreated read
        // car.getVin(), so the fragment has to be created through newInstance.
        if (bundle != null) {
            car = bundle.getParcelable("car");
            mBleKey.setCar(car);
            carInfoReq = new CarInfoReq();
            carInfoReq.setVin(car.getVin());
            carInfoReq.setPhone(SpManager.getInstance().getString("LOGIN_PHONE"));
            // The car's uuid is stored only when none is stored yet; inject overwrites it whenever
            // the user switches car.
            if (SpManager.getInstance().getString("LOGIN_UUID", "").equals("")) {
                SpManager.getInstance().putString("LOGIN_UUID", car.getUuid());
            }
            // getBoolean gives false when the key is unset, so this copies the car's value only
            // while the stored flag is false. Once true it stays true until inject writes the next
            // car's value.
            if (!SpManager.getInstance().getBoolean("tboxBeaconFlag")) {
                SpManager.getInstance().putBoolean("tboxBeaconFlag", car.isTboxBeaconFlag());
            }
        }
        // The system adapter-state broadcast is registered plainly. The three app-internal actions
        // use RECEIVER_NOT_EXPORTED, so only broadcasts from inside the app reach them.
        mContext.registerReceiver(btStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("sse_resp"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(mContext, controlReceiver, new IntentFilter("bt_control"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(mContext, rejectReceiver, new IntentFilter("car_control_reject"), ContextCompat.RECEIVER_NOT_EXPORTED);
        connectivityManager = null;
        // getSystemService(Class) needs API 23 (M); below that connectivityManager stays null and
        // no network callback is registered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            connectivityManager =
                    mContext.getSystemService(ConnectivityManager.class);
        }
        // A lost network sets needRefresh, and the next onAvailable refreshes the shadow once and
        // clears the flag. These ConnectivityManager callbacks run on a system connectivity
        // thread, not on mHandler.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            //网络可用的回调
            @Override
            public void onAvailable(Network network) {
                if (needRefresh) {
                    refresh();
                    needRefresh = false;
                }
                Log.d(TAG, "网络可用");
            }
            //网络不可用的回调
            @Override
            public void onLost(Network network) {
                needRefresh = true;
                Log.e(TAG, "网络不可用");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            }
        };
        if (connectivityManager != null) {
            //注册网络状态回调
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                connectivityManager.registerNetworkCallback(
                        new NetworkRequest.Builder().build(),
                        networkCallback);
            }
        }
    }
    /**
     * Set by onLost and cleared after the refresh in onAvailable, so one outage causes at most one
     * refresh.
     */
    private boolean needRefresh;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Starts true, so onResume skips the bar setup until onHiddenChanged(false) has run once.
     */
    private boolean ishidden = true;
    /**
     * Being shown again re-applies the bar style and reloads the car list, whose control list
     * decides which features are visible, and then re-asks for the vehicle address.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.ishidden = hidden;
        if (!hidden) {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init();
            mPresenter.getCars();
            refreshAddress();
        }
    }
    /**
     * Logged in: load the charging piles and the shadow. Logged out: broadcast
     * "car_fragment_reload" and post CarHomeEvent(true). In both cases "sse_control" with the vin
     * tells the listener which car to follow, which needs car to be set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!ishidden){
            ImmersionBar.with(getActivity())
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init();
        }
        if (SpManager.getInstance().getBoolean("IS_LOGIN",false)) {
            mPresenter.getChargePileList();
            refresh();
        } else {
            mContext.sendBroadcast(new Intent("car_fragment_reload"));
            EventBus.getDefault().post(new CarHomeEvent(true));
        }
        mContext.sendBroadcast(new Intent("sse_control").putExtra("vin", car.getVin()));
    }

    /**
     * The hybrid or battery-only charge animation is chosen by tankCapSwitch, and it plays only
     * while the fragment is visible and the car is charging. Index 6 is cleared without calling
     * show(), so the waking message stays until the next show().
     */
    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible && isCharging) {
            if(tankCapSwitch){
                showChargeAnimHybrid();
            }else{
                showChargeAnim();
            }
        } else {
            if(tankCapSwitch){
                hideChargeAnimHybrid();
            }else{
                hideChargeAnim();
            }
        }
        snackbarShow[6] = false;
    }

    /**
     * Binds every view, styles the endurance text, creates the dialogs once, sets the car-switch
     * arrow, registers with EventBus and shows the scanning state on the key button when
     * permissions and the adapter allow it. No search is started here.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        topParent = view.findViewById(R.id.top);
        realTopParent = view.findViewById(R.id.realTop);
        carStateAndLocate = view.findViewById(R.id.car_state_zone);
        actionSwitch = view.findViewById(R.id.action_switch);
        arrowSwitch = view.findViewById(R.id.arrow_switch);
        textCode = view.findViewById(R.id.car_code);
        tagOwner = view.findViewById(R.id.tag_owner);
        imageOfflineState = view.findViewById(R.id.car_offline_flag);
        ivOnlineFlag = view.findViewById(R.id.ivOnlineFlag);
        ivBtOnlineFlag = view.findViewById(R.id.ivBtOnlineFlag);
        warningSet2 = view.findViewById(R.id.warning_parent_2);
        textWarning2 = view.findViewById(R.id.text_warning_2);
        textCurrentEndurance = view.findViewById(R.id.current_endurance);
        imageCover = view.findViewById(R.id.cover_car);
        actionBatteryLife = view.findViewById(R.id.battery_life_parent);
        btKeyBtn = view.findViewById(R.id.btKeyBtn);
        btKeyBtn_bg = view.findViewById(R.id.btKeyBtn_bg);
        btKeyBtnLoading = view.findViewById(R.id.btKeyBtnLoading);
        ivAcBtn = view.findViewById(R.id.ac_state);
        acZone = view.findViewById(R.id.acZone);
        fillerCap = view.findViewById(R.id.fillerCap);
        ivSeatBtn = view.findViewById(R.id.seat_state);
        seat_Rhythm_state  = view.findViewById(R.id.seat_Rhythm_state);
        seatZone = view.findViewById(R.id.seatZone);
        seatRhythm = view.findViewById(R.id.seatRhythm);
        ivModeBtn = view.findViewById(R.id.mode_state);
        modeZone = view.findViewById(R.id.modeZone);
        chargingPile = view.findViewById(R.id.chargingPile);
        actionChargeManage = view.findViewById(R.id.charge_manage_parent);
        actionCall = view.findViewById(R.id.call_parent);
        actionPark = view.findViewById(R.id.park_parent);
        electricity_statistics_parent = view.findViewById(R.id.electricity_statistics_parent);
        tire_pressure_parent  = view.findViewById(R.id.tire_pressure_parent);
        actionAuth = view.findViewById(R.id.auth_parent);
        car_wallpaper_parent = view.findViewById(R.id.car_wallpaper_parent);
        car_drive_log = view.findViewById(R.id.car_drive_log);
        car_traffic_query = view.findViewById(R.id.car_traffic_query);
        textBatteryLife = view.findViewById(R.id.textBatteryLife);
        ivCharging = view.findViewById(R.id.ivCharging);
        textBatteryState = view.findViewById(R.id.textBatteryState);
        batteryBar = view.findViewById(R.id.batteryBar);
        warningText = view.findViewById(R.id.icon_arrow_2);
        warningClose = view.findViewById(R.id.ic_warning_close);
        textCarState = view.findViewById(R.id.hint_car_state);
        textChargeManage = view.findViewById(R.id.hint_charge_manage);
        textFind = view.findViewById(R.id.hint_find);
        imageDoorState = view.findViewById(R.id.door_state);
        imageDoorStateLoading = view.findViewById(R.id.door_state_loading);
        imageDoorStateBg = view.findViewById(R.id.door_state_bg);
        imageWindowState = view.findViewById(R.id.window_state);
        imageWindowStateLoading = view.findViewById(R.id.window_state_loading);
        imageWindowStateBg = view.findViewById(R.id.window_state_bg);

        carScroll = view.findViewById(R.id.car_scroll);
        topWhiteBg = view.findViewById(R.id.topWhiteBg);
        cl_battery_parent = view.findViewById(R.id.cl_battery_parent);
        tv_hvBatCrnt = view.findViewById(R.id.tv_hvBatCrnt);
        tv_hvBatVol = view.findViewById(R.id.tv_hvBatVol);
        filler_cap_bg = view.findViewById(R.id.filler_cap_bg);
        filler_cap = view.findViewById(R.id.filler_cap);
        filler_cap_loading = view.findViewById(R.id.filler_cap_loading);

        battery_life_parent_hybrid = view.findViewById(R.id.battery_life_parent_hybrid);
        label_hybrid_current_oil_mileage = view.findViewById(R.id.label_hybrid_current_oil_mileage);
        ivCharging_hybrid = view.findViewById(R.id.ivCharging_hybrid);
        textBatteryState_hybrid = view.findViewById(R.id.textBatteryState_hybrid);
        textBatteryLife_hybrid = view.findViewById(R.id.textBatteryLife_hybrid);
        batteryBar_oil = view.findViewById(R.id.batteryBar_oil);
        batteryBar_electric = view.findViewById(R.id.batteryBar_electric);
        ilvChargeing = view.findViewById(R.id.ilvChargeing);
        iv_battery = view.findViewById(R.id.iv_battery);
        tvBatteryState = view.findViewById(R.id.tvBatteryState);
        rl_oil_hybrid = view.findViewById(R.id.rl_oil_hybrid);
        rl_chargeing = view.findViewById(R.id.rl_chargeing);

        tv_btn_content = view.findViewById(R.id.tv_btn_content);

        ll_bee = view.findViewById(R.id.ll_bee);

        ll_blue_key = view.findViewById(R.id.ll_blue_key);
        iv_stop_engine = view.findViewById(R.id.iv_stop_engine);
        llStopEngineGray = view.findViewById(R.id.llStopEngineGray);
        llStopEngine = view.findViewById(R.id.llStopEngine);
        iv_power_adjust_temp = view.findViewById(R.id.iv_power_adjust_temp);
        power_adjust_temp_parent = view.findViewById(R.id.power_adjust_temp_parent);
        // Stop-engine starts dimmed; showCarStatus swaps between the dimmed and active containers
        // later.
        iv_stop_engine.setAlpha(0.5f);
        tagOwner.setVisibility(View.GONE);
        // Returning true consumes every touch, so the three seek bars only display values and the
        // user can't drag them.
        batteryBar.setOnTouchListener((v, event) -> true);
        batteryBar_electric.setOnTouchListener((v, event) -> true);
        batteryBar_oil.setOnTouchListener((v, event) -> true);
        // The gradient spans text size times character count; both colours are the same, so the
        // text is painted in one colour through a shader.
        TextPaint paint = textCurrentEndurance.getPaint();
        paint.setShader(new LinearGradient(0, 0, paint.getTextSize() * textCurrentEndurance.getText().length(), 0, Color.parseColor("#35353F"), Color.parseColor("#35353F"), Shader.TileMode.CLAMP));
        textCurrentEndurance.invalidate();
        // Clearing index 4 and calling show() hides the bar when no other warning is set.
        snackbarShow[4] = false;
        show();
        // The dialogs are created once and reused. setOnPositiveListener replaces any earlier
        // listener on hintDialog, so its positive button runs whatever the last caller installed.
        hintDialog = CommonDialogFragment.newInstance();
        hintDialogFragment = HintDialogFragment.newInstance();
        hintDialogFragment.setPositiveText("确定");
        hintDialogFragment.setNegativeText("取消");
        hintDialogFragment.setOnNegativeListener(data -> hintDialogFragment.dismiss());
        acDialogFragment = AcDialogFragment.newInstance();
        seatDialogFragment = SeatDialogFragment.newInstance();
        modeDialogFragment = ModeDialogFragment.newInstance();
        mChargeDialogFragment = ChargeDialogFragment.newInstance();
        // With one car or none, the arrow shows the small logo and switching is disabled.
        carCount = CarsFragment.CAR_LIST.size();
        if (carCount > 1) {
            arrowSwitch.setImageResource(R.mipmap.icon_car_list);
            actionSwitch.setClickable(true);
        } else {
            arrowSwitch.setImageResource(R.drawable.ic_small_logo);
            actionSwitch.setClickable(false);
        }
        // Needed for onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager != null) {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        // From Android 12 (S) the check adds BLUETOOTH_CONNECT and BLUETOOTH_SCAN. The same check
        // is repeated in several methods below and must be changed in all of them together.
        boolean pass;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        } else {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        }
        if (!pass) {
            showToast("请授予位置信息和扫描附近设备权限");
            tv_btn_content.setText("未扫描到设备，点击重新扫描…");
        } else {
            if (mBluetoothAdapter == null && bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
            // Location services are checked only below S; from S on, an enabled adapter is enough
            // to show the scanning state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (CarHomeFragment.isLocServiceEnable(mContext)) {
                    if(mBluetoothAdapter!= null && mBluetoothAdapter.isEnabled()){
                        if (btKeyBtnLoading != null) {
                            setBtKeyAnimation(btKeyBtnLoading);
                        }
                        tv_btn_content.setText("扫描中…");
                    }
                } else {
                    showToastCenter("手机位置服务未打开");
                }

            } else {
                if(mBluetoothAdapter!= null && mBluetoothAdapter.isEnabled()){
                    if (btKeyBtnLoading != null) {
                        setBtKeyAnimation(btKeyBtnLoading);
                    }
                    tv_btn_content.setText("扫描中…");
                }
            }
        }
    }


    /**
     * Wires every click handler. Most remote commands follow the same order: reject double taps,
     * require a cached shadow, check network and the remote-control state, send the command, then
     * show a spinner for a fixed time and redraw the icon from the cache.
     */
    @Override
    protected void initAction() {
        super.initAction();
        // Needs the car online and a cached shadow. Cache value 1 counts as on, so the tap sends
        // false to switch off; any other value, null included, sends true.
        iv_power_adjust_temp.setOnClickListener(v -> {
            if (isOnline) {
                if(carShadowCache != null){
                    Integer autoCollWarmSts = carShadowCache.getAutoCollWarmSts();
                    if(autoCollWarmSts != null && autoCollWarmSts == 1){
                        mPresenter.switchAutoCollWarm(false,car.getVin(),userId);
                    }else{
                        mPresenter.switchAutoCollWarm(true,car.getVin(),userId);
                    }
                }
            } else {
                showToast("车辆未上线");
            }
        });
        //切换车辆
        actionSwitch.setOnClickListener(v -> {
            // The switch dialog opens only while the view is marked clickable, which onCarsReach
            // and initView tie to having more than one car.
            if(actionSwitch.isClickable()){
                actionSwitchClick();
            }
        });
        //鸣笛寻车
        ll_bee.setOnClickListener(v -> {
            if (carShadowCache == null) {
                return;
            }
            if (!getPepsRemoteCtrlStatus()) {
                return;
            }
            if(!beeEnable) {
                return;
            }
            mPresenter.launchBee(car.getVin());
        });
        //车门锁
        imageDoorStateBg.setOnClickListener(v -> {
            // isDoubleClick is given the icon and not the clicked background, so rapid taps are
            // judged against the door icon.
            if (isDoubleClick(imageDoorState)) {
                return;
            }

            // With a key connected and no network the door command goes straight over Bluetooth
            // and skips the shadow entirely, alternating lock and unlock through
            // btControlDoorFlag.
            if (BleKey.isConnected() && !NetUtil.isNetworkConnected(mContext)) {//有蓝牙连接且无网
                Log.d(TAG, "蓝牙钥匙可用且没网络");
                mContext.sendBroadcast(new Intent("bt_control")
                        .putExtra("control_id", "0x10")
                        .putExtra("status", btControlDoorFlag ? "0x01" : "0x02"));
                btControlDoorFlag = !btControlDoorFlag;
                return;
            }
            if (carShadowCache == null) {
                return;
            }
            Integer centerLockIndicatorLED = carShadowCache.getCenterLockIndicatorLED();
            // A null LED reading counts as locked, so an unknown state leads to the unlock prompt.
            boolean activated = centerLockIndicatorLED == null || centerLockIndicatorLED == 1;
            if (activated) {
                hintDialog.setPositiveText("解锁");
                hintDialog.setOnPositiveListener(data -> {
                    hintDialog.dismiss();
                    // An authenticated key sends unlock (status 0x01) over Bluetooth after
                    // getBleCtrlStatus agrees; otherwise the remote unlock goes through the
                    // presenter after the online and in-use check.
                    if (isAuthSuccess) {
                        if (getBleCtrlStatus()) {
                            mContext.sendBroadcast(new Intent("bt_control")
                                    .putExtra("control_id", "0x10")
                                    .putExtra("status", "0x01"));
                        }
                    } else if (getPepsRemoteCtrlStatus()) {
                        mPresenter.unlockDoors(car.getVin(), userId);
                    }
                    // The spinner runs for 2 s whatever the outcome, then getImageDoorState
                    // redraws from whatever shadow has arrived by then.
                    imageDoorState.setVisibility(View.GONE);
                    imageDoorStateLoading.setVisibility(View.VISIBLE);
                    setAnimation(imageDoorStateLoading);
                    mHandler.postDelayed(() -> {
                        imageDoorStateLoading.clearAnimation();
                        imageDoorStateLoading.setVisibility(View.GONE);
                        imageDoorState.setVisibility(View.VISIBLE);
                        getImageDoorState();
                    }, CAR_FUNCTION_LOADING);
                });
                hintDialog.show(getChildFragmentManager(), "hintDoor", new CommonDialogFragment.Data("确定要解锁车门吗?"));
            } else {
                if (isAuthSuccess) {
                    if (getBleCtrlStatus()) {
                        mContext.sendBroadcast(new Intent("bt_control")
                                .putExtra("control_id", "0x10")
                                .putExtra("status", "0x02"));
                    }

                } else if (getPepsRemoteCtrlStatus()) {
                    mPresenter.lockDoors(car.getVin(), userId);
                }
                imageDoorState.setVisibility(View.GONE);
                imageDoorStateLoading.setVisibility(View.VISIBLE);
                setAnimation(imageDoorStateLoading);
                mHandler.postDelayed(() -> {
                    imageDoorStateLoading.clearAnimation();
                    imageDoorStateLoading.setVisibility(View.GONE);
                    imageDoorState.setVisibility(View.VISIBLE);
                    getImageDoorState();
                }, CAR_FUNCTION_LOADING);
            }
        });

        //车窗
        imageWindowStateBg.setOnClickListener(v -> {
            if (isDoubleClick(imageWindowState)) {
                return;
            }
            if (carShadowCache == null) {
                return;
            }
            if (!NetUtil.isNetworkConnected(mContext)) {
                showToast("网络异常");
            } else {
                // Missing window positions are read as 0, meaning closed.
                Integer flWindowPosition = carShadowCache.getFlWindowPosition();
                Integer frWindowPosition = carShadowCache.getFrWindowPosition();
                Integer rlWindowPosition = carShadowCache.getRlWindowPosition();
                Integer rrWindowPosition = carShadowCache.getRrWindowPosition();
                if (flWindowPosition == null) {
                    flWindowPosition = 0;
                }
                if (frWindowPosition == null) {
                    frWindowPosition = 0;
                }
                if (rlWindowPosition == null) {
                    rlWindowPosition = 0;
                }
                if (rrWindowPosition == null) {
                    rrWindowPosition = 0;
                }
                if(flWindowPosition == null || frWindowPosition == null || rlWindowPosition == null || rrWindowPosition == null){
                    return;
                }
                // Any non-zero position counts as open, so a tap raises all windows at once with
                // no prompt and waits 5 s. All zero asks first before rolling them down.
                boolean activated = !(flWindowPosition == 0 && frWindowPosition == 0 && rlWindowPosition == 0 && rrWindowPosition == 0);
                if (activated) {
                    if (!getPepsRemoteCtrlStatus()) {
                        return;
                    }
                    mPresenter.raiseWindows(car.getVin(), userId);
                    imageWindowState.setVisibility(View.GONE);
                    imageWindowStateLoading.setVisibility(View.VISIBLE);
                    setAnimation(imageWindowStateLoading);
                    mHandler.postDelayed(() -> {
                        imageWindowStateLoading.clearAnimation();
                        imageWindowStateLoading.setVisibility(View.GONE);
                        imageWindowState.setVisibility(View.VISIBLE);
                        getImageWindowState();
                    }, 5000);
                } else {
                    hintDialog.setPositiveText("开窗");
                    hintDialog.setOnPositiveListener(data -> {
                        hintDialog.dismiss();
                        // Network and remote-control state are checked again on confirm, because
                        // they may have changed while the dialog was open.
                        if (!NetUtil.isNetworkConnected(mContext)) {
                            showToast("网络异常");
                            return;
                        }
                        if (!getPepsRemoteCtrlStatus()) {
                            return;
                        }
                        mPresenter.rollDownWindows(car.getVin(), userId);
                        imageWindowState.setVisibility(View.GONE);
                        imageWindowStateLoading.setVisibility(View.VISIBLE);
                        setAnimation(imageWindowStateLoading);
                        mHandler.postDelayed(() -> {
                            imageWindowStateLoading.clearAnimation();
                            imageWindowStateLoading.setVisibility(View.GONE);
                            imageWindowState.setVisibility(View.VISIBLE);
                            getImageWindowState();
                        }, CAR_FUNCTION_LOADING);
                    });
                    hintDialog.show(getChildFragmentManager(), "window", new CommonDialogFragment.Data("确定打开车窗吗?"));
                }
            }
        });
        ivAcBtn.setOnClickListener(v -> {
            if (isDoubleClick(ivAcBtn)) {
                return;
            }
            if (acDialogFragment == null) {
                Log.d(TAG, "acDialogFragment == null");
                acDialogFragment = AcDialogFragment.newInstance();
            }
            // show() only commits a fragment transaction, so the dialog's views may not exist yet;
            // the state is pushed 50 ms later.
            acDialogFragment.show(getChildFragmentManager(), "ac");
            mHandler.postDelayed(() -> acDialogFragment.updateAcState(isAcOn, isAcHigh, isAcAuto, isAcAcOn
                    , isFrontDefrost, carInnerTemperature, targetTemperature, acWindLevel), 50);
        });
        ivSeatBtn.setOnClickListener(v -> {
            if (isDoubleClick(ivSeatBtn)) {
                return;
            }
            if (seatDialogFragment == null) {
                Log.d(TAG, "seatDialogFragment == null");
                seatDialogFragment = SeatDialogFragment.newInstance();
            }
            seatDialogFragment.show(getChildFragmentManager(), "seat");
            // The seat capability flags from handleControlList go along with the state, so the
            // dialog can tell which seat controls the car supports.
            mHandler.postDelayed(() -> seatDialogFragment.updateSeatState(isMainSeatHeating, isMainSeatWinding
                    , isViceSeatHeating, isViceSeatWinding,ctlSeatFanLevelDriver,ctlSeatHeatLevelDriver,ctlSeatFanLevelPassenger,ctlSeatHeatLevelPassenger),50);
        });
        ivModeBtn.setOnClickListener(v -> {
            if (isDoubleClick(ivModeBtn)) {
                return;
            }
            if (modeDialogFragment == null) {
                Log.d(TAG, "modeDialogFragment == null");
                modeDialogFragment = ModeDialogFragment.newInstance();
            }
            modeDialogFragment.show(getChildFragmentManager(), "mode");
            // comfortMode is the value that injectShadow last read, -1 when unknown.
            mHandler.postDelayed(() -> modeDialogFragment.updateMode(comfortMode), 50);
        });
        rl_chargeing.setOnClickListener(v -> {
            // isCharging is only set inside injectShadow, after the cache has been filled, so
            // carShadowCache is non-null here.
            if (isCharging && !isDoubleClick(rl_chargeing)) {
                if (mChargeDialogFragment == null) {
                    Log.d(TAG, "modeDialogFragment == null");
                    mChargeDialogFragment = ChargeDialogFragment.newInstance();
                }
                mChargeDialogFragment.show(getChildFragmentManager(), "mode");
                Double soc = carShadowCache.getHvBatAbsSoc();
                if (soc != null) {
                    // Floors the charge level and drops the percent sign: 87.6 gives "87%" and
                    // then "87".
                    String socText = String.format(Locale.CHINA, "%.0f%%", Math.floor(soc)).replaceAll("%", "");
                    mHandler.postDelayed(() -> mChargeDialogFragment.updateMode(hvBatCrntStr, hvBatVolStr, socText), 50);
                } else {
                    mHandler.postDelayed(() -> mChargeDialogFragment.updateMode(hvBatCrntStr, hvBatVolStr, "--"), 50);
                }
            }
        });
        imageOfflineState.setOnClickListener(v -> {
            if (isDoubleClick(imageOfflineState)) {
                return;
            }
            // Manual wake: swaps the offline warning for the waking warning and clears that after
            // 60 s. Any shadow reporting the car online clears both earlier.
            if (!isOnline) {
                mPresenter.activateCar(carInfoReq);
                snackbarShow[2] = false;
                snackbarShow[6] = true;
                mHandler.postDelayed(() -> {
                    snackbarShow[6] = false;
                    show();
                }, 60000);
                show();
            }
        });
        //熄火
        llStopEngine.setOnClickListener(v -> {
            if (isDoubleClick(llStopEngine)) {
                return;
            }

            // showStopEngine is set only by showCarStatus for a version 2 or higher shadow; the
            // button switches to its dimmed form at once, before any reply.
            if(showStopEngine){
                mPresenter.stopEngine(car.getVin(),userId);
                iv_stop_engine.setAlpha(0.5f);
                llStopEngineGray.setVisibility(View.VISIBLE);
                llStopEngine.setVisibility(View.GONE);
            }
        });

        //蓝牙钥匙
        ll_blue_key.setOnClickListener(v -> {
            if (isDoubleClick(ll_blue_key)) {
                return;
            }
            if(BleKey.isConnected()){
                clickBtState = "3";
                isAuthSuccess = false;
                mBleKey.stopSearchCar();
                tv_btn_content.setText("未扫描到设备，点击重新扫描…");
                updateBtState();
                if (btKeyBtnLoading != null) {
                    btKeyBtnLoading.clearAnimation();
                    btKeyBtnLoading.setVisibility(View.GONE);
                }
                Intent intent = new Intent(mContext, SendUUidService.class);
                if (android.os.Build.VERSION.SDK_INT >  android.os.Build.VERSION_CODES.N_MR1) {
                    mContext.stopService(intent);
                } else {
                    mContext.stopService(intent);
                }
            } else {
                if (clickBtState.equals("3")) {
                    clickBtState = "2";
                }
                if (clickBtState.equals("1")) {
                    clickBtState = "2";
                    isAuthSuccess = false;
                    tv_btn_content.setText("未扫描到设备，点击重新扫描…");
                    btKeyBtn.setImageResource(R.mipmap.icon_btn_off);
                    btKeyBtn_bg.setBackgroundResource(R.drawable.bg_car_btn_bg);
                    mBleKey.stopSearchCar();
                    if (btKeyBtnLoading != null) {
                        btKeyBtnLoading.clearAnimation();
                        btKeyBtnLoading.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent(mContext, SendUUidService.class);
                    if (android.os.Build.VERSION.SDK_INT >  android.os.Build.VERSION_CODES.N_MR1) {
                        mContext.stopService(intent);
                    } else {
                        mContext.stopService(intent);
                    }
                    return;
                }

                if(clickBtState.equals("2")){
                    isAuthSuccess = false;
                    btKeyBtn.setImageResource(R.mipmap.icon_btn_off);
                    btKeyBtn_bg.setBackgroundResource(R.drawable.bg_car_btn_bg);
                    boolean pass;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                    }
                    if (!pass) {
                        showToast("请授予位置信息和扫描附近设备权限");
                    }
                    //true 表示蓝牙未开启或不可用
                    boolean btAvailable = true;
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                        btAvailable = false;
                    }
                    // Bluetooth off or missing permissions send the user through openBluetooth
                    // (settings or a permission request). With both in order and no key connected,
                    // doLaunchScan starts scanning.
                    boolean showBTWarningSet = btAvailable || !pass;
                    Log.d(TAG, "btAvailable:" + btAvailable + "pass:" + pass);
                    Log.d(TAG, "showBTWarningSet:" + showBTWarningSet);
                    if (showBTWarningSet) {
                        openBluetooth();
                    } else if (!BleKey.isConnected()){
                        doLaunchScan();
                    }
                }
            }
        });
        //充电设备管理
        actionChargeManage.setOnClickListener(v -> {
            if (checkActionValid()) {
                startActivityForResult(new Intent(mContext, ChargeManageActivity.class).putExtra("car", car), 200);
            }
        });
        //车辆状态查询
        carStateAndLocate.setOnClickListener(v -> startActivityForResult(new Intent(mContext, FindActivity.class).putExtra("car", car), 200));
        //召唤
        actionCall.setOnClickListener(v -> {
            if (!getPepsRemoteCtrlStatus()) {
                return;
            }
            if(isAuthSuccess){//有蓝牙连接
                if(NetUtil.isNetworkConnected(mContext)){//有网
                    startActivityForResult(new Intent(mContext, CallActivity.class).putExtra("car", car), 200);
                } else {
                    showToastCenter("网络异常");
                }
            } else {
                showCarToastCenter(getString(R.string.label_no_bt_connected));
            }
        });

        //泊车入位
        actionPark.setOnClickListener(v -> {
            if (!getPepsRemoteCtrlStatus()) {
                return;
            }
            if(isAuthSuccess){//有蓝牙连接
                if(NetUtil.isNetworkConnected(mContext)){//有网
                    startActivityForResult(new Intent(mContext, ParkActivity.class).putExtra("car", car), 200);
                }else {
                    showToastCenter("请检查网络");
                }
            } else {
                showCarToastCenter(getString(R.string.label_no_bt_connected));
            }
        });
        //电量统计
        electricity_statistics_parent.setOnClickListener(v -> {
            if (isDoubleClick(electricity_statistics_parent)) {
                return;
            }
            // Energy statistics are for the owner only. The user check goes to the presenter, and
            // jumpType records which page onCheckUserFinish should open when it succeeds.
            if (!TextUtils.equals(userId, car.getOwnerId())) {
                showToast("非车主无法查看能耗统计");
                return;
            }
            if(isLogin()){
                if(car != null && car.getVin() != null){
                    mPresenter.getCarCheckUser(car.getVin());
                }
                jumpType = "能耗统计";
            }
        });

        //胎压
        tire_pressure_parent.setOnClickListener(v -> {
            if (isDoubleClick(tire_pressure_parent)) {
                return;
            }
            // Tire pressure has no owner check; it only needs a login.
            if(isLogin()){
                if(car != null && car.getVin() != null){
                    mPresenter.getCarCheckUser(car.getVin());
                }
                jumpType = "胎压检测";
            }
        });

        //车辆授权
        actionAuth.setOnClickListener(v -> {
            if (isDoubleClick(actionAuth)) {
                return;
            }
            if (!TextUtils.equals(userId, car.getOwnerId())) {
                showToast("非车主无法授权");
                return;
            }
            // Authorisation is for the owner only; request code 200 refreshes the shadow on an OK
            // return.
            startActivityForResult(new Intent(mContext, CarPanelAuthActivity.class).putExtra("car", car), 200);
        });

        // 车机壁纸
        car_wallpaper_parent.setOnClickListener(v -> {
            if (isDoubleClick(car_wallpaper_parent)) {
                return;
            }
            if (!TextUtils.equals(userId, car.getOwnerId())) {
                showToast("非车主无法设置车机壁纸");
                return;
            }
            startActivity(new Intent(mContext, CarWallpaperActivity.class).putExtra("car", car));
        });

        // 行车日志
        car_drive_log.setOnClickListener(v -> {
            if (isDoubleClick(car_drive_log)) {
                return;
            }
            if (!TextUtils.equals(userId, car.getOwnerId())) {
                showToast("非车主无法查看行车日志");
                return;
            }
            if(isLogin()){
                if(car != null && car.getVin() != null){
                    mPresenter.getCarCheckUser(car.getVin());
                }
                jumpType = "行车日志";
            }
        });
        // 流量查询
        car_traffic_query.setOnClickListener(v -> {
            if (isDoubleClick(car_traffic_query)) {
                return;
            }
            if (!TextUtils.equals(userId, car.getOwnerId())) {
                showToast("非车主无法流量查询");
                return;
            }
            if(isLogin()){
                if(car != null && car.getVin() != null){
                    mPresenter.getCarCheckUser(car.getVin());
                }
                jumpType = "流量查询";
            }
        });


        // Shared negative handler: an Integer extra from 1 to 9 sets autoWakeCount to 3, so
        // injectShadow won't try an automatic wake again.
        hintDialog.setOnNegativeListener(data -> {
            Object o = data.getExtra();
            if (o instanceof Integer) {
                Integer integer = (Integer) o;
                if (integer > 0 && integer < 10) {
                    autoWakeCount = 3;
                }
            }
            hintDialog.dismiss();
        });
        // Shared positive handler, active until a prompt installs its own. Extra 1 wakes the car
        // and refreshes 20 s later with autoWakeCount 2; extra 10 opens the app's system settings
        // page.
        hintDialog.setOnPositiveListener(data -> {
            Object o = data.getExtra();
            if (o instanceof Integer) {
                Integer integer = (Integer) o;
                if (integer == 1) {
                    autoWakeCount = -1;
                    mHandler.postDelayed(() -> {
                        autoWakeCount = 2;
                        refresh();
                    }, 20 * 1000);
                    mPresenter.activateCar(carInfoReq);
                } else if (integer == 10) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    startActivityForResult(intent, 1);
                }
            }
            hintDialog.dismiss();
        });
        chargingPile.setOnClickListener(v -> {
            if (!isLogin()) {
                return;
            }

            // With piles the manage screen gets the list and, if it arrived, the first pile's
            // details; with none the main charging pile screen opens.
            if(chargePileNum > 0){
                Intent intent = new Intent(mContext, ChargePileManageActivity.class);
                intent.putParcelableArrayListExtra("pileList",chargePileList);
                if(firstChargeInfo != null){
                    intent.putExtra("firstChargeInfo",firstChargeInfo);
                }
                startActivity(intent);
            }else{
                startActivity(new Intent(mContext, ChargingPileMainActivity.class));
            }
        });

        warningSet2.setOnClickListener(v -> {
            // Opens Bluetooth only when index 4 is the lowest set flag, which means the warning on
            // screen is the Bluetooth one.
            if (snackbarShow[4] && !snackbarShow[0] && !snackbarShow[1] && !snackbarShow[2] && !snackbarShow[3]) {
                openBluetooth();
            }
        });
        filler_cap_bg.setOnClickListener(v -> {
            // As with the door, the double-tap check uses the icon and not the clicked background.
            if (isDoubleClick(filler_cap)) {
                return;
            }
            if (!NetUtil.isNetworkConnected(mContext)) {
                showToast("网络异常");
            } else {
                if (carShadowCache != null) {
                    Integer tankCapSwtichSts = carShadowCache.getTankCapSwitchSts();
                    boolean isLocked = true;
                    if (tankCapSwtichSts != null) {
                        // For a non-null status this is simply status == 0, so 0 or null count as
                        // locked.
                        isLocked = !(tankCapSwtichSts != null && tankCapSwtichSts != 0);
                    }
                    boolean isLank = false;
                    Integer shiftLevelPosition = carShadowCache.getShiftLevelPosition();
                    if (shiftLevelPosition != null) {
                        // The unlock prompt appears only when the cap is locked and the gear
                        // position reads 5; any other combination makes the tap do nothing.
                        isLank = shiftLevelPosition == 5;
                    }
                    if (isLocked && isLank) {
                        hintDialog.setPositiveText("解锁");
                        hintDialog.setOnPositiveListener(data -> {
                            hintDialog.dismiss();
                            if (!NetUtil.isNetworkConnected(mContext)) {
                                showToast("网络异常");
                                return;
                            }
                            // The command goes out only while online, and the spinner then runs 10
                            // s.
                            if(isOnline){
                                mPresenter.unlockTankCap(car.getVin(), userId);
                                filler_cap.setVisibility(View.GONE);
                                filler_cap_loading.setVisibility(View.VISIBLE);
                                setAnimation(filler_cap_loading);
                                mHandler.postDelayed(() -> {
                                    filler_cap_loading.clearAnimation();
                                    filler_cap_loading.setVisibility(View.GONE);
                                    filler_cap.setVisibility(View.VISIBLE);
                                    getImageTankCapState();
                                }, 10000);
                            }else{
                                showToast("车辆未上线");
                            }
                        });
                        hintDialog.show(getChildFragmentManager(), "hintDoor", new CommonDialogFragment.Data("确定要解锁加油口盖吗？根据油箱压力大小，泄压过程可能耗时1-13秒，若13秒后还未打开请重新操作"));
                    }
                }
            }
        });
        // The key spinner is made visible at the end of wiring; updateBtState and the scan paths
        // decide later whether it keeps turning.
        btKeyBtnLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the single warning bar from snackbarShow. The first true index wins, and with none
     * set the bar is hidden.
     */
    private void show() {
        int index = -1;
        for (int i = 0; i < snackbarShow.length; i++) {
            if (snackbarShow[i]) {
                index = i;
                break;
            }
        }
        // Every case that sets click listeners sets them again on each call, replacing the earlier
        // ones.
        switch (index) {
            case 0:
                warningClose.setVisibility(View.GONE);
                warningSet2.setVisibility(View.VISIBLE);
                textWarning2.setText("车门未关，请及时检查。");
                warningText.setVisibility(View.GONE);
                break;
            case 1:
                warningClose.setVisibility(View.GONE);
                warningSet2.setVisibility(View.VISIBLE);
                textWarning2.setText("车辆正在进行高温杀毒…");
                warningText.setVisibility(View.VISIBLE);
                warningText.setText("去查看");
                warningText.setOnClickListener(v -> {
                    if (acDialogFragment == null) {
                        acDialogFragment = AcDialogFragment.newInstance();
                    }
                    acDialogFragment.show(getChildFragmentManager(), "ac");
                    mHandler.postDelayed(() -> acDialogFragment.updateAcState(isAcOn, isAcHigh, isAcAuto, isAcAcOn
                            , isFrontDefrost, carInnerTemperature, targetTemperature, acWindLevel), 50);
                });
                break;
            case 2:
                warningClose.setVisibility(View.GONE);
                warningSet2.setVisibility(View.VISIBLE);
                textWarning2.setText("由于您长时间未操作，车辆暂时离线。");
                warningText.setVisibility(View.VISIBLE);
                warningText.setText("重新连接");
                // Same wake sequence as tapping the offline icon: activate, show the waking
                // warning, clear it after 60 s.
                warningText.setOnClickListener(v -> {
                    mPresenter.activateCar(carInfoReq);
                    snackbarShow[2] = false;
                    snackbarShow[6] = true;
                    mHandler.postDelayed(() -> {
                        snackbarShow[6] = false;
                        show();
                    }, 60000);
                    show();
                });
                break;
            case 3:
                warningClose.setVisibility(View.GONE);
                warningSet2.setVisibility(View.VISIBLE);
                textWarning2.setText("车辆行驶中，车辆远程控制功能暂不可用。");
                warningText.setVisibility(View.GONE);
                break;
            // Only the Bluetooth warning has a close button. It hides the bar without clearing
            // index 4, so the next show() brings it back.
            case 4:
                warningSet2.setVisibility(View.VISIBLE);
                textWarning2.setText("系统蓝牙未开启，请先开启。");
                warningText.setVisibility(View.VISIBLE);
                warningText.setText("立即开启");
                warningText.setOnClickListener(v -> {
                    //启动系统蓝牙
                    openBluetooth();
                });
                warningClose.setVisibility(View.VISIBLE);
                warningClose.setOnClickListener(v -> warningSet2.setVisibility(View.GONE));
                break;
            case 5:
                warningClose.setVisibility(View.GONE);
                warningSet2.setVisibility(View.VISIBLE);
                textWarning2.setText("加油口盖未关闭，请及时检查。");
                warningText.setVisibility(View.GONE);
                break;
            case 6:
                warningClose.setVisibility(View.GONE);
                warningSet2.setVisibility(View.VISIBLE);
                textWarning2.setText("车辆正在唤醒，重新连接中...");
                warningText.setVisibility(View.GONE);
                break;
            default:
                warningSet2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new switch dialog on each tap, left-aligned, screen-wide, full height and
     * fullscreen. On confirm the key search stops, inject loads the chosen car, the key
     * authentication is dropped and the button redrawn; the dialog is then given the current car.
     */
    private void actionSwitchClick() {
        carSwitchDialog = new CarSwitchDialog(mContext);
        Window window = carSwitchDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.START);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = CommonTools.getScreenWidth(mContext);
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            carSwitchDialog.show();
            carSwitchDialog.setOnConfirmAction(car -> {
                mBleKey.stopSearchCar();
                inject(car);
                isAuthSuccess = false;
                updateBtState();
                carSwitchDialog.dismiss();
            });
            if (carSwitchDialog.isShowing()) {
                carSwitchDialog.show(car);
            }
        }
    }

    /**
     * Adapter off with permissions opens the system Bluetooth settings. Adapter off without
     * permissions, or adapter already on, goes to requestPermission, which either asks or starts a
     * search.
     */
    private void openBluetooth() {
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager != null) {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        // Without an adapter (a device with no Bluetooth) nothing happens.
        if (mBluetoothAdapter == null) return;
        if(!mBluetoothAdapter.isEnabled()){
            boolean pass;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            } else {
                pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            }
            if(pass){//已授权
                //启动系统蓝牙设置
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            } else {//没权限
                requestPermission();
            }
        } else {
            requestPermission();
        }
    }
    /**
     * Called from onViewCreated. An adapter that is off opens Bluetooth settings only when
     * permissions are granted. An adapter that is on shows the scanning state when permitted and
     * requests the permissions otherwise; this method never starts the search itself.
     */
    private void initBluetooth() {
        boolean pass;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        } else {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager != null ) {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }

        if (mBluetoothAdapter == null) return;
        if (!mBluetoothAdapter.isEnabled()) {
            if (pass) {//已授权
                //启动系统蓝牙设置
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        } else {
            if(pass){//已授权
                ignoreBT = false;
                snackbarShow[4] = false;
                btKeyBtnLoading.setVisibility(View.VISIBLE);
                if (btKeyBtnLoading != null) {
                    setBtKeyAnimation(btKeyBtnLoading);
                }
                tv_btn_content.setText("扫描中…");

            } else {//没权限
                ignoreBT = true;
                snackbarShow[4] = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.BLUETOOTH_SCAN}, CODE_PERMISSION_REQUIRE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN}, CODE_PERMISSION_REQUIRE);
                }
            }
            // show() runs only in the adapter-on branch; with the adapter off the warning flags
            // are left untouched.
            show();
        }
    }
    /**
     * Passing the car that is already shown (the same object) does nothing. Otherwise the key
     * search is stopped, and the new car is handed to the key 100 ms later. The wake counter,
     * stored UUID, beacon flag, request object and cached shadow are reset for the new car.
     */
    public void inject(Car car) {
        if (car == this.car) return;
        RequestUrl.isFirstLocation = true;
        this.car = car;
        if (mBleKey != null) {
            mBleKey.stopSearchCar();
            // The closure captures the new car, so a second inject within 100 ms queues a second
            // setCar that runs after the first.
            mHandler.postDelayed(() -> mBleKey.setCar(car),100);
        }
        autoWakeCount = 0;
        carShadowCache = null;
        SpManager.getInstance().putString("LOGIN_UUID", car.getUuid());
        SpManager.getInstance().putBoolean("tboxBeaconFlag", car.isTboxBeaconFlag());
        carInfoReq = new CarInfoReq();
        carInfoReq.setVin(car.getVin());
        carInfoReq.setPhone(SpManager.getInstance().getString("LOGIN_PHONE"));
        injectInfo();
        // injectInfo has just refreshed userId, so the last-car key uses the logged-in id.
        SpManager.getInstance().putString("last_car_" + userId, car.getVin());
        mContext.sendBroadcast(new Intent("sse_control").putExtra("vin", car.getVin()));
    }

    /**
     * Shows the "not online" toast and returns false when the car is offline; used only before
     * opening charge management.
     */
    private boolean checkActionValid() {
        if (!isOnline) {
            showToast("车辆未上线");
            return false;
        }
        return true;
    }

    /**
     * Re-announces the car to the shadow listener, checks Bluetooth, then runs launch 100 ms later
     * on mHandler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext.sendBroadcast(new Intent("sse_control").putExtra("vin", car.getVin()));

        initBluetooth();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launch();
            }
        }, 100);
    }

    /**
     * Fills the header and feature views, which also asks for the first shadow and the car list,
     * stores this car as the user's last, then sets warning 4 from the current Bluetooth state.
     */
    private void launch() {
        injectInfo();
        SpManager.getInstance().putString("last_car_" + userId, car.getVin());
        checkBTAuth();
    }

    /**
     * Gets the vibrator used by handleAcHigh and caches the adapter if no earlier step did.
     */
    @Override
    protected void initParam() {
        super.initParam();
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (getActivity() != null) {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if(bluetoothManager != null ) {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
    }
    //查询BT是否权限
    private void checkBTAuth(){
        boolean pass;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        } else {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        }
        if (!pass) {
            showToast("请授予位置信息和扫描附近设备权限");
        }
        if(mBluetoothAdapter == null){
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if(bluetoothManager != null && mBluetoothAdapter == null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        boolean bleOff = true;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && pass){
            bleOff = false;
        }
        if (bleOff){
            ignoreBT = true;
            snackbarShow[4] = true;
        } else {
            ignoreBT = false;
            snackbarShow[4] = false;
        }
        show();
    }
    /**
     * Missing permissions: raise warning 4 and ask, with the answer handled in
     * onRequestPermissionsResult. All granted: clear the warning, start BleKey.searchCar and show
     * the scanning state.
     */
    private void requestPermission() {
        boolean pass;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        } else {
            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        }
        if (!pass) {
            ignoreBT = true;
            snackbarShow[4] = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_SCAN}, CODE_PERMISSION_REQUIRE);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN}, CODE_PERMISSION_REQUIRE);
            }
        } else {
            ignoreBT = false;
            snackbarShow[4] = false;
            launchScan();
            btKeyBtnLoading.setVisibility(View.VISIBLE);
            if (btKeyBtnLoading != null) {
                setBtKeyAnimation(btKeyBtnLoading);
            }
            tv_btn_content.setText("扫描中…");
        }
        show();

    }

    private void launchScan() {
        mBleKey.searchCar();
    }


    /**
     * Checks location services on every API level, unlike the startup paths. If they are on, sets
     * state "1", shows the scanning state and starts SendUUidService; BleKey.searchCar is not
     * called from here. If they are off, the location prompt installs its own positive listener.
     */
    private void doLaunchScan() {
        warningSet2.setVisibility(View.GONE);
        if (CarHomeFragment.isLocServiceEnable(mContext)) {
            btKeyBtnLoading.setVisibility(View.VISIBLE);
            if (btKeyBtnLoading != null) {
                btKeyBtnLoading.clearAnimation();
                setBtKeyAnimation(btKeyBtnLoading);
            }
            clickBtState = "1";
            tv_btn_content.setText("扫描中…");
            btKeyBtn.setImageResource(R.mipmap.icon_btn_off);
            btKeyBtn_bg.setBackgroundResource(R.drawable.bg_car_btn_bg);
            btKeyBtnLoading.setBackgroundResource(R.mipmap.icon_btn_loading);
            startUUIdService();
        } else {
            CommonDialogFragment.Data data = new CommonDialogFragment.Data();
            data.setContent("手机位置服务未打开，无法使用蓝牙钥匙、寻车等功能");
            data.setExtra(11);
            hintDialog.setPositiveText("去打开");
            hintDialog.setOnPositiveListener(data1 -> {
                //启动手机gps设置
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                hintDialog.dismiss();
            });
            hintDialog.setNegativeText("取消");
            hintDialog.show(getChildFragmentManager(), "hintLocate", data);
        }
    }
    /**
     * True when either the GPS or the network provider is on; false when there is no
     * LocationManager.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }
    /**
     * Fills the header and the owner-only entries. Authorisation, drive log and traffic only
     * appear for the owner, energy statistics also needs the car to support it, and the wallpaper
     * entry needs both ownership and isSupportBg. It then asks for the shadow and the car list.
     */
    private void injectInfo() {
        textCode.setText(car.getCode());
        // The login id is stored as an int, so userId is its decimal string, which is compared
        // with car.getOwnerId() as text.
        userId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        tagOwner.setVisibility(TextUtils.equals(userId, car.getOwnerId()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.equals(userId, car.getOwnerId())) {
            actionAuth.setVisibility(View.GONE);
            car_drive_log.setVisibility(View.GONE);
            car_traffic_query.setVisibility(View.GONE);
            electricity_statistics_parent.setVisibility(View.GONE);
        } else {
            actionAuth.setVisibility(View.VISIBLE);
            car_drive_log.setVisibility(View.VISIBLE);
            car_traffic_query.setVisibility(View.VISIBLE);
            if(car != null && car.isSupportEnergyStatistics()){
                electricity_statistics_parent.setVisibility(View.VISIBLE);
            }
        }
        if(car != null){
            if(car.isSupportTirePressure()){ //是否支持胎压功能
                tire_pressure_parent.setVisibility(View.VISIBLE);
            } else {
                tire_pressure_parent.setVisibility(View.GONE);
            }
        } else {
            tire_pressure_parent.setVisibility(View.GONE);
        }


        if (!TextUtils.equals(userId, car.getOwnerId())) {
            car_wallpaper_parent.setVisibility(View.GONE);
        } else {
            if(car.isSupportBg()){
                car_wallpaper_parent.setVisibility(View.VISIBLE);

            } else {
                car_wallpaper_parent.setVisibility(View.GONE);
            }
        }
        refresh();
        mPresenter.getCars();
        Log.d(TAG, "mPresenter.getCars");

    }
    /**
     * Does nothing until carInfoReq exists, which needs the car from the arguments or from inject.
     */
    private void refresh() {
        if(carInfoReq != null){
            mPresenter.getCarShadow(carInfoReq);
        }
    }

    /**
     * Merged vehicle state. Null until the first shadow arrives, and set back to null by inject so
     * that the next car's first shadow replaces it wholesale.
     */
    private CarShadow carShadowCache;

    /**
     * Merges the newest shadow into the cache, where a field the shadow leaves null keeps its
     * cached value, and redraws every piece of UI that depends on it: remote-control gating,
     * online state, battery, fuel, windows, doors, filler cap, air conditioning, charging,
     * seats, comfort mode and the automatic wake. Everything below this point assumes
     * carShadowCache is non-null.
     */
    private void injectShadow(CarShadow carShadow) {
        if (carShadowCache == null) {
            // The first shadow becomes the cache object itself. When handleControlList passes the
            // cache back in, the merge copies each field onto itself and only the redraw below has
            // any effect.
            carShadowCache = carShadow;
        } else {
            // getVersion reads a missing version as 0, so 0 keeps the cached one.
            if (carShadow.getVersion() != 0) {
                carShadowCache.setVersion(carShadow.getVersion());
            }
            // Each field is copied only when the incoming shadow has it, so a partial push, such
            // as one carrying only door states, updates those fields and keeps the rest.
            if (carShadow.getIsOnline() != null) {
                carShadowCache.setIsOnline(carShadow.getIsOnline());
            }
            if (carShadow.getPtRdy() != null) {
                carShadowCache.setPtRdy(carShadow.getPtRdy());
            }
            if (carShadow.getResiMilg() != null) {
                carShadowCache.setResiMilg(carShadow.getResiMilg());
            }
            if (carShadow.getShiftLevelPosition() != null) {
                carShadowCache.setShiftLevelPosition(carShadow.getShiftLevelPosition());
            }
            if (carShadow.getHvBatAbsSoc() != null) {
                carShadowCache.setHvBatAbsSoc(carShadow.getHvBatAbsSoc());
            }
            if (carShadow.getAlarmMode() != null) {
                carShadowCache.setAlarmMode(carShadow.getAlarmMode());
            }
            if (carShadow.getCenterLockIndicatorLED() != null) {
                carShadowCache.setCenterLockIndicatorLED(carShadow.getCenterLockIndicatorLED());
            }
            if (carShadow.getFlWindowPosition() != null) {
                carShadowCache.setFlWindowPosition(carShadow.getFlWindowPosition());
            }
            if (carShadow.getFrWindowPosition() != null) {
                carShadowCache.setFrWindowPosition(carShadow.getFrWindowPosition());
            }
            if (carShadow.getRlWindowPosition() != null) {
                carShadowCache.setRlWindowPosition(carShadow.getRlWindowPosition());
            }
            if (carShadow.getRrWindowPosition() != null) {
                carShadowCache.setRrWindowPosition(carShadow.getRrWindowPosition());
            }
            if (carShadow.getAcSwtichSts() != null) {
                carShadowCache.setAcSwtichSts(carShadow.getAcSwtichSts());
            }
            if (carShadow.getVtmsInSideTemp1() != null) {
                carShadowCache.setVtmsInSideTemp1(carShadow.getVtmsInSideTemp1());
            }
            if (carShadow.getIhuRequestTemperatureValue1() != null) {
                carShadowCache.setIhuRequestTemperatureValue1(carShadow.getIhuRequestTemperatureValue1());
            }
            if (carShadow.getBmsChargeSts() != null) {
                carShadowCache.setBmsChargeSts(carShadow.getBmsChargeSts());
            }
            if (carShadow.getBmsRemainingChargeTime() != null) {
                carShadowCache.setBmsRemainingChargeTime(carShadow.getBmsRemainingChargeTime());
            }
            if (carShadow.getHeatLevelD() != null) {
                carShadowCache.setHeatLevelD(carShadow.getHeatLevelD());
            }
            if (carShadow.getFanLevelD() != null) {
                carShadowCache.setFanLevelD(carShadow.getFanLevelD());
            }
            if (carShadow.getHeatLevelP() != null) {
                carShadowCache.setHeatLevelP(carShadow.getHeatLevelP());
            }
            if (carShadow.getFanLevelP() != null) {
                carShadowCache.setFanLevelP(carShadow.getFanLevelP());
            }
            if (carShadow.getLatitude() != null) {
                carShadowCache.setLatitude(carShadow.getLatitude());
            }
            if (carShadow.getLongitude() != null) {
                carShadowCache.setLongitude(carShadow.getLongitude());
            }
            if (carShadow.getComfortModeSelect() != null) {
                carShadowCache.setComfortModeSelect(carShadow.getComfortModeSelect());
            }
            if (carShadow.getPepsRemoteCtrlStatus() != null) {
                carShadowCache.setPepsRemoteCtrlStatus(carShadow.getPepsRemoteCtrlStatus());
            }
            if (carShadow.getPowerModePeps() != null) {
                carShadowCache.setPowerModePeps(carShadow.getPowerModePeps());
            }
            if (carShadow.getHighTempDisinfectionMode() != null) {
                carShadowCache.setHighTempDisinfectionMode(carShadow.getHighTempDisinfectionMode());
            }
            if (carShadow.getAcModel() != null) {
                carShadowCache.setAcModel(carShadow.getAcModel());
            }
            if (carShadow.getAcAcSts() != null) {
                carShadowCache.setAcAcSts(carShadow.getAcAcSts());
            }
            if (carShadow.getAcDefrostSwitchSts() != null) {
                carShadowCache.setAcDefrostSwitchSts(carShadow.getAcDefrostSwitchSts());
            }
            if (carShadow.getAcBlowerLvlL() != null) {
                carShadowCache.setAcBlowerLvlL(carShadow.getAcBlowerLvlL());
            }
            if (carShadow.getRrDoorStatus() != null) {
                carShadowCache.setRrDoorStatus(carShadow.getRrDoorStatus());
            }
            if (carShadow.getLrDoorStatus() != null) {
                carShadowCache.setLrDoorStatus(carShadow.getLrDoorStatus());
            }
            if (carShadow.getRfDoorStatus() != null) {
                carShadowCache.setRfDoorStatus(carShadow.getRfDoorStatus());
            }
            if (carShadow.getLfDoorStatus() != null) {
                carShadowCache.setLfDoorStatus(carShadow.getLfDoorStatus());
            }
            if (carShadow.getTrunkStatus() != null) {
                carShadowCache.setTrunkStatus(carShadow.getTrunkStatus());
            }
            if (carShadow.getTankCapSwitchSts() != null) {
                carShadowCache.setTankCapSwitchSts(carShadow.getTankCapSwitchSts());
            }
            if (carShadow.getAutoCollWarmSts() != null) {
                carShadowCache.setAutoCollWarmSts(carShadow.getAutoCollWarmSts());
            }
            if (carShadow.getFuel() != null) {
                carShadowCache.setFuel(carShadow.getFuel());
            }
            if (carShadow.getOilResiMilgDisp() != null) {
                carShadowCache.setOilResiMilgDisp(carShadow.getOilResiMilgDisp());
            }
            if (carShadow.getHvBatCrnt() != null) {
                carShadowCache.setHvBatCrnt(carShadow.getHvBatCrnt());
            }
            if (carShadow.getHvBatVol() != null) {
                carShadowCache.setHvBatVol(carShadow.getHvBatVol());
            }
        }

        if(carShadowCache != null){
            Integer autoCollWarmSts = carShadowCache.getAutoCollWarmSts();
            if(autoCollWarmSts != null && autoCollWarmSts == 1){
                iv_power_adjust_temp.setBackgroundResource(R.mipmap.icon_power_adjust_temp_open);
            } else {
                iv_power_adjust_temp.setBackgroundResource(R.mipmap.icon_power_adjust_temp_close);
            }

            // ptRdy 1 together with remote-control status 0 raises the in-use warning;
            // getPepsRemoteCtrlStatus refuses commands for the same pair.
            if(carShadowCache.getPtRdy() != null && carShadowCache.getPepsRemoteCtrlStatus() != null
                    && carShadowCache.getPtRdy() == 1 && carShadowCache.getPepsRemoteCtrlStatus() == 0){
                setPepsRemoteCtrlStatus(true);
            }else{
                setPepsRemoteCtrlStatus(false);
            }

            // Online only when the value is exactly 1. While offline with a key connected, the
            // online icons are left as they are and no offline warning is raised.
            isOnline = carShadowCache.getIsOnline() != null && carShadowCache.getIsOnline() == 1;
            if (isOnline) {//上线了
                imageOfflineState.setVisibility(View.GONE);
                ivOnlineFlag.setVisibility(View.VISIBLE);
                snackbarShow[2] = false;
                snackbarShow[6] = false;
            } else if (!BleKey.isConnected()){//没上线
                imageOfflineState.setVisibility(View.VISIBLE);
                ivOnlineFlag.setVisibility(View.GONE);
                // The offline warning is not raised while a manual wake is showing its waking
                // message.
                if(!snackbarShow[6]){
                    snackbarShow[2] = true;
                }
            }
            show();
            Integer version = carShadowCache.getVersion();
            // A missing version or a version of 1 or less uses the V1 status text, which always
            // keeps stop-engine disabled; version 2 and up use the richer status.
            if ((version == null ? 0 : version) <= 1) {
                showCarStatusV1();
                showAcStatusV1();
            } else {
                showCarStatus();
                showAcStatus();
            }
            //显示百分比
            Double hvBatAbsSoc = carShadowCache.getHvBatAbsSoc();
            if (hvBatAbsSoc != null) {
                // Floors before formatting, so 87.9 shows "87%" and moves the bar to 87 rather
                // than rounding up to 88.
                textBatteryLife.setText(String.format(Locale.CHINA, "%.0f%%", Math.floor(hvBatAbsSoc)));
                batteryBar.setProgress((int) Math.floor(hvBatAbsSoc));

                textBatteryLife_hybrid.setText(String.format(Locale.CHINA, "%.0f%%", Math.floor(hvBatAbsSoc)));
                batteryBar_electric.setProgress((int) Math.floor(hvBatAbsSoc));
            } else {
                textBatteryLife.setText("--%");
                textBatteryLife_hybrid.setText("--%");
            }
            Double fuel = carShadowCache.getFuel();
            if(fuel != null){
                String percent;
                // The fuel reading is scaled against 60 and capped at 100. 45 gives 45 / 60 * 100
                // = 75, shown as "75%"; 30.5 gives 50.83, which pattern "0" rounds to "51". The
                // bar parses that text back to set its progress.
                if(fuel >= 60.0){
                    percent = "100";
                }else{
                    DecimalFormat df = new DecimalFormat("0");
                    percent = df.format( fuel / 60.0 * 100.0);
                }
                label_hybrid_current_oil_mileage.setText(percent + "%");
                batteryBar_oil.setProgress((int) Math.floor(Double.parseDouble(percent)));
            }else{
                label_hybrid_current_oil_mileage.setText("0%");
            }

            //切换车窗图标
            getImageWindowState();
            //切换车门图标
            getImageDoorState();
            //开关门状态
            getCarDoorStatus();
            //加油口盖状态
            getImageTankCapState();
            //车内温度
            carInnerTemperature = Utils.checkObject(carShadowCache.getVtmsInSideTemp1(), 25.);
            //目标温度
            targetTemperature = Utils.checkObject(carShadowCache.getIhuRequestTemperatureValue1(), 25.);
            //高温杀毒
            isAcHigh = carShadowCache.getHighTempDisinfectionMode() != null && carShadowCache.getHighTempDisinfectionMode() == 2;
            //自动模式
            isAcAuto = carShadowCache.getAcModel() != null && carShadowCache.getAcModel() == 1;
            //压缩机
            isAcAcOn = carShadowCache.getAcAcSts() != null && carShadowCache.getAcAcSts() == 1;
            //前除霜
            isFrontDefrost = carShadowCache.getAcDefrostSwitchSts() != null && carShadowCache.getAcDefrostSwitchSts() == 1;
            //风量
            if (carShadowCache.getAcBlowerLvlL() != null) {
                acWindLevel = carShadowCache.getAcBlowerLvlL();
            }

            setAcHigh(isAcHigh);
            //空调状态图标
            if(isAcOn){
                ivAcBtn.setImageResource(R.drawable.ic_car_ac_state_white);
                ivAcBtn.setBackground(mContext.getDrawable(R.drawable.dark_grey_button_bg));
            }else{
                ivAcBtn.setImageResource(R.drawable.ic_car_ac_state);
                ivAcBtn.setBackground(mContext.getDrawable(R.drawable.car_button_selector));
            }
            // The open AC dialog is updated live only while it is showing and not being removed.
            if(acDialogFragment != null && acDialogFragment.getDialog() != null && acDialogFragment.getDialog().isShowing() && !acDialogFragment.isRemoving()){
                acDialogFragment.updateAcState(isAcOn, isAcHigh, isAcAuto, isAcAcOn, isFrontDefrost, carInnerTemperature, targetTemperature, acWindLevel);
            }
            //车控页充电状态更新
            StringBuilder sb = new StringBuilder();
            // A missing charge state becomes -1; the state description starts the charge text, and
            // only value 4 counts as charging.
            int bmsChargeSts = Utils.checkObject(carShadowCache.getBmsChargeSts(), -1);
            sb.append(CarShadow.getChargeStateDesc(bmsChargeSts));
            isCharging = (bmsChargeSts == 4);
            // The hybrid layout shows electric plus fuel range, missing values counting 0: 120 and
            // 300 give "420".
            if (tankCapSwitch) {
                //续航
                Double resiMilg = carShadowCache.getResiMilg();
                Double oilResiMilg = carShadowCache.getOilResiMilgDisp();
                if(resiMilg == null){
                    resiMilg = 0.0;
                }
                if(oilResiMilg == null){
                    oilResiMilg = 0.0;
                }
                textCurrentEndurance.setText(String.format(Locale.CHINA, "%.0f", resiMilg + oilResiMilg));
                if (isCharging) {
                    ilvChargeing.setVisibility(View.VISIBLE);
                    ilvChargeing.setAnimation("car_home_chargeing.json");
                    ilvChargeing.playAnimation();
                    iv_battery.setVisibility(View.GONE);
                    tvBatteryState.setVisibility(View.VISIBLE);

                    hvBatCrnt = Utils.checkObject(carShadowCache.getHvBatCrnt(), 0.0);
                    // The current is shown without its sign: -12.34 becomes 12.34 and is shown as
                    // "12.3".
                    hvBatCrnt = new Double(Math.abs(hvBatCrnt));
                    if(hvBatCrnt == 0.0){
                        hvBatCrntStr = "0.0";
                    }else{
                        hvBatCrntStr = formatDouble4(hvBatCrnt);
                    }
                    tv_hvBatCrnt.setText("充电电流：" + hvBatCrntStr+"A");

                    hvBatVol = Utils.checkObject(carShadowCache.getHvBatVol(), 0.0);
                    hvBatVolStr =formatDouble4(hvBatVol);
                    tv_hvBatVol.setText("充电电压："+  hvBatVolStr +"V");
                    // The status line becomes the state description, then "预计", the remaining
                    // minutes or "--", then "分钟充满".
                    sb.append("预计");
                    sb.append(Utils.checkString(carShadowCache.getBmsRemainingChargeTime(), "--"));
                    sb.append("分钟充满");
                    textBatteryState_hybrid.setText("充电中");
                    ivCharging_hybrid.setVisibility(View.VISIBLE);
                    showChargeAnimHybrid();
                } else {
                    ilvChargeing.cancelAnimation();
                    ilvChargeing.setVisibility(View.GONE);
                    iv_battery.setVisibility(View.VISIBLE);
                    tvBatteryState.setVisibility(View.GONE);
                    cl_battery_parent.setVisibility(View.GONE);
                    ivCharging_hybrid.setVisibility(View.INVISIBLE);
                    textBatteryState_hybrid.setText(R.string.current_battery_life_info);
                    hideChargeAnimHybrid();
                }
            } else {
            // The battery-only layout clears the filler-cap warning on every merge.
            snackbarShow[5] = false;
            show();
            Double resiMilg = carShadowCache.getResiMilg();
            if (resiMilg == null) {
                resiMilg = 0.;
            }
            textCurrentEndurance.setText(String.format(Locale.CHINA, "%.0f", resiMilg));
            if (isCharging) {
                ilvChargeing.setVisibility(View.VISIBLE);
                ilvChargeing.setAnimation("car_home_chargeing.json");
                ilvChargeing.playAnimation();
                iv_battery.setVisibility(View.GONE);
                tvBatteryState.setVisibility(View.VISIBLE);

                hvBatCrnt = Utils.checkObject(carShadowCache.getHvBatCrnt(), 0.0);
                hvBatCrnt = new Double(Math.abs(hvBatCrnt));
                if(hvBatCrnt == 0.0){
                    hvBatCrntStr = "0.0";
                }else{
                    hvBatCrntStr = formatDouble4(hvBatCrnt);
                }
                tv_hvBatCrnt.setText("充电电流：" + hvBatCrntStr+"A");

                hvBatVol = Utils.checkObject(carShadowCache.getHvBatVol(), 0.0);
                hvBatVolStr =formatDouble4(hvBatVol);
                tv_hvBatVol.setText("充电电压："+  hvBatVolStr +"V");
                sb.append("预计");
                sb.append(Utils.checkString(carShadowCache.getBmsRemainingChargeTime(), "--"));
                sb.append("分钟充满");
                textBatteryState.setText("充电中");
                ivCharging.setVisibility(View.VISIBLE);
                showChargeAnim();
            } else {
                ilvChargeing.cancelAnimation();
                ilvChargeing.setVisibility(View.GONE);
                iv_battery.setVisibility(View.VISIBLE);
                tvBatteryState.setVisibility(View.GONE);
                cl_battery_parent.setVisibility(View.GONE);
                ivCharging.setVisibility(View.INVISIBLE);
                textBatteryState.setText(R.string.current_battery_life_info);
                hideChargeAnim();
            }
            }
            textChargeManage.setText(sb.toString());
            //座椅状态更新
            isMainSeatHeating = Utils.checkObject(carShadowCache.getHeatLevelD(), 0) > 0;
            isMainSeatWinding = Utils.checkObject(carShadowCache.getFanLevelD(), 0) > 0;
            isViceSeatHeating = Utils.checkObject(carShadowCache.getHeatLevelP(), 0) > 0;
            isViceSeatWinding = Utils.checkObject(carShadowCache.getFanLevelP(), 0) > 0;
            if(!isMainSeatHeating && !isMainSeatWinding && !isViceSeatHeating && !isViceSeatWinding){
                ivSeatBtn.setImageResource(R.drawable.ic_car_seat);
                ivSeatBtn.setBackground(mContext.getDrawable(R.drawable.car_button_selector));
            }else{
                ivSeatBtn.setImageResource(R.drawable.ic_car_seat_white);
                ivSeatBtn.setBackground(mContext.getDrawable(R.drawable.dark_grey_button_bg));
            }
            if(seatDialogFragment != null && seatDialogFragment.getDialog() != null &&
                    seatDialogFragment.getDialog().isShowing() && !seatDialogFragment.isRemoving()){
                // The open seat dialog is updated 50 ms later, through the same delayed post used
                // when it opens.
                mHandler.postDelayed(() -> seatDialogFragment.updateSeatState(isMainSeatHeating, isMainSeatWinding
                        , isViceSeatHeating, isViceSeatWinding,ctlSeatFanLevelDriver,ctlSeatHeatLevelDriver,ctlSeatFanLevelPassenger,ctlSeatHeatLevelPassenger),50);
            }
            //车辆位置
            double latitude = Utils.checkObject(carShadowCache.getLatitude(), 0.);
            double longitude = Utils.checkObject(carShadowCache.getLongitude(), 0.);
            // The address request goes by vin through the presenter, and only for the first shadow
            // after isFirstLocation was set.
            if (RequestUrl.isFirstLocation) {//初次定位
                RequestUrl.isFirstLocation = false;
                //根据vin获取地址信息
                String vin = (car != null && car.getVin() != null) ? car.getVin() : "";
                mPresenter.getVehicleLocation(vin);
            }

        // Modes 1 and 2 highlight the mode button; a missing value becomes -1 and shows the plain
        // style.
        comfortMode = Utils.checkObject(carShadowCache.getComfortModeSelect(),-1);
        if(comfortMode == 1 || comfortMode == 2){
            ivModeBtn.setImageResource(R.drawable.ic_car_comfort_white);
            ivModeBtn.setBackground(mContext.getDrawable(R.drawable.dark_grey_button_bg));
        }else{
            ivModeBtn.setImageResource(R.drawable.ic_car_comfort);
            ivModeBtn.setBackground(mContext.getDrawable(R.drawable.car_button_selector));
        }
        if(modeDialogFragment != null && modeDialogFragment.getDialog() != null && modeDialogFragment.getDialog().isShowing() && !modeDialogFragment.isRemoving()){
            modeDialogFragment.updateMode(comfortMode);
        }
        // At most one automatic wake per car: the counter leaves 0 right away, the wake is sent,
        // and 20 s later it becomes 1 and the shadow is refreshed.
        if (!isOnline && autoWakeCount == 0) {
            autoWakeCount = -1;
            mHandler.postDelayed(() -> {
                autoWakeCount = 1;
                refresh();
            }, 20 * 1000);
            mPresenter.activateCar(carInfoReq);
        }
            beeEnable = Utils.checkObject(carShadowCache.getPtRdy(), -1) == 0;
        }
    }
    /**
     * Drives warning 3 from the flag injectShadow computes.
     */
    private void setPepsRemoteCtrlStatus(boolean bluetoothDeviceStatus){
        snackbarShow[3] = bluetoothDeviceStatus;
        show();
    }
    /**
     * Drives warning 1. handleAcHigh also calls it ahead of any confirmed shadow.
     */
    private void setAcHigh(boolean highTempDisinfectionMode){
        snackbarShow[1] = highTempDisinfectionMode;
        show();
    }
    /**
     * The door warning is raised only when the trunk and all four doors are reported and at least
     * one of them reads 1; any missing status clears it.
     */
    private void getCarDoorStatus(){
        if (carShadowCache != null && carShadowCache.getTrunkStatus() != null && carShadowCache.getLfDoorStatus() != null &&
                carShadowCache.getRfDoorStatus() != null && carShadowCache.getLrDoorStatus() != null && carShadowCache.getRrDoorStatus() != null) {

            boolean isDoorStatusShow = carShadowCache.getTrunkStatus() == 1 || carShadowCache.getLfDoorStatus() == 1 ||
                    carShadowCache.getRfDoorStatus() == 1 || carShadowCache.getLrDoorStatus() == 1 ||
                    carShadowCache.getRrDoorStatus() == 1 ;

            snackbarShow[0] = isDoorStatusShow;
            show();

        }else{
            snackbarShow[0] = false;
            show();
        }
    }
    /**
     * Reads carShadowCache with no null check, so it must only run after a shadow has been merged.
     * The "windows open" toast fires only on a change from closed to open.
     */
    private void getImageWindowState(){
        Integer flWindowPosition = carShadowCache.getFlWindowPosition();
        Integer frWindowPosition = carShadowCache.getFrWindowPosition();
        Integer rlWindowPosition = carShadowCache.getRlWindowPosition();
        Integer rrWindowPosition = carShadowCache.getRrWindowPosition();
        if (flWindowPosition != null && frWindowPosition != null && rlWindowPosition != null && rrWindowPosition != null) {
            boolean activated = !(flWindowPosition == 0 && frWindowPosition == 0 && rlWindowPosition == 0 && rrWindowPosition == 0);
            imageWindowStateBg.setBackground(mContext.getDrawable(activated ? R.drawable.dark_grey_button_bg : R.drawable.car_button_selector));
            imageWindowState.setImageResource(activated ? R.drawable.ic_car_window_state_white : R.drawable.ic_car_window_state);
            if (lastWindowState == activated) {
                lastWindowState = activated;
            } else {
                lastWindowState = activated;
                if (activated) {
                    showCarToastCenter("车窗已打开");
                }
            }
        }
    }
    /**
     * Needs a cached shadow. A null LED or 1 shows the locked icon on the plain background; any
     * other value shows the unlocked icon on the dark one.
     */
    private void getImageDoorState(){
        Integer centerLockIndicatorLED = carShadowCache.getCenterLockIndicatorLED();
        boolean activated = centerLockIndicatorLED == null || centerLockIndicatorLED == 1;
        imageDoorState.setImageResource(activated ? R.drawable.ic_car_locked_state : R.drawable.ic_car_unlocked_state);
        imageDoorStateBg.setBackground(mContext.getDrawable(activated ? R.drawable.car_button_selector : R.drawable.dark_grey_button_bg));
    }
    /**
     * Needs a cached shadow. Null or 0 means locked and clears warning 5; any other value shows
     * the unlocked icon and raises it.
     */
    private void getImageTankCapState(){

        Integer tankCapSwtichSts = carShadowCache.getTankCapSwitchSts();
        boolean isLocked = true;
        if (tankCapSwtichSts != null ) {
            isLocked = !(tankCapSwtichSts != null && tankCapSwtichSts != 0);

        }

        filler_cap.setImageResource(isLocked ? R.drawable.icon_filler_cap : R.drawable.icon_fill_cap_unlocked);
        if(isLocked){
            snackbarShow[5] = false;
            show();
        } else {
            snackbarShow[5] = true;
            show();
        }
    }

    /**
     * Refuses with a toast when the car is offline, or when remote-control status 0 and ptRdy 1
     * are both reported. Missing values let the command through.
     */
    public boolean getPepsRemoteCtrlStatus(){
        if(!isOnline){
            showToast("车辆未在线");
            return false;
        }else{
            if (carShadowCache != null && carShadowCache.getPepsRemoteCtrlStatus() != null && carShadowCache.getPtRdy() != null) {
                if ((carShadowCache.getPepsRemoteCtrlStatus() == 0 && carShadowCache.getPtRdy() == 1)){
                    showToast("车辆正在使用中，请稍后再试");
                    return false;
                }else{
                    return true;
                }
            }else{
                return true;
            }
        }
    }

    /**
     * Same in-use check as getPepsRemoteCtrlStatus but without the online check, because the
     * Bluetooth path doesn't go through the cloud.
     */
    public boolean getBleCtrlStatus(){
        if (carShadowCache != null && carShadowCache.getPepsRemoteCtrlStatus() != null && carShadowCache.getPtRdy() != null) {
            if ((carShadowCache.getPepsRemoteCtrlStatus() == 0 && carShadowCache.getPtRdy() == 1)){
                showToast("车辆正在使用中，请稍后再试");
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * True only while showCarStatus finds power mode 1 and remote-control status 1; the
     * stop-engine button acts only then.
     */
    private boolean showStopEngine;
private void showChargeAnim(){

}

    private void showChargeAnimHybrid(){

    }

    private void hideChargeAnimHybrid(){

    }

    private void hideChargeAnim(){

    }
    //空调开关状态
    private void showAcStatus(){
        if(CarShadow.isVehicleOn(carShadowCache)){
            //开启时
            Integer acSwtichSts = carShadowCache.getAcSwtichSts();
            isAcOn = (acSwtichSts != null && acSwtichSts == 1);
        } else {
            isAcOn = false;
        }
    }
    private void showAcStatusV1(){
        if(CarShadow.isVehicleOnV1(carShadowCache)){
            //开启时
            Integer acSwtichSts = carShadowCache.getAcSwtichSts();
            isAcOn = (acSwtichSts != null && acSwtichSts == 1);
        } else {
            isAcOn = false;
        }
    }
    //V1 车辆状态
    private void showCarStatusV1() {
        // Version 1 shadows take their text from CarShadow.getCarStatusV1 and always leave
        // stop-engine disabled.
        String carState = CarShadow.getCarStatusV1(carShadowCache);
        textCarState.setText(carState);
        showStopEngine = false;
        llStopEngineGray.setVisibility(View.VISIBLE);
        iv_stop_engine.setAlpha(0.5f);
        llStopEngine.setVisibility(View.GONE);
    }

    //车辆状态
    private void showCarStatus() {

        // ptRdy 1 with power mode 1 shows the driving text; every other combination, including
        // missing values, shows the default text.
        if(carShadowCache.getPtRdy() != null && carShadowCache.getPowerModePeps() != null && carShadowCache.getPtRdy() == 1 && carShadowCache.getPowerModePeps() == 1){
            textCarState.setText(getString(R.string.holder_car_state_driving));
        }else{
            textCarState.setText(getString(R.string.holder_car_state));
        }
        //熄火：电源模式为1且遥控状态为1时可用
        if (carShadowCache.getPowerModePeps() != null && carShadowCache.getPepsRemoteCtrlStatus() != null && carShadowCache.getPowerModePeps() == 1 && carShadowCache.getPepsRemoteCtrlStatus() == 1) {
            llStopEngineGray.setVisibility(View.GONE);
            iv_stop_engine.setAlpha(0.5f);
            llStopEngine.setVisibility(View.VISIBLE);
            showStopEngine = true;
        } else {
            showStopEngine = false;
            llStopEngineGray.setVisibility(View.VISIBLE);
            iv_stop_engine.setAlpha(0.5f);
            llStopEngine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwitchModeFinish(boolean success, ApiMessage<Object> message) {
        // Toasts the server message on either a transport failure or a business failure; the
        // command result callbacks below all use the same rule.
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onLockDoorsFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onUnlockDoorsFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onUnlockTankCapFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onRaiseWindowsFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onRollDownWindowsFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    /**
     * Refreshes the shared car list, finds the current car by vin ignoring case and applies its
     * control list, then recomputes the switch arrow. The shadow receiver compares vins with case,
     * so the two checks can differ.
     */
    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> message) {
        List<Car> cars = message.getResult();
        if (!cars.isEmpty()) {
            CarsFragment.refreshCars(cars);
            for (Car car : cars) {
                if (car.getVin() != null && car.getVin().equalsIgnoreCase(this.car.getVin())) {
                    Log.d(TAG,"当前车辆VIN:"+car.getVin());
                    handleControlList(car.controlList);
                    break;
                }
            }
            carCount = CarsFragment.CAR_LIST.size();
            if (carCount > 1) {
                arrowSwitch.setImageResource(R.mipmap.icon_car_list);
                actionSwitch.setClickable(true);
            } else {
                arrowSwitch.setImageResource(R.drawable.ic_small_logo);
                actionSwitch.setClickable(false);
            }
        }else{
            Log.d(TAG,"onCarsReach 列表为空");
        }
        Log.d(TAG,"onCarsReach:"+cars.toString());
    }

    private int comfortMode;
    /**
     * Stores the list and its size (0 when the result is null) and asks for the first pile's
     * details by its pile code.
     */
    @Override
    public void onChargePileList(boolean success, ApiMessage<ArrayList<ChargePileEntity>> message) {
        chargePileList = message.getResult();
        chargePileNum = chargePileList == null ? 0 : chargePileList.size();
        if(chargePileNum > 0){
            mPresenter.getChargePileInfo(new ChargeInfoBody(chargePileList.get(0).getPileCode()));
        }
        Log.d(TAG,"充电桩个数"+chargePileNum);
    }

    @Override
    public void onChargePileInfo(boolean success, ApiMessage<ChargeInfoReq> message) {
          // Stores the result even when the call failed, so firstChargeInfo may become null and
          // the pile click then leaves it out.
          firstChargeInfo = message.getResult();
    }

    @Override
    public void onVehicleLocation(boolean success, ApiMessage<VehicleLocationBean> message) {
        // The address label changes only for a successful, non-empty formatted address; otherwise
        // it keeps its previous text.
        if(success && message != null){
            VehicleLocationBean vehicleLocationBean = message.getResult();
            if(vehicleLocationBean != null){
                String desc = vehicleLocationBean.getFormatted_address();
                if(desc != null && !desc.equals("")){
                    textFind.setText(""+desc);
                }
            }
        }
    }

    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> message) {
        // A successful reply without a shadow shows a toast and leaves the cache untouched.
        if (success && message.isSuccess()) {
            CarShadow carShadow = message.getResult();
            if (carShadow == null) {
                showToast("未获取到车辆信息");
                return;
            }
            injectShadow(carShadow);
        } else {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> message) {
        // The toast needs both a failed call and a failed message with text; the shadow is
        // refreshed in every case, so the wake result shows up through injectShadow.
        if (!success && message != null && !message.isSuccess()) {
            String content = message.getMessage();
            if (!TextUtils.isEmpty(content)) {
                showToast(content);
            }
        }
        refresh();
    }

    /**
     * Shows or hides each feature from the car's control list and remembers the seat capabilities
     * for the seat dialog. tankCapSwitch selects the hybrid fuel-and-electric layout or the
     * battery-only one, and the cache is merged again so the chosen layout is filled at once.
     */
    private void handleControlList(Car.ControlList controlList) {
        power_adjust_temp_parent.setVisibility(controlList.isAutoCollWarm() ? View.VISIBLE: View.GONE);
        acZone.setVisibility(controlList.isCtlAcSwitch() ? View.VISIBLE : View.GONE);
        fillerCap.setVisibility(controlList.isTankCapSwitch() ? View.VISIBLE : View.GONE);

        //座椅
        ctlSeatFanLevelDriver = controlList.isCtlSeatFanLevelDriver();
        ctlSeatHeatLevelDriver = controlList.isCtlSeatHeatLevelDriver();
        ctlSeatFanLevelPassenger = controlList.isCtlSeatFanLevelPassenger();
        ctlSeatHeatLevelPassenger = controlList.isCtlSeatHeatLevelPassenger();
        // The seat zone appears when any of the four seat capabilities is present.
        boolean CAR_CONTROL_SEAT = controlList.isCtlSeatFanLevelDriver() || controlList.isCtlSeatHeatLevelDriver() || controlList.isCtlSeatFanLevelPassenger() || controlList.isCtlSeatHeatLevelPassenger();
        seatZone.setVisibility(CAR_CONTROL_SEAT ? View.VISIBLE : View.GONE);
        //按摩无法控制
        seatRhythm.setVisibility(View.GONE);


        //模式
        if (!controlList.isPartyMode() && !controlList.isNoonbreakMode()) {
            modeZone.setVisibility(View.GONE);
        } else {
            modeZone.setVisibility(View.VISIBLE);
        }

        textFind.setVisibility(controlList.isFindCar() ? View.VISIBLE : View.GONE);
        // Without find-car the state zone can't be tapped, so FindActivity can't be opened.
        carStateAndLocate.setClickable(controlList.isFindCar() ? true : false);
        actionCall.setVisibility(controlList.isSummon() ? View.VISIBLE : View.GONE);
        actionPark.setVisibility(controlList.isAutoParking() ? View.VISIBLE : View.GONE);
        if (!controlList.isSummon() && !controlList.isAutoParking()) {
            TextUtils.equals(userId, car.getOwnerId());
        }

        tankCapSwitch = controlList.isTankCapSwitch();

        if(tankCapSwitch){
            actionBatteryLife.setVisibility(View.GONE);
            battery_life_parent_hybrid.setVisibility(View.VISIBLE);
            imageCover.setImageResource(R.mipmap.icon_hti_car);
            rl_oil_hybrid.setVisibility(View.VISIBLE);
            if(carShadowCache != null){
                injectShadow(carShadowCache);
            }
        } else {
            battery_life_parent_hybrid.setVisibility(View.GONE);
            actionBatteryLife.setVisibility(View.VISIBLE);
            imageCover.setImageResource(R.mipmap.car_home_car);
            rl_oil_hybrid.setVisibility(View.GONE);
            if(carShadowCache != null){
                injectShadow(carShadowCache);
            }
        }
        // The header background fades in over the height of the top area: with a height of 300,
        // scrolling to 150 gives alpha 0.5, and past 300 it stays at 1. Each call replaces the
        // previous listener.
        carScroll.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int parentHeight = realTopParent.getHeight();
            if (scrollY >= 0 && scrollY <= parentHeight) {
                float alpha = (float) scrollY / parentHeight;
                topWhiteBg.setAlpha(alpha);
                if(carCount > 1){
                    actionSwitch.setClickable(true);
                }
            } else {
                topWhiteBg.setAlpha(1f);
                if(carCount > 1){
                    actionSwitch.setClickable(true);
                }
            }
        });

    }

    /**
     * Handles the Bluetooth and location permission request. A granted set with the adapter on
     * starts scanning (below S only with location services on, otherwise the location prompt); a
     * granted set with the adapter off goes to openBluetooth; a refusal raises warning 4.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_PERMISSION_REQUIRE) {
            // allGranted becomes true only if the array is non-empty and every entry is granted.
            // An empty array, as for a cancelled request, leaves both flags false and leads to the
            // "permission request failed" toast.
            boolean allGranted = false;
            boolean denied = false;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    allGranted = false;
                    break;
                }
                allGranted = true;
            }
            if (allGranted) {
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    ignoreBT = false;
                    snackbarShow[4] = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        if (CarHomeFragment.isLocServiceEnable(mContext)) {
                            btKeyBtnLoading.setVisibility(View.VISIBLE);
                            if (btKeyBtnLoading != null) {
                                setBtKeyAnimation(btKeyBtnLoading);
                            }
                            tv_btn_content.setText("扫描中…");
                            launchScan();
                        } else {
                            CommonDialogFragment.Data data = new CommonDialogFragment.Data();
                            data.setContent("手机位置服务未打开，无法使用蓝牙钥匙、寻车等功能");
                            data.setExtra(11);
                            hintDialog.setPositiveText("去打开");
                            hintDialog.setOnPositiveListener(data1 -> {
                                //启动手机gps设置
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                hintDialog.dismiss();
                            });
                            hintDialog.setNegativeText("取消");
                            hintDialog.show(getChildFragmentManager(), "hintLocate", data);
                        }
                    } else {
                        btKeyBtnLoading.setVisibility(View.VISIBLE);
                        if (btKeyBtnLoading != null) {
                            setBtKeyAnimation(btKeyBtnLoading);
                        }
                        tv_btn_content.setText("扫描中…");
                        launchScan();
                    }
                } else if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    openBluetooth();
                }
            } else {
                ignoreBT = true;
                snackbarShow[4] = true;
                if (denied) {
                    CommonDialogFragment.Data data = new CommonDialogFragment.Data();
                    data.setContent("蓝牙连接需要授予位置信息和扫描附近设备权限，请前往设置打开权限");
                    // Extra 10 is the code that the shared positive listener from initAction turns
                    // into the app settings page. This prompt installs the same action itself.
                    data.setExtra(10);
                    hintDialog.setPositiveText("去开启");
                    hintDialog.setOnPositiveListener(data1 -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        startActivityForResult(intent, 1);
                        hintDialog.dismiss();
                    });
                    hintDialog.setNegativeText("取消");
                    hintDialog.show(getChildFragmentManager(), "hintBT", data);
                } else {
                    showToast("权限请求失败");
                }
            }
            show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; code 200, used by the feature screens,
        // refreshes the shadow.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CODE_BT_REQUEST) {
            requestPermission();
        } else if (requestCode == 200) {
            refresh();
        }
    }

    /**
     * Converts GPS coordinates with the map library's CoordinateConverter, reverse-geocodes them
     * with a 200 radius, and puts the first point of interest's title in the address label. Result
     * codes other than 1000, or an empty list, leave the label alone; any exception while building
     * the query shows an invalid-location toast.
     */
    private void getAddressDesc(Double latitude, Double longitude) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            try {
                CoordinateConverter converter = new CoordinateConverter(activity.getApplicationContext());
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(new DPoint(latitude, longitude));
                DPoint dPoint = converter.convert();
                LatLng latLng = new LatLng(dPoint.getLatitude(), dPoint.getLongitude());
                GeocodeSearch geocodeSearch = new GeocodeSearch(activity.getApplicationContext());
                LatLonPoint latLng0 = new LatLonPoint(latLng.latitude, latLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLng0, 200, GeocodeSearch.AMAP);
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                        if (rCode == 1000) {
                            List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
                            if (!pois.isEmpty()) {
                                textFind.setText(pois.get(0).getTitle());
                            }
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                geocodeSearch.getFromLocationAsyn(query);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("不合法的车辆位置");
            }
        }
    }

    /**
     * Modes 0, 1 and 2 map to the strings "0x00", "0x01" and "0x02"; any other value sends
     * nothing.
     */
    public void setComfortMode(int mode) {
        switch (mode) {
            case 0:
                mPresenter.switchMode(car.getVin(), userId, "0x00");
                Log.d(TAG,"关闭模式");
                break;
            case 1:
                mPresenter.switchMode(car.getVin(), userId, "0x01");
                Log.d(TAG,"午休模式");
                break;
            case 2:
                mPresenter.switchMode(car.getVin(), userId, "0x02");
                Log.d(TAG,"派对模式");
                break;
        }
    }

    /**
     * Sends the opposite of the cached AC state and needs a shadow first, so the toggle follows
     * the car and not the dialog.
     */
    public void switchAcState(){
        if (carShadowCache == null) {
            showToast("请稍后重试～");
            return;
        }
        mPresenter.switchACState(!isAcOn, car.getVin(), userId);
    }

    public void switchLowTempState(){
        if (carShadowCache == null) {
            showToast("请稍后重试～");
            return;
        }
        mPresenter.switchLowTempState(!isAcOn, car.getVin(), userId);
    }

    /**
     * Each of these toggles negates its own cached flag and refuses with a toast before any shadow
     * has arrived.
     */
    public void switchAcAutoState(){
        if (carShadowCache == null) {
            showToast("请稍后重试～");
            return;
        }
        mPresenter.switchACAutoState(!isAcAuto, car.getVin(), userId);
    }
    public void switchAcDefrost(){
        if (carShadowCache == null) {
            showToast("请稍后重试～");
            return;
        }
        mPresenter.switchACDefrost(!isFrontDefrost, car.getVin(), userId);
    }
    public void switchAcAOrC(){
        if (carShadowCache == null) {
            showToast("请稍后重试～");
            return;
        }
        mPresenter.switchACAOrC(!isAcAcOn, car.getVin(), userId);
    }
    /**
     * No shadow check: temperature and blower level are sent as given.
     */
    public void setAcTemp(double temperature){
        mPresenter.modifyTemperature(car.getVin(), userId, temperature);
    }
    public void setAcWindLevel(int level){
        mPresenter.switchAcWind(car.getVin(), userId, level);
    }

    /**
     * 0 and 1 are driver heat and fan, 2 and 3 passenger heat and fan, with true passed for the
     * driver. An active feature is sent level 0, an inactive one level 2; other numbers send
     * nothing.
     */
    public void setSeatStatus(int seatNumber) {
        switch (seatNumber) {
            case 0:
                if (isMainSeatHeating) {
                    mPresenter.switchHeat(car.getVin(), userId, true, 0);
                } else {
                    mPresenter.switchHeat(car.getVin(), userId, true, 2);
                }
                break;
            case 1:
                if (isMainSeatWinding) {
                    mPresenter.switchBlow(car.getVin(), userId, true, 0);
                } else {
                    mPresenter.switchBlow(car.getVin(), userId, true, 2);
                }
                break;
            case 2:
                if (isViceSeatHeating) {
                    mPresenter.switchHeat(car.getVin(), userId, false, 0);
                } else {
                    mPresenter.switchHeat(car.getVin(), userId, false, 2);
                }
                break;
            case 3:
                if (isViceSeatWinding) {
                    mPresenter.switchBlow(car.getVin(), userId, false, 0);
                } else {
                    mPresenter.switchBlow(car.getVin(), userId, false, 2);
                }
                break;
        }
    }

    /**
     * Owner only. Disinfection that is running is switched off at once; off, it needs a
     * confirmation that can't be cancelled by tapping outside, plus a 500 ms vibration. Warning 1
     * changes right away, before the shadow confirms.
     */
    public void handleAcHigh() {
        if (!TextUtils.equals(userId, car.getOwnerId())) {
            showToast("非车主无法使用高温杀毒");
            return;
        }
        if (isAcHigh) {
            mPresenter.switchHigh(car.getVin(), userId, false);
            setAcHigh(false);
        } else {
            HintDialogFragment.Data data = new HintDialogFragment.Data();
            data.setTitle("确定开启高温杀毒吗?");
            data.setContent("请确保车内没有人、宠物、食物、易燃易爆等 其他在高温下不稳定的物品");
            hintDialogFragment.setCancelable(false);
            hintDialogFragment.setOnPositiveListener(data1 -> {
                hintDialogFragment.dismiss();
                mPresenter.switchHigh(car.getVin(), userId, true);
                setAcHigh(true);
            });
            hintDialogFragment.show(getChildFragmentManager(), "hint", data);
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
        }
    }

    /**
     * Dismisses the mode dialog, allowing state loss, opens the AC dialog and pushes the AC state
     * 50 ms later.
     */
    public void hideModeShowAc() {
        modeDialogFragment.dismissAllowingStateLoss();
        if (acDialogFragment != null) {
            acDialogFragment.show(getChildFragmentManager(), "ac");
        }
        mHandler.postDelayed(() -> acDialogFragment.updateAcState(isAcOn, isAcHigh, isAcAuto, isAcAcOn
                , isFrontDefrost, carInnerTemperature, targetTemperature, acWindLevel), 50);
    }

    private CountDownTimer countDownTimer;

    @Override
    protected CarContract.Presenter getPresenter() {
        return new CarPresenter(this);
    }


    @Override
    public void onSwitchHeatFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchBlowFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    /**
     * Releases everything onCreate and initView registered, so the four receivers, EventBus and
     * the network callback have to be registered unconditionally there. Removing every mHandler
     * callback stops pending spinner resets and wake timers from touching views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLoadingAnimation != null) {
            mLoadingAnimation = null;
        }
        if (mBtKeyLoadingAnimation != null) {
            mBtKeyLoadingAnimation = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mContext.unregisterReceiver(btStateReceiver);
        mContext.unregisterReceiver(receiver);
        mContext.unregisterReceiver(controlReceiver);
        mContext.unregisterReceiver(rejectReceiver);
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if(mBleKey != null){
            mBleKey.stopSearchCar();
        }
    }

    //蓝牙钥匙连接
    @Override
    public void onBleKeyConnected(Car car) {
        updateBtState();
    }
    //蓝牙钥匙连接断开
    @Override
    public void onBleKeyDisconnected(Car car) {
        isAuthSuccess = false;
        updateBtState();
        if (clickBtState != null && !clickBtState.equals("2")) {
            startUUIdService();
        }
    }
    //蓝牙钥匙认证成功
    @Override
    public void onBleKeyAuthSucceed(Car car) {
        if(btKeyBtn == null ){
            return;
        }
        isAuthSuccess = true;
        mHandler.post(() -> {
            tv_btn_content.setText("已连接");
            if (btKeyBtnLoading != null) {
                btKeyBtnLoading.clearAnimation();
                btKeyBtnLoading.setVisibility(View.GONE);
            }
            btKeyBtn_bg.setBackground(mContext.getDrawable(R.drawable.blue_button_bg));
            btKeyBtn.setImageResource(R.mipmap.icon_btn_on);
            ivBtOnlineFlag.setVisibility(View.VISIBLE);
            imageOfflineState.setVisibility(View.GONE);
        });
    }
    /**
     * Runs on mHandler and acts only when the key is not authenticated. 10 ms later the button is
     * reset and permissions, adapter and location are checked again; the scanning state comes back
     * only in state "1". The offline icon returns when the car is also offline in the cloud.
     */
    private void updateBtState(){
            mHandler.post(() -> {
                boolean isConnected = BleKey.isConnected();
                if (btKeyBtn == null) {
                    return;
                }
                if (!isAuthSuccess) {
                    mHandler.postDelayed(() -> {
                        btKeyBtn.setImageResource(R.mipmap.icon_btn_off);
                        btKeyBtn_bg.setBackgroundResource(R.drawable.bg_car_btn_bg);
                        btKeyBtnLoading.setBackgroundResource(R.mipmap.icon_btn_loading);
                        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                        if(bluetoothManager != null ) {
                            if (mBluetoothAdapter == null) {
                                mBluetoothAdapter = bluetoothManager.getAdapter();
                            }
                        }
                        boolean pass;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                        } else {
                            pass = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                        }
                        if (!pass) {
                            showToast("请授予位置信息和扫描附近设备权限");
                            tv_btn_content.setText("未扫描到设备，点击重新扫描…");
                        } else {
                            if(mBluetoothAdapter == null && bluetoothManager != null){
                                mBluetoothAdapter = bluetoothManager.getAdapter();
                            }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                    if (CarHomeFragment.isLocServiceEnable(mContext)) {
                                        if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
                                            if(clickBtState != null && clickBtState.equals("1")){
                                                btKeyBtnLoading.setVisibility(View.VISIBLE);
                                                if (btKeyBtnLoading != null) {
                                                    setBtKeyAnimation(btKeyBtnLoading);
                                                }
                                                tv_btn_content.setText("扫描中…");
                                            }
                                        }
                                    } else {
                                        CommonDialogFragment.Data data = new CommonDialogFragment.Data();
                                        data.setContent("手机位置服务未打开，无法使用蓝牙钥匙、寻车等功能");
                                        data.setExtra(11);
                                        hintDialog.setPositiveText("去打开");
                                        hintDialog.setOnPositiveListener(data1 -> {
                                            //启动手机gps设置
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                            hintDialog.dismiss();
                                        });
                                        hintDialog.setNegativeText("取消");
                                        hintDialog.show(getChildFragmentManager(), "hintLocate", data);
                                    }
                                } else {
                            if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
                                if(clickBtState != null && clickBtState.equals("1")){
                                    btKeyBtnLoading.setVisibility(View.VISIBLE);
                                    if (btKeyBtnLoading != null) {
                                        setBtKeyAnimation(btKeyBtnLoading);
                                    }
                                    tv_btn_content.setText("扫描中…");
                                }
                            }
                                }
                        }
                    }, 10);
                    ivBtOnlineFlag.setVisibility(View.GONE);
                    if (!isOnline) {
                        imageOfflineState.setVisibility(View.VISIBLE);
                        ivOnlineFlag.setVisibility(View.GONE);
                    }
                }

            });

    }

    @Override
    public void onSwitchACStateFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchACAutoStateFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchACDefrostFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchACAOrCFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onModifyTemperatureFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchHighFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchWindFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchLowTempStateFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onSwitchAutoCollWarmFinish(boolean success, ApiMessage<Object> message) {
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    private RotateAnimation mLoadingAnimation;
    private RotateAnimation mBtKeyLoadingAnimation;
    /**
     * One RotateAnimation is shared by the door, window and filler cap spinners: 500 ms per turn,
     * repeating until clearAnimation.
     */
    public void setAnimation(ImageView imageLoading) {
            if (mLoadingAnimation == null) {
                mLoadingAnimation = new RotateAnimation(fromDegrees, toDegrees,
                        RotateAnimation.RELATIVE_TO_SELF, pivotX,
                        RotateAnimation.RELATIVE_TO_SELF, pivotY);
            }
            mLoadingAnimation.setDuration(500);
            mLoadingAnimation.setRepeatCount(-1);// 设置循环
            mLoadingAnimation.setInterpolator(new LinearInterpolator());// 添加变化率，当前为匀速
            imageLoading.startAnimation(mLoadingAnimation);// 开始执行动画
    }
    /**
     * 蓝牙钥匙扫描动画
     */
    public void setBtKeyAnimation(ImageView imageLoading) {
        if (mBtKeyLoadingAnimation == null) {
            mBtKeyLoadingAnimation = new RotateAnimation(fromDegrees, toDegrees,
                    RotateAnimation.RELATIVE_TO_SELF, pivotX,
                    RotateAnimation.RELATIVE_TO_SELF, pivotY);
        }
        mBtKeyLoadingAnimation.setDuration(500);
        mBtKeyLoadingAnimation.setRepeatCount(-1);// 设置循环
        mBtKeyLoadingAnimation.setInterpolator(new LinearInterpolator());// 添加变化率，当前为匀速
        imageLoading.startAnimation(mBtKeyLoadingAnimation);// 开始执行动画
    }
    /**
     * One decimal and no grouping: 12.34 gives "12.3", 7 gives "7.0" and 1234.56 gives "1234.6".
     */
    public  static String formatDouble4(double d) {
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(d);
    }
    private void startUUIdService(){
        boolean tboxBeaconFlag = SpManager.getInstance().getBoolean("tboxBeaconFlag");
            Intent intent = new Intent(mContext, SendUUidService.class);
            // Greater than N_MR1 means API 26 (O) or later, where a background start has to use
            // startForegroundService.
            if (android.os.Build.VERSION.SDK_INT >  android.os.Build.VERSION_CODES.N_MR1) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }

    }

    /**
     * Asks the key to scan for the current car only while it is not authenticated.
     */
    private void scanBlueBooth(){
        Log.e(TAG, "startScan 开始扫描" + isAuthSuccess);
        if (!isAuthSuccess){
            mBleKey.setScan(car);
        }
    }
    /**
     * Runs on the main thread through EventBus; only events with startScan 2 start a scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlueToothEvent blueToothEvent) {
        if (blueToothEvent.startScan == 2){
            mHandler.post(() -> scanBlueBooth());
        }

    }

    /**
     * Asks by vin, with an empty string when there is no car or vin.
     */
    private void refreshAddress() {
        String vin = (car != null && car.getVin() != null) ? car.getVin() : "";
        mPresenter.getVehicleLocation(vin);
    }

    /**
     * Receives "sse_resp" pushes and routes them by "type". Shadows for this car's vin are merged;
     * a revoked authorisation for this car reloads the car list and refreshes; a remote-control
     * result other than 1 shows the hint from CarShadow.controlResultHint.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("VEHICLE_SHADOW".equals(type)) {
                String respStr = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(respStr)) {
                    // The shadow is the "result" object of the pushed JSON; a push for another
                    // vin, or with no vin, is ignored.
                    JsonObject resultObj = Utils.GSON.fromJson(respStr, JsonObject.class).getAsJsonObject("result");
                    CarShadow site = Utils.GSON.fromJson(resultObj, CarShadow.class);
                    if(site != null){
                        try{
                            if (site.getVin() != null && car != null && site.getVin().equals(car.getVin())) {
                                // Errors raised while merging or redrawing are logged and dropped,
                                // so a bad push doesn't end the receiver.
                                injectShadow(site);
                            }
                        }catch (Exception e){
                            Log.e(TAG, "apply shadow error", e);
                        }
                    }
                }
            } else if ("AUTHORIZED_DELETE_KEY".equals(type)) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    JsonObject resultObj = jsonObject.getAsJsonObject("result");
                    if (resultObj != null) {
                        String vin = resultObj.get("vin").getAsString();
                        if (TextUtils.equals(vin, car.getVin())) {
                            mHandler.post(() -> showToast("当前车辆授权被取消"));
                            mContext.sendBroadcast(new Intent("car_fragment_reload"));
                            refresh();
                        }
                    }
                }
            } else if ("REMOTE_CONTROL_RESULT".equals(type)) {
                String json = intent.getStringExtra("json");
                if(!TextUtils.isEmpty(json)){
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    if (jsonObject != null) {
                        JsonObject resultObject = jsonObject.getAsJsonObject("result");
                        if (resultObject != null) {
                            JsonElement controlResultElement = resultObject.get("controlResult");
                            if(controlResultElement != null){
                                int controlResult = controlResultElement.getAsInt();
                                if(controlResult != 1){
                                    mHandler.post(() -> showToast(CarShadow.controlResultHint(controlResult)));
                                }
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * "1" scanning, "2" stopped by the user, "3" disconnected by the user; see the key button
     * handler and onBleKeyDisconnected.
     */
    private String clickBtState = "1";
    private boolean isAuthSuccess; //蓝牙钥匙是否认证成功
    /**
     * Created in onAttach with this fragment as its callback, given the car in onCreate and on
     * every switch, and told to stop searching in onDestroy.
     */
    private BleKey mBleKey;
    private BluetoothAdapter mBluetoothAdapter;
    private HintDialogFragment hintDialogFragment;
    private ModeDialogFragment modeDialogFragment;
    private CommonDialogFragment hintDialog;
    private CarInfoReq carInfoReq;
    /**
     * Copied from the control list's tank-cap capability; it selects the hybrid layout in
     * injectShadow and the animation pair in onVisibleChanged.
     */
    private boolean tankCapSwitch;
    /**
     * Recomputed on every merge from the shadow's online value; false until the first shadow
     * arrives.
     */
    private boolean isOnline;
    private CarSwitchDialog carSwitchDialog;

    private ChargeDialogFragment mChargeDialogFragment;

    /**
     * Seat capabilities from the control list, passed to the seat dialog along with the seat
     * state.
     */
    private boolean ctlSeatFanLevelDriver = false;
    private boolean ctlSeatHeatLevelDriver = false;
    private boolean ctlSeatFanLevelPassenger = false;
    private boolean ctlSeatHeatLevelPassenger = false;
    /**
     * Set by the feature buttons before their user check and read in onCheckUserFinish; it is
     * never cleared, so a later success opens the last requested page.
     */
    private String jumpType = "";
    /**
     * A failure with code 5021 broadcasts "car_fragment_reload"; other failures do nothing. On
     * success the page chosen by jumpType opens with the stored token, the vin and the current
     * time in its query, so each opening has a different address.
     */
    @Override
    public void onCheckUserFinish(boolean success, ApiMessage<Object> message) {
        if (!success) {
            if(message != null && message.getCode() == 5021){
                mContext.sendBroadcast(new Intent("car_fragment_reload"));
            }
        }else{
            if(jumpType != null && jumpType.equals("能耗统计")){
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                String vin = (car != null && car.getVin() != null) ? car.getVin() : "";
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, "能耗统计", "https://tsp.vehicle.example/app/v2/ui/#/vehicleEnergy?token="+token+"&vin="+ vin +"&time="+System.currentTimeMillis(), null)));
            }
            else if(jumpType != null && jumpType.equals("胎压检测")){
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                String vin = (car != null && car.getVin() != null) ? car.getVin() : "";
                startActivity(new Intent(mContext, NoTitleBarLinkActivity.class)
                        .putExtra("link", new Link(0, "", "https://tsp.vehicle.example/app/v2/ui/#/tirePressure?token="+token+"&vin="+ vin +"&time="+System.currentTimeMillis(), null)));

            }
            else if(jumpType != null && jumpType.equals("流量查询")){
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                String vin = (car != null && car.getVin() != null) ? car.getVin() : "";
                String flowRecordUrl = "https://tsp.vehicle.example/app/v2/ui/#/mobileTraffic?token="+token+"&vin="+ vin +"&time="+System.currentTimeMillis();
                startActivity(new Intent(mContext, TitleLinkActivity.class).putExtra("link",
                        new Link(0, "流量查询", flowRecordUrl, true, R.drawable.ic_traffic_record, true)));
            }
            else if(jumpType != null && jumpType.equals("行车日志")){
                String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                String vin = (car != null && car.getVin() != null) ? car.getVin() : "";
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, "行车日志", "https://tsp.vehicle.example/app/v2/ui/#/drivingLog?token="+token+"&vin="+ vin +"&time="+System.currentTimeMillis(), null)));
                    }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_home_new;
    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> message) {
    }

    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> message) {
    }
}
