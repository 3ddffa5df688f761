/*
 * Finds, connects to and exchanges commands with a BLE key device over GATT, and reports outcomes
 * through BleSeatKeyConnectionChangeCallback. searchCar resets state, checks already connected or
 * bonded devices at once, and after 100 ms starts a scan filtered by the key service UUID. The
 * first device whose name contains the marker string gets connectGatt with this object as
 * callback. From there the GATT callbacks chain: connected, services discovered, notification
 * descriptor written; only then is the link marked connected and two start commands sent. Commands
 * pass through a queue that is only filled while empty and is drained by onCharacteristicWrite,
 * and incoming notifications are matched against fixed hex strings.
 */
package com.elviren.digital.key;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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

import com.elviren.tsp.utils.HexStringUtils;
import com.syromex.tianmei.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends BluetoothGattCallback so the instance itself is handed to connectGatt and receives every
 * GATT event, while delayed work is posted to mHandler.
 */
public class SeatBleKey extends BluetoothGattCallback {

    private static final String TAG = SeatBleKey.class.getName();

    /**
     * Used both as the scan filter and, compared as a lowercase UUID string in findService, to
     * pick the service after discovery.
     */
    private static final String BLE_KEY_SERVICE_UUID = "0000ae3a-0000-1000-8000-00805f9b34fb";
    // BLE硬件提供的服务类型
    private static final String CMD_WRITE_CHARACTERISTIC_UUID = "0000ae3b-0000-1000-8000-00805f9b34fb";
    private static final String CMD_READ_CHARACTERISTIC_UUID = "0000ae3c-0000-1000-8000-00805f9b34fb";
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it asks the peripheral to notify on the read characteristic.
     */
    public static final String CMD_READ_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread running the
     * constructor, and that thread must have one.
     */
    private final Handler mHandler = new Handler();
    private final ReentrantLock mLock = new ReentrantLock();
    private final BluetoothAdapter mBleAdapter;
    /**
     * Hex command strings; verifyUserV2 adds only while it is empty, and the head stays until
     * onCharacteristicWrite removes it, so a non-empty queue means a write is outstanding.
     */
    private final Queue<String> mCmdPackages = new LinkedList<>();
    private final BleSeatKeyConnectionChangeCallback mBleKeyConnectionChangeCallback;
    private final Context mContext;

    private BluetoothDevice mBleDevice;
    private BluetoothGatt mBleGatt;
    private BluetoothGattService mBleService;
    // 读取数据的特征
    private BluetoothGattCharacteristic mCmdReadCharacteristic;
    // 写入数据的特征
    private BluetoothGattCharacteristic mCmdWriteCharacteristic;
    /**
     * Static, so shared by every instance and readable through the static isConnected(); it is set
     * to true only after a successful descriptor write.
     */
    private static boolean mIsBleSeatKeyConnected = false;
    /**
     * Set when a connectGatt attempt starts, so checkAndConnect and getConnectedDevicesV2 do not
     * start a second one.
     */
    private boolean mIsBeginConnecting;

    public SeatBleKey(Context context, BleSeatKeyConnectionChangeCallback connectionChangeCallback) {
        BluetoothManager bleManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBleAdapter = bleManager.getAdapter();
        mBleKeyConnectionChangeCallback = connectionChangeCallback;
        mContext = context;
    }

    /**
     * Nothing happens if the shared flag already says connected.
     */
    public void searchCar() {
        Log.d(TAG,"searchCar");
        if (mIsBleSeatKeyConnected) {
            Log.i(TAG, "searchCar 已经连接，无需扫描");
            return;
        }

        // 重置连接发送设置
        stopSearchCar();
        // The scan starts 100 ms later, while getConnectedDevicesV2 below runs at once; if it
        // finds a connected key it sets mIsBeginConnecting, and scan results are then ignored.
        mHandler.postDelayed(() -> {
            BluetoothLeScanner scanner = mBleAdapter.getBluetoothLeScanner();
            // The scanner is null when Bluetooth is off, in which case no scan starts.
            if (scanner == null) return;

            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(BLE_KEY_SERVICE_UUID))
                    .build();
            List<ScanFilter> filterList = new ArrayList<>();
            filterList.add(filter);

            ScanSettings settings = new ScanSettings.Builder().build();
            scanner.startScan(filterList, settings, mScanCallback);
        }, 100);
        getConnectedDevicesV2(mContext);
    }

    /**
     * Resets both flags here directly because close releases the GATT client, so a disconnect
     * callback that would reset them may never arrive.
     */
    public void stopSearchCar() {
        if (mBleAdapter == null) return;
        mIsBeginConnecting = false;
        mIsBleSeatKeyConnected = false;

        BluetoothLeScanner scanner = mBleAdapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(mScanCallback);

        if (mBleGatt != null) {
            mBleGatt.disconnect();
            mBleGatt.close();
        }
    }

    /**
     * Results are ignored while a connection is being started. mIsBeginConnecting is set only
     * when a matching device is found and is cleared only by stopSearchCar or a disconnect.
     */
    private void checkAndConnect(BluetoothDevice device) {
        // A null device only shows a toast, posted to mHandler so it is shown on the handler's
        // thread rather than the scan callback's thread.
        if (device == null || mIsBeginConnecting){
            if(device == null){

                mHandler.post(()->{
                    Toast.makeText(mContext,"没有搜索到设备",Toast.LENGTH_SHORT).show();
                });
            }
            return;
        }
        if(mIsBleSeatKeyConnected){
            return;
        }
        String deviceName = device.getName();
        // Devices that advertise no name are skipped.
        if (deviceName == null) return;

        if (deviceName.contains("TGYY-BLE")) {
            mIsBeginConnecting = true;
            BluetoothLeScanner scanner = mBleAdapter.getBluetoothLeScanner();
            // Scanning stops before connecting so no further results arrive for this attempt.
            if (scanner != null) scanner.stopScan(mScanCallback);
            mBleDevice = device;
            connect();
        }
    }

    private void connect() {
        // autoConnect false makes this a direct connection attempt; its events come back to this
        // object's overridden callbacks.
        mBleGatt = mBleDevice.connectGatt(mContext, false, this);
    }

    /**
     * Only onScanResult is overridden, so scan failures and batch results are not acted on.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            checkAndConnect(result.getDevice());
        }
    };

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        Log.i(TAG, "onPhyUpdate");
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        Log.i(TAG, "onPhyRead");
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i(TAG, "onConnectionStateChange " + newState);
        // On connect, service discovery is requested; its result arrives in onServicesDiscovered.
        if(newState == BluetoothProfile.STATE_CONNECTED){
            //连接成功
            Log.i(TAG,"onConnectionStateChange: --------连接成功");
            mBleGatt.discoverServices();
        }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
            Log.i(TAG,"onConnectionStateChange: --------连接失败");
            // Clears every connection flag and pending command so a later searchCar can start
            // afresh, closes this gatt, and always reports "DISCONNECTED".
            mIsBleSeatKeyConnected = false;
            mIsBeginConnecting = false;
            mBleService = null;
            mCmdPackages.clear();
            gatt.close();
            mBleKeyConnectionChangeCallback.onBleSeatKeyDisconnected("DISCONNECTED");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status){
        Log.i(TAG,"onServicesDiscovered");

        List<BluetoothGattService> gattServices = gatt.getServices();
        // The status argument is not checked; findService returns the first service whose UUID
        // string equals the key service UUID.
        if (gattServices != null)  mBleService = findService(gattServices);


        if (mBleService != null) {
            //连接成功成功设置Characteristic服务和打开监听功能
            mCmdReadCharacteristic = mBleService.getCharacteristic(UUID.fromString(CMD_READ_CHARACTERISTIC_UUID));
            mCmdWriteCharacteristic = mBleService.getCharacteristic(UUID.fromString(CMD_WRITE_CHARACTERISTIC_UUID));
            // Notification setup runs 100 ms later on the handler thread, and only if the key
            // service was found.
            mHandler.postDelayed(this::enableNotification,100);
        }
    }

    /**
     * Requires the read characteristic and its 2902 descriptor to exist. The descriptor write
     * tells the peripheral to notify, setCharacteristicNotification makes the local stack deliver
     * onCharacteristicChanged, and the write's result arrives in onDescriptorWrite.
     */
    private void enableNotification() {
        BluetoothGattDescriptor descriptor = mCmdReadCharacteristic.getDescriptor(UUID.fromString(CMD_READ_DESCRIPTOR_UUID));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBleGatt.writeDescriptor(descriptor);
        boolean flag = mBleGatt.setCharacteristicNotification(mCmdReadCharacteristic,true);
        Log.e(TAG,"setCharacteristicNotification " + flag);
    }

    private BluetoothGattService findService(List<BluetoothGattService> gattServices){
        for(BluetoothGattService service : gattServices){
            if(TextUtils.equals(BLE_KEY_SERVICE_UUID,service.getUuid().toString())){
                Log.i(TAG,"findService 发现蓝牙钥匙服务，可以读写了");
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
        // Removes the head, the command just written, whatever the status, which frees the queue
        // for the next verifyUserV2 call.
        mCmdPackages.poll();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Two replies must match the whole hex string exactly; any value whose hex contains
        // "55AA04BA" anywhere goes to the query callback, and anything else is only logged.
        String dataStr = HexStringUtils.bytesToHexString(characteristic.getValue());
        Log.i(TAG, "app接收到的蓝牙鉴权数据" + dataStr);
        if(dataStr.equals("55AA04B00000A55A")){
            mBleKeyConnectionChangeCallback.onBleKeyOpenBackSucceed(dataStr);

        }else if(dataStr.equals("55AA04B30000A55A")){
            mBleKeyConnectionChangeCallback.onBleKeyRhythmBackSucceed(dataStr);

        }else if(dataStr.contains("55AA04BA")){
            mBleKeyConnectionChangeCallback.onBleSeatKeyQueryBackSucceed(dataStr);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.i(TAG, "onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.i(TAG,"onDescriptorWrite " +descriptor.getUuid() + "        "+status);
        // The link is reported as connected here, once the descriptor write completes
        // successfully. On failure the link is dropped.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gatt.disconnect();
            return;
        }
        // Steps run in order: flag, callback, first command at once, second 200 ms later. The
        // second is queued only if the first write has completed by then, since verifyUserV2
        // retries only three patterns.
        mIsBleSeatKeyConnected = true;
        mBleKeyConnectionChangeCallback.onBleSeatKeyConnected("success");
         beginReg("55AA04A00001A55A");
        mHandler.postDelayed(()->beginReg("55AA04AA0000A55A"),200);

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
        // On a successful MTU change, services are discovered again after 100 ms; mBleGatt is
        // checked again when the task runs because it may differ by then.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (mBleGatt != null) {
                mHandler.postDelayed(()->{
                if (mBleGatt != null) mBleGatt.discoverServices();
            },100);
        }}
    }

    private void beginReg(String userId) {
        verifyUserV2(userId);
    }

    /**
     * When a write is pending, data containing one of three patterns is stored in its field and
     * retried every 100 ms until the queue is empty; any other data is logged and not sent. Each
     * retry reads its field when it runs, so two pending retries for the same pattern both send
     * the latest stored value.
     */
    public void verifyUserV2(String data) {
        try {
            if (mCmdPackages.size() > 0) {
                Log.i(TAG, "control() 指令太频繁，尚未处理 TODO");
                if(data.contains("55AA04A300")){
                    sendRhythmData = data;
                    mHandler.postDelayed(()->verifyUserV2(sendRhythmData),100);
                }
                if(data.contains("55AA04A00000A55A")){
                    sendRhythmData2 = data;
                    mHandler.postDelayed(()->verifyUserV2(sendRhythmData2),100);
                }
                if(data.contains("55AA04A00001A55A")){
                    sendRhythmData3 = data;
                    mHandler.postDelayed(()->verifyUserV2(sendRhythmData3),100);
                }
                return;
            }
            // Adds exactly one command, then writes it at once.
            mCmdPackages.addAll(Collections.singleton(data));
            sendPackage();
        } catch (Exception e) {
            // Any exception empties the queue so it does not stay blocked for later commands.
            mCmdPackages.clear();
            e.printStackTrace();
        } finally {
            if (mLock.isHeldByCurrentThread()) mLock.unlock();
        }
    }

    /**
     * Read lazily by the retry tasks posted in verifyUserV2, one field per retried pattern.
     */
    private String sendRhythmData;
    private String sendRhythmData2;
    private String sendRhythmData3;

    /**
     * Sends at most one queued command per call. writeCharacteristic is asynchronous; the command
     * stays queued until onCharacteristicWrite removes it.
     */
    private void sendPackage() {
        // An empty queue means nothing to write; this only logs.
        if (mCmdPackages.size() <= 0) {
            Log.i(TAG, "sendCmd 指令发送完成");
            return;
        }
        // The head is only peeked; removal waits for onCharacteristicWrite.
        String cmd = mCmdPackages.peek();
        Log.i(TAG, "sendPackage, " + mCmdPackages.size() + " : " + cmd);
        if(cmd != null){
            mCmdWriteCharacteristic.setValue(Utils.hexToByte(cmd));
        }
        // When the write cannot be started, no onCharacteristicWrite follows to poll the head, so
        // the queue is cleared here to let the next command through.
        if (!mBleGatt.writeCharacteristic(mCmdWriteCharacteristic)) {
            mCmdPackages.clear();
        }

    }

    /**
     * Reports the shared static flag, true only between a successful descriptor write and the next
     * disconnect or stopSearchCar.
     */
    public static boolean isConnected() {
        return mIsBleSeatKeyConnected;
    }

    // 获取已连接及已配对的蓝牙设备，并连接其中已连接的钥匙设备
    public Set<BluetoothDevice> getConnectedDevicesV2(Context context) {
        // Merges GATT-connected and bonded devices into one set, which removes duplicates; the
        // result holds only those that isConnected(address) reports as connected.
        Set<BluetoothDevice> result = new HashSet<>();
        // 取连接的设备
        Set<BluetoothDevice> deviceSet = new HashSet<>();
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> connectedDeviceList = bluetoothManager
                .getConnectedDevices(BluetoothProfile.GATT);
        if (connectedDeviceList != null && connectedDeviceList.size() > 0) deviceSet.addAll(connectedDeviceList);

        // 取配对的设备
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        Set<BluetoothDevice> bondedDeviceSet = bluetoothAdapter.getBondedDevices();
        if (bondedDeviceSet != null && bondedDeviceSet.size() > 0) deviceSet.addAll(bondedDeviceSet);

        for (BluetoothDevice device : deviceSet) {
            String deviceType;
            // The type label only feeds the log line below.
            switch (device.getType()) {
                case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                    deviceType = "经典";
                    break;
                case BluetoothDevice.DEVICE_TYPE_DUAL:
                    deviceType = "双模";
                    break;
                case BluetoothDevice.DEVICE_TYPE_LE:
                    deviceType = "BLE";
                    break;
                case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                default:
                    deviceType = "未知";
                    break;
            }
            String connectStatus;
            if (isConnected(device.getAddress())) {
                result.add(device);
                connectStatus = "设备已连接";
                // Same name marker as checkAndConnect; setting mIsBeginConnecting first keeps
                // later matches and scan results from opening a second connection.
                if (!mIsBeginConnecting && device.getName() != null && device.getName().contains("TGYY-BLE")) {
                    mIsBeginConnecting = true;
                    mBleDevice = device;
                    connect();
                }
            } else {
                connectStatus = "设备未连接";
            }

            Log.d("zbh", connectStatus + ", address = " + device.getAddress() + "(" + deviceType + "), name --> " + device.getName());
        }

        return result;
    }

    public boolean isConnected(String address) {
        // An invalid MAC address returns false without any lookup.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) //检查mac地址是否有效
            return false;
        //检查该蓝牙设备是否已连接, getRemoteDevice返回BluetoothDevice对象
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

        boolean isConnected = false;
        try {
            // Calls BluetoothDevice's non-public isConnected() by reflection, with a null Class
            // array meaning no parameters.
            Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected",(Class[]) null);
            isConnectedMethod.setAccessible(true);
            isConnected = (boolean) isConnectedMethod.invoke(device,(Object[]) null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }

        // False when the device is not connected or when any reflection step throws, since the
        // catch leaves the default in place.
        return isConnected;

    }
}
