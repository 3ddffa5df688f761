/*
 * Shows and controls a car's air conditioning: power, the set temperature, automatic heating and
 * cooling presets and an owner-only high-temperature mode. On create it registers two receivers
 * that are not exported and asks the presenter for the car's shadow state. Both that reply and
 * later VEHICLE_SHADOW broadcasts go through injectShadow, which keeps one merged CarShadow and
 * derives isOn, the set point and the cabin reading from it. Each user action shows the loading
 * dialog and sends a command through the presenter, and the matching callback dismisses the dialog
 * and toasts any failure. The command callbacks never change the stored values; the display
 * follows the next shadow update, except that ending a drag stores its value at once.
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
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.HintDialogFragment;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.contract.ACStateContract;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.util.Locale;

public class ACStateActivity extends BaseActivity<CarContract.Presenter> implements ACStateContract.View {

    @BindView(R.id.parent)
    View parentView;
    @BindView(R.id.action_ac_switch)
    ImageView actionSwitch;
    @BindView(R.id.temperature)
    TextView textTemperature;
    @BindView(R.id.text_temperature)
    TextView textTemperatureShow;
    @BindView(R.id.temperature_inside)
    TextView textTemperatureInside;
    @BindView(R.id.action_down)
    View buttonDown;
    @BindView(R.id.action_up)
    View buttonUp;
    @BindView(R.id.action_up_auto)
    View actionUpAuto;
    @BindView(R.id.action_down_auto)
    View actionDownAuto;
    @BindView(R.id.action_high)
    View actionHigh;
    @BindView(R.id.icon_action_up_auto)
    ImageView iconUpAuto;
    @BindView(R.id.icon_action_down_auto)
    ImageView iconDownAuto;
    @BindView(R.id.icon_action_high)
    ImageView iconHigh;

    private Car car;
    private LoadingDialog loadingDialog;
    private HintDialogFragment hintDialogFragment;
    /**
     * Y of the finger at ACTION_DOWN; every move and the release measure their offset from this
     * point, not from the previous event.
     */
    private float dragStartY;
    private boolean isDragging;
    /**
     * Local view of the AC power state, rebuilt from the shadow in injectShadow and flipped by the
     * switch button before the command is sent.
     */
    private boolean isOn;
    private String userId;
    /**
     * Set point in degrees, from the shadow's request temperature; the buttons and the drag step
     * from it and keep it within 18 to 32.
     */
    private Double temperature;
    /**
     * Cabin reading taken from the shadow's inside temperature, despite the name; it is passed to
     * showTemperature as the inside value.
     */
    private Double temperatureShow;
    private boolean isAutoDown;
    private boolean isAutoUp;
    private boolean isHigh;
    private Handler mHandler = new Handler();
    /**
     * Merged shadow state; it stays null until the first shadow arrives, and the switch button
     * does nothing while it is null.
     */
    private CarShadow carShadowCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ac_state;
    }

    @Override
    protected void initParam() {
        super.initParam();
        car = getIntent().getParcelableExtra("car");
        userId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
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
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        TextPaint paint = textTemperature.getPaint();
        // The gradient spans the text size times the character count, a rough width of the current
        // text, and CLAMP holds the end colour beyond that span.
        LinearGradient shader = new LinearGradient(0, 0, paint.getTextSize() * textTemperature.getText().length(), 0, Color.parseColor("#00E1B0"), Color.parseColor("#00B8D1"), Shader.TileMode.CLAMP);
        paint.setShader(shader);
        textTemperature.invalidate();

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTips("");

        hintDialogFragment = HintDialogFragment.newInstance();
        hintDialogFragment.setPositiveText("确定");
        hintDialogFragment.setNegativeText("取消");
        // Only the negative action is fixed here; the positive action is replaced each time the
        // high-mode button opens the dialog.
        hintDialogFragment.setOnNegativeListener(data -> hintDialogFragment.dismiss());
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The whole screen acts as a vertical slider for the set point: dragging up raises it and
        // dragging down lowers it.
        parentView.setOnTouchListener((v, event) -> {
            if (event != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragging = true;
                        dragStartY = event.getY();
                        textTemperatureShow.setVisibility(View.VISIBLE);
                        // Returning true on ACTION_DOWN keeps the later MOVE and UP events of the
                        // same gesture coming to this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (isDragging) {
                            float deltaY = event.getY() - dragStartY;
                            handleGestureMove(deltaY, parentView.getMeasuredHeightAndState());
                        }
                        return true;
                    // The release is handled even when isDragging is false; it reuses dragStartY
                    // from the last ACTION_DOWN.
                    case MotionEvent.ACTION_UP:
                        float deltaY = event.getY() - dragStartY;
                        handleGestureUp(deltaY, parentView.getMeasuredHeightAndState());
                        isDragging = false;
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });

        // Power toggle. When the shadow says the vehicle is not on, the request is always to turn
        // the AC on; otherwise it inverts the local isOn. Shadows with version 1 or lower are
        // checked with the V1 rule.
        actionSwitch.setOnClickListener(v -> {
            if (carShadowCache == null) {
                return;
            }
            loadingDialog.show();
            if (carShadowCache.getVersion()<=1){
                if (!CarShadow.isVehicleOnV1(carShadowCache)) {
                    isOn = true;
                } else {
                    isOn = !isOn;
                }
            }else {
                if (!CarShadow.isVehicleOn(carShadowCache)) {
                    isOn = true;
                } else {
                    isOn = !isOn;
                }
            }
            mPresenter.switchACState(isOn, car.getVin(), userId);
            // Updates the icon before any reply arrives; while the vehicle is not on, the plain
            // white icon stays even though on was requested.
            switchSwitch();
        });
        // Steps down by 0.5 and refuses at 18 or below, so the request never goes under 18. The
        // stored set point is not changed here; it follows the next shadow.
        buttonDown.setOnClickListener(v -> {
            if (temperature == null || temperature <= 18) {
                return;
            }
            loadingDialog.show();
            mPresenter.modifyTemperature(car.getVin(), userId, temperature - 0.5);
        });

        buttonUp.setOnClickListener(v -> {
            if (temperature == null || temperature >= 32) {
                return;
            }
            loadingDialog.show();
            mPresenter.modifyTemperature(car.getVin(), userId, temperature + 0.5);
        });
        // Toggles the heat preset and clears the other two. Turning it on requests 32 degrees and
        // turning it off requests 25.
        actionUpAuto.setOnClickListener(v -> {
            isAutoUp = !isAutoUp;
            isAutoDown = false;
            isHigh = false;
            switchActions();
            //发送命令
            loadingDialog.show();
            mPresenter.modifyTemperature(car.getVin(), userId, isAutoUp ? 32.0 : 25.0);
        });
        // Mirror of the heat preset: on requests 18 degrees, off requests 25.
        actionDownAuto.setOnClickListener(v -> {
            isAutoDown = !isAutoDown;
            isAutoUp = false;
            isHigh = false;
            switchActions();
            loadingDialog.show();
            mPresenter.modifyTemperature(car.getVin(), userId, isAutoDown ? 18.0 : 25.0);
        });
        // High-temperature mode is allowed only when the logged-in id equals the car's owner id;
        // otherwise a toast is shown and nothing is sent.
        actionHigh.setOnClickListener(v -> {
            if (!TextUtils.equals(userId, car.getOwnerId())) {
                showToast("非车主无法使用高温杀毒");
                return;
            }
            HintDialogFragment.Data data = new HintDialogFragment.Data();
            data.setTitle("确定开启高温杀毒吗?");
            data.setContent("请确保车内没有人、宠物、食物、易燃易爆等 " +
                    "其他在高温下不稳定的物品");
            // The flags and the command change only when the user confirms; cancelling leaves
            // isHigh untouched.
            hintDialogFragment.setOnPositiveListener(data1 -> {
                isHigh = !isHigh;
                isAutoDown = false;
                isAutoUp = false;
                switchActions();
                hintDialogFragment.dismiss();
                loadingDialog.show();
                mPresenter.switchHigh(car.getVin(), userId, isHigh);
            });
            hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
            // The phone vibrates for half a second when the warning opens, before the user has
            // decided.
            if (vibrator != null) {
                vibrator.vibrate(500L);
            }
        });
    }

    /**
     * Ends a drag: it recomputes the final value, hides the drag label and sends a command only
     * when the value differs from the stored set point. That set point is read with 25 as the
     * second argument to checkObject. A release that lands back on the same half-degree sends
     * nothing.
     */
    private void handleGestureUp(float deltaY, int height) {
        double temperature = handleGestureMove(deltaY, height);
        textTemperatureShow.setVisibility(View.GONE);
        if (temperature != Utils.checkObject(this.temperature, 25d)) {
            // The new set point is stored before the reply, so the display keeps it even if the
            // command fails, until a shadow overwrites it.
            this.temperature = temperature;
            //send message
            loadingDialog.show();
            mPresenter.modifyTemperature(car.getVin(), userId, temperature);
        }
    }

    /**
     * Maps a drag offset to a set point. A drag of half the parent's height moves it by 14
     * degrees. The result is then cut to half-degree steps and clamped to 18 to 32. Example with
     * the stored set point at 25.0, height 1000 and deltaY -100: 25 - (-100 / 500) * 14 = 27.8;
     * the int part is 27 and the fraction 0.8 is at least 0.5, so the result is 27.5. A fraction
     * below 0.5, such as 27.3, gives 27.
     */
    private double handleGestureMove(float deltaY, int height) {
        double temperature = Utils.checkObject(this.temperature, 25d) - (deltaY / (height / 2.0)) * 14;
        int i = (int) temperature;
        temperature = temperature % 1 >= 0.5 ? i + 0.5 : i;
        // Clamping after rounding also covers values far outside the range. For example, deltaY
        // 500 on a height of 1000 gives 25 - 14 = 11, which becomes 18.
        if (temperature < 18) {
            temperature = 18;
        }
        if (temperature > 32) {
            temperature = 32;
        }
        // Drawn only into the drag label; the main temperature text keeps the stored set point
        // during the drag.
        showTemperature(temperature, temperatureShow, true);
        return temperature;
    }

    /**
     * Handles "sse_resp" broadcasts. A REMOTE_CONTROL_RESULT whose result.controlResult is not 1
     * shows the hint text CarShadow gives for that code. A VEHICLE_SHADOW parses its result object
     * as a CarShadow and merges it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("REMOTE_CONTROL_RESULT".equals(type)) {
                String resultJson = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(resultJson)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(resultJson, JsonObject.class);
                    if (jsonObject != null) {
                        JsonObject result = jsonObject.getAsJsonObject("result");
                        if (result != null) {
                            JsonElement controlResultJson = result.get("controlResult");
                            if (controlResultJson != null) {
                                int controlResult = controlResultJson.getAsInt();
                                if (controlResult != 1) {
                                    // The toast is posted through mHandler, so any not yet run
                                    // when the activity is destroyed are dropped in onDestroy.
                                    mHandler.post(() -> showToast(CarShadow.controlResultHint(controlResult)));
                                }
                            }
                        }
                    }
                }
            } else if ("VEHICLE_SHADOW".equals(type)) {
                String resultJson = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(resultJson)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(resultJson, JsonObject.class);
                    JsonObject result = jsonObject.getAsJsonObject("result");
                    CarShadow shadow = Utils.GSON.fromJson(result, CarShadow.class);
                    if (shadow != null) {
                        injectShadow(shadow);
                    }
                }
            }
        }
    };

    /**
     * A "car_control_reject" broadcast only closes the loading dialog; the reject itself is shown
     * nowhere else on this screen.
     */
    private BroadcastReceiver rejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(() -> {
                loadingDialog.dismiss();
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("sse_resp"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, rejectReceiver, new IntentFilter("car_control_reject"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // loadingDialog is created in initUi, so this call relies on that having run inside
        // super.onCreate.
        loadingDialog.show();
        refresh();
    }

    /**
     * Asks for this car's shadow by VIN; the reply arrives in onCarShadowReach, which closes the
     * dialog opened in onCreate.
     */
    private void refresh() {
        CarInfoReq req = new CarInfoReq();
        req.setVin(car.getVin());
        req.setCmd("311");
        mPresenter.getCarShadow(req);
    }

    /**
     * The first shadow is cached whole. Later ones, often partial pushes, copy over only the five
     * fields this screen uses and only when they are non-null, so a missing field never erases a
     * known value. For example, a push that carries only an inside temperature of 22.0 updates the
     * cabin text and keeps the set point.
     */
    private void injectShadow(CarShadow carShadow) {
        if (carShadowCache == null) {
            carShadowCache = carShadow;
        } else {
            if (carShadow.getAcSwtichSts() != null) {
                carShadowCache.setAcSwtichSts(carShadow.getAcSwtichSts());
            }
            if (carShadow.getVtmsInSideTemp1() != null) {
                carShadowCache.setVtmsInSideTemp1(carShadow.getVtmsInSideTemp1());
            }
            if (carShadow.getIhuRequestTemperatureValue1() != null) {
                carShadowCache.setIhuRequestTemperatureValue1(carShadow.getIhuRequestTemperatureValue1());
            }
            if (carShadow.getPepsRemoteCtrlStatus() != null) {
                carShadowCache.setPepsRemoteCtrlStatus(carShadow.getPepsRemoteCtrlStatus());
            }
            if (carShadow.getPowerModePeps() != null) {
                carShadowCache.setPowerModePeps(carShadow.getPowerModePeps());
            }
        }
        if (carShadowCache != null) {
            // AC is treated as on only when the switch status is exactly 1; a missing status reads
            // as -1, which means off.
            isOn = Utils.checkObject(carShadowCache.getAcSwtichSts(), -1) == 1;
            temperature = Utils.checkObject(carShadowCache.getIhuRequestTemperatureValue1(), 25d);
            temperatureShow = Utils.checkObject(carShadowCache.getVtmsInSideTemp1(), 25d);
            // This is the first point where carShadowCache is certain to be non-null, and
            // switchSwitch needs it to be non-null.
            switchSwitch();
            showTemperature(temperature, temperatureShow);
        }
    }

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> activeStateApiMessage) {

    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> carInfoApiMessage) {

    }

    /**
     * Both failure paths show a toast. A successful reply with no result shows a "no vehicle info"
     * toast and leaves the cache as it was.
     */
    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> shadowApiMessage) {
        loadingDialog.dismiss();
        if (success && shadowApiMessage.isSuccess()) {
            CarShadow shadow = shadowApiMessage.getResult();
            if (shadow == null) {
                showToast("未获取到车辆信息");
                return;
            }
            injectShadow(shadow);
        } else {
            showToast(shadowApiMessage.getMessage());
        }
    }

    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> builder) {

    }

    /**
     * The command callbacks only close the dialog and toast the server message on failure; the new
     * state is expected through a later shadow broadcast.
     */
    @Override
    public void onSwitchACStateFinish(boolean success, ApiMessage<Object> builder) {
        loadingDialog.dismiss();
        if (!success || !builder.isSuccess()) {
            showToast(builder.getMessage());
        }
    }

    @Override
    public void onModifyTemperatureFinish(boolean success, ApiMessage<Object> builder) {
        loadingDialog.dismiss();
        if (!success || !builder.isSuccess()) {
            showToast(builder.getMessage());
        }
    }

    @Override
    public void onSwitchHighFinish(boolean success, ApiMessage<Object> builder) {
        loadingDialog.dismiss();
        if (!success || !builder.isSuccess()) {
            showToast(builder.getMessage());
        }
    }


    private Drawable drawableSwitchPlain;
    /**
     * Picks the switch icon: the coloured icon only when the vehicle is on by the rule for its
     * shadow version and isOn is true; otherwise it uses a white-tinted copy. Callers must have a
     * non-null carShadowCache.
     */
    private void switchSwitch() {
        // The tinted copy is built once and reused on every later call.
        if (drawableSwitchPlain == null) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_ac_switch);
            drawableSwitchPlain = Utils.tintWrap(drawable, getResources().getColor(R.color.white));
        }
        if (carShadowCache.getVersion()<=1){
            if (!CarShadow.isVehicleOnV1(carShadowCache)) {
                actionSwitch.setImageDrawable(drawableSwitchPlain);
            } else if (isOn) {
                actionSwitch.setImageResource(R.mipmap.icon_ac_switch);
            } else {
                actionSwitch.setImageDrawable(drawableSwitchPlain);
            }

        }else {
            if (!CarShadow.isVehicleOn(carShadowCache)) {
                actionSwitch.setImageDrawable(drawableSwitchPlain);
            } else if (isOn) {
                actionSwitch.setImageResource(R.mipmap.icon_ac_switch);
            } else {
                actionSwitch.setImageDrawable(drawableSwitchPlain);
            }
        }

    }

    private void showTemperature(Double temperature, Double temperatureInside) {
        showTemperature(temperature, temperatureInside, false);
    }

    /**
     * Formats the set point to one decimal, or "Lo" at 18 or below and "Hi" at 32 or above. A null
     * set point shows "0.0". With setControl true the text goes to the drag label; otherwise it
     * goes to the main reading. The cabin text is always refreshed.
     */
    private void showTemperature(Double temperature, Double temperatureInside, boolean setControl) {
        CharSequence text;
        if (temperature == null) {
            text = "0.0";
        } else {
            text = String.format(Locale.CHINA, "%.1f", temperature);
            if (temperature <= 18) {
                text = "Lo";
            } else if (temperature >= 32) {
                text = "Hi";
            }
        }
        if (setControl) {
            textTemperatureShow.setText(String.format("设定温度: %s", text));
        } else {
            textTemperature.setText(text);
        }
        // The same variable is reused for the cabin reading, and it falls back to "0.0" when that
        // reading is null.
        text = "0.0";
        if (temperatureInside != null) {
            text = String.format(Locale.CHINA, "%.1f", temperatureInside);
        }
        textTemperatureInside.setText(String.format("车内温度：%s℃", text));

        // The presets are re-derived from the shown value. For example, a value of 18.0 lights the
        // cooling preset and 25.0 clears both presets, so during a drag the preset icons follow
        // the finger. isHigh is left as it is.
        if (temperature != null) {
            isAutoDown = temperature <= 18;
            isAutoUp = temperature >= 32;
            switchActions();
        }
    }

    /**
     * Only redraws the three preset icons from the current flags; it sends nothing.
     */
    private void switchActions() {
        iconUpAuto.setImageResource(isAutoUp ? R.mipmap.icon_ac_up_auto_on : R.mipmap.icon_ac_up_auto);
        iconDownAuto.setImageResource(isAutoDown ? R.mipmap.icon_ac_down_auto_on : R.mipmap.icon_ac_down_auto);
        iconHigh.setImageResource(isHigh ? R.mipmap.icon_ac_high_auto_on : R.mipmap.icon_ac_high);
    }

    private Vibrator vibrator;

    @Override
    public void onAllError(Throwable e, ServerErrorEntity errorEntity) {
        super.onAllError(e, errorEntity);
        // Any presenter error closes the loading dialog, so it does not stay open after a failed
        // request.
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending toasts first, then unregisters both receivers that onCreate registered.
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
    public void onSwitchACAOrCFinish(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onSwitchACAutoStateFinish(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onSwitchACDefrostFinish(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onSwitchAutoCollWarmFinish(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onSwitchLowTempStateFinish(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onSwitchWindFinish(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onVehicleLocation(boolean result, ApiMessage<VehicleLocationBean> apiMessage) {
    }
}
