/*
 * Connects the knead mat screen to the BLE layer: it binds itself as the session callback of the
 * mat's BleKey, formats user actions into hex command strings queued on that key, and decodes
 * status frames into KneadMatState. Connection and busy state are exposed through two SafeLiveData
 * flags, and each decoded frame is pushed through a NonStickyLiveData. Callbacks from the key
 * drive the flags: scan start sets loading, connect clears it, any received value clears it and is
 * parsed, and timeouts clear it and show a toast chosen by the reason string. onCleared unhooks
 * the callback.
 */
package com.syromex.tianmei.ui.main.my.kneadmat;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.NonStickyLiveData;
import androidx.lifecycle.SafeLiveData;

import com.syromex.tianmei.R;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleKey;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleKeySessionCallback;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleManager;
import com.syromex.tianmei.ui.main.my.kneadmat.view.KtUtilsKt;
import com.syromex.tianmei.ui.main.my.kneadmat.view.ToastUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public class KneadMatViewModel extends AndroidViewModel implements BleKeySessionCallback {

    private static final String TAG = "KneadMatViewModel";

    /**
     * True while a scan, connection or command reply is pending; cleared by connect, any received
     * value and any timeout, but not by a disconnect.
     */
    private final SafeLiveData<Boolean> mLoading = new SafeLiveData<>(false);
    private final SafeLiveData<Boolean> mBleKeyConnected = new SafeLiveData<>(false);
    private final NonStickyLiveData<KneadMatState> mMatStateData;

    /**
     * Set in advance by setPowerSwitch and then overwritten by the switch byte of each valid
     * status frame.
     */
    private boolean mSwitchOn;
    private int mSoundVolume;
    private int mShakeValue;
public String oldValue="";
    public KneadMatViewModel(Application application) {
        super(application);

        oldValue="";
        mMatStateData = new NonStickyLiveData<>(new KneadMatState());

        BleKey bleKey = BleManager.instance().getKneadMatKey();
        Log.i(TAG, "bondToBleKey" + bleKey);
        // The ViewModel registers itself as the key's callback from the constructor, so callbacks
        // can arrive as soon as it is built.
        bondToBleKey(bleKey);
    }

    /**
     * Three paths: an idle, connected key marks connected at once. A key in progress is fetched
     * again and checked, and if it is still not connected, loading is shown before registering and
     * scanning. Otherwise it registers and scans straight away, leaving loading to
     * onBleKeyScanStart.
     */
    private void bondToBleKey(BleKey bleKey) {
        bleKey.setSessionCallback(this);
        if (bleKey.isGattAvailable() && !bleKey.isInProgress()) {// bleKey已连接GATT
            Log.i(TAG, "bleKey.isGattAvailable()");
            mBleKeyConnected.set(true);
        } else if (bleKey.isInProgress()) {
            final BleKey bleKeyAvailable = BleManager.instance().getKneadMatKey();
            if (bleKeyAvailable != null && bleKeyAvailable.isGattAvailable()) {
                mBleKeyConnected.set(true);
            } else {
                Log.i(TAG, "bleKey.isInProgress()");

                mLoading.set(true);
                BleManager.instance().registerBleKey("knead_mat_ble_key");
                Log.i(TAG, "BleManager.instance().startScan()");
                BleManager.instance().startScan();
            }
        } else { // bleKey尚未GATT连接
            BleManager.instance().registerBleKey("knead_mat_ble_key");
            Log.i(TAG, "BleManager.instance().startScan()");
            BleManager.instance().startScan();
        }
    }

    /**
     * 在数据前拼接一个字节
     *
     * @param originBytes 被拼接字节数组
     */
    private byte[] encode(final byte classId, final byte[] originBytes) {
        byte[] insertBytes = {classId};
        byte[] plusBytes = KtUtilsKt.plus(insertBytes, originBytes);
        return plusBytes;
    }

    public SafeLiveData<Boolean> getLoading() {
        return mLoading;
    }

    public SafeLiveData<Boolean> getBleKeyConnected() {
        return mBleKeyConnected;
    }

    public NonStickyLiveData<KneadMatState> getMatStateData() {
        return mMatStateData;
    }

    public boolean isSwitchOn() {
        return mSwitchOn;
    }

    /**
     * Shows loading and records the requested state before the command is sent; the next status
     * frame or a timeout clears loading, and the frame sets the real switch state.
     */
    public void setPowerSwitch(boolean switchOn) {
        BleKey bleKey = BleManager.instance().getKneadMatKey();
        if (!bleKey.isGattAvailable()) {
            Log.i(TAG, "setPowerSwitch, BleKey not yet CONNECTED");
            return;
        }

        mLoading.set(true);
        mSwitchOn = switchOn;
        String cmd = (switchOn) ? "EEBB05010106" : "EEBB05010206";
        Log.i(TAG, "setPowerSwitch, mLoading.set(true)  cmd: " + cmd);

        bleKey.addCommand(cmd, 0);
    }


    /**
     * Splices both strings between the fixed prefix and suffix without checking length or hex
     * content, e.g. cmd "03" and mode "02" give "EEBB05030206".
     */
    public void setCmdValue(String cmd, String mode) {
        BleKey bleKey = BleManager.instance().getKneadMatKey();
        if (bleKey == null)
            return;
        if (!bleKey.isGattAvailable()) {
            Log.i(TAG, "setShakeValue, BleKey not yet CONNECTED");
            return;
        }

        String cmdx = String.format(Locale.getDefault(), "EEBB05%s%s06", cmd, mode);
        bleKey.addCommand(cmdx, 0);
    }


    @Override
    public void onBleKeyScanStart(BleKey bleKey) {
        Log.i(TAG, "onBleKeyScanStart");
        mLoading.set(true);
        mBleKeyConnected.set(false);
    }

    @Override
    public void onBleKeyConnected(BleKey bleKey) {
        Log.i(TAG, "onBleKeyConnected name:" + bleKey.mBleKeyName);
        mBleKeyConnected.set(true);
        mLoading.set(false);
        ToastUtil.toastShort(getApplication(), R.string.mat_connected);
    }

    @Override
    public void onBleKeyDisconnected(BleKey bleKey) {
        Log.i(TAG, "onBleKeyDisconnected");
        mBleKeyConnected.set(false);
        // The disconnect toast is shown only while RequestUrl.isShowBleToast is set, but the
        // connected flag drops either way.
        if (RequestUrl.isShowBleToast) {
            ToastUtil.toastShort(getApplication(), R.string.device_disconnected);
        }
    }

    @Override
    public void onBleKeyValueChanged(String value) {

        Log.i(TAG, "onBleKeyValueChanged: " + value );
        // Loading is cleared for every value, even one that updateMatState then rejects.
        mLoading.set(false);
        updateMatState(value);
    }

    @Override
    public void onBleKeyValueChangedZY(String value) {
    }

    @Override
    public void onBleKeyTimeOut(String reason) {
        Log.i(TAG, "onBleKeyTimeOut reason=" + reason);
        mLoading.set(false);
        // The scan and connect timeouts mark the mat disconnected. Command and state-request
        // timeouts only show a toast and leave the connection flag as it was. Any other reason
        // only clears loading.
        if ("scan_device".equals(reason)) {
            ToastUtil.toastShort(getApplication(), R.string.no_knead_mat_device_found);
            mBleKeyConnected.set(false);
        } else if ("connect_to".equals(reason)) {
            ToastUtil.toastShort(getApplication(), R.string.connect_time_out);
            mBleKeyConnected.set(false);
        } else if (Pattern.matches("55AA04A[0-6]00[A-Fa-f\\d]{2}A55A", reason)) { // 发送指令超时
            ToastUtil.toastShort(getApplication(), R.string.send_cmd_time_out);
        } else if ("55AA04AA0000A55A".equals(reason)) { // 请求状态帧超时
            ToastUtil.toastShort(getApplication(), R.string.query_state_time_out);
        }
    }

    /**
     * Accepts only a 38-character frame (19 hex bytes) that starts with "EEBB" and has "20" at
     * characters 6–8. Bytes from characters 8 to 36 map in order onto the state fields, and
     * characters 4–6 and 36–38 are not read.
     */
    private void updateMatState(String kneadMatState) { //解析设备状态帧
        if (kneadMatState == null)
            return;
        if (!kneadMatState.startsWith("EEBB") || kneadMatState.length() != 38)
            return;
        if (!kneadMatState.substring(6, 8).equals("20"))
            return;

        Log.d(TAG, "updateMatState kneadMatState=" + kneadMatState);
        KneadMatState state = new KneadMatState();
        // Binary fields treat "01" as 1 and every other byte as 2, so a malformed byte reads as
        // "off".
        String switchResult = kneadMatState.substring(8, 10);
        if (switchResult.equals("01")) {
            state.switchValue = 1;
            mSwitchOn = true;
        } else {
            state.switchValue = 2;
            mSwitchOn = false;
        }
        String waistResult = kneadMatState.substring(10, 12);
        if (waistResult.equals("01")) {
            state.waistModeValue = 1;
        } else {
            state.waistModeValue = 2;
        }
        String hipResult = kneadMatState.substring(12, 14);
        if (hipResult.equals("01")) {
            state.hipModeValue = 1;
        } else {
            state.hipModeValue = 2;
        }
        String calfResult = kneadMatState.substring(14, 16);
        if (calfResult.equals("01")) {
            state.calfModeValue = 1;
        } else {
            state.calfModeValue = 2;
        }
        // Only "01"–"03" map directly; any other byte, such as "00", falls through to 4.
        String kneadForceResult = kneadMatState.substring(16, 18);
        if (kneadForceResult.equals("01")) {
            state.kneadForceValue = 1;
        } else if (kneadForceResult.equals("02")) {
            state.kneadForceValue = 2;
        } else if (kneadForceResult.equals("03")) {
            state.kneadForceValue = 3;
        } else {
            state.kneadForceValue = 4;
        }
        String kneadVibrateResult = kneadMatState.substring(18, 20);
        if (kneadVibrateResult.equals("01")) {
            state.kneadVibrateValue = 1;
        } else {
            state.kneadVibrateValue = 2;
        }
        // Fields with only listed codes leave unmatched bytes at the default 0 rather than
        // guessing a value.
        String kneadVibrateAdjustResult = kneadMatState.substring(20, 22);
        if (kneadVibrateAdjustResult.equals("01")) {
            state.kneadVibrateAdjustValue = 1;
        } else if (kneadVibrateAdjustResult.equals("02")) {
            state.kneadVibrateAdjustValue = 2;
        }
        String kneadTimeResult = kneadMatState.substring(22, 24);
        if (kneadTimeResult.equals("01")) {
            state.kneadTimeValue = 1;
        } else if (kneadTimeResult.equals("02")) {
            state.kneadTimeValue = 2;
        } else if (kneadTimeResult.equals("03")) {
            state.kneadTimeValue = 3;
        }

        String kneadHeatResult = kneadMatState.substring(24, 26);
        if (kneadHeatResult.equals("01")) {
            state.kneadHeatValue = 1;
        } else {
            state.kneadHeatValue = 2;
        }
        String kneadHeatAdjustResult = kneadMatState.substring(26, 28);
        if (kneadHeatAdjustResult.equals("01")) {
            state.kneadHeatAdjustValue = 1;
        } else if (kneadHeatAdjustResult.equals("02")) {
            state.kneadHeatAdjustValue = 2;
        }
        String headPowerResult = kneadMatState.substring(28, 30);
        if (headPowerResult.equals("01")) {
            state.headPowerSwitchValue = 1;
        } else {
            state.headPowerSwitchValue = 2;
        }

        String kneadHeadDirectionResult = kneadMatState.substring(30, 32);
        if (kneadHeadDirectionResult.equals("01")) {
            state.kneadHeadDirectionValue= 1;
        } else if (kneadHeadDirectionResult.equals("02")) {
            state.kneadHeadDirectionValue  = 2;
        } else if (kneadHeadDirectionResult.equals("03")) {
            state.kneadHeadDirectionValue  = 3;
        }


        String kneadHeadForceResult = kneadMatState.substring(32, 34);
        if (kneadHeadForceResult.equals("01")) {
            state.kneadHeadForceValue=1;
        } else if (kneadHeadForceResult.equals("02")) {
            state.kneadHeadForceValue=2;
        } else if (kneadHeadForceResult.equals("03")) {
            state.kneadHeadForceValue=3;
        }

        String headHeatResult = kneadMatState.substring(34, 36);
        if (headHeatResult.equals("01")) {
            state.kneadHeadHeatValue=1;
        } else {
            state.kneadHeadHeatValue=2;
        }

        // Each valid frame publishes a brand-new object, so observers never see a partly filled
        // state.
        mMatStateData.set(state);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaching the callback stops the long-lived BleKey from calling into this cleared
        // ViewModel.
        BleManager.instance().getKneadMatKey().setSessionCallback(null);
    }
}
