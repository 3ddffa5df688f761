/*
 * Shows and controls charging for the car passed as the "car" extra. onCreate registers two
 * receivers and asks CarPresenter for a vehicle shadow. That reply, and any later "VEHICLE_SHADOW"
 * broadcast, goes through injectShadow, which merges it into carShadowCache and sets state from
 * the charge status. switchViews turns state into the panels and buttons that are shown. The
 * charge button and the two-step shut confirmation send launch and stop requests by VIN and login
 * id, and the loading dialog is closed by the matching reply, by an error or by a
 * "car_control_reject" broadcast.
 */
package com.syromex.tianmei.ui.main.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.contract.ChargeManageContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.PercentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChargeManageActivity extends BaseActivity<CarContract.Presenter> implements ChargeManageContract.View {

    ImageView imageCar;
    TextView textCurrent;
    PercentView percentView;
    TextView textRemaining;
    TextView textEC;
    TextView textVoltage;

    View actionShut;
    View buttonConfirm;
    View buttonCancel;
    View buttonCharge;

    View statusParent;
    View preBottomParent;
    View bottomParent;

    private Car car;

    private LoadingDialog loadingDialog;

    /**
     * Created with the activity, so its posts run on that thread's looper; onDestroy drops any
     * that are still queued.
     */
    private Handler mHandler = new Handler();

    /**
     * Latest merged shadow; it is null until the first shadow arrives and is then updated field by
     * field.
     */
    private CarShadow carShadowCache;

    private String userId;

    /**
     * Handles "sse_resp" broadcasts by the "type" extra; the payload is JSON in the "json" extra,
     * with the data under "result".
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
                            JsonElement jsonElement = result.get("controlResult");

                            if (jsonElement != null) {

                                // getAsInt throws if controlResult is not a number, for example a
                                // nested object.
                                int controlResult = jsonElement.getAsInt();
                                // 1 means the remote control succeeded; anything else is reported
                                if (controlResult != 1) {
                                    // Posted through mHandler; the hint text comes from
                                    // CarShadow.controlResultHint.
                                    mHandler.post(() -> {
                                        showToast(CarShadow.controlResultHint(controlResult));
                                    });
                                }
                            }
                        }
                    }
                }
            } else if ("VEHICLE_SHADOW".equals(type)) {
                String json = intent.getStringExtra("json");

                if (!TextUtils.isEmpty(json)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);

                    JsonObject result = jsonObject.getAsJsonObject("result");
                    // The result object is mapped straight onto CarShadow, so any keys it lacks
                    // stay null and are skipped in the merge.
                    CarShadow carShadow = Utils.GSON.fromJson(result, CarShadow.class);
                    if (carShadow != null) {
                        injectShadow(carShadow);
                    }
                }
            }
        }
    };

    /**
     * Charge status from the shadow: 0 gives the idle layout, 4 means charging with the shut
     * action shown, and other values hide all charge buttons.
     */
    private int state;

    /**
     * Any "car_control_reject" broadcast closes the loading dialog, whatever command was pending.
     */
    private BroadcastReceiver rejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(() -> loadingDialog.dismiss());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are registered as not exported, so only broadcasts sent from this app
        // reach them; onDestroy unregisters both.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("sse_resp"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, rejectReceiver, new IntentFilter("car_control_reject"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // loadingDialog is assigned only in initUi, so this line relies on initUi having run
        // inside super.onCreate; the shadow reply closes the dialog.
        loadingDialog.show();
        refresh();
    }

    @Override
    protected void initParam() {
        super.initParam();
        // car is dereferenced in initUi, refresh and the button handlers without null checks, so
        // the "car" extra is required.
        car = getIntent().getParcelableExtra("car");

        // The stored login id as a string, sent with every launch and shut request.
        userId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        statusParent = findViewById(R.id.status_parent);

        textEC = (TextView) findViewById(R.id.ec);
        textVoltage = (TextView) findViewById(R.id.voltage);

        imageCar = (ImageView) findViewById(R.id.image_car);
        percentView = (PercentView) findViewById(R.id.percent_view);
        textCurrent = (TextView) findViewById(R.id.current);

        preBottomParent = findViewById(R.id.pre_bottom_parent);
        bottomParent = findViewById(R.id.bottom_parent);

        textRemaining = (TextView) findViewById(R.id.remaining);
        buttonCharge = findViewById(R.id.button_charge);

        actionShut = findViewById(R.id.action_shut);
        buttonCancel = findViewById(R.id.button_cancel);
        buttonConfirm = findViewById(R.id.button_confirm);


        // Gradient fill for the charge percentage text
        TextPaint paint = textCurrent.getPaint();
        // Estimated width is text size times character count; for example, 2 characters at 60px
        // give a 120px gradient. It is computed once from the initial text and not updated when
        // the value changes.
        float textWidth = paint.getTextSize() * textCurrent.getText().length();
        paint.setShader(new LinearGradient(0, 0, textWidth, 0, Color.parseColor("#00E1B0"), Color.parseColor("#00B8D1"), Shader.TileMode.CLAMP));
        textCurrent.invalidate();


        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTips("");

        Glide.with(mContext).load(car.getCover()).placeholder(R.mipmap.holder_car).into(imageCar);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The dialog is closed in onLaunchChargingFinish; state is not changed here, only by a
        // later shadow.
        buttonCharge.setOnClickListener(v -> {
            loadingDialog.show();
            mPresenter.launchCharging(car.getVin(), userId);
        });

        // Two-step stop: the shut action swaps itself for cancel and confirm, and cancel puts it
        // back.
        actionShut.setOnClickListener(v -> {
            actionShut.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.VISIBLE);
            buttonConfirm.setVisibility(View.VISIBLE);
        });

        buttonCancel.setOnClickListener(v -> {
            actionShut.setVisibility(View.VISIBLE);
            buttonCancel.setVisibility(View.GONE);
            buttonConfirm.setVisibility(View.GONE);
        });

        buttonConfirm.setOnClickListener(v -> {
            // The layout returns to idle at once, without waiting for onShutChargingFinish; the
            // next shadow sets state again.
            mPresenter.shutCharging(car.getVin(), userId);

            state = 0;
            switchViews();
        });
    }

    private void refresh() {
        CarInfoReq req = new CarInfoReq();
        req.setVin(car.getVin());
        // Command "99" is sent as given, together with the VIN; the reply arrives in
        // onCarShadowReach.
        req.setCmd("99");
        mPresenter.getCarShadow(req);
    }

    @Override
    protected CarContract.Presenter getPresenter() {
        return new CarPresenter(this);
    }

    /**
     * Empty: this screen reacts only to shadow, launch and shut results.
     */
    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> data) {

    }

    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> data) {
        // Closes the dialog opened in onCreate, whatever the outcome.
        loadingDialog.dismiss();

        if (success && data.isSuccess()) {
            CarShadow result = data.getResult();
            // A successful reply with no result shows a hint and leaves the cached shadow as it
            // was.
            if (result == null) {
                showToast("未获取到车辆信息");
            } else {
                injectShadow(result);
            }
        } else {
            showToast(data.getMessage());
        }
    }

    @Override
    public void onLaunchChargingFinish(boolean success, ApiMessage<Object> data) {
        loadingDialog.dismiss();
        // Only a failure shows the server message; on success the charge state changes only when a
        // new shadow arrives.
        if (!success || !data.isSuccess()) {
            showToast(data.getMessage());
        }
    }

    @Override
    public void onShutChargingFinish(boolean success, ApiMessage<Object> data) {
        loadingDialog.dismiss();
        if (!success || !data.isSuccess()) {
            showToast(data.getMessage());
        }
    }

    private void switchViews() {
        // Idle (0) shows the car picture and the pre-charge bottom panel; any other state shows
        // the status panel and the charging bottom panel.
        statusParent.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        imageCar.setVisibility(state == 0 ? View.VISIBLE : View.GONE);

        preBottomParent.setVisibility((state == 0) ? View.VISIBLE : View.GONE);
        bottomParent.setVisibility((state == 0) ? View.GONE : View.VISIBLE);

        // For example, state 2 hides confirm, cancel and shut, state 4 shows only shut, and state
        // 0 leaves these three buttons as they were.
        boolean isAppoint = state != 0 && state != 4;
        if (isAppoint) {
            buttonConfirm.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            actionShut.setVisibility(View.GONE);
        } else {
            boolean isChargeIng = state == 4;
            if (isChargeIng) {
                buttonConfirm.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.GONE);
                actionShut.setVisibility(View.VISIBLE);
            }
        }
    }

    // Merges non-null fields of a partial shadow update into the cached shadow, then refreshes the UI
    private void injectShadow(CarShadow result) {
        // The first shadow is kept as the cache object itself; later ones overwrite only those of
        // the five fields that are non-null. A partial update such as a new SOC alone therefore
        // keeps the last current and voltage.
        if (carShadowCache == null) {
            carShadowCache = result;
        } else {
            if (result.getBmsChargeSts() != null) {
                carShadowCache.setBmsChargeSts(result.getBmsChargeSts());
            }

            if (result.getBmsRemainingChargeTime() != null) {
                carShadowCache.setBmsRemainingChargeTime(result.getBmsRemainingChargeTime());
            }

            if (result.getHvBatAbsSoc() != null) {
                carShadowCache.setHvBatAbsSoc(result.getHvBatAbsSoc());
            }

            if (result.getHvBatCrnt() != null) {
                carShadowCache.setHvBatCrnt(result.getHvBatCrnt());
            }

            if (result.getHvBatVol() != null) {
                carShadowCache.setHvBatVol(result.getHvBatVol());
            }
        }

        if (carShadowCache != null) {
            // Charge status and remaining time go through Utils.checkObject with 0 as the default;
            // for example, 130 minutes shows as "2小时10分钟".
            state = Utils.checkObject(carShadowCache.getBmsChargeSts(), 0);
            int remainingChargeTime = Utils.checkObject(carShadowCache.getBmsRemainingChargeTime(), 0);
            textRemaining.setText(String.format(Locale.CHINA, "%d小时%d分钟", remainingChargeTime / 60, remainingChargeTime % 60));
            switchViews();


            // An SOC of 56.7 shows "57" and animates the gauge to 0.567; a null SOC shows "0" and
            // leaves the gauge where it was.
            Double hvBatAbsSoc = carShadowCache.getHvBatAbsSoc();
            if (hvBatAbsSoc != null) {
                textCurrent.setText(String.format(Locale.CHINA, "%.0f", hvBatAbsSoc));
            } else {
                textCurrent.setText("0");
            }
            if (hvBatAbsSoc != null) {
                percentView.animateTo(hvBatAbsSoc.floatValue() / 100);
            }


            Double hvBatCrnt = carShadowCache.getHvBatCrnt();
            // Current and voltage are shown to one decimal place, or as "--" when unknown.
            String ec = hvBatCrnt != null ? String.format(Locale.CHINA, "%.1f", hvBatCrnt) : "--";
            textEC.setText(ec);

            Double hvBatVol = carShadowCache.getHvBatVol();
            String voltage = hvBatVol != null ? String.format(Locale.CHINA, "%.1f", hvBatVol) : "--";
            textVoltage.setText(voltage);
        }
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        super.onAllError(e, serverErrorEntity);
        // Also closes the loading dialog, so a failed request does not leave it showing.
        loadingDialog.dismiss();
    }

    @Override
    public void onChargePileInfo(boolean success, ApiMessage<ChargeInfoReq> data) {

    }

    @Override
    public void onChargePileList(boolean success, ApiMessage<ArrayList<ChargePileEntity>> data) {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops queued toasts and dialog dismissals so none runs on the destroyed activity; the
        // two receivers from onCreate are unregistered here.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        unregisterReceiver(rejectReceiver);
    }

    @Override
    public void onVehicleLocation(boolean success, ApiMessage<VehicleLocationBean> data) {

    }

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> data) {

    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> data) {

    }

    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> data) {

    }
}
