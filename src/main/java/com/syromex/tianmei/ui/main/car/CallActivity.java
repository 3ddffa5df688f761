/*
 * Runs a car's remote summon mode: the user presses and holds four direction buttons, and each
 * press or release sends a matching driving command for the car's VIN through the presenter.
 * onCreate asks the presenter to start summon mode. The launch result comes back as an "sse_resp"
 * broadcast, and its launchState value decides whether the buttons respond at all. The four
 * held-button flags are the shared state: press handlers and the release handler turn them into
 * one combined command plus indicator and label updates, and every command starts a repeating
 * heartbeat. Leaving the screen finishes the activity, and onDestroy clears pending callbacks,
 * shuts the call and unregisters both receivers.
 */
package com.syromex.tianmei.ui.main.car;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elviren.digital.key.BleKey;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.contract.CallContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.presenter.CallPresenter;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.Utils;

public class CallActivity extends BaseActivity<CallContract.Presenter> implements CallContract.View {

    private static final String TAG = "CallActivity";
    /**
     * Parcelable "car" extra read in initParam; every presenter call uses its VIN, and onCreate
     * exits summon mode at once when it is null.
     */
    private Car car;
    /**
     * No-arg Handler, so it runs on the thread that built the activity (the main thread). It
     * carries the heartbeat, UI work posted by the receivers and delayed finishes, and onDestroy
     * clears all of it in one call.
     */
    private Handler mHandler = new Handler();
    /**
     * Only the 122 result branch of the receiver changes this value, and all four touch listeners
     * ignore input until it reaches 1.
     */
    private int launchState = -1;//-1未开启 0启动中或失败 1启动成功
    /**
     * Starts true, so onDestroy sends shutCall even if no launch result ever arrived. A 122 result
     * with controlResult other than 1 clears it, but msg "0x02" sets it back: controlResult 2 plus
     * msg "0x02" ends true.
     */
    private boolean openCallSuccess = true;
    View buttonForward;
    View buttonBackward;
    View buttonLeft;
    View buttonRight;
    View statusForward;
    View statusBackward;
    View statusLeft;
    View statusRight;
    TextView tvLabel;
    /**
     * The four flags are true while their button is held and its press was accepted. Forward and
     * backward exclude each other, and so do left and right, so at most one drive and one turn
     * flag are true together.
     */
    private boolean forwardIsStarting = false;
    private boolean backwardIsStarting = false;
    private boolean leftIsStarting = false;
    private boolean rightIsStarting = false;
    /**
     * Set only in launchHeartBeat and never cleared here, so the heartbeat keeps running through
     * releases and stopCall until onDestroy removes the handler's callbacks.
     */
    private boolean heartBeating;
    /**
     * Created and shown in initUi. It stays up until a launch result or a failed check dismisses
     * it.
     */
    private LoadingDialog mDialog;

    /**
     * Sends a heartbeat for the VIN and posts itself again 1500 ms (3000 / 2) later, so after the
     * first command it repeats every 1.5 s for as long as the handler keeps it.
     */
    private Runnable heatBeatRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.heartBeat(car.getVin());
            mHandler.postDelayed(heatBeatRunnable, 3000 / 2);
        }
    };

    /**
     * Handles the app's own "sse_resp" broadcasts. Only type "REMOTE_CONTROL_718_RESULT" with a
     * non-empty "json" extra containing a "result" object is processed. Every UI effect is posted
     * through mHandler.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("REMOTE_CONTROL_718_RESULT".equals(type)) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    JsonObject jsonObject = Utils.GSON.fromJson(json, JsonObject.class);
                    if (jsonObject != null) {
                        JsonObject resultObject = jsonObject.getAsJsonObject("result");
                        if (resultObject != null) {
                            JsonElement msgJE = resultObject.get("msg");
                            JsonElement controlIdJe = resultObject.get("controlId");
                            // Stays true when controlId is missing, so results without an id fall
                            // through to the general controlResult handling below.
                            boolean generalResult = true;
                            if (controlIdJe != null) {
                                int controlId = controlIdJe.getAsInt();
                                switch (controlId) {
                                    // Result of the launch request. A controlResult other than 1
                                    // clears openCallSuccess first, and then msg alone sets
                                    // launchState. When msg is absent, launchState keeps its
                                    // previous value.
                                    case 122:
                                        //处理是否开启召唤的返回值
                                        generalResult = false;
                                        JsonElement cResultJe = resultObject.get("controlResult");
                                        if (cResultJe != null) {
                                            int cControlResult = cResultJe.getAsInt();
                                            if (cControlResult != 1) {
                                                openCallSuccess = false;
                                            }
                                        }
                                        if (msgJE != null) {
                                            String msg = msgJE.getAsString();
                                            // Success: launchState 1 unlocks the buttons and the
                                            // loading dialog closes.
                                            if ("0x02".equals(msg)) {
                                                launchState = 1;
                                                openCallSuccess = true;
                                                //开启召唤成功的处理
                                                mHandler.post(() -> {
                                                    mDialog.dismiss();
                                                });
                                            } else if ("0x01".equals(msg)) {
                                                launchState = 0;
                                                //开启召唤中的处理
                                                mHandler.post(() -> {
                                                    mDialog.show();
                                                });
                                            } else {
                                                launchState = 0;
                                                openCallSuccess = false;
                                                //开启召唤失败的处理
                                                mHandler.post(() ->  mDialog.dismiss());
                                                mHandler.post(()->showToast("召唤开启失败，即将退出"));
                                                mHandler.postDelayed(()->finish(), 2 * 1000);
                                            }
                                        }
                                        break;
                                    // Results with ids 123 and 124 are consumed silently, with no
                                    // toast and no dialog change.
                                    case 123:
                                    case 124:
                                        generalResult = false;
                                        break;
                                    // Any other id goes to the general handling, which shows a
                                    // hint for its controlResult.
                                    default:
                                        generalResult = true;
                                }
                            }
                            //处理公共异常
                            if (generalResult) {
                                JsonElement cResultJe = resultObject.get("controlResult");
                                if (cResultJe != null) {
                                    int cControlResult = cResultJe.getAsInt();
                                    if (cControlResult != 1) {
                                        //操作失败的处理关闭加载框
                                        mHandler.post(() ->  mDialog.dismiss());
                                    }
                                    mHandler.post(()->showToast(CarShadow.controlResultHint(cControlResult)));
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Checks the Bluetooth key link first and then the network, so if both are down only the
     * Bluetooth toast appears. It shows a centered toast and closes the dialog on failure. Callers
     * respond to false by scheduling finish after 2000 ms and skip the command.
     */
    private boolean isValid() {
        boolean bleSuccess = BleKey.isConnected();
        if (!bleSuccess) {
            showToastCenter("蓝牙异常，即将退出");
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog.dismiss();
            return false;
        }

        if (!NetUtil.isNetworkConnected(this)) {
            showToastCenter("网络异常，即将退出");
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            return false;
        }
        return true;
    }

    /**
     * Listens to system Bluetooth adapter changes. Only STATE_OFF while the key also reports no
     * connection leads to a toast and a delayed finish. The default 0 for a missing extra never
     * equals STATE_OFF.
     */
    private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int intExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (intExtra == BluetoothAdapter.STATE_OFF) {
                if (!BleKey.isConnected()) {
                    mHandler.post(() -> showToastCenter("蓝牙异常，即将退出"));
                    mHandler.postDelayed(() -> finish(), 2 * 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 33 the flag form is available, and RECEIVER_NOT_EXPORTED limits the receiver to
        // broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("sse_resp"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("sse_resp"));
        }
        // A system broadcast action, registered without an export flag.
        registerReceiver(btStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Both receivers are registered before this check, so even the early finish for a null car
        // leaves onDestroy's unregister calls balanced.
        if (car != null) {
            // Sent once. The loading dialog from initUi stays up until the receiver handles the
            // 122 result.
            mPresenter.launchCall(car.getVin());
        } else {
            showToast("出现异常，退出召唤模式");
            finish();
        }
    }

    @Override
    protected void initParam() {
        super.initParam();
        Intent intent = getIntent();
        car = intent.getParcelableExtra("car");
    }

    @Override
    protected void initUi() {
        super.initUi();
        buttonForward = findViewById(R.id.button_forward);
        buttonBackward = findViewById(R.id.button_backward);
        buttonLeft = findViewById(R.id.button_left);
        buttonRight = findViewById(R.id.button_right);

        statusForward = findViewById(R.id.img_forward);
        statusBackward = findViewById(R.id.img_backward);
        statusLeft = findViewById(R.id.img_left);
        statusRight = findViewById(R.id.img_right);
        tvLabel = findViewById(R.id.label);

        // Shown immediately, so the user waits behind it until the launch result arrives.
        mDialog = new LoadingDialog(this);
        mDialog.setTips(setDialogTips());
        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Dismisses the dialog before the activity goes away.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * All four listeners have the same shape. DOWN runs the button's click method. UP and CANCEL
     * clear the button's flag and recompute the command with refreshForwardStates, which is used
     * for every button. Returning true consumes the whole gesture, so the view keeps receiving
     * MOVE and UP. MOVE is ignored, so sliding a finger sends nothing new.
     */
    @Override
    protected void initAction() {
        super.initAction();
        buttonForward.setOnTouchListener((v, event) -> {
            // Until a launch result reports success, every touch is swallowed with a hint; state
            // 0 (starting or failed) is treated the same way.
            if (launchState < 1) {
                showToast("召唤未开启，请稍后");
                return true;
            }
            if (event != null) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        clickForward();
                        break;
                    case MotionEvent.ACTION_UP:
                        forwardIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        forwardIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            }
            return true;
        });

        buttonBackward.setOnTouchListener((v, event) -> {
            if (launchState < 1) {
                showToast("召唤未开启，请稍后");
                return true;
            }
            if (event != null) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        clickBackward();
                        break;
                    case MotionEvent.ACTION_UP:
                        backwardIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        backwardIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            }
            return true;
        });

        buttonLeft.setOnTouchListener((v, event) -> {
            if (launchState < 1) {
                showToast("召唤未开启，请稍后");
                return true;
            }
            if (event != null) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        clickLeft();
                        break;
                    case MotionEvent.ACTION_UP:
                        leftIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        leftIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            }
            return true;
        });

        buttonRight.setOnTouchListener((v, event) -> {
            if (launchState < 1) {
                showToast("召唤未开启，请稍后");
                return true;
            }
            if (event != null) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        clickRight();
                        break;
                    case MotionEvent.ACTION_UP:
                        rightIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        rightIsStarting = false;
                        refreshForwardStates();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            }
            return true;
        });
    }

    /**
     * Each rejecting branch needs leftIsStarting, so right is refused exactly while left is held,
     * and the flag stays false. Otherwise it picks the command for the current drive flag. For
     * example, with forward held, pressing right sends launchRightForward and lights the forward
     * and right indicators. Forward and backward exclude each other, so at most one of the three
     * blocks below runs.
     */
    private void clickRight() {
        if (forwardIsStarting && leftIsStarting) {
            rightIsStarting = false;
            return;
        } else if (backwardIsStarting && leftIsStarting) {
            rightIsStarting = false;
            return;
        } else if (leftIsStarting) {
            rightIsStarting = false;
            return;
        }
        rightIsStarting = true;
        if (forwardIsStarting && rightIsStarting) {
            //前进右转
            if (isValid()) {
                mPresenter.launchRightForward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.VISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.VISIBLE);
                tvLabel.setText("车辆前进右转行驶中");
            } else {
                // A failed check leaves rightIsStarting true, and the activity finishes 2 s later.
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (backwardIsStarting && rightIsStarting) {
            //后退右转
            if (isValid()) {
                mPresenter.launchRightBackward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.VISIBLE);
                statusRight.setVisibility(View.VISIBLE);
                tvLabel.setText("车辆后退右转行驶中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (!forwardIsStarting && rightIsStarting && !backwardIsStarting) {
            if (isValid()) {
                mPresenter.launchRight(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.VISIBLE);
                tvLabel.setText("车辆右转中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }
    }

    /**
     * Mirrors clickRight: left is refused whenever right is held. Otherwise it sends
     * launchLeftForward, launchLeftBackward or launchLeft depending on which drive flag is set,
     * and updates the indicators and label to match.
     */
    private void clickLeft() {
        if (forwardIsStarting && rightIsStarting) {
            leftIsStarting = false;
            return;
        } else if (backwardIsStarting && rightIsStarting) {
            leftIsStarting = false;
            return;
        } else if (rightIsStarting) {
            leftIsStarting = false;
            return;
        }

        leftIsStarting = true;
        if (forwardIsStarting && leftIsStarting) {
            //前进左转
            if (isValid()) {
                mPresenter.launchLeftForward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.VISIBLE);
                statusForward.setVisibility(View.VISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆前进左转行驶中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (backwardIsStarting && leftIsStarting) {
            //后退左转
            if (isValid()) {
                mPresenter.launchLeftBackward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.VISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.VISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆后退左转行驶中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (!forwardIsStarting && leftIsStarting && !backwardIsStarting) {
            if (isValid()) {
                mPresenter.launchLeft(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.VISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆左转中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }
    }

    /**
     * Refused while forward is held, leaving the flag false. Left and right exclude each other, so
     * exactly one of the three blocks runs: backward with left, backward with right, or backward
     * alone.
     */
    private void clickBackward() {
        if (forwardIsStarting) {
            backwardIsStarting = false;
            return;
        }
        backwardIsStarting = true;
        if (backwardIsStarting && leftIsStarting) {
            //后退左转
            if (isValid()) {
                mPresenter.launchLeftBackward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.VISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.VISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆后退左转行驶中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }

        }

        if (backwardIsStarting && rightIsStarting) {
            //后退右转
            if (isValid()) {
                mPresenter.launchRightBackward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.VISIBLE);
                statusRight.setVisibility(View.VISIBLE);
                tvLabel.setText("车辆后退右转行驶中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (backwardIsStarting && !leftIsStarting && !rightIsStarting) {
            if (isValid()) {
                mPresenter.launchBackward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.VISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆后退中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }
    }

    /**
     * Refused while backward is held. Otherwise it chooses between forward with left, forward with
     * right and plain forward, in the same way as clickBackward.
     */
    private void clickForward() {
        if (backwardIsStarting) {
            forwardIsStarting = false;
            //不允许操作前进后退同时运行
            return;
        }
        forwardIsStarting = true;
        if (forwardIsStarting && leftIsStarting) {
            //前进左转
            if (isValid()) {
                mPresenter.launchLeftForward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.VISIBLE);
                statusForward.setVisibility(View.VISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆前进左转行驶中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (forwardIsStarting && rightIsStarting) {
            //前进右转
            if (isValid()) {
                mPresenter.launchRightForward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.VISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.VISIBLE);
                tvLabel.setText("车辆前进右转行驶中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (forwardIsStarting && !leftIsStarting && !rightIsStarting) {
            if (isValid()) {
                mPresenter.launchForward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.VISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆前进中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }
    }

    /**
     * Runs after any button's release and sends the command for the flags still held. Releasing
     * forward while left is held resends launchLeft, and releasing left while forward is held
     * resends launchForward. When forward or backward is still held together with a turn, no block
     * matches and nothing is sent. When nothing is held, summon driving stops.
     */
    private void refreshForwardStates() {
        if (!forwardIsStarting && !backwardIsStarting && leftIsStarting) {
            if (isValid()) {
                mPresenter.launchLeft(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.VISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆左转中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (forwardIsStarting && !backwardIsStarting && !leftIsStarting && !rightIsStarting) {
            if (isValid()) {
                mPresenter.launchForward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.VISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆前进中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (!forwardIsStarting && backwardIsStarting && !leftIsStarting && !rightIsStarting) {
            if (isValid()) {
                mPresenter.launchBackward(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.VISIBLE);
                statusRight.setVisibility(View.INVISIBLE);
                tvLabel.setText("车辆后退中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        if (!forwardIsStarting && !backwardIsStarting && rightIsStarting) {
            if (isValid()) {
                mPresenter.launchRight(car.getVin());
                launchHeartBeat();
                statusLeft.setVisibility(View.INVISIBLE);
                statusForward.setVisibility(View.INVISIBLE);
                statusBackward.setVisibility(View.INVISIBLE);
                statusRight.setVisibility(View.VISIBLE);
                tvLabel.setText("车辆右转中");
            } else {
                mHandler.postDelayed(this::finish, 2 * 1000);
            }
        }

        // All buttons released: stopCall is sent without the isValid check, the indicators are
        // hidden and the label returns to its resource text. The heartbeat keeps running.
        if (!forwardIsStarting && !backwardIsStarting && !leftIsStarting && !rightIsStarting) {
            mPresenter.stopCall(car.getVin());
            statusForward.setVisibility(View.INVISIBLE);
            statusBackward.setVisibility(View.INVISIBLE);
            statusRight.setVisibility(View.INVISIBLE);
            statusLeft.setVisibility(View.INVISIBLE);
            tvLabel.setText(R.string.label_car_call);
        }
    }

    @Override
    protected CallContract.Presenter getPresenter() {
        return new CallPresenter(this);
    }

    /**
     * The first heartbeat goes out 1500 ms after the first accepted command. Later calls do
     * nothing, because the runnable then reschedules itself.
     */
    private void launchHeartBeat() {
        if (!heartBeating) {
            mHandler.postDelayed(heatBeatRunnable, 3000 / 2);
            heartBeating = true;
        }
    }

    /**
     * Leaving the foreground ends summon mode: finish leads to onDestroy, which shuts the call.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending heartbeats, toasts and delayed finishes are removed first, so none of them run
        // on the destroyed activity. shutCall then goes out only if the launch was not marked
        // failed and a car exists.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (openCallSuccess && car != null) {
            mPresenter.shutCall(car.getVin());
        }
        unregisterReceiver(receiver);
        unregisterReceiver(btStateReceiver);
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call;
    }

    @Override
    protected void initData() {

    }

    /**
     * Read by initUi as the loading dialog text. A subclass override changes that text.
     */
    protected String setDialogTips() {
        return "正在加载...";
    }
}
