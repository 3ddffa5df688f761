/*
 * Runs one BLE peripheral session. Scan hits that pass the name test and the DeviceFilter start an
 * LE connection, and later hits are ignored while a gatt is held. After services are discovered,
 * the fff1 and fff2 characteristics are looked up, an MTU is requested, and notifications are
 * enabled; the descriptor write then reports the key as connected. Hex-string commands are queued
 * under a fair lock and written one at a time, and each onCharacteristicWrite triggers the next
 * write. Incoming notifications go to the session callback. A single main-thread timeout message
 * covers the scan, connect and write phases; when it fires it resets the progress flags, drops a
 * pending connection or asks BleManager to rescan, and reports the reason.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * BLE device name = BT_EC
 *
 */
public class BleKey extends BluetoothGattCallback implements BleKeyScanCallback {

    /**
     * Set to the key name, so the log lines of several keys are told apart by name.
     */
    private final String TAG;

    /**
     * Delays for the single timeout message: 10 s after a command is queued, 15 s after scanning
     * starts, and 10 s after a connect begins. Posting any of them replaces whichever timeout was
     * pending.
     */
    private static final long WRITING_TIME_OUT = 10 * 1000;
    private static final long SCANNING_TIME_OUT = 15 * 1000;
    private static final long CONNECTING_TIME_OUT = 10 * 1000;
    private static final int MSG_TIME_OUT = 1;

    /**
     * Holds the application context rather than the one passed in, so a key that outlives an
     * Activity does not keep it.
     */
    private final Context mContext;
    public final String mBleKeyName;
    /**
     * A second check on scan hits, applied after the "BT_EC" name test in onScanDevice; only
     * devices it accepts are connected.
     */
    private final DeviceFilter mDeviceFilter;

    private BleKeySessionCallback mSessionCallback;
    /**
     * The three flags behind isInProgress. A timeout clears all of them together; otherwise they
     * are set and cleared by the scan, connect, write and notify paths.
     */
    private volatile boolean mScanning = false;
    private volatile boolean mConnecting = false;
    private volatile boolean mOperating = false;

    /**
     * Bound to the main looper, so timeout handling always runs on the main thread, whichever
     * thread posted the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIME_OUT) {
                String reason = null;
                if (msg.obj instanceof String) {
                    reason = (String) msg.obj;
                }

                // The reason is "scan_device", "connect_to", or the command string passed to
                // addCommand. A message posted without a String reason is only logged.
                if (reason != null) {
                    mScanning = false;
                    mConnecting = false;
                    mOperating = false;
                    // A connect attempt that timed out is dropped so it cannot connect later.
                    if ("connect_to".equals(reason)) {
                        BluetoothGatt pending = mBluetoothGatt;
                        mBluetoothGatt = null;
                        if (pending != null) {
                            pending.disconnect();
                            pending.close();
                        }
                    }
                    // A scan that found nothing to connect within its window leaves BleManager's
                    // registry and restarts continuous scanning. This happens even when no session
                    // callback is set.
                    if("scan_device".equals(reason)) {
                        BleManager.instance().unregisterBleKey(mBleKeyName);
                        BleManager.instance().continuouslyScan();
                    }

                    if (mSessionCallback == null) {
                        Log.i(TAG, "mSessionCallback is null");
                        return;
                    }
                    // For keys whose name contains "zy_mat_ble_key", the key name is appended to
                    // the reason. For example, a connect timeout on such a key reports
                    // "connect_to" followed by that name.
                    if(mBleKeyName.contains("zy_mat_ble_key")){
                        mSessionCallback.onBleKeyTimeOut(reason + mBleKeyName);
                    }else{
                        mSessionCallback.onBleKeyTimeOut(reason);
                    }
                } else {
                    Log.e(TAG, "handleMessage, unexpected situation here:" + msg.obj);
                }
            }
        }
    };

    /**
     * Holds the last state reported by onConnectionStateChange. Together with a non-null
     * mBluetoothGatt, it must be STATE_CONNECTED before sendCommand or sendCommandByte writes
     * anything.
     */
    private volatile int mBleKeyState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Assigned from connectGatt before the link is up, so it is non-null while connecting too. It
     * is cleared by disconnect, by the connect timeout, and on a DISCONNECTED state.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mSwitchCharacteristic;
    private BluetoothGattCharacteristic mReadYRECharacteristic;

    /**
     * A fair lock that serializes queueing and sending between pool threads and
     * onCharacteristicWrite, so sendCommand never runs twice at once.
     */
    private final ReentrantLock mLock = new ReentrantLock(true);
    private final Queue<String> mCmdPackageQueue = new ConcurrentLinkedQueue<>();
    private final Queue<byte[]> mCmdBytePackageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set while one string-command write awaits its onCharacteristicWrite. It stops sendCommand
     * from starting another write.
     */
    private volatile boolean mCmdWritePending = false;

    public BleKey(Context context, String bleKeyName, DeviceFilter filter) {
        mContext = context.getApplicationContext();
        mBleKeyName = bleKeyName;
        TAG = bleKeyName;
        mDeviceFilter = filter;
    }

    /**
     * True from scan start until a timeout, a notification or a disconnect clears the matching
     * flags.
     */
    public boolean isInProgress() {
        return (mScanning || mConnecting || mOperating);
    }

    /**
     * Both conditions are needed, because mBluetoothGatt is already set while the link is still
     * connecting.
     */
    public boolean isGattAvailable() {
        return (mBleKeyState == BluetoothProfile.STATE_CONNECTED) && (mBluetoothGatt != null);
    }

    public void setSessionCallback(BleKeySessionCallback callback) {
        mSessionCallback = callback;
    }

    /**
     * Clears mConnecting and the pending-write flag even when no gatt exists. The queued commands
     * themselves are kept. The session callback is told only when a gatt was actually released.
     */
    public void disconnect() {
        Log.i(TAG, "disconnect");

        mConnecting = false;
        mCmdWritePending = false;
        // Reads the field once, so a concurrent reset cannot null it between the check and the
        // calls below.
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        gatt.disconnect();
        // The cache refresh runs before close, while the gatt object is still open.
        refreshDeviceCache(gatt);
        gatt.close();
        mWriteCharacteristic = null;
        mSwitchCharacteristic = null;
        mReadYRECharacteristic = null;
        mBluetoothGatt = null;
        BleKeySessionCallback callback = mSessionCallback;
        if (callback != null) {
            callback.onBleKeyDisconnected(this);
        }
    }

    /**
     * Calls BluetoothGatt's "refresh" method looked up by reflection. Any failure, such as the
     * method being absent, is only logged.
     */
    private synchronized void refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            boolean success = (boolean) refresh.invoke(gatt);
            Log.i(TAG, "refreshDeviceCache, is success:  " + success);

        } catch (Exception e) {
            Log.w(TAG, "exception occur while refreshing device.", e);
        }
    }


    /**
     * Keeps at most one timeout pending, so a new phase cancels the previous one. For example,
     * scan_device is posted for 15000 ms; a hit 4 s later posts connect_to for 10000 ms, so with
     * no connection the timeout fires 14 s after the scan began.
     */
    private void sendTimeOutMsg(String reason, long delayInMillis) {
        if (mHandler.hasMessages(MSG_TIME_OUT)) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
        Message msg = Message.obtain(mHandler, MSG_TIME_OUT, reason);
        mHandler.sendMessageDelayed(msg, delayInMillis);
    }

    /**
     * Starts the 15 s window in which a matching device must be found. It is cancelled when a
     * connect begins, by replacement with the connect timeout.
     */
    @Override
    public void onScanStart() {
        Log.i(TAG, "onScanStart");
        mScanning = true;
        if (mSessionCallback != null) {
            mSessionCallback.onBleKeyScanStart(this);
        }
        sendTimeOutMsg("scan_device", SCANNING_TIME_OUT);
    }

    @Override
    public void onScanDevice(BluetoothDevice device) {
        // Devices without a name, or whose name lacks "BT_EC", are ignored before the DeviceFilter
        // is consulted.
        if (device.getName() != null) {
            if (device.getName().contains("BT_EC")) {
                checkAndConnect(device);
            }
        }

    }

    /**
     * The bond state and type are only logged; acceptance depends solely on mDeviceFilter.
     */
    private void checkAndConnect(BluetoothDevice device) {
        String deviceName = device.getName();
        String address = device.getAddress();
        int bondState = device.getBondState();
        if (Log.isLoggable("Health.BT", Log.VERBOSE)) {
            Log.v(TAG, String.format(Locale.getDefault(),
                    "checkAndConnect, device address=%s, name=%s, type=%s, state=%s",
                    address, deviceName, BleUtils.getTypeName(device.getType()), BleUtils.getBondStateName(bondState)));
        }
        final boolean accept = mDeviceFilter.accept(device);
        if (accept) {
            Log.i(TAG, String.format(Locale.getDefault(),
                    "checkAndConnect, filtered: deviceName=%s, address=%s, state=%s",
                    deviceName, address, BleUtils.getBondStateName(bondState)));
            // A key already holding a gatt, connected or still connecting, ignores further scan hits.
            if (!isGattAvailable() && mBluetoothGatt == null) {
                mScanning = false;
                mConnecting = true;
                // Uses autoConnect false and the LE transport. The result arrives in
                // onConnectionStateChange on this object.
                mBluetoothGatt = device.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE);
                sendTimeOutMsg("connect_to", CONNECTING_TIME_OUT);
            }
        }
    }

    /**
     * Unlike a scan timeout, a failure is not reported to the session callback. The key only
     * leaves the registry and scanning restarts.
     */
    @Override
    public void onScanFailed(ScanException exception) {
        Log.w(TAG, "onScanFailed", exception);
        mScanning = false;
        BleManager.instance().unregisterBleKey(mBleKeyName);
        BleManager.instance().continuouslyScan();
    }



    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i(TAG, "onConnectionStateChange, newState: " + BleUtils.getStateName(newState));
        // Stored before branching, so CONNECTING and DISCONNECTING states also update what
        // isGattAvailable and the send methods see.
        mBleKeyState = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mBluetoothGatt = gatt;
            // Cancels the connect timeout. Any later timeout comes from a new scan or a new
            // command.
            mHandler.removeMessages(MSG_TIME_OUT);

            Log.i(TAG, "BleManager.instance().unregisterBleKey(mBleKeyName): " + mBleKeyName);
            BleManager.instance().unregisterBleKey(mBleKeyName);

            // Service discovery continues in onServicesDiscovered. Notifications are not yet
            // enabled at this point, so the key is not reported connected.
            boolean success = gatt.discoverServices();
            Log.i(TAG, "onConnectionStateChange, discoverServices success: " + success);

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // disconnect closes the gatt and notifies the session callback. The following lines
            // then leave the timeout and characteristic fields cleared, even when disconnect found
            // no gatt.
            mConnecting = false;
            disconnect();
            mHandler.removeMessages(MSG_TIME_OUT);
            mWriteCharacteristic = null;
            mSwitchCharacteristic = null;
            mReadYRECharacteristic = null;
            mBluetoothGatt = null;
        }
    }

    private static final String ecCharacteristicWriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String ecCharacteristicNotifyUUID = "0000fff1-0000-1000-8000-00805f9b34fb";

    /**
     * The gatt of this key's most recent onServicesDiscovered, which setMtu and notification
     * setup act on.
     */
    private BluetoothGatt bluetoothGatt;
    private static BluetoothGattCharacteristic ecCharacteristicWrite;
    /**
     * Written by the lookup thread and read by the MTU thread or the MTU callback, hence volatile.
     */
    private volatile BluetoothGattCharacteristic mNotifyCharacteristic;

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Stored for setMtu and notifyBLECharacteristicValueChange, which act on this gatt rather
        // than mBluetoothGatt.
        bluetoothGatt = gatt;
        List<BluetoothGattService> gattServerList = gatt.getServices();
        new Thread(() -> {
            try {
                for (BluetoothGattService service : gattServerList) {
                    Log.e("ble-" + "service", "UUID=" + service.getUuid().toString());
                    for (BluetoothGattCharacteristic bgc : service.getCharacteristics()) {
                        Log.e("ble-" + "char", "UUID=:" + bgc.getUuid().toString());
                        // The notify characteristic gets notifications enabled after the MTU
                        // exchange, and the write characteristic becomes the target of sendCommand.
                        if (bgc.getUuid().toString().equals(ecCharacteristicNotifyUUID)) {
                            mNotifyCharacteristic = bgc;
                        }
                        if (bgc.getUuid().toString().equals(ecCharacteristicWriteUUID)) {
                            ecCharacteristicWrite = bgc;
                            mWriteCharacteristic = bgc;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }).start();
        // Runs in parallel with the lookup above; the 300 ms sleep is the only spacing between
        // the two, notification setup follows the MTU exchange, and errors in either thread are dropped.
        new Thread(() -> {
            try {
                Thread.sleep(300);
                setMtu();
            } catch (Throwable ignored) {
            }
        }).start();
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Notification setup runs whether or not the MTU exchange succeeded. Only the log line
        // differs.
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.e("BLEService", "onMtuChanged success MTU = " + mtu);
        }else {
            Log.e("BLEService", "onMtuChanged fail ");
        }
        notifyBLECharacteristicValueChange(mNotifyCharacteristic);
    }

    private void setMtu() {
        // requestMtu exists only from API 21 onward. Notification setup waits for the MTU
        // exchange, or runs here when no request went out.
        if (Build.VERSION.SDK_INT >= 21 && bluetoothGatt.requestMtu(247)) {
            return;
        }
        notifyBLECharacteristicValueChange(mNotifyCharacteristic);
    }
    /**
     * Returns silently when the characteristic was not found or notification could not be enabled
     * locally. In that case no descriptor write happens and onBleKeyConnected never fires.
     */
    private void notifyBLECharacteristicValueChange(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        if (bluetoothGattCharacteristic == null
                || !bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true)) return;
        // Only the client configuration descriptor is written, so onBleKeyConnected fires once.
        BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    private void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean requestMtu) {

        if (characteristic == null) {
            Log.w(TAG, "enableNotification, BluetoothGattCharacteristic is null");
            mBleKeyState = BluetoothProfile.STATE_DISCONNECTED;
            mConnecting = false;
            disconnect();
            mHandler.removeMessages(MSG_TIME_OUT);
            mWriteCharacteristic = null;
            mSwitchCharacteristic = null;
            mReadYRECharacteristic = null;
            mBluetoothGatt = null;
            return;
        }

        UUID uuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
        if (descriptor == null) {
            Log.w(TAG, "enableNotification, descriptor is null");
            mBleKeyState = BluetoothProfile.STATE_DISCONNECTED;
            mConnecting = false;
            disconnect();
            mHandler.removeMessages(MSG_TIME_OUT);
            mWriteCharacteristic = null;
            mSwitchCharacteristic = null;
            mReadYRECharacteristic = null;
            mBluetoothGatt = null;
            return;
        }

        gatt.setCharacteristicNotification(characteristic, true);
        if (requestMtu){
            gatt.requestMtu(500);
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        final boolean writeDescriptorSuccess = gatt.writeDescriptor(descriptor);
        Log.i(TAG, "enableNotification success: " + writeDescriptorSuccess);

        boolean success = writeDescriptorSuccess;
        if (!success) {
            mBleKeyState = BluetoothProfile.STATE_DISCONNECTED;
            mConnecting = false;
            disconnect();
            mHandler.removeMessages(MSG_TIME_OUT);
            mWriteCharacteristic = null;
            mSwitchCharacteristic = null;
            mReadYRECharacteristic = null;
            mBluetoothGatt = null;
        }
    }

    /**
     * Empty or null commands are dropped. Otherwise the command is queued on a pool thread and the
     * write timeout is reposted with the command itself as the reason. Each call, including every
     * retry, resets that timeout.
     */
    public void addCommand(String value, int retryCount) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Log.i(TAG, "addCommand, value: " + value + ", retryCount: " + retryCount);
        // A first call with retryCount 0 allows attempts at 0, 1 and 2, so there are at most three
        // lock waits of up to 200 ms each. After that the command is silently dropped.
        if (retryCount >= 3) {
            return;
        }
        ThreadPoolManager.instance().execute(() -> {
            try {
                // When the lock is obtained, the command is queued and sending starts at once
                // under the same lock.
                if (mLock.tryLock(200, TimeUnit.MILLISECONDS)) {
                    mCmdPackageQueue.add(value);
                    sendCommand();
                } else {
                    // A retry is a fresh call that schedules a new pool task. The current task
                    // ends and releases nothing, since it holds no lock.
                    addCommand(value, retryCount + 1);
                }

            } catch (InterruptedException e) {
                // An interrupted wait drops the command after logging it.
                Log.i(TAG, "addCommand, failed on gaining lock.", e);
            } finally {
                if (mLock.isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        }, "BLE-addCommand");

        sendTimeOutMsg(value, WRITING_TIME_OUT);
    }

    /**
     * Follows the same retry rule as addCommand, but posts no timeout and accepts empty or null
     * arrays unchecked.
     */
    public void addCommandByte(byte[] value, int retryCount, boolean isSwitch) {
        if (retryCount >= 3) {
            return;
        }
        ThreadPoolManager.instance().execute(() -> {
            try {
                if (mLock.tryLock(200, TimeUnit.MILLISECONDS)) {
                    mCmdBytePackageQueue.add(value);
                    sendCommandByte(isSwitch);
                } else {
                    addCommandByte(value, retryCount + 1, isSwitch);
                }

            } catch (InterruptedException e) {
                Log.w(TAG, "addCommand, failed on gaining lock.", e);
            } finally {
                if (mLock.isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        }, "BLE-addCommand");

    }

    /**
     * Must run with mLock held. Commands queued while not connected, or before the write
     * characteristic is found, stay queued for a later call.
     */
    private void sendCommand() {

        final BluetoothGatt gatt = mBluetoothGatt;
        if (mBleKeyState != BluetoothProfile.STATE_CONNECTED || gatt == null) {
            Log.w(TAG, "sendCommand, BleKey not yet CONNECTED");
            return;
        }
        BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
        if (characteristic == null) {
            Log.w(TAG, "sendCommand, mWriteCharacteristic is null");
            return;
        }
        // mOperating stays true until a notification arrives in onCharacteristicChanged or a
        // timeout fires.
        mOperating = true;

        // Writes one command at a time; onCharacteristicWrite sends the next one.
        while (!mCmdWritePending) {
            String command = mCmdPackageQueue.poll();
            if (command == null) {
                return;
            }
            Log.d(TAG, "sendCommand, command: " + command + ", queue size: " + mCmdPackageQueue.size());
            characteristic.setValue(StringUtil.hexStringToBytes(command));
            mCmdWritePending = true;
            // A write the stack rejects clears the flag, and the loop moves on to the next
            // command, so the rejected one is discarded. With queue [A, B], an accepted write of A
            // exits the loop and leaves B for onCharacteristicWrite.
            if (!gatt.writeCharacteristic(characteristic)) {
                mCmdWritePending = false;
            }
        }
    }

    /**
     * Picks mSwitchCharacteristic when isSwitch is set, otherwise the write characteristic.
     */
    private void sendCommandByte(boolean isSwitch) {

        final BluetoothGatt gatt = mBluetoothGatt;
        if (mBleKeyState != BluetoothProfile.STATE_CONNECTED || gatt == null) {
            Log.w(TAG, "sendCommandByte, BleKey not yet CONNECTED");
            return;
        }
        BluetoothGattCharacteristic characteristic = isSwitch ? mSwitchCharacteristic : mWriteCharacteristic;
        if (characteristic == null) {
            Log.w(TAG, "sendCommandByte, mCharacteristic is null, isSwitch:" + isSwitch);
            return;
        }

        // Writes every queued byte array back to back. The loop ignores mCmdWritePending and the
        // result of each write call.
        while (true) {
            byte[] command = mCmdBytePackageQueue.poll();
            if (command == null) {
                return;
            }
            Log.d(TAG, "sendCommandByte, command: " + command + ", queue size: " + mCmdBytePackageQueue.size());
            characteristic.setValue(command);
            gatt.writeCharacteristic(characteristic);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, "onCharacteristicRead, status: " + BleUtils.getStatusName(status));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            String result = StringUtil.bytesToHexString(characteristic.getValue());
            Log.i(TAG, "onCharacteristicRead, " + result);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, "onCharacteristicWrite, status: " + BleUtils.getStatusName(status));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            String result = StringUtil.bytesToHexString(characteristic.getValue());
            if (mSessionCallback != null) {
                // Reports the hex of the value just written, and only on success. The default
                // implementation of onBleKeyValueChangedZY does nothing.
                mSessionCallback.onBleKeyValueChangedZY(result);
            }

            Log.i(TAG, "onCharacteristicWrite, " + result);
        }
        // Cleared whatever the status, so a failed write does not stall the string queue.
        mCmdWritePending = false;
        if (!mCmdPackageQueue.isEmpty()) {
            // Blocks until any pool thread that is queueing releases the lock. Sending from both
            // sides therefore never overlaps.
            mLock.lock();
            try {
                sendCommand();
            } finally {
                mLock.unlock();
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String result = StringUtil.bytesToHexString(characteristic.getValue());
        Log.i(TAG, "onCharacteristicChanged, " + result);

        String resultValue =result;
        // A null conversion result is ignored without touching the flags or the timeout.
        if (resultValue == null) {
            return;
        }
        mOperating = false;
        // Removes whichever timeout is pending, whether for a command, a connect or a scan,
        // because all of them share one message code.
        mHandler.removeMessages(MSG_TIME_OUT);
        if (mSessionCallback != null) {
            mSessionCallback.onBleKeyValueChanged(resultValue);
        }
    }


    private int hexToDec(String hex) {
        return Integer.parseInt(hex, 16);
    }

    private String formatTime(int time) {
        String result = String.valueOf(time);
        if (time < 10) {
            result = "0" + String.valueOf(time);
        }
        return result;
    }


    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.d(TAG, "onDescriptorRead, status: " + BleUtils.getStatusName(status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.d(TAG, "onDescriptorWrite, status: " + BleUtils.getStatusName(status));
        // A successful descriptor write reports the key as connected; a failed one drops the link.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            disconnect();
        } else if (mSessionCallback != null) {
            mSessionCallback.onBleKeyConnected(this);
        }
    }
}
