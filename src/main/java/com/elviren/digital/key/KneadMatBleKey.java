/*
 * Finds a BLE peripheral advertising one service UUID, connects to the first whose name contains a
 * fixed substring, enables notifications on its read characteristic, then exchanges hex-string
 * commands with it. Control runs from searchCar through mScanCallback, checkAndConnect and connect
 * into the GATT callbacks: connection state, service discovery, enableNotification, then
 * onDescriptorWrite, which marks the link up and sends two startup commands. mIsBeginConnecting
 * and the static mIsBleSeatKeyConnected stop scan results from starting a second connection.
 * mCmdPackages allows one unacknowledged write at a time. Notified replies are routed to the seat
 * callback.
 */
package com.elviren.digital.key;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.elviren.tsp.utils.HexStringUtils;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends BluetoothGattCallback so connect can pass this to connectGatt, and every GATT event
 * arrives in the overrides below.
 */
public class KneadMatBleKey extends BluetoothGattCallback {
    private static final String TAG = KneadMatBleKey.class.getName();

    private static final String BLE_KEY_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";

    private static final String CMD_READ_CHARACTERISTIC_UUID = "0000ae3c-0000-1000-8000-00805f9b34fb";
    private static final String CMD_WRITE_CHARACTERISTIC_UUID = "0000ae3b-0000-1000-8000-00805f9b34fb";

    public static final String CMD_READ_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Static, so it is shared by all instances and readable through isConnected; set only after
     * the notification descriptor write succeeds, cleared by stopSearchCar and on disconnect.
     */
    private static boolean mIsBleSeatKeyConnected = false;

    private final Context mContext;
    private final BluetoothAdapter mBleAdapter;
    private BluetoothDevice mBleDevice;
    private BluetoothGatt mBleGatt;
    private BluetoothGattService mBleService;
    private BluetoothGattCharacteristic mCmdReadCharacteristic, mCmdWriteCharacteristic;
    private final BleSeatKeyConnectionChangeCallback mBleKeyConnectionChangeCallback;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object; every delayed step below runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * True from the moment a matching device is chosen until stopSearchCar or a disconnect, so
     * checkAndConnect ignores further scan results meanwhile.
     */
    private boolean mIsBeginConnecting;

    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * Holds at most one command: verifyUserV2 enqueues only when empty and the command stays until
     * its write completes.
     */
    private final Queue<String> mCmdPackages = new LinkedList<>();

    public KneadMatBleKey(Context context, BleSeatKeyConnectionChangeCallback callback) {
        mContext = context;
        BluetoothManager bleManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBleAdapter = bleManager.getAdapter();

        mBleKeyConnectionChangeCallback = callback;
    }

    /**
     * Does nothing when already connected; otherwise resets state through stopSearchCar and starts
     * a scan 100 ms later, filtered to the key service UUID. A missing scanner or BLUETOOTH_SCAN
     * permission makes the posted task return silently.
     */
    public void searchCar() {
        Log.d(TAG, "searchCar");
        if (mIsBleSeatKeyConnected) {
            Log.i(TAG, "searchCar 已经连接，无需扫描");
            return;
        }
        stopSearchCar();
        mHandler.postDelayed(() -> {
            BluetoothLeScanner scanner = mBleAdapter.getBluetoothLeScanner();
            if (scanner == null) {
                return;
            }
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(BLE_KEY_SERVICE_UUID)).build();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(filter);
            ScanSettings settings = new ScanSettings.Builder().build();
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) != PERMISSION_GRANTED) {
                return;
            }
            scanner.startScan(filters, settings, this.mScanCallback);
        }, 100);
    }

    /**
     * Resets both flags first, so the next matching scan result can start a fresh connection, then
     * stops scanning and tears down any GATT client; without BLUETOOTH_SCAN it returns before the
     * GATT teardown.
     */
    public void stopSearchCar() {
        if (mBleAdapter == null) {
            return;
        }
        mIsBeginConnecting = false;
        mIsBleSeatKeyConnected = false;
        BluetoothLeScanner scanner = mBleAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) != PERMISSION_GRANTED) {
                return;
            }
            scanner.stopScan(this.mScanCallback);
        }
        if (mBleGatt != null) {
            mBleGatt.disconnect();
            mBleGatt.close();
        }
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            checkAndConnect(result.getDevice());
        }
    };

    private void checkAndConnect(final BluetoothDevice device) {
        if (device == null || mIsBeginConnecting || mIsBleSeatKeyConnected) {
            if (device == null) {
                // Posted through mHandler so the toast is shown on that handler's looper thread.
                mHandler.post(() -> {
                    Toast.makeText(mContext, "没有搜索到设备", Toast.LENGTH_SHORT).show();
                });
            }
            return;
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PERMISSION_GRANTED) {
            return;
        }

        // Only names containing this substring lead to a connection; other devices are skipped and
        // the scan keeps running.
        if (device.getName() != null && device.getName().contains("BT_EC") ) {
            // Set once a matching device is found, so later results are ignored until
            // stopSearchCar or a disconnect clears it.
            mIsBeginConnecting = true;
            BluetoothLeScanner scanner = mBleAdapter.getBluetoothLeScanner();
            if (scanner != null && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PERMISSION_GRANTED) {
                scanner.stopScan(this.mScanCallback);
            }
            mBleDevice = device;
            connect();
        }
    }

    private void connect() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PERMISSION_GRANTED) {
            return;
        }
        // autoConnect is false, so this is a direct attempt; its outcome arrives in
        // onConnectionStateChange, and the returned client is the mBleGatt that later steps use.
        mBleGatt = mBleDevice.connectGatt(mContext, false, this);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        Log.i(TAG, "onPhyUpdate");
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        Log.i(TAG, "onPhyRead");
    }

    /**
     * Only newState decides what happens; status is not checked. A connect starts service
     * discovery, a disconnect resets the flags and reports to the callback.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i(TAG, "onConnectionStateChange " + newState);
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            Log.i(TAG, "onConnectionStateChange: --------连接成功");
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PERMISSION_GRANTED) {
                return;
            }
            mBleGatt.discoverServices();
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            Log.i(TAG, "onConnectionStateChange: --------连接失败");
            // 执行断开后的操作
            mIsBleSeatKeyConnected = false;
            mIsBeginConnecting = false;
            mBleService = null;
            // Needed because onCharacteristicWrite for a write in flight may never come after a
            // drop, and verifyUserV2 refuses to send while the queue is non-empty.
            mCmdPackages.clear();
            mBleKeyConnectionChangeCallback.onBleSeatKeyDisconnected("DISCONNECTED");
        }

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.i(TAG, "onServicesDiscovered");
        // Lookup runs on a new thread and any Throwable is swallowed, so a failure here ends setup
        // with no callback; enableNotification is posted back onto mHandler after 100 ms.
        new Thread(() -> {
            try {
                List<BluetoothGattService> gattServices = gatt.getServices();
                if (gattServices != null) {
                    mBleService = findService(gattServices);
                }
                if (mBleService != null) {
                    mCmdReadCharacteristic = mBleService.getCharacteristic(UUID.fromString(CMD_READ_CHARACTERISTIC_UUID));
                    mCmdWriteCharacteristic = mBleService.getCharacteristic(UUID.fromString(CMD_WRITE_CHARACTERISTIC_UUID));
                    mHandler.postDelayed(this::enableNotification, 100);
                }
            } catch (Throwable ignore) {
            }
        }).start();
    }

    /**
     * Writes the enable-notification value into the read characteristic's descriptor and enables
     * notifications locally; setup continues only when onDescriptorWrite reports that write.
     */
    private void enableNotification() {
        BluetoothGattDescriptor descriptor = mCmdReadCharacteristic.getDescriptor(UUID.fromString(CMD_READ_DESCRIPTOR_UUID));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PERMISSION_GRANTED) {
            return;
        }
        mBleGatt.writeDescriptor(descriptor);
        boolean b = mBleGatt.setCharacteristicNotification(mCmdReadCharacteristic, true);
        Log.e(TAG, "setCharacteristicNotification " + b);
    }

    /**
     * UUID.toString yields lowercase hex, so a plain compare against the lowercase constant works;
     * returns the first match or null.
     */
    private BluetoothGattService findService(List<BluetoothGattService> services) {
        for (BluetoothGattService service: services) {
            if (TextUtils.equals(BLE_KEY_SERVICE_UUID, service.getUuid().toString())) {
                Log.i(TAG, "findService 发现蓝牙钥匙服务，可以读写了");
                return service;
            }
        }
        return null;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i(TAG, "onCharacteristicRead " + status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i(TAG, "onCharacteristicWrite status : " + status);
        // Removes the head whatever the status, freeing the single slot for the next verifyUserV2
        // call; a failed write is not resent.
        mCmdPackages.poll();
    }

    /**
     * Replies are compared as hex text: two exact matches and one substring test pick the
     * callback, and any other reply is only logged. The compares are case-sensitive, so they rely
     * on the letter case HexStringUtils produces.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String result = HexStringUtils.bytesToHexString(characteristic.getValue());
        Log.i(TAG, "app接收到的蓝牙鉴权数据" + result);

        if (result.equals("55AA04B00000A55A"))
        {
            mBleKeyConnectionChangeCallback.onBleKeyOpenBackSucceed(result);
        }else if (result.equals("55AA04B30000A55A"))
        {
            mBleKeyConnectionChangeCallback.onBleKeyRhythmBackSucceed(result);
        }else if(result.contains("55AA04BA"))
        {
            mBleKeyConnectionChangeCallback.onBleSeatKeyQueryBackSucceed(result);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.i(TAG, "onDescriptorRead");
    }

    /**
     * Ends the connection sequence. A failed write disconnects, leading into the disconnect branch
     * of onConnectionStateChange; success marks the link connected and sends two startup commands.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.i(TAG, "onDescriptorWrite " + descriptor.getUuid() + "        " + status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PERMISSION_GRANTED) {
                gatt.disconnect();
            }
            return;
        }
        mIsBleSeatKeyConnected = true;
        mBleKeyConnectionChangeCallback.onBleSeatKeyConnected("success");
        beginReg("55AA04A00001A55A");
        mHandler.postDelayed(() -> {
            // Sent 200 ms after the first so that write can complete; if the slot is still taken,
            // verifyUserV2 only logs this command, since it matches none of the retry patterns.
            beginReg("55AA04AA0000A55A");
        }, 200);
    }

    private void beginReg(String str) {
        verifyUserV2(str);
    }

    public static boolean isConnected() {
        return mIsBleSeatKeyConnected;
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        Log.i(TAG, "onReliableWriteCompleted");
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Log.i(TAG, "onReadRemoteRssi");
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Log.i(TAG, "onMtuChanged");
        // On a successful MTU change, discovery is repeated 100 ms later, which runs
        // onServicesDiscovered and enableNotification again.
        if (status == BluetoothGatt.GATT_SUCCESS && mBleGatt != null) {
            mHandler.postDelayed(() -> {
                if (mBleGatt != null) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PERMISSION_GRANTED) {
                        return;
                    }
                    mBleGatt.discoverServices();
                }
            }, 100);
        }
    }

    /**
     * Sends one command at a time. With an empty queue the command is stored and written;
     * otherwise it is retried after 100 ms if it matches one of three patterns, and only logged if
     * not. Retries repeat until the slot frees.
     */
    public void verifyUserV2(String cmd) {
        try {
            if (mCmdPackages.size() > 0) {
                // 指令太频繁，稍后重试
                Log.i(TAG, "control() 指令太频繁，尚未处理 TODO");
                if (cmd.contains("55AA04A300")) {
                    // The retry reads this field when it runs, not when posted, so it sends the
                    // latest command stored for this pattern.
                    sendRhythmData = cmd;
                    mHandler.postDelayed(() -> {
                        verifyUserV2(sendRhythmData);
                    }, 100);
                }
                if (cmd.contains("55AA04A00000A55A")) {
                    sendRhythmData2 = cmd;
                    mHandler.postDelayed(() -> {
                        verifyUserV2(sendRhythmData2);
                    }, 100);
                }
                if (cmd.contains("55AA04A00001A55A")) {
                    sendRhythmData3 = cmd;
                    mHandler.postDelayed(() -> {
                        verifyUserV2(sendRhythmData3);
                    }, 100);
                }

            } else {
                mCmdPackages.addAll(Collections.singleton(cmd));
                sendPackage();
            }
        } catch (Exception e) {
            // Any exception, including one from sendPackage, empties the slot so later commands
            // are not blocked.
            mCmdPackages.clear();
            e.printStackTrace();
        } finally {
            if (mLock.isHeldByCurrentThread()) {
                mLock.unlock();
            }
        }
    }

    private String sendRhythmData, sendRhythmData2, sendRhythmData3;

    /**
     * peek leaves the command queued, so the slot stays taken until onCharacteristicWrite polls
     * it; Utils.hexToByte turns the hex text into the bytes written.
     */
    private void sendPackage() {
        if (mCmdPackages.size() <= 0) {
            Log.i(TAG, "sendCmd 指令发送完成");
            return;
        }
        String hexCmd = mCmdPackages.peek();
        Log.i(TAG, "sendPackage, " + mCmdPackages.size() + " : " + hexCmd);
        if (hexCmd != null) {
            mCmdWriteCharacteristic.setValue(Utils.hexToByte(hexCmd));
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PERMISSION_GRANTED) {
            // No write happens, so no write callback will follow; the slot is freed here instead.
            mCmdPackages.clear();
            return;
        }
        // Writes whatever value the characteristic holds, so a null peek resends the previous
        // value.
        if (!mBleGatt.writeCharacteristic(mCmdWriteCharacteristic)) {
            // A false return means the write never started and onCharacteristicWrite will not run,
            // so the slot is freed to keep verifyUserV2 from refusing every later command.
            mCmdPackages.clear();
        }
    }
}
