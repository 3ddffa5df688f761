/*
 * Runs a remote parking screen for one car. The user starts park-in or park-out, and the presenter
 * sends each command with the car's VIN. Replies come back as "sse_resp" broadcasts whose JSON the
 * receiver parses by controlId: 122 confirms the start (and in park-out mode builds the direction
 * list), 123 builds the list in park-in mode, once per session, and 124 reports completion or a
 * stop. While a session runs, a heartbeat for the VIN repeats every 1500 ms on the shared Handler
 * until exit, completion or destroy removes it. The fields current, select and directionList carry
 * the session state between the click handlers, the receiver and handleDirections.
 */
package com.syromex.tianmei.ui.main.car;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elviren.digital.key.BleKey;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.adapter.DirectionAdapter;
import com.syromex.tianmei.ui.main.car.contract.ParkContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.Direction;
import com.syromex.tianmei.ui.main.car.presenter.ParkPresenter;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParkActivity extends BaseActivity<ParkContract.Presenter> implements ParkContract.View {

    /**
     * Values stored in current when a start button is tapped; they decide how later replies and
     * the direction list are treated.
     */
    private static final int STATE_IN = 1;
    private static final int STATE_OUT = 2;

    /**
     * View references are bound in initUi, so no handler may touch them before that runs.
     */
    TextView labelPark;
    TextView labelDirections;
    TextView hintPark;
    View imageRipple;
    View buttonParkIn;
    View buttonParkOut;
    TextView buttonExit;

    View directionsParent;
    TextView buttonLaunch;
    View buttonDirectionCancel;
    RecyclerView directionListView;

    ImageView ivParkStatus;

    /**
     * Read from the "car" intent extra in initParam; every presenter call uses its VIN, so the
     * code assumes the extra is present.
     */
    private Car car;
    private DirectionAdapter directionAdapter;
    /**
     * The same list instance is handed to the adapter in initUi; handleDirections clears and
     * refills it in place, so the adapter sees the new entries after notifyDataSetChanged.
     */
    private List<Direction> directionList = new ArrayList<>();
    private LoadingDialog mDialog;
    /**
     * 当前泊入泊出状态
     */
    private int current;
    /**
     * 是否忽略后续的方位结果
     * 只需处理一次方位结果即可
     */
    private boolean ignoreDirection;

    /**
     * Created while the activity is constructed on the main thread, so posted work runs there. It
     * carries the heartbeat, delayed dismissals and finishes, and UI updates from the receivers;
     * onDestroy clears everything queued on it.
     */
    private Handler mHandler = new Handler();

    /**
     * Reposts itself after each run, so once started the chain continues until removeCallbacks is
     * called; parkIn and parkOut remove it before posting, so repeated taps never run two chains
     * at once.
     */
    private Runnable parkHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.parkHeartBeat(car.getVin());
            mHandler.postDelayed(parkHeartBeatRunnable, 1500);
        }
    };

    /**
     * Direction chosen in the picker; reset to null whenever the list is rebuilt, and the launch
     * button refuses to send while it is null.
     */
    private Direction select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response receiver is registered as not exported, so it only receives broadcasts sent
        // within the app. The Bluetooth receiver uses plain registration for the system state
        // broadcast. Both are unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sse_resp");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(btStateReceiver, btFilter);
    }

    @Override
    protected void initParam() {
        super.initParam();
        car = getIntent().getParcelableExtra("car");
    }

    @Override
    public void onBackPressed() {
        // Back while the direction picker is visible only hides it and restores the park-out
        // button instead of leaving the screen.
        if (directionsParent.getVisibility() == View.VISIBLE) {
            directionsParent.setVisibility(View.INVISIBLE);
            buttonParkOut.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        // Every id looked up here must exist in the activity_park layout, or later calls on the
        // field fail.
        labelPark = findViewById(R.id.label);
        labelDirections = findViewById(R.id.label_directions);
        hintPark = findViewById(R.id.hint);
        imageRipple = findViewById(R.id.ripple);
        buttonParkIn = findViewById(R.id.button_in);
        buttonParkOut = findViewById(R.id.button_out);
        buttonExit = findViewById(R.id.button_exit);

        directionsParent = findViewById(R.id.directions_parent);
        buttonLaunch = findViewById(R.id.button_launch);
        buttonDirectionCancel = findViewById(R.id.button_cancel_directions);
        directionListView = findViewById(R.id.directions);

        ivParkStatus = findViewById(R.id.parkStatus);
        directionAdapter = new DirectionAdapter(mContext, directionList);
        directionListView.setAdapter(directionAdapter);

        // Idle layout: label and hint hidden and ripple removed until a session starts.
        labelPark.setVisibility(View.INVISIBLE);
        hintPark.setVisibility(View.INVISIBLE);
        imageRipple.setVisibility(View.GONE);

        // The loading dialog is only shown on the park-out path; the 122 reply or a 5000 ms
        // timeout dismisses it.
        mDialog = new LoadingDialog(this);
        mDialog.setTips(setDialogTips());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        super.initAction();
        // Taps on disabled directions are ignored. A valid tap records the choice, highlights its
        // row and switches the launch button to its active background.
        directionAdapter.setOnItemClickListener((view, position, direction) -> {
            if (!direction.isEnable()) {
                return;
            }
            select = direction;
            directionAdapter.setSelect(position);
            directionAdapter.notifyDataSetChanged();
            buttonLaunch.setBackground(getDrawable(R.drawable.start_park_round_corner_bg));
        });
        buttonParkIn.setOnClickListener(v -> {
            current = STATE_IN;
            parkIn();
        });
        // Shows the loading dialog and schedules a dismissal after 5000 ms, which runs even if a
        // 122 reply has already dismissed it.
        buttonParkOut.setOnClickListener(v -> {
            current = STATE_OUT;
            parkOut();
            mDialog.show();
            mHandler.postDelayed(() -> {
                mDialog.dismiss();
            }, 5000);
        });
        // Exit, cancel and close all stop the heartbeat first, because parkExit itself does not
        // remove it.
        buttonExit.setOnClickListener(v -> {
            mHandler.removeCallbacks(parkHeartBeatRunnable);
            parkExit();
        });
        // Launch is rejected with a toast until a direction has been chosen; otherwise it shows
        // the running state and sends the choice.
        buttonLaunch.setOnClickListener(v -> {
            if (select == null) {
                showToastCenter("请先选择方向");
                return;
            }
            labelPark.setText("自动泊出中…");
            labelPark.setVisibility(View.VISIBLE);
            // The ids matched here are the four that handleDirections assigns; any other id leaves
            // the status image unchanged.
            switch (select.getId()) {
                case "0x01":
                    ivParkStatus.setImageResource(R.mipmap.ic_hori_left);
                    break;
                case "0x02":
                    ivParkStatus.setImageResource(R.mipmap.ic_hori_right);
                    break;
                case "0x03":
                    ivParkStatus.setImageResource(R.mipmap.ic_vert_left);
                    break;
                case "0x04":
                    ivParkStatus.setImageResource(R.mipmap.ic_vert_right);
                    break;
                default:
                    break;
            }
            ivParkStatus.setVisibility(View.VISIBLE);
            hintPark.setText(R.string.holder_park_hint);
            hintPark.setVisibility(View.VISIBLE);
            imageRipple.setVisibility(View.VISIBLE);
            buttonParkIn.setVisibility(View.GONE);
            buttonParkOut.setVisibility(View.GONE);
            buttonExit.setVisibility(View.VISIBLE);
            directionsParent.setVisibility(View.GONE);
            // Sends the chosen direction id together with the VIN; the screen stays in the running
            // state until a 124 reply or an exit.
            mPresenter.pickDirection(car.getVin(), select.getId());
        });
        buttonDirectionCancel.setOnClickListener(v -> {
            mHandler.removeCallbacks(parkHeartBeatRunnable);
            parkExit();
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            mHandler.removeCallbacks(parkHeartBeatRunnable);
            parkExit();
        });
    }

    /**
     * Rebuilds the four direction entries, with fixed ids "0x01" to "0x04". In park-in mode each
     * entry's enabled flag is taken from the vehicle's result code; in park-out mode all four are
     * enabled. Worked example: in park-in mode "0x06" enables only the right horizontal and left
     * vertical entries, so only ids "0x02" and "0x03" accept taps. An unknown code falls to
     * default and leaves all four disabled.
     */
    private void handleDirections(String controlResult) {
        directionList.clear();
        boolean hStartEnable = false;
        boolean hEndEnable = false;
        boolean vStartEnable = false;
        boolean vEndEnable = false;
        if (current == STATE_IN) {
            // 根据车辆返回的结果决定各泊入方位是否可选
            switch (controlResult) {
                case "0x01":
                    hStartEnable = true;
                    hEndEnable = false;
                    vStartEnable = false;
                    vEndEnable = false;
                    break;
                case "0x02":
                    hStartEnable = true;
                    hEndEnable = false;
                    vStartEnable = true;
                    vEndEnable = false;
                    break;
                case "0x03":
                    hStartEnable = true;
                    hEndEnable = false;
                    vStartEnable = false;
                    vEndEnable = true;
                    break;
                case "0x04":
                    hStartEnable = true;
                    hEndEnable = false;
                    vStartEnable = true;
                    vEndEnable = true;
                    break;
                case "0x05":
                    hStartEnable = false;
                    hEndEnable = true;
                    vStartEnable = false;
                    vEndEnable = false;
                    break;
                case "0x06":
                    hStartEnable = false;
                    hEndEnable = true;
                    vStartEnable = true;
                    vEndEnable = false;
                    break;
                case "0x07":
                    hStartEnable = false;
                    hEndEnable = true;
                    vStartEnable = false;
                    vEndEnable = true;
                    break;
                case "0x08":
                    hStartEnable = false;
                    hEndEnable = true;
                    vStartEnable = true;
                    vEndEnable = true;
                    break;
                case "0x09":
                    hStartEnable = true;
                    hEndEnable = true;
                    vStartEnable = false;
                    vEndEnable = false;
                    break;
                case "0x0A":
                    hStartEnable = true;
                    hEndEnable = true;
                    vStartEnable = true;
                    vEndEnable = false;
                    break;
                case "0x0B":
                    hStartEnable = true;
                    hEndEnable = true;
                    vStartEnable = false;
                    vEndEnable = true;
                    break;
                case "0x0C":
                    hStartEnable = true;
                    hEndEnable = true;
                    vStartEnable = true;
                    vEndEnable = true;
                    break;
                case "0x0D":
                    hStartEnable = false;
                    hEndEnable = false;
                    vStartEnable = true;
                    vEndEnable = false;
                    break;
                case "0x0E":
                    hStartEnable = false;
                    hEndEnable = false;
                    vStartEnable = false;
                    vEndEnable = true;
                    break;
                case "0x0F":
                    hStartEnable = false;
                    hEndEnable = false;
                    vStartEnable = true;
                    vEndEnable = true;
                    break;
                default:
                    break;
            }
        } else {
            // Park-out ignores controlResult, so every direction is selectable.
            hStartEnable = true;
            hEndEnable = true;
            vStartEnable = true;
            vEndEnable = true;
        }
        // Labels and images are chosen by mode, so the same ids show park-in spot names or
        // park-out heading names.
        String directionStartHStr;
        String directionEndHStr;
        String directionStartVStr;
        String directionEndVStr;
        if (current == STATE_IN) {
            directionStartHStr = "左侧水平车位";
            directionEndHStr = "右侧水平车位";
            directionStartVStr = "左侧垂直车位";
            directionEndVStr = "右侧垂直车位";
        } else {
            directionStartHStr = "水平向左";
            directionEndHStr = "水平向右";
            directionStartVStr = "垂直向左";
            directionEndVStr = "垂直向右";
        }
        int directionStartHRes;
        int directionEndHRes;
        int directionStartVRes;
        int directionEndVRes;
        if (current == STATE_IN) {
            directionStartHRes = R.mipmap.park_in_left_horizontal;
            directionEndHRes = R.mipmap.park_in_right_horizontal;
            directionStartVRes = R.mipmap.park_in_left_vertical;
            directionEndVRes = R.mipmap.park_in_right_vertical;
        } else {
            directionStartHRes = R.mipmap.park_out_left_horizontal;
            directionEndHRes = R.mipmap.park_out_right_horizontal;
            directionStartVRes = R.mipmap.park_out_left_vertical;
            directionEndVRes = R.mipmap.park_out_right_vertical;
        }
        // The order and ids are fixed, and the launch handler's image switch depends on these ids.
        directionList.add(new Direction("0x01", directionStartHStr, directionStartHRes, hStartEnable));
        directionList.add(new Direction("0x02", directionEndHStr, directionEndHRes, hEndEnable));
        directionList.add(new Direction("0x03", directionStartVStr, directionStartVRes, vStartEnable));
        directionList.add(new Direction("0x04", directionEndVStr, directionEndVRes, vEndEnable));
        // The list data changes at once, but the adapter refresh and view changes are posted 50 ms
        // later on the Handler. They clear the selection and show the picker, with launch set to
        // the disabled background until a valid tap.
        mHandler.postDelayed(() -> {
            if (directionAdapter != null) {
                directionAdapter.setSelect(-1);
                directionAdapter.notifyDataSetChanged();
            }
            select = null;
            labelDirections.setText(current == STATE_IN ? "请选择泊入方位" : "请选择泊出方位");
            labelPark.setVisibility(View.INVISIBLE);
            hintPark.setText(R.string.holder_park_hint);
            hintPark.setVisibility(View.VISIBLE);
            ivParkStatus.setVisibility(View.INVISIBLE);
            imageRipple.setVisibility(View.VISIBLE);
            buttonParkIn.setVisibility(View.GONE);
            buttonParkOut.setVisibility(View.GONE);
            buttonExit.setVisibility(View.INVISIBLE);
            directionsParent.setVisibility(View.VISIBLE);
            buttonLaunch.setBackground(getDrawable(R.drawable.disable_park_round_corner_bg));
            buttonLaunch.setText(current == STATE_IN ? "启动泊入" : "启动泊出");
        }, 50);
    }

    /**
     * Clears ignoreDirection so the first 123 reply of this session is processed. It then shows
     * the waiting state with the park-in exit label, sends the start command and restarts the
     * heartbeat 1500 ms later.
     */
    private void parkIn() {
        ignoreDirection = false;
        labelPark.setVisibility(View.INVISIBLE);
        hintPark.setText(R.string.holder_park_hint);
        hintPark.setVisibility(View.INVISIBLE);
        ivParkStatus.setVisibility(View.INVISIBLE);
        imageRipple.setVisibility(View.VISIBLE);
        buttonParkIn.setVisibility(View.GONE);
        buttonParkOut.setVisibility(View.GONE);
        buttonExit.setText("退出泊入");
        buttonExit.setVisibility(View.VISIBLE);
        directionsParent.setVisibility(View.GONE);
        mPresenter.parkIn(car.getVin());
        mHandler.removeCallbacks(parkHeartBeatRunnable);
        mHandler.postDelayed(parkHeartBeatRunnable, 1500);
    }

    /**
     * Same sequence as parkIn but for park-out. Here labelPark keeps its current visibility, and
     * the exit button gets the park-out label.
     */
    private void parkOut() {
        ignoreDirection = false;
        hintPark.setText(R.string.holder_park_hint);
        hintPark.setVisibility(View.INVISIBLE);
        ivParkStatus.setVisibility(View.INVISIBLE);
        imageRipple.setVisibility(View.VISIBLE);
        buttonParkIn.setVisibility(View.GONE);
        buttonParkOut.setVisibility(View.GONE);
        buttonExit.setText("退出泊出");
        buttonExit.setVisibility(View.VISIBLE);
        directionsParent.setVisibility(View.GONE);
        mPresenter.parkOut(car.getVin());
        mHandler.removeCallbacks(parkHeartBeatRunnable);
        mHandler.postDelayed(parkHeartBeatRunnable, 1500);
    }

    /**
     * Returns to idle with only the park-out button visible (park-in stays gone) and tells the
     * presenter to shut parking. The caller must stop the heartbeat, since this method does not.
     */
    private void parkExit() {
        labelPark.setText("泊车已强制退出");
        labelPark.setVisibility(View.INVISIBLE);
        ivParkStatus.setVisibility(View.INVISIBLE);
        hintPark.setVisibility(View.INVISIBLE);
        imageRipple.setVisibility(View.GONE);
        buttonParkIn.setVisibility(View.GONE);
        buttonParkOut.setVisibility(View.VISIBLE);
        buttonExit.setVisibility(View.GONE);
        directionsParent.setVisibility(View.GONE);
        mPresenter.parkShut(car.getVin());
    }

    /**
     * Only broadcasts whose type is "REMOTE_CONTROL_718_RESULT" are handled. Each level of the
     * JSON (body, result, controlId, msg) is null-checked, and a missing part makes the reply a
     * no-op or sends it to the error path below.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("REMOTE_CONTROL_718_RESULT".equals(type)) {
                String jsonStr = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(jsonStr)) {
                    JsonObject json = Utils.GSON.fromJson(jsonStr, JsonObject.class);
                    if (json != null) {
                        JsonObject result = json.getAsJsonObject("result");
                        if (result != null) {
                            JsonElement msg = result.get("msg");
                            JsonElement controlId = result.get("controlId");
                            // Set when controlId is absent or is not 122, 123 or 124; in that case
                            // the reply is read as a generic control result.
                            boolean handleError = false;
                            if (controlId != null) {
                                int controlIdValue = controlId.getAsInt();
                                if (controlIdValue == 122) {
                                    if (msg != null) {
                                        String controlResult = msg.getAsString();
                                        // Any 122 code other than "0x01" or "0x02" shows a failure
                                        // toast, and both branches dismiss the dialog. In park-out
                                        // mode the direction list is still built whatever the code
                                        // was.
                                        if (!"0x01".equals(controlResult) && !"0x02".equals(controlResult)) {
                                            mHandler.post(() -> {
                                                showToastCenter("泊车开启失败");
                                                if (mDialog.isShowing()) {
                                                    mDialog.dismiss();
                                                }
                                            });
                                        } else {
                                            mHandler.post(() -> {
                                                if (mDialog.isShowing()) {
                                                    mDialog.dismiss();
                                                }
                                            });
                                        }
                                        if (current == STATE_OUT) {
                                            handleDirections(controlResult);
                                        }
                                    }
                                } else if (controlIdValue == 123) {
                                    // ignoreDirection is set even in park-out mode, so every later
                                    // 123 reply is dropped until parkIn or parkOut clears it
                                    // again.
                                    if (msg != null && !ignoreDirection) {
                                        String controlResult = msg.getAsString();
                                        if (current == STATE_IN) {
                                            handleDirections(controlResult);
                                        }
                                        ignoreDirection = true;
                                    }
                                } else if (controlIdValue == 124) {
                                    if (msg != null) {
                                        String controlResult = msg.getAsString();
                                        // On 124, "0x31" hides the controls, stops the heartbeat
                                        // and finishes the screen after 2000 ms. Codes starting
                                        // with "0x0" stop the heartbeat, run parkExit and toast
                                        // the reply's text unless it is the cancellation message.
                                        // Any other 124 code changes nothing.
                                        if (TextUtils.equals("0x31", controlResult)) {
                                            mHandler.post(() -> {
                                                labelPark.setVisibility(View.INVISIBLE);
                                                hintPark.setVisibility(View.INVISIBLE);
                                                imageRipple.setVisibility(View.GONE);
                                                buttonParkIn.setVisibility(View.GONE);
                                                buttonParkOut.setVisibility(View.GONE);
                                                buttonExit.setVisibility(View.GONE);
                                                directionsParent.setVisibility(View.GONE);
                                                showToastCenter("泊出已完成，即将退出");
                                            });
                                            mHandler.removeCallbacks(parkHeartBeatRunnable);
                                            mHandler.postDelayed(ParkActivity.this::finish, 2000);
                                        } else if (controlResult.startsWith("0x0")) {
                                            mHandler.removeCallbacks(parkHeartBeatRunnable);
                                            mHandler.post(() -> parkExit());
                                            JsonElement text = result.get("text");
                                            if (text != null) {
                                                String errorHint = text.getAsString();
                                                if (!"自动泊车系统已取消".equalsIgnoreCase(errorHint)) {
                                                    mHandler.post(() -> showToastCenter(errorHint));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    handleError = true;
                                }
                            } else {
                                handleError = true;
                            }
                            // Any controlResult other than 1 is shown as the hint text that
                            // CarShadow.controlResultHint returns; a value of 1 or a missing field
                            // shows nothing.
                            if (handleError) {
                                JsonElement controlResult = result.get("controlResult");
                                if (controlResult != null) {
                                    int controlResultValue = controlResult.getAsInt();
                                    if (controlResultValue != 1) {
                                        mHandler.post(() -> showToastCenter(CarShadow.controlResultHint(controlResultValue)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Only STATE_OFF is acted on; a missing extra defaults to 0 and falls to default. If BleKey
     * reports no connection, a toast is shown and the screen finishes after 2000 ms.
     */
    private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (bluetoothState) {
                case BluetoothAdapter.STATE_OFF:
                    if (!BleKey.isConnected()) {
                        mHandler.post(() -> showToastCenter("蓝牙异常，即将退出"));
                        mHandler.postDelayed(() -> ParkActivity.this.finish(), 2000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected ParkContract.Presenter getPresenter() {
        return new ParkPresenter(this);
    }

    /**
     * Finishing on stop means leaving the screen ends the session, and onDestroy then does the
     * cleanup.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Clears all pending Handler work (heartbeat, delayed finishes, dialog dismissals),
     * unregisters both receivers registered in onCreate, and sends the shut command once more for
     * the VIN.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        unregisterReceiver(btStateReceiver);
        mPresenter.parkShut(car.getVin());
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_park;
    }

    /**
     * Tip text applied to the loading dialog in initUi; it is protected, so a subclass can supply
     * different text.
     */
    protected String setDialogTips() {
        return "正在加载...";
    }

}
