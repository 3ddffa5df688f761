/*
 * Shows door lock, window, trunk and door status for one car, and sends lock, unlock, window raise
 * and window lower commands. On create it registers the "sse_resp" and "car_control_reject"
 * receivers. Only when the network is connected does it show the loading dialog and request the
 * car shadow. Shadow replies and "VEHICLE_SHADOW" pushes are merged into a cached shadow, and the
 * door, trunk and window flags are derived from it and drawn. Lock and unlock go out as a local
 * "bt_control" broadcast while BleKey reports a connection, and to the server otherwise. Unlock
 * and window lowering first ask for confirmation in a shared dialog.
 */
package com.syromex.tianmei.ui.main.car;

import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import java.util.ArrayList;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elviren.digital.key.BleKey;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.contract.DoorStateContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

public class DoorStateActivity extends BaseActivity<CarContract.Presenter> implements DoorStateContract.View {

    @BindView(R.id.icon_locked)
    ImageView doorLocked;
    @BindView(R.id.icon_unlocked)
    ImageView doorUnlocked;
    @BindView(R.id.status_window)
    TextView statusWindow;
    @BindView(R.id.icon_raised)
    ImageView windowRaised;
    @BindView(R.id.icon_fallen)
    ImageView windowFallen;
    @BindView(R.id.status_back)
    TextView statusTrunk;
    @BindView(R.id.status_door)
    TextView statusDoor;

    private Car car;
    private LoadingDialog loadingDialog;
    /**
     * One dialog serves both the unlock and the window-lowering prompts. Each click replaces its
     * positive listener before showing it, so the button acts on whichever prompt was opened last.
     */
    private CommonDialogFragment commonDialogFragment;

    /**
     * Derived from the cached shadow's lock indicator and redrawn by doorStatusSwitch.
     */
    private boolean isDoorLocked;
    /**
     * Set from the four window positions in the shadow, or from the ventilation switch in
     * onCarInfoReach, and redrawn by windowStatusSwitch.
     */
    private boolean isWindowRaised;
    private Handler mHandler = new Handler();
    private String userId;

    private CarShadow carShadowCache;

    /**
     * Same handling as the comfort screen: a control result other than 1 raises a toast, and a
     * shadow push is merged through injectShadow.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("REMOTE_CONTROL_RESULT".equals(type)) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    // 当主机操作结果返回时更新UI
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    if (jsonObject != null) {
                        JsonObject ro = jsonObject.getAsJsonObject("result");
                        if (ro != null) {
                            JsonElement je = ro.get("controlResult");
                            if (je != null) {
                                int controlResult = je.getAsInt();
                                if (controlResult != 1) {
                                    mHandler.post(() -> showToast(CarShadow.controlResultHint(controlResult)));
                                }
                            }
                        }
                    }
                }
            } else if ("VEHICLE_SHADOW".equals(type)) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    // 当车辆影子推送返回时更新UI
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    JsonObject o = jsonObject.getAsJsonObject("result");
                    CarShadow carShadow = Utils.GSON.fromJson(o, CarShadow.class);
                    if (carShadow != null) {
                        injectShadow(carShadow);
                    }
                }
            }
        }
    };

    /**
     * Only closes the loading dialog; the door and window icons stay as last drawn.
     */
    private BroadcastReceiver rejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当远程车辆控制时被拒绝时执行的行为。
            mHandler.post(() -> loadingDialog.dismiss());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册远程控制反馈广播
        registerAppReceiver(receiver, "sse_resp");
        // 车辆控制返回结果被拒绝
        registerAppReceiver(rejectReceiver, "car_control_reject");
        // Offline, neither the dialog nor the request is made, so the icons keep their layout
        // state until a shadow push arrives.
        if (NetUtil.isNetworkConnected(mContext)) {
            loadingDialog.show();
            refresh();
        }
    }

    /**
     * From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, which
     * limits it to this app's broadcasts. Earlier releases use the call without flags.
     */
    private void registerAppReceiver(BroadcastReceiver r, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(r, filter);
        }
    }

    /**
     * Requests the shadow for this VIN with the fixed command "105"; the reply arrives in
     * onCarShadowReach.
     */
    private void refresh() {
        CarInfoReq req = new CarInfoReq();
        req.setCmd("105");
        req.setVin(car.getVin());
        mPresenter.getCarShadow(req);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_state;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected CarContract.Presenter getPresenter() {
        return new CarPresenter(this);
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected void initParam() {
        super.initParam();
        car = getIntent().getParcelableExtra("car");
        userId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
    }

    @Override
    protected void initUi() {
        super.initUi();
        // Both dialogs are built here because initAction and onCreate use them.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTips("");
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }

    @Override
    protected void initAction() {
        super.initAction();

        // The negative listener is set once, while the positive one is set again on every unlock
        // or window-lowering click.
        commonDialogFragment.setOnNegativeListener(data -> commonDialogFragment.dismiss());

        // The Bluetooth path sends control_id "0x10" with status "0x02" to lock, or "0x01" to
        // unlock, limited to this package. It shows no loading dialog, as no presenter callback
        // follows to dismiss it.
        doorLocked.setOnClickListener(v -> {
            if (BleKey.isConnected()) {
                sendBroadcast(new Intent("bt_control")
                        .setPackage(getPackageName())
                        .putExtra("control_id", "0x10")
                        .putExtra("status", "0x02"));
            } else {
                loadingDialog.show();
                mPresenter.lockDoors(car.getVin(), userId);
            }
        });
        doorUnlocked.setOnClickListener(v -> {
            commonDialogFragment.setOnPositiveListener(data -> {
                commonDialogFragment.dismiss();
                if (BleKey.isConnected()) {
                    sendBroadcast(new Intent("bt_control")
                            .setPackage(getPackageName())
                            .putExtra("control_id", "0x10")
                            .putExtra("status", "0x01"));
                } else {
                    loadingDialog.show();
                    mPresenter.unlockDoors(car.getVin(), userId);
                }
            });
            commonDialogFragment.show(getSupportFragmentManager(), "hint", new CommonDialogFragment.Data("确定要解锁车门吗?"));
        });

        // Raising windows is sent without a confirmation, unlike lowering them.
        windowRaised.setOnClickListener(v -> {
            loadingDialog.show();
            mPresenter.raiseWindows(car.getVin(), userId);
        });

        windowFallen.setOnClickListener(v -> {
            commonDialogFragment.setOnPositiveListener(data -> {
                commonDialogFragment.dismiss();
                loadingDialog.show();
                mPresenter.rollDownWindows(car.getVin(), userId);
            });
            commonDialogFragment.show(getSupportFragmentManager(), "hint", new CommonDialogFragment.Data("确定打开车窗通风吗?"));
        });
    }

    /**
     * The first shadow is cached whole. Later ones overwrite the seven listed fields, each only
     * when it is non-null, so a partial push keeps the other cached values.
     */
    private void injectShadow(CarShadow carShadow) {
        if (carShadowCache == null) {
            carShadowCache = carShadow;
        } else {
            if (carShadow.getTrunkStatus() != null)
                carShadowCache.setTrunkStatus(carShadow.getTrunkStatus());
            if (carShadow.getAlarmMode() != null)
                carShadowCache.setAlarmMode(carShadow.getAlarmMode());
            if (carShadow.getCenterLockIndicatorLED() != null)
                carShadowCache.setCenterLockIndicatorLED(carShadow.getCenterLockIndicatorLED());
            if (carShadow.getFlWindowPosition() != null)
                carShadowCache.setFlWindowPosition(carShadow.getFlWindowPosition());
            if (carShadow.getFrWindowPosition() != null)
                carShadowCache.setFrWindowPosition(carShadow.getFrWindowPosition());
            if (carShadow.getRlWindowPosition() != null)
                carShadowCache.setRlWindowPosition(carShadow.getRlWindowPosition());
            if (carShadow.getRrWindowPosition() != null)
                carShadowCache.setRrWindowPosition(carShadow.getRrWindowPosition());
        }

        if (carShadowCache != null) {
            // The trunk counts as closed only when its status is 0; any other value, including the
            // -1 passed for a missing status, shows "已开".
            boolean trunkClosed = Utils.checkObject(carShadowCache.getTrunkStatus(), -1) == 0;
            // A lock indicator of 1 counts as locked, and 1 is also the value passed for a missing
            // indicator.
            isDoorLocked = Utils.checkObject(carShadowCache.getCenterLockIndicatorLED(), 1) == 1;
            doorStatusSwitch();
            statusTrunk.setText(trunkClosed ? "已关" : "已开");

            Integer flPosition = carShadowCache.getFlWindowPosition();
            Integer frPosition = carShadowCache.getFrWindowPosition();
            Integer rbPosition = carShadowCache.getRlWindowPosition();
            Integer rbRightPosition = carShadowCache.getRrWindowPosition();
            // 车窗状态判断
            if (flPosition != null && frPosition != null && rbPosition != null && rbRightPosition != null) {
                isWindowRaised = flPosition == 0 && frPosition == 0 && rbPosition == 0
                        && rbRightPosition == 0;
            }
            windowStatusSwitch();
        }
    }

    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> message) {
        loadingDialog.dismiss();
        if (success && message.isSuccess()) {
            CarShadow shadow = message.getResult();
            if (shadow == null) {
                showToast("未获取到车辆信息");
                return;
            } else {
                injectShadow(shadow);
            }
        } else {
            showToast(message.getMessage());
        }
    }

    /**
     * A second source for the window flag: a ventilation switch of 0 counts as windows raised. The
     * dialog is dismissed whether or not the call succeeded.
     */
    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> message) {
        if (success) {
            CarInfo carInfo = message.getResult();
            CarInfo.WindowVentilationSwitch windowVentilationSwitch = carInfo.getWindowVentilationSwitch();
            if (windowVentilationSwitch != null) {
                isWindowRaised = windowVentilationSwitch.getWindowVentilationSwitch() == 0;
                windowStatusSwitch();
            }

        }
        loadingDialog.dismiss();
    }

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> message) {

    }

    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> message) {

    }

    /**
     * Each of the four command callbacks only closes the dialog and shows the server message on
     * failure. The icons are not changed here; they follow the next shadow push.
     */
    @Override
    public void onLockDoorsFinish(boolean success, ApiMessage<Object> message) {
        loadingDialog.dismiss();
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onUnlockDoorsFinish(boolean success, ApiMessage<Object> message) {
        loadingDialog.dismiss();
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onRaiseWindowsFinish(boolean success, ApiMessage<Object> message) {
        loadingDialog.dismiss();
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onRollDownWindowsFinish(boolean success, ApiMessage<Object> message) {
        loadingDialog.dismiss();
        if (!success || !message.isSuccess()) {
            showToast(message.getMessage());
        }
    }

    /**
     * Sets the status text and swaps both window icons, so the icon matching the current state is
     * the highlighted one.
     */
    private void windowStatusSwitch() {
        statusWindow.setText(isWindowRaised ? "已关" : "已开");
        windowRaised.setImageResource(isWindowRaised ? R.mipmap.icon_raised : R.mipmap.icon_raised_plain);
        windowFallen.setImageResource(isWindowRaised ? R.mipmap.icon_dropped_plain : R.mipmap.icon_dropped);
    }

    /**
     * Same pattern for the door: the text says "已锁" or "已开", and the lock and unlock icons swap
     * between highlighted and plain.
     */
    private void doorStatusSwitch() {
        statusDoor.setText(isDoorLocked ? "已锁" : "已开");
        doorLocked.setImageResource(isDoorLocked ? R.mipmap.icon_locked : R.mipmap.icon_locked_plain);
        doorUnlocked.setImageResource(isDoorLocked ? R.mipmap.icon_unlocked_plain : R.mipmap.icon_unlocked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops toasts or dismissals posted by the receivers that have not run yet, so none runs
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        unregisterReceiver(rejectReceiver);
    }

    @Override
    public void onAllError(Throwable ex, ServerErrorEntity error) {
        super.onAllError(ex, error);
        loadingDialog.dismiss();
    }

    // Callbacks of the shared car contract that this screen does not use.
    @Override
    public void onCarsReach(boolean result, ApiMessage<List<Car>> apiMessage) {
    }

    @Override
    public void onChargePileInfo(boolean result, ApiMessage<ChargeInfoReq> apiMessage) {
    }

    @Override
    public void onChargePileList(boolean result, ApiMessage<ArrayList<ChargePileEntity>> apiMessage) {
    }

    @Override
    public void onUnlockTankCapFinish(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onVehicleLocation(boolean result, ApiMessage<VehicleLocationBean> apiMessage) {
    }
}
