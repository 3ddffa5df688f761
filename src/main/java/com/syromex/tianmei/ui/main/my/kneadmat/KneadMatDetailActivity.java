/*
 * Drives the control screen for a Bluetooth knead mat. It first checks that Bluetooth, location
 * and the needed permissions are in place, then turns button and segment taps into command-code
 * pairs sent through KneadMatViewModel. The view model reports back on two streams, a connected
 * flag and a KneadMatState snapshot, and the observers set up in initData either repaint the
 * screen in refreshState or reset it in closeKneadMat. Connection and adapter state live in static
 * flags on RequestUrl and BleConstants, which onClick reads to decide between sending a command
 * and showing a hint toast. A broadcast receiver follows the adapter being switched on or off, and
 * a repeating timer started on connect sends one fixed command every 30 seconds while linked.
 */
package com.syromex.tianmei.ui.main.my.kneadmat;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.HintDialogFragment;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.my.contract.AboutUsContract;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleConstants;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleKey;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleManager;
import com.syromex.tianmei.ui.main.my.kneadmat.view.LifecycleExtKt;
import com.syromex.tianmei.ui.main.my.kneadmat.view.SegmentView2;
import com.syromex.tianmei.ui.main.my.kneadmat.view.ToastUtil;
import com.syromex.tianmei.ui.main.my.presenter.AboutUsPresenter;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Plugs into BaseActivity with an AboutUsContract presenter, whose one view callback,
 * onVersionChecked, has an empty body here. It is also the click listener for every toggle view
 * and for the connect label.
 */
public class KneadMatDetailActivity extends BaseActivity<AboutUsContract.Presenter> implements AboutUsContract.View, View.OnClickListener {
    private static final String TAG = KneadMatDetailActivity.class.getSimpleName();
    /**
     * Assigned only in openBluetoothAdapter. Every other method in this class reads the default
     * adapter afresh instead of this field.
     */
    private static BluetoothAdapter bluetoothAdapter = null;

    public static final String SP_OPEN_MUSIC = "sp_opem_music";

    private ImageView iv_power_switch;
    /**
     * True only while the last refreshState saw switchValue 1, and closeKneadMat clears it. Every
     * body-area toggle in onClick is gated on this flag.
     */
    private boolean isOpenKneadMat;
    private TextView tv_waist_mode;
    /**
     * Each xxxValue field holds the raw number last copied from a KneadMatState in refreshState,
     * where 1 marks an area or switch as on. The views are drawn from these values, and nothing
     * sends them back to the device.
     */
    private int waistModeValue;
    private TextView tv_hip_mode;
    private int hipModeValue;
    private TextView tv_calf_mode;
    private int calfModeValue;
    private SegmentView2 sv_knead_time;
    private int kneadTimeValue;
    private LinearLayout ll_knead_force_bg;
    private ImageView iv_knead_force;
    private SegmentView2 sv_choose_knead_force;
    private int kneadForceValue;
    private LinearLayout ll_knead_vibrate_bg;
    private ImageView iv_knead_vibrate;
    private SegmentView2 sv_knead_vibrate;
    private int kneadVibrateValue;
    /**
     * The Adjust values are the level settings for vibration and heat. They are read only while
     * the matching feature is on.
     */
    private int kneadVibrateAdjustValue;
    private LinearLayout ll_knead_heat_bg;
    private ImageView iv_knead_heat;
    private SegmentView2 sv_knead_heat;
    private int kneadHeatValue;
    private int kneadHeatAdjustValue;
    private ImageView iv_head_switch;
    private int headPowerSwitchValue;
    private SegmentView2 sv_knead_head_direction;
    private int kneadHeadDirectionValue;
    private SegmentView2 sv_knead_head_force;
    private int kneadHeadForceValue;
    private LinearLayout ll_knead_head_heat_bg;
    private ImageView iv_knead_head_heat;
    private int kneadHeadHeatValue;
    private boolean isLoadBle = false;

    /**
     * Assigned in initData. Every command and both observed streams pass through it.
     */
    private KneadMatViewModel mViewModel;
    /**
     * Shown and hidden by the view model's loading stream. It is created in onCreate, so it can
     * still be null when that stream first emits.
     */
    private LoadingDialog mDialog;
    /**
     * Serves as both the connect button and the connection state. Its text is "连接设备" while
     * disconnected and "连接成功" once connected, and onClick starts a scan only when it reads the
     * former.
     */
    private TextView action_history;
    /**
     * Repeating command sender. It is replaced on each connect and cancelled on disconnect, on
     * adapter off and in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Change cache for refreshState: each Old field is the value last applied to the views, and -1
     * means nothing has been applied yet, so the next value for that field is always drawn.
     * Sub-settings have their Old value cleared whenever their parent switch flips, which forces
     * them to redraw under the new enable state.
     */
    private int waistModeValueOld = -1;
    private int hipModeValueOld = -1;
    private int calfModeValueOld = -1;
    private int kneadTimeValueOld = -1;
    private int kneadForceValueOld = -1;
    private int kneadVibrateValueOld = -1;
    private int kneadVibrateAdjustValueOld = -1;
    private int kneadHeatValueOld = -1;
    private int kneadHeatAdjustValueOld = -1;
    private int headPowerSwitchValueOld = -1;
    private int kneadHeadDirectionValueOld = -1;
    private int kneadHeadForceValueOld = -1;
    private int kneadHeadHeatValueOld = -1;
    /**
     * One dialog instance serves every prompt in openBluetoothAdapter. Each prompt resets the
     * dialog's texts and listeners before showing it.
     */
    private HintDialogFragment hintDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knead_mat_detail;
    }

    @Override
    protected void initUi() {
        super.initUi();
        iv_power_switch = findViewById(R.id.iv_power_switch);
        tv_waist_mode = findViewById(R.id.tv_waist_mode);
        tv_hip_mode = findViewById(R.id.tv_hip_mode);
        tv_calf_mode = findViewById(R.id.tv_calf_mode);
        sv_knead_time = findViewById(R.id.sv_knead_time);
        ll_knead_force_bg = findViewById(R.id.ll_knead_force_bg);
        iv_knead_force = findViewById(R.id.iv_knead_force);
        sv_choose_knead_force = findViewById(R.id.sv_choose_knead_force);
        ll_knead_vibrate_bg = findViewById(R.id.ll_knead_vibrate_bg);
        iv_knead_vibrate = findViewById(R.id.iv_knead_vibrate);
        sv_knead_vibrate = findViewById(R.id.sv_knead_vibrate);
        ll_knead_heat_bg = findViewById(R.id.ll_knead_heat_bg);
        iv_knead_heat = findViewById(R.id.iv_knead_heat);
        sv_knead_heat = findViewById(R.id.sv_knead_heat);
        iv_head_switch = findViewById(R.id.iv_head_switch);
        sv_knead_head_direction = findViewById(R.id.sv_knead_head_direction);
        sv_knead_head_force = findViewById(R.id.sv_knead_head_force);
        ll_knead_head_heat_bg = findViewById(R.id.ll_knead_head_heat_bg);
        iv_knead_head_heat = findViewById(R.id.iv_knead_head_heat);
        action_history = findViewById(R.id.action_history);

        BleConstants.IS_SHOW_SWITCH_TOAST = false;

        // Segment controls start disabled. refreshState enables each one once the mat reports the
        // setting it belongs to.
        sv_knead_time.setEnabled(false);
        sv_choose_knead_force.setEnabled(false);
        sv_knead_vibrate.setEnabled(false);
        sv_knead_heat.setEnabled(false);
        sv_knead_head_direction.setEnabled(false);
        sv_knead_head_force.setEnabled(false);

        // Draws the off state before any state arrives. isOpenHeadPowerSwitch is still false here,
        // so the head group is reset too. The switch icons follow whether BleManager already holds
        // a key with a usable GATT link.
        closeKneadMat();
        // Starts from the adapter's current state. The STATE_ON and STATE_OFF broadcasts keep
        // this flag current afterwards.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        RequestUrl.isOpenBle = defaultAdapter != null && defaultAdapter.isEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBluetoothObserver();
        // Cleared here. The connected observer sets it true 10 seconds after a link comes up, and
        // both scan paths clear it again.
        RequestUrl.isShowBleToast = false;
        if (hintDialogFragment == null) {
            hintDialogFragment = HintDialogFragment.newInstance();
        }

        mDialog = new LoadingDialog(this);
        mDialog.setTips("连接中");
    }

    @Override
    protected void initParam() {
        super.initParam();
    }

    @Override
    protected void initData() {
        openBluetoothAdapter();
        initViewModel();
        // If the provider call throws, mViewModel keeps the instance from initViewModel, so the
        // observers below still have a target.
        try {
            mViewModel = new ViewModelProvider(this).get(KneadMatViewModel.class);
        } catch (Exception e) {
            Log.i(TAG, "onCreateView, failed to obtain ViewModel.", e);
        }
        // Connected stream, where true means the mat's key is linked. Each emission first greys
        // the switches if the adapter is disabled, then runs either the connect path or the
        // disconnect path.
        mViewModel.getBleKeyConnected().observe(this, (value) -> {
            Log.i(TAG, "getBleKeyConnected :" + value);
            checkBtSetEnable();
            if (value) {
                RequestUrl.isOpenBle = true;
                RequestUrl.isConnectBle = true;
                // Keeps the toast flag false for 10 seconds after connecting. onDestroy drops this
                // runnable through removeCallbacksAndMessages if it has not run yet.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RequestUrl.isShowBleToast = true;
                    }
                }, 10 * 1000);
                // Replaces any running timer with a new one, which starts one second from now.
                startCountdown();
                action_history.setText("连接成功");
                if (mViewModel.isSwitchOn()) {
                    BleConstants.IS_SHOW_KNEAD_MAT_SWITCH_TOAST = false;
                } else {
                    BleConstants.IS_SHOW_KNEAD_MAT_SWITCH_TOAST = true;
                }
                // Connected, but the mat's power is not yet drawn, so both switches take the
                // blue-open image until refreshState draws the real state.
                iv_power_switch.setBackgroundResource(R.mipmap.icon_knead_mat_switch_blue_open);
                iv_head_switch.setBackgroundResource(R.mipmap.icon_knead_mat_switch_blue_open);
                // Sent right after connecting, before the first state has been drawn.
                mViewModel.setCmdValue("10", "00");

                // Forgets what was drawn before the link, so the first state after a reconnect
                // repaints every field. This has the same effect as resetNormal.
                waistModeValueOld = -1;
                hipModeValueOld = -1;
                calfModeValueOld = -1;
                kneadTimeValueOld = -1;
                kneadForceValueOld = -1;
                kneadVibrateValueOld = -1;
                kneadVibrateAdjustValueOld = -1;
                kneadHeatValueOld = -1;
                kneadHeatAdjustValueOld = -1;
                headPowerSwitchValueOld = -1;
                kneadHeadDirectionValueOld = -1;
                kneadHeadForceValueOld = -1;
                kneadHeadHeatValueOld = -1;
            } else {
                // Disconnect path. Only the connected flag is cleared here; isOpenBle is left as
                // it was, because the adapter itself may still be on.
                RequestUrl.isConnectBle = false;
                // Marked off before closeKneadMat, which resets the head widgets only while this
                // flag is false. Without this line, a head group that was on would stay drawn as
                // on after the link drops.
                isOpenHeadPowerSwitch = false;
                closeKneadMat();
                action_history.setText("连接设备");
                // Stops the 30-second sends. The timer object stays in the field until the next
                // connect replaces it.
                if (timer != null) {
                    timer.cancel();
                }
            }
        });

        // Captured for the state lambda, which hands each snapshot to refreshState. A null
        // snapshot is ignored there.
        KneadMatDetailActivity act = this;
        mViewModel.getMatStateData().observe(this, (state) -> {
            act.refreshState(state);
        });

        // One listener handles every toggle. The command it sends depends on the matching isOpen
        // flag at the moment of the click.
        iv_power_switch.setOnClickListener(this);
        tv_waist_mode.setOnClickListener(this);
        tv_hip_mode.setOnClickListener(this);
        tv_calf_mode.setOnClickListener(this);
        ll_knead_force_bg.setOnClickListener(this);
        ll_knead_vibrate_bg.setOnClickListener(this);
        ll_knead_heat_bg.setOnClickListener(this);
        iv_head_switch.setOnClickListener(this);
        ll_knead_head_heat_bg.setOnClickListener(this);

        action_history.setOnClickListener(this);

        // Segment index 0, 1 or 2 sends "08" with "01", "02" or "03", and any other index sends
        // nothing. This mirrors refreshState, which shows value 1 as index 0, 2 as 1 and 3 as 2.
        sv_knead_time.setSegmentViewListener(index -> {
            switch (index) {
                case 0:
                    mViewModel.setCmdValue("08", "01");
                    break;
                case 1:
                    mViewModel.setCmdValue("08", "02");
                    break;
                case 2:
                    mViewModel.setCmdValue("08", "03");
                    break;
            }
        });
        // Force levels use the same index-to-value shift under code "05". The force toggle in
        // onClick sends "05" with "04" while force is on and "05" with "01" otherwise, the same
        // pair index 0 sends here.
        sv_choose_knead_force.setSegmentViewListener(index -> {
            switch (index) {
                case 0:
                    mViewModel.setCmdValue("05", "01");
                    break;
                case 1:
                    mViewModel.setCmdValue("05", "02");
                    break;
                case 2:
                    mViewModel.setCmdValue("05", "03");
                    break;
            }
        });
        // Two vibration levels: index 0 sends "07" with "01" and index 1 sends "07" with "02".
        // refreshState leaves this control enabled only while vibration is on.
        sv_knead_vibrate.setSegmentViewListener(index -> {
            switch (index) {
                case 0:
                    mViewModel.setCmdValue("07", "01");
                    break;
                case 1:
                    mViewModel.setCmdValue("07", "02");
                    break;
            }
        });
        // Two heat levels under "0A", mapped the same way as vibration. After each state, this
        // control is enabled only while heat is on.
        sv_knead_heat.setSegmentViewListener(index -> {
            switch (index) {
                case 0:
                    mViewModel.setCmdValue("0A", "01");
                    break;
                case 1:
                    mViewModel.setCmdValue("0A", "02");
                    break;
            }
        });
        // Head direction and head force each take three levels, under "0C" and "0D". refreshState
        // enables both only while the head switch is on.
        sv_knead_head_direction.setSegmentViewListener(index -> {
            switch (index) {
                case 0:
                    mViewModel.setCmdValue("0C", "01");
                    break;
                case 1:
                    mViewModel.setCmdValue("0C", "02");
                    break;
                case 2:
                    mViewModel.setCmdValue("0C", "03");
                    break;
            }
        });
        sv_knead_head_force.setSegmentViewListener(index -> {
            switch (index) {
                case 0:
                    mViewModel.setCmdValue("0D", "01");
                    break;
                case 1:
                    mViewModel.setCmdValue("0D", "02");
                    break;
                case 2:
                    mViewModel.setCmdValue("0D", "03");
                    break;
            }
        });

        // Applies the adapter check once at setup, whether or not the connected stream has emitted
        // yet.
        checkBtSetEnable();
    }

    @Override
    protected AboutUsContract.Presenter getPresenter() {
        return new AboutUsPresenter(this);
    }

    @Override
    public void onVersionChecked(boolean hasNewVersion, ApiMessage<VersionCheckBean> bean) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            BleManager.instance().disconnectAllBleKey();
            unregisterReceiver(mBluetoothObserver);
            if (timer != null) {
                timer.cancel();
            }
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_power_switch) {
            // The connection check applies only when switching on. A switch-off request is passed
            // to the view model even when the flags say disconnected.
            if (!isOpenKneadMat) {
                if (!RequestUrl.isOpenBle) {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                    return;
                } else if (!RequestUrl.isConnectBle) {
                    ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    return;
                }
            }
            // Toggles from the view model's own switch state rather than isOpenKneadMat, which
            // only follows the last drawn state.
            boolean switchOn = mViewModel.isSwitchOn();
            mViewModel.setPowerSwitch(!switchOn);
        } else if (id == R.id.tv_waist_mode) {
            // Each area toggle sends its code with "02" when the area is on and "01" when it is
            // off. No view changes here; the screen repaints when the next state arrives.
            if (isOpenKneadMat) {
                if (isOpenWaistMode) {
                    mViewModel.setCmdValue("02", "02");
                } else {
                    mViewModel.setCmdValue("02", "01");
                }
            } else {
                if (RequestUrl.isOpenBle) {
                    if (RequestUrl.isConnectBle) {
                        ToastUtil.toastShort(getApplication(), R.string.tips_open_knead_mat);
                    } else {
                        ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    }
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        } else if (id == R.id.tv_hip_mode) {
            if (isOpenKneadMat) {
                if (isOpenHipMode) {
                    mViewModel.setCmdValue("03", "02");
                } else {
                    mViewModel.setCmdValue("03", "01");
                }
            } else {
                if (RequestUrl.isOpenBle) {
                    if (RequestUrl.isConnectBle) {
                        ToastUtil.toastShort(getApplication(), R.string.tips_open_knead_mat);
                    } else {
                        ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    }
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        } else if (id == R.id.tv_calf_mode) {
            if (isOpenKneadMat) {
                if (isOpenCalfMode) {
                    mViewModel.setCmdValue("04", "02");
                } else {
                    mViewModel.setCmdValue("04", "01");
                }
            } else {
                if (RequestUrl.isOpenBle) {
                    if (RequestUrl.isConnectBle) {
                        ToastUtil.toastShort(getApplication(), R.string.tips_open_knead_mat);
                    } else {
                        ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    }
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        } else if (id == R.id.ll_knead_force_bg) {
            if (isOpenKneadMat) {
                // Force differs from the other areas: it sends "04" while on and "01" otherwise.
                if (isOpenkneadForce) {
                    mViewModel.setCmdValue("05", "04");
                } else {
                    mViewModel.setCmdValue("05", "01");
                }
            } else {
                if (RequestUrl.isOpenBle) {
                    if (RequestUrl.isConnectBle) {
                        ToastUtil.toastShort(getApplication(), R.string.tips_open_knead_mat);
                    } else {
                        ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    }
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        } else if (id == R.id.ll_knead_vibrate_bg) {
            if (isOpenKneadMat) {
                if (isOpenKneadVibrate) {
                    mViewModel.setCmdValue("06", "02");
                } else {
                    mViewModel.setCmdValue("06", "01");
                }
            } else {
                if (RequestUrl.isOpenBle) {
                    if (RequestUrl.isConnectBle) {
                        ToastUtil.toastShort(getApplication(), R.string.tips_open_knead_mat);
                    } else {
                        ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    }
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        } else if (id == R.id.ll_knead_heat_bg) {
            if (isOpenKneadMat) {
                if (isOpenKneadHeat) {
                    mViewModel.setCmdValue("09", "02");
                } else {
                    mViewModel.setCmdValue("09", "01");
                }
            } else {
                if (RequestUrl.isOpenBle) {
                    if (RequestUrl.isConnectBle) {
                        ToastUtil.toastShort(getApplication(), R.string.tips_open_knead_mat);
                    } else {
                        ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    }
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        } else if (id == R.id.iv_head_switch) {
            // Unlike the area toggles, the head switch does not need the mat on. refreshState also
            // draws the head group when switchValue is 2.
            if (!RequestUrl.isOpenBle) {
                ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                return;
            } else if (!RequestUrl.isConnectBle) {
                ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                return;
            }
            if (isOpenHeadPowerSwitch) {
                mViewModel.setCmdValue("0B", "02");
            } else {
                mViewModel.setCmdValue("0B", "01");
            }
        } else if (id == R.id.ll_knead_head_heat_bg) {
            // Gated on the head switch rather than on the mat's power. The hint toasts are the
            // same ones the area toggles use.
            if (isOpenHeadPowerSwitch) {
                if (isOpenKneadHeadHeat) {
                    mViewModel.setCmdValue("0E", "02");
                } else {
                    mViewModel.setCmdValue("0E", "01");
                }
            } else {
                if (RequestUrl.isOpenBle) {
                    if (RequestUrl.isConnectBle) {
                        ToastUtil.toastShort(getApplication(), R.string.tips_open_knead_mat);
                    } else {
                        ToastUtil.toastShort(getApplication(), R.string.connect_bluetooth_device);
                    }
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        } else if (id == R.id.action_history) {
            // The label text is the connection state. Only "连接设备", which the disconnect and
            // adapter-off paths set, starts a scan; while it reads "连接成功" this tap does nothing.
            if (action_history.getText().equals("连接设备")) {
                if (RequestUrl.isOpenBle) {
                    RequestUrl.isShowBleToast = false;
                    // Registers the key name before scanning. The same pair of calls runs when the
                    // adapter turns on.
                    BleManager.instance().registerBleKey("knead_mat_ble_key");
                    BleManager.instance().startScan();
                } else {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                }
            }
        }
    }

    private void initViewModel() {
        // Gets the view model through the lifecycle helper and ties the loading dialog to its
        // loading stream: true shows the dialog, false dismisses it. Either is skipped while
        // mDialog is still null.
        mViewModel = LifecycleExtKt.obtainViewModel(this, KneadMatViewModel.class);
        mViewModel.getLoading().observe(this, (it) -> {
            Log.i(TAG, "loading onChanged: " + it);
            if (it) {
                if (mDialog != null) {
                    mDialog.show();
                }
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Resets the screen to mat-off: clears every body-area flag, greys the matching views and
     * disables their segment controls, then clears the Old cache so the next state repaints in
     * full. The head group is reset only when the head switch is already off, so the head widgets
     * keep their drawn state while the mat body is off.
     */
    private void closeKneadMat() {
        BleKey mKneadMatKey = BleManager.instance().getKneadMatKey();
        // The power icon still distinguishes a connected mat from none: blue-open when the key has
        // a usable GATT link, the close image otherwise.
        if (mKneadMatKey != null && mKneadMatKey.isGattAvailable()) {
            iv_power_switch.setBackgroundResource(R.mipmap.icon_knead_mat_switch_blue_open);
        } else {
            iv_power_switch.setBackgroundResource(R.mipmap.icon_knaed_mat_switch_close);
        }
        isOpenKneadMat = false;
        // Goes true because the mat is now drawn as off. refreshState sets it false again when
        // switchValue is 1.
        BleConstants.IS_SHOW_KNEAD_MAT_SWITCH_TOAST = true;

        tv_waist_mode.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
        int color = ContextCompat.getColor(this, R.color.text_grey);
        tv_waist_mode.setTextColor(color);
        isOpenWaistMode = false;

        tv_hip_mode.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
        int color1 = ContextCompat.getColor(this, R.color.text_grey);
        tv_hip_mode.setTextColor(color1);
        isOpenHipMode = false;

        tv_calf_mode.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
        int color2 = ContextCompat.getColor(this, R.color.text_grey);
        tv_calf_mode.setTextColor(color2);
        isOpenCalfMode = false;

        sv_knead_time.setEnabled(false);

        ll_knead_force_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
        iv_knead_force.setBackgroundResource(R.mipmap.icon_knead_force_close);
        isOpenkneadForce = false;
        sv_choose_knead_force.setEnabled(false);

        ll_knead_vibrate_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
        iv_knead_vibrate.setBackgroundResource(R.mipmap.icon_knead_force_close);
        isOpenKneadVibrate = false;
        sv_knead_vibrate.setEnabled(false);

        ll_knead_heat_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
        iv_knead_heat.setBackgroundResource(R.mipmap.icon_knead_force_close);
        isOpenKneadHeat = false;
        sv_knead_heat.setEnabled(false);

        // Callers that want a full reset clear isOpenHeadPowerSwitch first, as both disconnect
        // paths do.
        if (!isOpenHeadPowerSwitch) {
            BleKey kneadMatKey = BleManager.instance().getKneadMatKey();
            if (kneadMatKey != null && kneadMatKey.isGattAvailable()) {
                iv_head_switch.setBackgroundResource(R.mipmap.icon_knead_mat_switch_blue_open);
            } else {
                iv_head_switch.setBackgroundResource(R.mipmap.icon_knaed_mat_switch_close);
            }
            isOpenHeadPowerSwitch = false;
            sv_knead_head_direction.setEnabled(false);
            sv_knead_head_force.setEnabled(false);
            ll_knead_head_heat_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
            iv_knead_head_heat.setBackgroundResource(R.mipmap.icon_knead_force_close);
            isOpenKneadHeadHeat = false;
        }

        // Runs last, so the next refreshState redraws every field on top of the reset flags.
        resetNormal();
    }

    /**
     * Marks every field as not yet drawn by setting its Old value to -1. refreshState then applies
     * each field again unless the incoming value is itself -1.
     */
    private void resetNormal() {
        waistModeValueOld = -1;
        hipModeValueOld = -1;
        calfModeValueOld = -1;
        kneadTimeValueOld = -1;
        kneadForceValueOld = -1;
        kneadVibrateValueOld = -1;
        kneadVibrateAdjustValueOld = -1;
        kneadHeatValueOld = -1;
        kneadHeatAdjustValueOld = -1;
        headPowerSwitchValueOld = -1;
        kneadHeadDirectionValueOld = -1;
        kneadHeadForceValueOld = -1;
        kneadHeadHeatValueOld = -1;
    }

    /**
     * Feature flags that onClick reads to choose between the on and off command; refreshState and
     * closeKneadMat write them. isOpenHeadPowerSwitch also decides whether closeKneadMat resets
     * the head group.
     */
    private boolean isOpenWaistMode;
    private boolean isOpenHipMode;
    private boolean isOpenCalfMode;
    private boolean isOpenkneadForce;
    private boolean isOpenKneadVibrate;
    private boolean isOpenKneadHeat;
    private boolean isOpenKneadHeadHeat;
    private boolean isOpenHeadPowerSwitch;

    /**
     * Applies one KneadMatState to the screen; a null state is ignored. switchValue 1 means the
     * mat is on, and every area, level and head setting is drawn. switchValue 2 draws only the
     * head group and then calls closeKneadMat for the body. Any other value changes nothing beyond
     * clearing the cache.
     */
    private void refreshState(KneadMatState state) {
        Log.i(TAG, "refreshState, " + state);
        if (state != null) {
            // Clearing the cache first means each block below compares with -1, so every field is
            // redrawn on each state unless the state itself carries -1. For example, a repeated
            // state with waistModeValue 1 still repaints the waist view.
            resetNormal();
            int switchValue = state.switchValue;
            if (switchValue == 1) {
                iv_power_switch.setBackgroundResource(R.mipmap.icon_knead_mat_switch_open);
                isOpenKneadMat = true;
                BleConstants.IS_SHOW_KNEAD_MAT_SWITCH_TOAST = false;
                // Area modes: value 1 draws the bordered, dark-text look and sets the flag. Any
                // other value, 0 included, draws the grey look and clears the flag.
                waistModeValue = state.waistModeValue;
                if (waistModeValueOld != waistModeValue) {
                    waistModeValueOld = waistModeValue;
                    if (waistModeValue == 1) {
                        tv_waist_mode.setBackgroundResource(R.drawable.bg_border_green_gray);

                        int color10 = ContextCompat.getColor(this, R.color.text_dark_grey);
                        tv_waist_mode.setTextColor(color10);
                        isOpenWaistMode = true;
                    } else {
                        tv_waist_mode.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);

                        int color11 = ContextCompat.getColor(this, R.color.text_grey);
                        tv_waist_mode.setTextColor(color11);
                        isOpenWaistMode = false;
                    }
                }

                hipModeValue = state.hipModeValue;
                if (hipModeValueOld != hipModeValue) {
                    hipModeValueOld = hipModeValue;
                    if (hipModeValue == 1) {
                        tv_hip_mode.setBackgroundResource(R.drawable.bg_border_green_gray);

                        int color20 = ContextCompat.getColor(this, R.color.text_dark_grey);
                        tv_hip_mode.setTextColor(color20);
                        isOpenHipMode = true;
                    } else {
                        tv_hip_mode.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);

                        int color21 = ContextCompat.getColor(this, R.color.text_grey);
                        tv_hip_mode.setTextColor(color21);
                        isOpenHipMode = false;
                    }
                }

                calfModeValue = state.calfModeValue;
                if (calfModeValue != calfModeValueOld) {
                    calfModeValueOld = calfModeValue;
                    if (calfModeValue == 1) {
                        tv_calf_mode.setBackgroundResource(R.drawable.bg_border_green_gray);

                        int color30 = ContextCompat.getColor(this, R.color.text_dark_grey);
                        tv_calf_mode.setTextColor(color30);
                        isOpenCalfMode = true;
                    } else {
                        tv_calf_mode.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);

                        int color31 = ContextCompat.getColor(this, R.color.text_grey);
                        tv_calf_mode.setTextColor(color31);
                        isOpenCalfMode = false;
                    }
                }

                // Values 1 to 3 select index 0 to 2. Any other value still enables the control but
                // leaves its index unchanged.
                kneadTimeValue = state.kneadTimeValue;
                if (kneadTimeValueOld != kneadTimeValue) {
                    kneadTimeValueOld = kneadTimeValue;
                    sv_knead_time.setEnabled(true);
                    if (kneadTimeValue == 1) {
                        sv_knead_time.setIndex(0);
                    } else if (kneadTimeValue == 2) {
                        sv_knead_time.setIndex(1);
                    } else if (kneadTimeValue == 3) {
                        sv_knead_time.setIndex(2);
                    }
                }

                // Values 1 to 3 mark force as on at index 0 to 2. Any other value means off: the
                // index is parked at 0 and the control is disabled.
                kneadForceValue = state.kneadForceValue;
                if (kneadForceValueOld != kneadForceValue) {
                    kneadForceValueOld = kneadForceValue;
                    sv_choose_knead_force.setEnabled(true);
                    if (kneadForceValue == 1) {
                        ll_knead_force_bg.setBackgroundResource(R.drawable.bg_07bcbf_20_rounded_20);
                        iv_knead_force.setBackgroundResource(R.mipmap.icon_knead_force_open);
                        sv_choose_knead_force.setIndex(0);
                        isOpenkneadForce = true;
                    } else if (kneadForceValue == 2) {
                        ll_knead_force_bg.setBackgroundResource(R.drawable.bg_07bcbf_20_rounded_20);
                        iv_knead_force.setBackgroundResource(R.mipmap.icon_knead_force_open);
                        sv_choose_knead_force.setIndex(1);
                        isOpenkneadForce = true;
                    } else if (kneadForceValue == 3) {
                        ll_knead_force_bg.setBackgroundResource(R.drawable.bg_07bcbf_20_rounded_20);
                        iv_knead_force.setBackgroundResource(R.mipmap.icon_knead_force_open);
                        sv_choose_knead_force.setIndex(2);
                        isOpenkneadForce = true;
                    } else {
                        //关
                        ll_knead_force_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
                        iv_knead_force.setBackgroundResource(R.mipmap.icon_knead_force_close);
                        isOpenkneadForce = false;
                        sv_choose_knead_force.setIndex(0);
                        sv_choose_knead_force.setEnabled(false);
                    }
                }

                // Vibration is a switch plus a level. A change of the switch clears the level's
                // Old value, so the level block below redraws under the new enable state.
                kneadVibrateValue = state.kneadVibrateValue;
                if (kneadVibrateValueOld != kneadVibrateValue) {
                    kneadVibrateValueOld = kneadVibrateValue;
                    if (kneadVibrateValue == 1) {
                        //开
                        ll_knead_vibrate_bg.setBackgroundResource(R.drawable.bg_07bcbf_20_rounded_20);
                        iv_knead_vibrate.setBackgroundResource(R.mipmap.icon_knead_force_open);
                        isOpenKneadVibrate = true;

                        kneadVibrateAdjustValueOld = -1;
                    } else {
                        //关
                        ll_knead_vibrate_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
                        iv_knead_vibrate.setBackgroundResource(R.mipmap.icon_knead_force_close);
                        isOpenKneadVibrate = false;

                        kneadVibrateAdjustValueOld = -1;
                    }
                }
                // Level 1 or 2 selects index 0 or 1. The control is disabled whenever vibration is
                // off, whatever the level says.
                if (isOpenKneadVibrate) {
                    kneadVibrateAdjustValue = state.kneadVibrateAdjustValue;
                    if (kneadVibrateAdjustValueOld != kneadVibrateAdjustValue) {
                        kneadVibrateAdjustValueOld = kneadVibrateAdjustValue;
                        sv_knead_vibrate.setEnabled(true);
                        if (kneadVibrateAdjustValue == 1) {
                            sv_knead_vibrate.setIndex(0);
                        } else if (kneadVibrateAdjustValue == 2) {
                            sv_knead_vibrate.setIndex(1);
                        }
                    }
                } else {
                    sv_knead_vibrate.setEnabled(false);
                }

                // Heat follows the vibration pattern: switch first, then level. Any switch change
                // enables the control here, and the block below disables it again if heat is off.
                kneadHeatValue = state.kneadHeatValue;
                if (kneadHeatValueOld != kneadHeatValue) {
                    kneadHeatValueOld = kneadHeatValue;
                    sv_knead_heat.setEnabled(true);
                    if (kneadHeatValue == 1) {
                        //开
                        ll_knead_heat_bg.setBackgroundResource(R.drawable.bg_07bcbf_20_rounded_20);
                        iv_knead_heat.setBackgroundResource(R.mipmap.icon_knead_force_open);
                        isOpenKneadHeat = true;

                        kneadHeatAdjustValueOld = -1;
                    } else {
                        //关
                        ll_knead_heat_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
                        iv_knead_heat.setBackgroundResource(R.mipmap.icon_knead_force_close);
                        isOpenKneadHeat = false;

                        kneadHeatAdjustValueOld = -1;
                    }
                }
                if (isOpenKneadHeat) {
                    kneadHeatAdjustValue = state.kneadHeatAdjustValue;
                    if (kneadHeatAdjustValueOld != kneadHeatAdjustValue) {
                        kneadHeatAdjustValueOld = kneadHeatAdjustValue;
                        sv_knead_heat.setEnabled(true);
                        if (kneadHeatAdjustValue == 1) {
                            sv_knead_heat.setIndex(0);
                        } else if (kneadHeatAdjustValue == 2) {
                            sv_knead_heat.setIndex(1);
                        }
                    }
                } else {
                    sv_knead_heat.setEnabled(false);
                }

                // A flip of the head switch clears the Old values of the three head settings, so
                // they redraw as enabled or disabled to match.
                headPowerSwitchValue = state.headPowerSwitchValue;
                if (headPowerSwitchValueOld != headPowerSwitchValue) {
                    headPowerSwitchValueOld = headPowerSwitchValue;
                    iv_head_switch.setEnabled(true);
                    if (headPowerSwitchValue == 1) {
                        //开
                        iv_head_switch.setBackgroundResource(R.mipmap.icon_knead_mat_switch_open);
                        isOpenHeadPowerSwitch = true;

                        kneadHeadHeatValueOld = -1;
                        kneadHeadDirectionValueOld = -1;
                        kneadHeadForceValueOld = -1;
                    } else {
                        //关
                        iv_head_switch.setBackgroundResource(R.mipmap.icon_knaed_mat_switch_close);
                        isOpenHeadPowerSwitch = false;

                        kneadHeadHeatValueOld = -1;
                        kneadHeadDirectionValueOld = -1;
                        kneadHeadForceValueOld = -1;
                    }
                }

                // Head direction: values 1 to 3 map to index 0 to 2 while the head switch is on.
                // Otherwise the control is disabled and its index is left as it was.
                kneadHeadDirectionValue = state.kneadHeadDirectionValue;
                if (kneadHeadDirectionValueOld != kneadHeadDirectionValue) {
                    kneadHeadDirectionValueOld = kneadHeadDirectionValue;
                    if (isOpenHeadPowerSwitch) {
                        sv_knead_head_direction.setEnabled(true);
                        if (kneadHeadDirectionValue == 1) {
                            sv_knead_head_direction.setIndex(0);
                        } else if (kneadHeadDirectionValue == 2) {
                            sv_knead_head_direction.setIndex(1);
                        } else if (kneadHeadDirectionValue == 3) {
                            sv_knead_head_direction.setIndex(2);
                        }
                    } else {
                        sv_knead_head_direction.setEnabled(false);
                    }
                }

                kneadHeadForceValue = state.kneadHeadForceValue;
                if (kneadHeadForceValueOld != kneadHeadForceValue) {
                    kneadHeadForceValueOld = kneadHeadForceValue;
                    if (isOpenHeadPowerSwitch) {
                        sv_knead_head_force.setEnabled(true);
                        if (kneadHeadForceValue == 1) {
                            sv_knead_head_force.setIndex(0);
                        } else if (kneadHeadForceValue == 2) {
                            sv_knead_head_force.setIndex(1);
                        } else if (kneadHeadForceValue == 3) {
                            sv_knead_head_force.setIndex(2);
                        }
                    } else {
                        sv_knead_head_force.setEnabled(false);
                    }
                }

                // Head heat is drawn as on only when the head switch is on and the value is 1.
                // With the head switch off it always shows off.
                kneadHeadHeatValue = state.kneadHeadHeatValue;
                if (kneadHeadHeatValueOld != kneadHeadHeatValue) {
                    kneadHeadHeatValueOld = kneadHeadHeatValue;
                    if (isOpenHeadPowerSwitch) {
                        if (kneadHeadHeatValue == 1) {
                            //开
                            ll_knead_head_heat_bg.setBackgroundResource(R.drawable.bg_07bcbf_20_rounded_20);
                            iv_knead_head_heat.setBackgroundResource(R.mipmap.icon_knead_force_open);
                            isOpenKneadHeadHeat = true;
                        } else {
                            //关
                            ll_knead_head_heat_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
                            iv_knead_head_heat.setBackgroundResource(R.mipmap.icon_knead_force_close);
                            isOpenKneadHeadHeat = false;
                        }
                    } else {
                        //头部开关关闭
                        ll_knead_head_heat_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
                        iv_knead_head_heat.setBackgroundResource(R.mipmap.icon_knead_force_close);
                        isOpenKneadHeadHeat = false;
                    }
                }
            } else if (switchValue == 2) {
                // switchValue 2: the body is off while the head group may still be running, so
                // only the head fields are drawn here, by the same rules as above, before the body
                // is reset.
                headPowerSwitchValue = state.headPowerSwitchValue;
                if (headPowerSwitchValueOld != headPowerSwitchValue) {
                    headPowerSwitchValueOld = headPowerSwitchValue;
                    iv_head_switch.setEnabled(true);
                    if (headPowerSwitchValue == 1) {
                        //开
                        iv_head_switch.setBackgroundResource(R.mipmap.icon_knead_mat_switch_open);
                        isOpenHeadPowerSwitch = true;

                        kneadHeadHeatValueOld = -1;
                        kneadHeadDirectionValueOld = -1;
                        kneadHeadForceValueOld = -1;
                    } else {
                        //关
                        iv_head_switch.setBackgroundResource(R.mipmap.icon_knaed_mat_switch_close);
                        isOpenHeadPowerSwitch = false;

                        kneadHeadHeatValueOld = -1;
                        kneadHeadDirectionValueOld = -1;
                        kneadHeadForceValueOld = -1;
                    }
                }

                kneadHeadDirectionValue = state.kneadHeadDirectionValue;
                if (kneadHeadDirectionValueOld != kneadHeadDirectionValue) {
                    kneadHeadDirectionValueOld = kneadHeadDirectionValue;
                    if (isOpenHeadPowerSwitch) {
                        sv_knead_head_direction.setEnabled(true);
                        if (kneadHeadDirectionValue == 1) {
                            sv_knead_head_direction.setIndex(0);
                        } else if (kneadHeadDirectionValue == 2) {
                            sv_knead_head_direction.setIndex(1);
                        } else if (kneadHeadDirectionValue == 3) {
                            sv_knead_head_direction.setIndex(2);
                        }
                    } else {
                        sv_knead_head_direction.setEnabled(false);
                    }
                }

                kneadHeadForceValue = state.kneadHeadForceValue;
                if (kneadHeadForceValueOld != kneadHeadForceValue) {
                    kneadHeadForceValueOld = kneadHeadForceValue;
                    if (isOpenHeadPowerSwitch) {
                        sv_knead_head_force.setEnabled(true);
                        if (kneadHeadForceValue == 1) {
                            sv_knead_head_force.setIndex(0);
                        } else if (kneadHeadForceValue == 2) {
                            sv_knead_head_force.setIndex(1);
                        } else if (kneadHeadForceValue == 3) {
                            sv_knead_head_force.setIndex(2);
                        }
                    } else {
                        sv_knead_head_force.setEnabled(false);
                    }
                }

                kneadHeadHeatValue = state.kneadHeadHeatValue;
                if (kneadHeadHeatValueOld != kneadHeadHeatValue) {
                    kneadHeadHeatValueOld = kneadHeadHeatValue;
                    if (isOpenHeadPowerSwitch) {
                        if (kneadHeadHeatValue == 1) {
                            //开
                            ll_knead_head_heat_bg.setBackgroundResource(R.drawable.bg_07bcbf_20_rounded_20);
                            iv_knead_head_heat.setBackgroundResource(R.mipmap.icon_knead_force_open);
                            isOpenKneadHeadHeat = true;
                        } else {
                            //关
                            ll_knead_head_heat_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
                            iv_knead_head_heat.setBackgroundResource(R.mipmap.icon_knead_force_close);
                            isOpenKneadHeadHeat = false;
                        }
                    } else {
                        //头部开关关闭
                        ll_knead_head_heat_bg.setBackgroundResource(R.drawable.bg_f3f5f8_20_rounded_20);
                        iv_knead_head_heat.setBackgroundResource(R.mipmap.icon_knead_force_close);
                        isOpenKneadHeadHeat = false;
                    }
                }

                // Resets the body views and flags. The head switch was just drawn, so
                // closeKneadMat resets the head group too only if that switch is off. It also
                // clears the Old cache again.
                closeKneadMat();
            }
        }
    }

    /**
     * Greys both switch icons when the adapter exists but is disabled. With no adapter, or an
     * enabled one, the icons are left alone.
     */
    private void checkBtSetEnable() {
        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bleAdapter != null) {
            if (!bleAdapter.isEnabled()) {
                iv_power_switch.setBackgroundResource(R.mipmap.icon_knaed_mat_switch_close);
                iv_head_switch.setBackgroundResource(R.mipmap.icon_knaed_mat_switch_close);
            }
        }
    }

    /**
     * Walks the preconditions for scanning in order: adapter present, adapter enabled, a location
     * provider on, location permissions, and on API 31 and above the Bluetooth permissions. The
     * first missing one shows a prompt and the method stops, so each call raises at most one
     * prompt. It runs only from initData, so later checks wait until the activity is set up again.
     */
    private void openBluetoothAdapter() {
        if (hintDialogFragment == null) {
            hintDialogFragment = HintDialogFragment.newInstance();
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // No default adapter means the device has no Bluetooth. Only a toast is shown, with no
        // dialog.
        if (bluetoothAdapter == null) {
            ToastUtil.toastShort(getApplication(), R.string.not_support_bluetooth_device);
            return;
        }
        // The positive button opens the system Bluetooth settings. If that activity cannot start,
        // the dialog is dismissed instead.
        if (!bluetoothAdapter.isEnabled()) {
            hintDialogFragment.setPositiveText("确定");
            hintDialogFragment.setNegativeText("取消");
            HintDialogFragment.Data data = new HintDialogFragment.Data();
            data.setTitle("提示");
            data.setContent("蓝牙未开启，是否开启蓝牙？");
            hintDialogFragment.setOnPositiveListener(dialogData -> {
                try {
                    ToastUtil.toastShort(getApplication(), R.string.open_bluetooth_toast);
                    startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                } catch (Exception e) {
                    hintDialogFragment.dismiss();
                }
            });
            hintDialogFragment.setOnNegativeListener(dialogData -> {
                hintDialogFragment.dismiss();
            });
            hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
        } else {
            // Reached only with the adapter on. If both the GPS and the network providers are off,
            // the user is sent to the location settings and the permission checks wait.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGpsEnable && !isNetWorkEnable) {
                hintDialogFragment.setPositiveText("确定");
                hintDialogFragment.setNegativeText("取消");
                HintDialogFragment.Data data = new HintDialogFragment.Data();
                data.setTitle("提示");
                data.setContent("请打开设备定位开关");
                hintDialogFragment.setOnPositiveListener(dialogData -> {
                    try {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (Exception e) {
                    }
                    hintDialogFragment.dismiss();
                });
                hintDialogFragment.setOnNegativeListener(dialogData -> {
                    hintDialogFragment.dismiss();
                });
                hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
                return;
            }
            // permission request.
            String[] mBlePermissionInfos = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Fine and coarse location are checked together. The request is made only after the
            // user confirms the prompt.
            if (!EasyPermissions.hasPermissions(this, mBlePermissionInfos)) {
                hintDialogFragment.setPositiveText("确定");
                hintDialogFragment.setNegativeText("取消");
                HintDialogFragment.Data data = new HintDialogFragment.Data();
                data.setTitle("提示");
                data.setContent("请打开应用的定位权限");
                hintDialogFragment.setOnPositiveListener(dialogData -> {
                    try {
                        // The two request codes, 15511553 here and 15511554 below, tell the
                        // location request and the Bluetooth request apart when results come back.
                        EasyPermissions.requestPermissions(this, "请打开应用的定位权限", 15511553, mBlePermissionInfos);
                    } catch (Exception e) {
                    }
                    hintDialogFragment.dismiss();
                });
                hintDialogFragment.setOnNegativeListener(dialogData -> {
                    hintDialogFragment.dismiss();
                });
                hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
                return;
            }

            // BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT are runtime permissions
            // from Android 12 (API 31) on. Older versions skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] mBlePermissionInfos2 = new String[]{Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(this, mBlePermissionInfos2)) {
                    hintDialogFragment.setPositiveText("确定");
                    hintDialogFragment.setNegativeText("取消");
                    HintDialogFragment.Data data = new HintDialogFragment.Data();
                    data.setTitle("提示");
                    data.setContent("请打开应用的蓝牙权限，允许应用使用蓝牙连接附近的设备");
                    hintDialogFragment.setOnPositiveListener(dialogData -> {
                        try {
                            EasyPermissions.requestPermissions(this, "请打开应用的蓝牙权限，允许应用使用蓝牙连接附近的设备", 15511554, mBlePermissionInfos2);
                        } catch (Exception e) {
                        }
                        hintDialogFragment.dismiss();
                    });
                    hintDialogFragment.setOnNegativeListener(dialogData -> {
                        hintDialogFragment.dismiss();
                    });
                    hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
                    return;
                }
            }
        }
    }

    /**
     * Replaces any previous timer with one that ticks every 30 seconds and sends "AB" with "08" on
     * each tick. onFinish is empty, so the sends stop once the timer's total run time is used up
     * or it is cancelled.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        // CountDownTimer takes the total run time and then the tick interval, both in
        // milliseconds. Here the interval is 30 * 1000 = 30000 ms.
        timer = new CountDownTimer(1705032704L, 30 * 1000) {
            public void onTick(long millisUntilFinished) {
                //每隔30秒向设备发送一次指令
                Log.i(TAG, "CountDownTimer: mViewModel.setCmdValue(\"DD\", \"08\")");
                mViewModel.setCmdValue("AB", "08");
            }

            public void onFinish() {
            }
        };
        if (timer != null) {
            // Starts 1 s after connect. The runnable reads the timer field when it runs, so it
            // starts whichever timer is current at that moment, and only while still connected.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RequestUrl.isConnectBle) {
                        timer.start();
                    }
                }
            }, 1 * 1000L);
        }
    }

    /* bluetooth adapter state observer. */
    private void initBluetoothObserver() {
        // Listens for adapter state changes for the life of the activity. onDestroy unregisters
        // the receiver.
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothObserver, bluetoothFilter);
    }

    /**
     * Mirrors adapter power into the RequestUrl flags and the BLE link. On switch-on it starts
     * scanning for the mat key again; on switch-off it stops scanning, drops every key and resets
     * the screen the way a disconnect does. Intermediate states such as turning on or turning off
     * are ignored.
     */
    private final BroadcastReceiver mBluetoothObserver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.e(TAG, "onReceive ERROR, Intent is null.");
                return;
            }
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Reads -1 when the extra is missing, which matches neither branch below.
                final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Log.d(TAG, "onReceive, ACTION_STATE_CHANGED, bluetoothState=" + bluetoothState);
                if (BluetoothAdapter.STATE_ON == bluetoothState) {
                    // Scans without waiting for a tap. The label still reads the disconnected text
                    // until the connected stream reports true.
                    RequestUrl.isShowBleToast = false;
                    RequestUrl.isOpenBle = true;
                    BleManager.instance().registerBleKey("knead_mat_ble_key");
                    BleManager.instance().startScan();
                } else if (BluetoothAdapter.STATE_OFF == bluetoothState) {
                    // Flags are cleared first, so any tap from now on gets the Bluetooth-off hint.
                    RequestUrl.isConnectBle = false;
                    RequestUrl.isOpenBle = false;
                    BleManager.instance().stopScan(true);
                    BleManager.instance().disconnectAllBleKey();
                    // Cleared before closeKneadMat so the head group is reset as well.
                    isOpenHeadPowerSwitch = false;
                    closeKneadMat();
                    // Restores the connect label, so a tap after the adapter comes back can start
                    // a scan.
                    action_history.setText("连接设备");
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
    };
}
