/*
 * Shows and sets the heat and fan levels of two seats, main and attached, for the car passed in
 * the intent. On create it registers two app-local broadcast receivers, shows the loading dialog
 * and asks the presenter for the car shadow. The presenter's reply and later VEHICLE_SHADOW pushes
 * both go through injectShadow, which merges them into one cached shadow and derives the four
 * level fields. Each tap on an action icon steps one level and redraws through switchStatus before
 * the presenter sends the command, and failures come back as toasts. The receivers and any pending
 * handler posts are released in onDestroy.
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
import android.view.View;
import android.widget.ImageView;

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
import com.syromex.tianmei.ui.main.car.contract.ChairContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

public class ChairActivity extends BaseActivity<CarContract.Presenter> implements ChairContract.View {

    /**
     * The heat_* and blow_* images show one seat's level, and switchStatus makes only one of each
     * pair visible; the action_* views are the tappable icons, whose on or off image follows the
     * level.
     */
    @BindView(R.id.heat_main)
    ImageView imageHeatMain;
    @BindView(R.id.blow_main)
    ImageView imageBlowMain;
    @BindView(R.id.heat_attached)
    ImageView imageHeatAttached;
    @BindView(R.id.blow_attached)
    ImageView imageBlowAttached;
    @BindView(R.id.action_heat_main)
    ImageView actionHeatMain;
    @BindView(R.id.action_blow_main)
    ImageView actionBlowMain;
    @BindView(R.id.action_heat_attached)
    ImageView actionHeatAttached;
    @BindView(R.id.action_blow_attached)
    ImageView actionBlowAttached;

    private Car car;
    private LoadingDialog loadingDialog;
    /**
     * The current levels are used directly as indexes into heatLevelRes and blowLevelRes, so they
     * must stay in 0..3; the tap handlers wrap with % 4, and levelIndex maps any other value to 0.
     * Main takes the shadow's D fields and attached takes the P fields.
     */
    private int heatLevelMain, heatLevelAttached, blowLevelMain, blowLevelAttached;
    private int[] heatLevelRes = {R.mipmap.content_heat_0, R.mipmap.content_heat_1, R.mipmap.content_heat_2, R.mipmap.content_heat_3};
    private int[] blowLevelRes = {R.mipmap.content_blow_0, R.mipmap.content_blow_1, R.mipmap.content_blow_2, R.mipmap.content_blow_3};
    private String userId;

    /**
     * This is the merged shadow. The first one received is kept whole, and later ones only
     * overwrite the fields they carry, so a push that holds only fan levels keeps the last known
     * heat levels.
     */
    private CarShadow carShadowCache;
    /**
     * Receivers post through this handler so that onDestroy can drop anything still pending.
     */
    private Handler mHandler = new Handler();
    /**
     * Handles "sse_resp" broadcasts by their "type" extra. For a REMOTE_CONTROL_RESULT whose
     * result.controlResult is not 1, it shows the hint that CarShadow.controlResultHint gives for
     * that code. For a VEHICLE_SHADOW, the result object is parsed into a CarShadow and merged;
     * Gson returns null for a missing result, and that shadow is skipped. An empty json extra, a
     * missing result or a missing controlResult is ignored.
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
                        JsonObject resultObj = jsonObject.getAsJsonObject("result");
                        if (resultObj != null) {
                            JsonElement result = resultObj.get("controlResult");
                            if (result != null) {
                                int res = result.getAsInt();
                                if (res!=1){
                                    mHandler.post(()->showToast(CarShadow.controlResultHint(res)));
                                }
                            }
                        }
                    }
                }
            } else if ("VEHICLE_SHADOW".equals(type)) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    if (jsonObject != null) {
                        JsonObject resultObj = jsonObject.getAsJsonObject("result");
                        CarShadow carShadow = Utils.GSON.fromJson(resultObj, CarShadow.class);
                        if (carShadow != null) {
                            injectShadow(carShadow);
                        }
                    }
                }
            }

        }
    };

    /**
     * A "car_control_reject" broadcast only closes the loading dialog.
     */
    private BroadcastReceiver rejectReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(()->loadingDialog.dismiss());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from inside this app.
        // Each registration is matched by an unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("sse_resp"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, rejectReceiver, new IntentFilter("car_control_reject"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // loadingDialog is created in initUi, so that method must have run before this line. The
        // dialog is dismissed again by onCarShadowReach or onAllError.
        loadingDialog.show();
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chair;
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected CarContract.Presenter getPresenter() {
        return new CarPresenter(this);
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Every presenter call reads car.getVin(), so the screen needs the "car" extra. userId is
        // the stored LOGIN_ID int turned into text.
        car = getIntent().getParcelableExtra("car");
        userId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
    }

    @Override
    protected void initUi() {
        super.initUi();
        loadingDialog=new LoadingDialog(mContext);
        loadingDialog.setTips("");
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Each tap steps the level 0, 1, 2, 3 and back to 0 (3 + 1 = 4, and 4 % 4 = 0). The screen
        // is redrawn before the command is sent, so it shows the new level while the request is
        // pending; onSwitchHeatFinish only shows a toast when the request fails.
        actionHeatMain.setOnClickListener(v -> {
            heatLevelMain = (++heatLevelMain) % 4;
            switchStatus(true, true);
            mPresenter.switchHeat(car.getVin(), userId, true, heatLevelMain);
        });

        // The main seat fan uses the same cycle; switchStatus(true, false) shows the fan image in
        // place of the heat image.
        actionBlowMain.setOnClickListener(v -> {
            blowLevelMain = (++blowLevelMain) % 4;
            switchStatus(true, false);
            mPresenter.switchBlow(car.getVin(), userId, true, blowLevelMain);
        });

        // These two handlers are the attached-seat versions of the ones above, with the seat flag
        // set to false.
        actionHeatAttached.setOnClickListener(v -> {
            heatLevelAttached = (++heatLevelAttached) % 4;
            switchStatus(false, true);
            mPresenter.switchHeat(car.getVin(), userId, false, heatLevelAttached);
        });

        actionBlowAttached.setOnClickListener(v -> {
            blowLevelAttached = (++blowLevelAttached) % 4;
            switchStatus(false, false);
            mPresenter.switchBlow(car.getVin(), userId, false, blowLevelAttached);
        });
    }

    /**
     * Asks for the car shadow with command "2F3" for this car's VIN; the answer arrives in
     * onCarShadowReach.
     */
    private void refresh() {
        CarInfoReq carInfoReq = new CarInfoReq();
        carInfoReq.setVin(car.getVin());
        carInfoReq.setCmd("2F3");
        mPresenter.getCarShadow(carInfoReq);
    }

    /**
     * Both the presenter reply and the broadcast receiver call this, so the cache merges both
     * sources.
     */
    private void injectShadow(CarShadow carShadow) {
        if (carShadowCache == null) {
            carShadowCache = carShadow;
        } else {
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
        }
        // All four levels are recomputed from the merged cache, and a null or out-of-range value
        // becomes 0. Each seat shows its heat image when its fan level is 0 and its fan image
        // otherwise; for example, FanLevelD 2 shows blowLevelRes[2] for the main seat.
        if (carShadowCache != null) {
            heatLevelMain = levelIndex(Utils.checkObject(carShadowCache.getHeatLevelD(), 0), heatLevelRes);
            blowLevelMain = levelIndex(Utils.checkObject(carShadowCache.getFanLevelD(), 0), blowLevelRes);
            heatLevelAttached = levelIndex(Utils.checkObject(carShadowCache.getHeatLevelP(), 0), heatLevelRes);
            blowLevelAttached = levelIndex(Utils.checkObject(carShadowCache.getFanLevelP(), 0), blowLevelRes);
            switchStatus(true, blowLevelMain<=0);
            switchStatus(false, blowLevelAttached<=0);
        }
    }

    /**
     * Returns level when it is a valid index of res and 0 otherwise; with four images, 3 stays 3
     * while 5 or -1 become 0.
     */
    private static int levelIndex(int level, int[] res) {
        return level >= 0 && level < res.length ? level : 0;
    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> apiMessage) {

    }

    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> apiMessage) {

    }

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> apiMessage) {

    }

    /**
     * The dialog is dismissed whatever the outcome. A successful reply with no result, or any
     * failed reply, is reported as a toast; otherwise the shadow is merged.
     */
    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> apiMessage) {
        loadingDialog.dismiss();
        if (success && apiMessage.isSuccess()) {
            CarShadow carShadow = apiMessage.getResult();
            if (carShadow == null) {
                showToast("未获取到车辆信息");
            } else {
                injectShadow(carShadow);
            }
        } else {
            showToast(apiMessage.getMessage());
        }
    }

    /**
     * The levels were already updated on tap, so a successful heat or fan command needs nothing
     * beyond closing the dialog.
     */
    @Override
    public void onSwitchHeatFinish(boolean success, ApiMessage<Object> msg) {
        loadingDialog.dismiss();
        if (!success || !msg.isSuccess()) {
            showToast(msg.getMessage());
        }
    }

    @Override
    public void onSwitchBlowFinish(boolean success, ApiMessage<Object> msg) {
        loadingDialog.dismiss();
        if (!success || !msg.isSuccess()) {
            showToast(msg.getMessage());
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Shows either the heat or the fan image of one seat (heat set to true picks the heat image)
     * and sets both of that seat's level images. It then refreshes all four action icons, each of
     * which is on when its level is above 0. The level fields must already hold valid indexes.
     */
    private void switchStatus(boolean main, boolean heat) {
        if (main) {
            imageHeatMain.setVisibility(heat ? View.VISIBLE : View.GONE);
            imageBlowMain.setVisibility(heat ? View.GONE : View.VISIBLE);
            imageHeatMain.setImageResource(heatLevelRes[heatLevelMain]);
            imageBlowMain.setImageResource(blowLevelRes[blowLevelMain]);
        } else {
            imageHeatAttached.setVisibility(heat ? View.VISIBLE : View.GONE);
            imageBlowAttached.setVisibility(heat ? View.GONE : View.VISIBLE);
            imageHeatAttached.setImageResource(heatLevelRes[heatLevelAttached]);
            imageBlowAttached.setImageResource(blowLevelRes[blowLevelAttached]);
        }
        actionHeatMain.setImageResource(heatLevelMain > 0 ? R.mipmap.icon_chair_heat_on : R.mipmap.icon_chair_heat);
        actionBlowMain.setImageResource(blowLevelMain > 0 ? R.mipmap.icon_chair_blow_on : R.mipmap.icon_chair_blow);
        actionHeatAttached.setImageResource(heatLevelAttached <= 0 ? R.mipmap.icon_chair_heat : R.mipmap.icon_chair_heat_on);
        actionBlowAttached.setImageResource(blowLevelAttached <= 0 ? R.mipmap.icon_chair_blow : R.mipmap.icon_chair_blow_on);
    }

    /**
     * Errors go to the base handling first, and then the dialog is closed so it does not stay on
     * screen.
     */
    @Override
    public void onAllError(Throwable e, ServerErrorEntity errorEntity) {
        super.onAllError(e, errorEntity);
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending toast or dismiss posts so they do not run on a destroyed activity,
        // then unregisters the two receivers from onCreate.
        mHandler.removeCallbacksAndMessages(null);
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
