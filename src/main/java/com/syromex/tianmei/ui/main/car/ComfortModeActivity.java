/*
 * Shows five comfort-mode buttons for one car, highlights the active one and sends mode switches
 * to the server through the car presenter. On create it registers two receivers, shows the loading
 * dialog and requests the car shadow. The shadow reply and later "VEHICLE_SHADOW" pushes both go
 * through injectShadow, which merges them into a cached shadow and calls switchMode. A click
 * highlights the chosen mode at once and keeps the previous one in modeBeforeSwitch, so a failed
 * switch reply can restore it.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.contract.ComfortModeContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

public class ComfortModeActivity extends BaseActivity<CarContract.Presenter> implements ComfortModeContract.View {

    @BindView(R.id.noon_rest)
    TextView modeNoonRest;
    @BindView(R.id.party)
    TextView modeParty;
    @BindView(R.id.camp)
    TextView modeCamp;
    @BindView(R.id.air_clear)
    TextView modeAirClear;
    @BindView(R.id.close)
    TextView modeClose;

    private Car car;

    /**
     * Index of the highlighted button: 1 noon rest, 2 party, 3 camp, 4 air clear, and any other
     * value maps to close through findView. It starts at 0, so a first switchMode(0) returns early
     * and leaves the close button as the layout draws it.
     */
    private int mode;
    /**
     * Mode shown before the last click, used by onSwitchModeFinish to roll the highlight back when
     * the server rejects the switch.
     */
    private int modeBeforeSwitch;
    private LoadingDialog loadingDialog;

    private String userId;

    private Handler mHandler = new Handler();

    /**
     * The first shadow received is kept whole; later shadows only overwrite comfortModeSelect, and
     * only when it is non-null.
     */
    private CarShadow carShadowCache;

    /**
     * Handles "sse_resp" broadcasts, branching on the "type" extra: control results only raise a
     * toast, and shadow pushes update the highlight.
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
                                // A controlResult of 1 shows nothing; any other value shows the
                                // hint that CarShadow.controlResultHint gives for it, posted
                                // through mHandler.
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
                    // Fields missing from the pushed "result" object stay null in the parsed
                    // CarShadow, which is how injectShadow tells which cached values to keep.
                    CarShadow carShadow = Utils.GSON.fromJson(o, CarShadow.class);
                    if (carShadow != null) {
                        injectShadow(carShadow);
                    }
                }
            }
        }
    };

    /**
     * Only closes the loading dialog; the highlight already moved by the click is left as it is.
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
        // 注册车辆影子返回广播
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("sse_resp"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // 注册结果被拒绝
        ContextCompat.registerReceiver(this, rejectReceiver, new IntentFilter("car_control_reject"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // loadingDialog is created in initUi, so initUi must have run by this point. The dialog is
        // closed again in onCarShadowReach or onAllError.
        loadingDialog.show();
        refresh();
    }

    @Override
    protected CarContract.Presenter getPresenter() {
        return new CarPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comfort_mode;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Every click and refresh reads car.getVin(), so this screen needs the "car" extra to be
        // present.
        car = getIntent().getParcelableExtra("car");
        userId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
    }

    @Override
    protected void initUi() {
        super.initUi();
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTips("");
    }

    @Override
    protected void initAction() {
        super.initAction();

        // Each button follows the same order: show the dialog, remember the current mode,
        // highlight the new one, then send its code. Example: tapping noon rest while party is
        // shown sets modeBeforeSwitch to 2, mode to 1 and sends "0x01".
        modeNoonRest.setOnClickListener(v -> {
            loadingDialog.show();
            modeBeforeSwitch = mode;
            switchMode(1);
            mPresenter.switchMode(car.getVin(), userId, "0x01");
        });

        modeParty.setOnClickListener(v -> {
            loadingDialog.show();
            modeBeforeSwitch = mode;
            switchMode(2);
            mPresenter.switchMode(car.getVin(), userId, "0x02");
        });

        modeCamp.setOnClickListener(v -> {
            loadingDialog.show();
            modeBeforeSwitch = mode;
            switchMode(3);
            mPresenter.switchMode(car.getVin(), userId, "0x03");
        });

        modeAirClear.setOnClickListener(v -> {
            loadingDialog.show();
            modeBeforeSwitch = mode;
            switchMode(4);
            mPresenter.switchMode(car.getVin(), userId, "0x04");
        });

        modeClose.setOnClickListener(v -> {
            loadingDialog.show();
            modeBeforeSwitch = mode;
            switchMode(0);
            mPresenter.switchMode(car.getVin(), userId, "0x00");
        });
    }

    /**
     * Requests the shadow for this VIN with the fixed command "2FC"; the reply arrives in
     * onCarShadowReach.
     */
    private void refresh() {
        CarInfoReq req = new CarInfoReq();
        req.setVin(car.getVin());
        req.setCmd("2FC");
        mPresenter.getCarShadow(req);
    }

    /**
     * Example: the cache holds comfortModeSelect 2 and a push arrives with it null, so 2 is kept;
     * a later push with 3 overwrites it and highlights camp. If checkObject yields -1, findView
     * maps it to the close button.
     */
    private void injectShadow(CarShadow carShadow) {
        if (carShadowCache == null) {
            carShadowCache = carShadow;
        } else {
            if (carShadow.getComfortModeSelect() != null)
                carShadowCache.setComfortModeSelect(carShadow.getComfortModeSelect());
        }
        if (carShadowCache != null) {
            switchMode(Utils.checkObject(carShadowCache.getComfortModeSelect(), -1));
        }
    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> message) {

    }

    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> message) {
        // Dismissed before any branch, so every reply path closes the dialog, including the early
        // return on a null shadow.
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

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> message) {

    }

    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> message) {

    }

    @Override
    public void onSwitchModeFinish(boolean success, ApiMessage<Object> message) {
        loadingDialog.dismiss();
        // On success the highlight set by the click stays; on failure it returns to the mode from
        // before the click and the server message is shown.
        if (!success || !message.isSuccess()) {
            switchMode(modeBeforeSwitch);
            showToast(message.getMessage());
        }
    }

    /**
     * The argument must be non-null, because it is unboxed for the comparison with this.mode. The
     * old button is dimmed to 0.3 alpha with the plain background, and the new one gets full alpha
     * and the light blue background.
     */
    private void switchMode(Integer mode) {
        if (mode == this.mode) return;
        TextView lastModeView = findView(this.mode);
        if (lastModeView != null) {
            lastModeView.setAlpha(0.3f);
            lastModeView.setBackgroundResource(R.drawable.bg_comfort_mode);
        }
        TextView currentView = findView(mode);
        if (currentView != null) {
            currentView.setAlpha(1.0f);
            currentView.setBackgroundResource(R.drawable.bg_action_light_blue);
        }

        this.mode = mode;
    }

    /**
     * Only 1 to 4 have their own button; every other value, including 0 and -1, returns the close
     * button.
     */
    private TextView findView(int mode) {
        switch (mode) {
            case 1:
                return modeNoonRest;
            case 2:
                return modeParty;
            case 3:
                return modeCamp;
            case 4:
                return modeAirClear;
        }
        return modeClose;
    }

    @Override
    public void onAllError(Throwable ex, ServerErrorEntity error) {
        super.onAllError(ex, error);
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations in onCreate, so each creation registers and each
        // destruction unregisters once.
        unregisterReceiver(receiver);
        unregisterReceiver(rejectReceiver);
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
    public void onVehicleLocation(boolean result, ApiMessage<VehicleLocationBean> apiMessage) {
    }
}
