/*
 * Keeps one app-wide BLE scanner for the knead mat key and passes scan events on to every callback
 * registered in mBleKeyScanCallbacks. setup must run once with the Application before instance()
 * is used, and the constructor builds the single key, whose filter accepts device names starting
 * with "BT_EC". Callers register the key by name, then call startScan, which goes through
 * continuouslyScan to post the platform startScan onto a pool thread. The posted start, stopScan
 * and unregisterBleKey share the mScanCallback lock and the mScanning flag, so a stop issued
 * before the worker runs prevents a late start.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final String TAG = "BleManager";
    /**
     * Volatile so the double-checked setup publishes a fully built instance to other threads.
     */
    private static volatile BleManager sInstance;

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    /**
     * Cleared by stopScan under the mScanCallback lock; the posted start reads it again under that
     * lock before scanning.
     */
    private volatile boolean mScanning = false;
    private BleKey mKneadMatKey;
    /**
     * Callbacks keyed by key name; concurrent because scan results iterate it while callers
     * register and unregister.
     */
    private final Map<String, BleKeyScanCallback> mBleKeyScanCallbacks = new ConcurrentHashMap<>();

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.d(TAG, "onScanResult, callbackType: " + callbackType);
            // Only connectable advertisers are passed on.
            if (result == null || !result.isConnectable()) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            Log.d(TAG, "onScanResult device:" + device.getName());
            if (device == null) {
                return;
            }
            // Every registered callback gets the device; no selection happens here.
            mBleKeyScanCallbacks.forEach((key, callback) -> callback.onScanDevice(device));
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(TAG, "onScanFailed, errorCode: " + errorCode);
            // Each callback gets its own ScanException carrying the platform error code.
            mBleKeyScanCallbacks.forEach((key, callback) ->
                    callback.onScanFailed(new ScanException(errorCode)));
        }
    };

    private BleManager(Application application) {
        mContext = application.getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = bluetoothManager.getAdapter();
        // The single key; its filter lambda accepts a device only when its name is non-null and
        // starts with "BT_EC".
        mKneadMatKey = new BleKey(mContext, "knead_mat_ble_key",
                device -> {
                    String deviceName = device.getName();
                    Log.w(TAG, "mKneadMatKey, deviceName:" + deviceName);
                    return deviceName != null && deviceName.startsWith("BT_EC");
                });
    }

    public static void setup(Application application) {
        // Double-checked locking: once an instance exists, later calls are ignored, whatever
        // Application they pass.
        if (sInstance == null) {
            synchronized (BleManager.class) {
                if (sInstance == null) {
                    sInstance = new BleManager(application);
                }
            }
        }
    }

    public static BleManager instance() {
        // Throws until setup has run.
        if (sInstance == null) {
            throw new RuntimeException("BleManager not initialized yet");
        }
        return sInstance;
    }

    /**
     * 与所掌控的所有车钥匙GATT断开连接
     */
    public void disconnectAllBleKey() {
        // Only the knead mat key is held, so it is the one disconnected; the local copy keeps the
        // null check and the call on the same reference.
        BleKey key = mKneadMatKey;
        if (key != null) {
            key.disconnect();
        }
    }

    public BleKey getKneadMatKey() {
        return mKneadMatKey;
    }

    /**
     * 开始对某钥匙的扫描
     */
    public void registerBleKey(String bleKeyName) {
        if ("knead_mat_ble_key".equals(bleKeyName)) {
            // A key whose GATT link is already available is not added, so it receives no scan
            // events.
            if (mKneadMatKey.isGattAvailable()) {
                Log.i(TAG, "registerBleKey, already connected to: " + bleKeyName);
                return;
            }
            // The key itself is its scan callback; a repeat call replaces the same entry.
            mBleKeyScanCallbacks.put(bleKeyName, mKneadMatKey);
        } else {
            Log.d(TAG, "registerBleKey, ?!??!" + bleKeyName);
        }
    }

    public void startScan() {
        // With Bluetooth off the flag is reset, so a later call can start afresh.
        if (!BleUtils.isBluetoothEnabled(mContext)) {
            Log.w(TAG, "startScan, Bluetooth is perhaps not enabled");
            mScanning = false;
            return;
        }
        if (mScanning) {
            Log.i(TAG, "startScan, is now scanning");
            return;
        }
        continuouslyScan();
    }

    /**
     * Restarts scanning: any running scan is force-stopped first, then a new one starts only if
     * some callback remains, the adapter is on and a scanner exists.
     */
    public void continuouslyScan(){
        Log.v(TAG, "continuouslyScan");
        if (mScanning) {
            stopScan(true);
        }
        if (mBleKeyScanCallbacks.isEmpty()) {
            Log.i(TAG, "continuouslyScan, mBleKeyScanCallbacks is EMPTY.");
            return;
        }
        // A connected key is unregistered; since mScanning is false by this point,
        // unregisterBleKey force-stops the platform scan.
        if (mKneadMatKey != null && mKneadMatKey.isGattAvailable()) {
            unregisterBleKey(mKneadMatKey.mBleKeyName);
            Log.i(TAG, "continuouslyScan, zy mat connected, 3th mat remove");
        }
        if (!mAdapter.isEnabled()) {
            Log.w(TAG, "continuouslyScan, Bluetooth is perhaps not enabled");
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = mAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            Log.w(TAG, "continuouslyScan, sth went wrong, failed to gain a BluetoothLeScanner instance");
            return;
        }
        // Set before posting, so a stopScan that arrives before the worker runs clears it and the
        // worker skips the start.
        mScanning = true;
        mBleKeyScanCallbacks.forEach((key, callback) -> {
            Log.i(TAG, "mBleKeyScanCallbacks, key: " + key);
            callback.onScanStart();
        });
        // Only advertisers of this one service UUID are reported; low latency, sticky matching and
        // zero report delay deliver each result at once.
        ScanFilter nameFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb")).build();
        Log.i(TAG, "nameFilter, : " + nameFilter.toString());
        List<ScanFilter> scanFilters = new ArrayList<>();
        scanFilters.add(nameFilter);
        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setMatchMode(ScanSettings.MATCH_MODE_STICKY).setReportDelay(0).build();
        // The platform startScan runs on the pool thread named "BLE-searchServer", holding the
        // same lock as stopScan.
        ThreadPoolManager.instance().execute(() -> {
            synchronized (mScanCallback) {
                if (!mScanning) {
                    Log.i(TAG, "bluetoothLeScanner.startScan skipped, scan was stopped");
                    return;
                }
                Log.i(TAG, "bluetoothLeScanner.startScan");
                bluetoothLeScanner.startScan(scanFilters, scanSettings, mScanCallback);
            }
        }, "BLE-searchServer");
    }

    /**
     * 停止对某钥匙的扫描
     *
     * @param bleKeyName 钥匙的名称
     */
    public void unregisterBleKey(String bleKeyName) {
        // Removing the entry stops delivery to that key; whether the platform scan stops depends
        // on the branch below.
        Log.d(TAG, "stopScan, bleKeyName=" + bleKeyName);
        mBleKeyScanCallbacks.remove(bleKeyName);
        // While scanning, the scan stops only if no callbacks remain; when idle but connected, it
        // is force-stopped.
        if (mScanning) {
            stopScan(false);
        } else if (mKneadMatKey.isGattAvailable()) {
            stopScan(true);
        }
    }

    /**
     * forced stops the platform scan outright, otherwise it stops only when no callbacks remain;
     * mScanning is cleared either way, so the next startScan goes through continuouslyScan again.
     */
    public void stopScan(boolean forced) {
        Log.i(TAG, "stopScan, forced=" + forced
                + ", mBleKeyScanCallbacks:" + mBleKeyScanCallbacks.size());
        synchronized (mScanCallback) {
            mScanning = false;
            // With no scanner (for example with Bluetooth off) there is nothing to stop, but the
            // flag is already cleared.
            BluetoothLeScanner bluetoothLeScanner = mAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner == null) {
                return;
            }
            if (forced) {
                bluetoothLeScanner.stopScan(mScanCallback);
            } else if (mBleKeyScanCallbacks.isEmpty()) {
                bluetoothLeScanner.stopScan(mScanCallback);
            }
        }
        Log.i(TAG, "stopScan,  ");
    }

    /**
     * 向自己所掌控的某个车钥匙发送数据
     *
     * @param bleKeyName    钥匙的名称
     * @param value         数据包
     */
    public void addCommandTo(String bleKeyName, String value) {
        if ("knead_mat_ble_key".equals(bleKeyName)) {
            // Commands are queued only while the key's GATT link is available; otherwise the value
            // is dropped with a log line.
            if (mKneadMatKey == null || !mKneadMatKey.isGattAvailable()) {
                Log.i(TAG, "gatt service not ready: " + bleKeyName);
                return;
            }
            Log.d(TAG, "addCommandTo, " + bleKeyName + ", value=" + value);
            mKneadMatKey.addCommand(value, 0);
        } else {
            Log.d(TAG, "addCommandTo, ?!??!" + bleKeyName);
        }
    }
}
