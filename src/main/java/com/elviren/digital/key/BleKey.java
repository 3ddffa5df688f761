/*
 * Acts as a Bluetooth LE digital car key. It scans for a peripheral whose advertised name equals
 * the selected car's ssid, connects over GATT, and serves as the GATT callback that drives each
 * later step. The handshake is a chain of callbacks: connect, an MTU request for signing version
 * 2, service discovery, enabling notifications on the command-read characteristic, writing "83" to
 * the registration characteristic, writing the PIN, then sending an authentication frame. Outgoing
 * frames are split into hex packages held in a shared queue, and one package is written per write
 * acknowledgement. The static connected flag turns true only once the car answers the
 * authentication with result 1.
 */
package com.elviren.digital.key;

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
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.elviren.tsp.codec.BleAuthAckDecoder;
import com.elviren.tsp.codec.BleAuthAckV2Decoder;
import com.elviren.tsp.codec.BleDecoder;
import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.entity.BleAuthResult;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.service.BluetoothAuthentication;
import com.elviren.tsp.service.BluetoothAuthenticationV2;
import com.elviren.tsp.service.RemoteControl;
import com.elviren.tsp.utils.HexStringUtils;
import com.elviren.tsp.utils.IdWorker;
import com.elviren.tsp.utils.SplitPackageUtils;
import com.syromex.tianmei.log.YFLogHelper;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * 蓝牙钥匙
 */
public class BleKey extends BluetoothGattCallback {

    private final static String TAG = BleKey.class.getName();

    /**
     * The selected car. Its ssid picks the scan target, its pin and keys feed the handshake, and
     * isSupportSignV2 chooses between the two handshake branches. checkAndConnect refuses to
     * connect while it is null, but the callbacks after connection read it without a check.
     */
    private Car mCar;
    private BluetoothAdapter mBleAdapter;
    private BluetoothGatt mBleGatt;
    private Context mContext;
    private Object readWriteLock = new Object();
    private BluetoothGattCharacteristic mCmdReadCharacteristic;
    private BluetoothGattCharacteristic mCmdWriteCharacteristic;
    private BluetoothGattCharacteristic mPinReadCharacteristic;
    private BluetoothGattCharacteristic mPinWriteCharacteristic;
    private BluetoothGattCharacteristic mRegWriteCharacteristic;
    private BleKeyConnectionChangeCallback mBleKeyConnectionChangeCallback;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this BleKey; every delayed step below runs on that thread.
     */
    private Handler mHandler = new Handler();
    // characteristic 如果需要发送多个 \n 分割的指令时,串行发送 并且指令之间需要添加延迟
    private Queue<String> mCmdPackages = new LinkedList<>();
    // 断开连接的时候重置 false
    private boolean mIsBeginConnecting;
    /**
     * The device matched in checkAndConnect, kept so that connect can open GATT on it.
     */
    private BluetoothDevice mBleDevice;
    private BluetoothGattService mBleService;
    /**
     * Static, so it is shared by every BleKey instance and read through isConnected. It means the
     * car has accepted authentication, not merely that GATT is connected, and searchCar skips
     * scanning while it is true.
     */
    private static boolean mIsBleKeyConnected = false;
    /**
     * Cleared at the start of verifyUserV2 and set by a successful version 2 ack, which is what
     * stops the resend timer.
     */
    private boolean isStartBleAuth; //是否已收到车端鉴权成功回应
    private String model_phone; //手机型号
    private String phone_uuid_str; //手机的认证指用
    /**
     * Holds whether the 512-byte MTU request was accepted; when it was not,
     * onConnectionStateChange calls onMtuChanged itself.
     */
    private boolean requestMtu = false;
    /**
     * Set from the return of writeCharacteristic in sendPackage and cleared 30 ms after the
     * command write callback; the version 2 resend timer only requeues a frame while it is false.
     */
    private boolean mIsCmdWriting; //指令写入是否尚未回调

    // SERVICE
    private static final String BLE_KEY_SERVICE_UUID = "00001000-0000-1000-8000-00805f9b34fb";
    // CHARACTERISTIC
    /**
     * 通知  命令应答 READ
     */
    private static final String CMD_READ_CHARACTERISTIC_UUID = "00001002-0000-1000-8000-00805f9b34fb";
    /**
     * 命令 WRITE
     */
    private static final String CMD_WRITE_CHARACTERISTIC_UUID = "00001001-0000-1000-8000-00805f9b34fb";
    /**
     * pin READ
     */
    private static final String PIN_READ_CHARACTERISTIC_UUID = "00001004-0000-1000-8000-00805f9b34fb";
    /**
     * pin WRITE
     */
    private static final String PIN_WRITE_CHARACTERISTIC_UUID = "00001003-0000-1000-8000-00805f9b34fb";
    /**
     * 数字钥匙注册 WRITE
     */
    private static final String REG_CHARACTERISTIC_UUID = "00001005-0000-1000-8000-00805f9b34fb";
    /**
     * WRITE描述
     */
    public static final String CMD_READ_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    private static final String BEACON_ID = "0x16CD";

    /**
     * Switches to another car. Because searchCar does nothing while the static connected flag is
     * true, an authenticated link is first disconnected and closed and the flag is cleared; the
     * search then runs 100 ms later on the handler. On Android 12 and above without
     * BLUETOOTH_CONNECT it returns before disconnecting and schedules no search.
     */
    public void setCar(Car car) {
        Log.d(TAG,"startScan setCar");
        this.mCar = car;
        if(car == null){
            YFLogHelper.log("BleKey setCar mCar==null");
        }else{
            YFLogHelper.log("BleKey setCar mCar");
        }
        if (mIsBleKeyConnected && mBleGatt != null) {
            Log.d(TAG, "切换车，需要重新连接蓝牙");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S&&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mBleGatt.disconnect();
            mBleGatt.close();
            mIsBleKeyConnected = false;
            YFLogHelper.log("BleKey 切换车，需要重新连接蓝牙");
        }
        mHandler.postDelayed(this::searchCar, 100);
    }

    /**
     * Sets the car and schedules searchCar after 50 ms without tearing anything down, so while the
     * key is authenticated the scheduled search returns at once.
     */
    public void setScan(Car car) {
        Log.d(TAG,"startScan setCar");
        this.mCar = car;
        if(car == null){
            YFLogHelper.log("BleKey setScan mCar==null");
        }else{
            YFLogHelper.log("BleKey setScan mCar");
        }
        mHandler.postDelayed(this::searchCar, 50);
    }

    /**
     * Only stores the adapter, the listener and the context; nothing is scanned or connected until
     * setCar, setScan or searchCar is called.
     */
    public BleKey(Context context, BleKeyConnectionChangeCallback bleKeyConnectionChangeCallback) {
        mBleAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.mBleKeyConnectionChangeCallback = bleKeyConnectionChangeCallback;
        this.mContext = context;
    }

    /**
     * Restarts discovery. stopSearchCar first stops any scan and closes any GATT link; 150 ms
     * later a scan starts with default settings and a filter on a device name equal to the car's
     * ssid. With no car, no ssid or no LE scanner available, nothing is scanned. Results go to
     * mScanCallback and then to checkAndConnect.
     */
    public void searchCar() {
        Log.d(TAG, "searchCar");
        if (mIsBleKeyConnected) {
            Log.i(TAG, "searchCar 已经连接，无需扫描");
            return;
        }
        YFLogHelper.log("BleKey searchCar");
        stopSearchCar();

        mHandler.postDelayed(() -> {
            final BluetoothLeScanner leScanner = mBleAdapter.getBluetoothLeScanner();
            if (leScanner == null) {
                return;
            }

            if (mCar != null && mCar.getSsid() != null) {
                Log.i(TAG, "searchCar ssid:" + mCar.getSsid());
                ScanFilter filter = new ScanFilter.Builder().setDeviceName(mCar.getSsid()).build();
                List<ScanFilter> filters = new ArrayList<>();
                filters.add(filter);
                ScanSettings settings = new ScanSettings.Builder().build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                leScanner.startScan(filters, settings, mScanCallback);
                Log.i(TAG, "leScanner.startScan");
                YFLogHelper.log("BleKey ssid:" + mCar.getSsid());
            }
        }, 150);
    }

    /**
     * 停止扫描并断开蓝牙连接
     */
    public void stopSearchCar() {
        // A device without Bluetooth gives a null adapter, and then there is nothing to stop.
        if (mBleAdapter == null) return;
        // Clearing both flags lets the next scan result start a fresh connection in
        // checkAndConnect and lets searchCar scan again.
        mIsBeginConnecting = false;
        mIsBleKeyConnected = false;
        BluetoothLeScanner leScanner = mBleAdapter.getBluetoothLeScanner();
        if (leScanner != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            leScanner.stopScan(mScanCallback);
            Log.d(TAG, "searchCar leScanner.stopScan");
            YFLogHelper.log("BleKey stopSearchCar leScanner.stopScan");
        }
        // The reference is kept after close; connect replaces it on the next connection.
        if (mBleGatt != null) {
            mBleGatt.disconnect();
            mBleGatt.close();
            Log.d(TAG, "searchCar mBleGatt.disconnect()");
            YFLogHelper.log("BleKey stopSearchCar leScanner.stopScan");
        }
    }

    /**
     * 判断扫描到设备的名字, 连接蓝牙
     */
    private void checkAndConnect(BluetoothDevice bluetoothDevice) {
        // mIsBeginConnecting lets only the first matching scan result start a connection. Results
        // keep arriving until stopScan, so without it several connectGatt calls could be made for
        // one search.
        if (bluetoothDevice == null || mIsBeginConnecting ) {
            if(bluetoothDevice == null){
                YFLogHelper.log( "BleKey checkAndConnect 没有搜索到设备");
            }
            return;
        }
        if(mIsBleKeyConnected){
            return;
        }

        if (mCar == null) {
            Log.e(TAG, "mCar == null ");
            return;
        }
        // Both values are required: the ssid to match the device, and the PIN for verifyPin later
        // in the handshake.
        if (TextUtils.isEmpty(mCar.getSsid()) || TextUtils.isEmpty(mCar.getPin())) {
            Log.e(TAG, "ssid 或者 pin为空 " + mCar.getVin());
            YFLogHelper.log( "BleKey checkAndConnect ssid 或者 pin为空");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Results are already filtered by name, but the name is compared again here; a device that
        // reports no name never matches, because equals with null is false.
        if (mCar.getSsid().equals(bluetoothDevice.getName())) {
            Log.e(TAG, "名称匹配上了，开始连接");
            YFLogHelper.log("BleKey checkAndConnect 名称匹配上了，开始连接");
            mIsBeginConnecting = true;
            mBleDevice = bluetoothDevice;
            // Scanning is stopped before connecting, so no further results arrive for this
            // attempt.
            BluetoothLeScanner leScanner = mBleAdapter.getBluetoothLeScanner();
            if (leScanner != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)) {
                leScanner.stopScan(mScanCallback);
            }
            connect();
        }
    }

    /**
     * autoConnect false asks for a direct connection. This object receives every GATT callback,
     * and the returned handle is the one all later writes use.
     */
    private void connect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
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

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i(TAG, "onConnectionStateChange " + newState);
        YFLogHelper.log( "BleKey onConnectionStateChange newState:" + newState);

        switch (newState) {
            case BluetoothGatt.STATE_CONNECTED:
                YFLogHelper.log( "BleKey onConnectionStateChange BluetoothGatt.STATE_CONNECTED");
                //连接上了
                mBleKeyConnectionChangeCallback.onBleKeyConnected(mCar);
                if(mCar.isSupportSignV2()){
                    if(mBleGatt !=null){
                        // 设置最大传输包大小
                        requestMtu = requestMtu(512);
                        if (!requestMtu) {
                            onMtuChanged(gatt, 23, BluetoothGatt.GATT_FAILURE);
                        }
                    }
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mBleGatt.discoverServices();
                }
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                mIsBleKeyConnected = false;
                mIsBeginConnecting = false;
                mBleService = null;
                mBleKeyConnectionChangeCallback.onBleKeyDisconnected(mCar);
                break;
        }

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.i(TAG, "onServicesDiscovered");
        YFLogHelper.log( "BleKey onServicesDiscovered");

        List<BluetoothGattService> services = gatt.getServices();
        if (services != null) {
            mBleService = findService(services);
        }
        if (mBleService != null) {
            mPinReadCharacteristic = mBleService.getCharacteristic(UUID.fromString(PIN_READ_CHARACTERISTIC_UUID));
            mPinWriteCharacteristic = mBleService.getCharacteristic(UUID.fromString(PIN_WRITE_CHARACTERISTIC_UUID));
            mCmdReadCharacteristic = mBleService.getCharacteristic(UUID.fromString(CMD_READ_CHARACTERISTIC_UUID));
            mCmdWriteCharacteristic = mBleService.getCharacteristic(UUID.fromString(CMD_WRITE_CHARACTERISTIC_UUID));
            mRegWriteCharacteristic = mBleService.getCharacteristic(UUID.fromString(REG_CHARACTERISTIC_UUID));

            // 打开通知
            mHandler.postDelayed(() -> enableNotification(), 300);

            //注册等到 enableNotification ack 后 自动执行
        }

    }



    /**
     * Writes ENABLE_NOTIFICATION_VALUE to the client characteristic configuration descriptor
     * (0x2902) of the command-read characteristic so that the car sends notifications. It also
     * calls setCharacteristicNotification so that Android delivers them to
     * onCharacteristicChanged. Both are needed for the authentication acks to arrive. Completion
     * of the descriptor write, in onDescriptorWrite, continues the handshake.
     */
    private void enableNotification() {
        BluetoothGattDescriptor descriptor = mCmdReadCharacteristic.getDescriptor(UUID.fromString(CMD_READ_DESCRIPTOR_UUID));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mBleGatt.writeDescriptor(descriptor);
        boolean setCharacteristicNotification = mBleGatt.setCharacteristicNotification(mCmdReadCharacteristic, true);
        Log.e(TAG, "setCharacteristicNotification " + setCharacteristicNotification);
        YFLogHelper.log( "BleKey  setCharacteristicNotification: " + setCharacteristicNotification);
    }

    /**
     * Matches on the string form of each UUID, which UUID.toString prints in lowercase, so the
     * constant must stay lowercase. Returns the first match, or null.
     */
    private BluetoothGattService findService(List<BluetoothGattService> list) {
        for (BluetoothGattService ser : list) {
            if (TextUtils.equals(BLE_KEY_SERVICE_UUID, ser.getUuid().toString())) {
                Log.i(TAG, "findService 发现蓝牙钥匙服务，可以读写了");
                YFLogHelper.log( "BleKey  findService 发现蓝牙钥匙服务，可以读写了");
                return ser;
            }
        }
        return null;
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i(TAG, "onCharacteristicRead " + status);
        YFLogHelper.log( "BleKey  onCharacteristicRead status:" + status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i(TAG, "onCharacteristicWrite status : " + status);
        if (characteristic == mRegWriteCharacteristic) {
            // reg
            YFLogHelper.log( "BleKey  onCharacteristicWrite REG \"83\" 写入成功，开始验证PIN码");
            verifyPin();
            mHandler.postDelayed(() -> {
                if (mCar.isSupportSignV2()) {
                    verifyUserV2();
                } else {
                    verifyUser();
                }
            }, 200);
        } else if (characteristic == mCmdWriteCharacteristic) {
            mHandler.postDelayed(() -> {
                mIsCmdWriting = false;
                sendPackage();
            }, 30);
        }

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        String s = HexStringUtils.bytesToHexString(value);
        Log.i(TAG, "app接收到的蓝牙鉴权数据" + s);
        YFLogHelper.log( "BleKey  app接收到的蓝牙鉴权数据" + s);
        //2.0
        if (mCar.isSupportSignV2()) {
            if (CMD_READ_CHARACTERISTIC_UUID.equalsIgnoreCase(characteristic.getUuid().toString())) {
                String bytesToHexString = HexStringUtils.bytesToHexString(value);
                BleAuthResult bleAuthResult = null;
                try {
                    bleAuthResult = BleAuthAckV2Decoder.decode(bytesToHexString);
                    if (bleAuthResult != null && bleAuthResult.getResult() == 1) {
                        Log.d(TAG, "鉴权成功");
                        YFLogHelper.log( "BleKey  鉴权成功");
                        countnum = 0;
                        // Setting isStartBleAuth to true is what cancels the resend timer started
                        // in verifyUserV2.
                        isStartBleAuth = true;
                        mIsBleKeyConnected = true;
                        mBleKeyConnectionChangeCallback.onBleKeyAuthSucceed(mCar);
                    } else {
                        Log.d(TAG, "鉴权失败,重新鉴权");
                        YFLogHelper.log( "BleKey  鉴权失败,重新鉴权");
                        // On a version 2 failure, the link is disconnected and closed after 10 ms,
                        // and 300 ms later searchCar runs the whole scan and handshake again.
                        mHandler.postDelayed(() -> {
                            if (mBleGatt != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                mBleGatt.disconnect();
                                mBleGatt.close();
                                mIsBleKeyConnected = false;
                            }
                            if (mHandler != null) {
                                mHandler.postDelayed(this::searchCar, 300);
                            }
                        }, 10);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "鉴权失败," + "--" + e.toString());
                    YFLogHelper.log( "BleKey  鉴权失败,--");
                    e.printStackTrace();
                }

                Log.d(TAG, "" + bleAuthResult);
            }
        } else {
            //1.0
            if (CMD_READ_CHARACTERISTIC_UUID.equalsIgnoreCase(characteristic.getUuid().toString())) {
                FrameMessage msg = BleDecoder.getInstance().decode(value);
                if (msg != null) {
                    CommandType commandType = CommandType.getByCode(msg.getHead().getCommandCode());
                    if (commandType == CommandType.BLE_AUTH) {
                        BleAuthResult bleAuthResult = null;
                        try {
                            bleAuthResult = BleAuthAckDecoder.decode(msg);
                            if (bleAuthResult != null && bleAuthResult.getResult() == 1) {
                                Log.d(TAG, "鉴权成功");
                                YFLogHelper.log( "BleKey  鉴权成功");
                                mIsBleKeyConnected = true;
                                mBleKeyConnectionChangeCallback.onBleKeyAuthSucceed(mCar);
                            } else {
                                Log.d(TAG, "鉴权失败,重新鉴权");
                                YFLogHelper.log( "BleKey  鉴权失败,重新鉴权");
                                // On a version 1 failure, searchCar's call to stopSearchCar closes
                                // the current link before it scans again.
                                mHandler.postDelayed(() -> searchCar(), 200);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "鉴权失败," + "--" + e.toString());
                            YFLogHelper.log( "BleKey  鉴权失败,--");
                            e.printStackTrace();
                        }

                        Log.d(TAG, "" + bleAuthResult);
                    }
                }
            }
        }

    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.i(TAG, "onDescriptorRead");
        YFLogHelper.log( "BleKey  onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.i(TAG, "onDescriptorWrite " + descriptor.getUuid() + "        " + status);
        YFLogHelper.log( "BleKey  onDescriptorWrite" + descriptor.getUuid() + "        " + status);
        beginReg();
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        Log.i(TAG, "onReliableWriteCompleted");
        YFLogHelper.log("BleKey  onReliableWriteCompleted");
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Log.i(TAG, "onReadRemoteRssi");
        YFLogHelper.log( "BleKey  onReadRemoteRssi");
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Log.i(TAG, "onMtuChanged");
        YFLogHelper.log("BleKey  onMtuChanged");
        if (status != BluetoothGatt.GATT_SUCCESS) {
            YFLogHelper.log("BleKey  onMtuChanged status:" + status);
        }
        if (mBleGatt != null) {
            mHandler.postDelayed(() -> {
                if (mBleGatt != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mBleGatt.discoverServices();
                }
            }, 100);
        }
    }

    /**
     * Writes "83", converted by Utils.hexToByte, to the registration characteristic; its write
     * callback in onCharacteristicWrite starts PIN verification.
     */
    private void beginReg() {
        Log.i(TAG, "beginReg  " + Thread.currentThread().getName() + "  " + hashCode());
        YFLogHelper.log( "BleKey  beginReg : " + Thread.currentThread().getName() + "  " + hashCode());
        mRegWriteCharacteristic.setValue(Utils.hexToByte("83"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mBleGatt.writeCharacteristic(mRegWriteCharacteristic);
    }


    /**
     * 验证pin
     */
    public void verifyPin() {
        String pin = mCar.getPin();
        String pinCode = Utils.convertStringToHex(pin);
        mPinWriteCharacteristic.setValue(Utils.hexToByte(pinCode));
        Log.i(TAG, "verifyPin()");
        YFLogHelper.log( "BleKey  verifyPin()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mBleGatt.writeCharacteristic(mPinWriteCharacteristic);
    }

    /**
     * 鉴权
     */
    public void verifyUser() {
        try {
            String pkg = BluetoothAuthentication.encode(mCar.getVin(), mCar.getUuid().toUpperCase(), mCar.getPublicKey(), IdWorker.getIdStr());
            Log.i(TAG, "verifyUser() : " + pkg);
            YFLogHelper.log( "BleKey  verifyUser() : " + pkg);
            List<String> list = SplitPackageUtils.be11BtSplit(pkg);
            mCmdPackages.addAll(list);
            sendPackage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int countnum = 0;

    /**
     * 鉴权2.0
     */
    public void verifyUserV2() {
        try {
            isStartBleAuth = false;
            model_phone = SpManager.getInstance().getString("MODEL_PHONE", "");
            if (model_phone == null || model_phone.equals("")) {
                model_phone = android.os.Build.MODEL; //手机型号
                SpManager.getInstance().putString("MODEL_PHONE", model_phone);
            }
            phone_uuid_str = SpManager.getInstance().getString("PHONE_UUID", "");
            if (phone_uuid_str == null || phone_uuid_str.equals("")) {
                //手机型号+车辆唯一识别码
                String phone_uuid = android.os.Build.MODEL + mCar.getUuid().toUpperCase();
                // The identifier is the hex of the model plus the car uuid, two hex characters per
                // byte. For example, a 6-character model and a 12-character uuid give 18 bytes, or
                // 36 hex characters, which are cut to the first 32 and uppercased. It is stored
                // only when the hex is longer than 32 characters.
                phone_uuid = encodeHexString(phone_uuid);
                if (phone_uuid.length() > 32) {
                    //截取32位
                    phone_uuid = phone_uuid.substring(0, 32);
                    SpManager.getInstance().putString("PHONE_UUID", phone_uuid.toUpperCase());
                    phone_uuid_str = phone_uuid.toUpperCase();
                }
            }

            String bleUUID = SpManager.getInstance().getString("BLUETOOTH_UUID","");
            String pkg = BluetoothAuthenticationV2.encode(mCar.getVin(), mCar.getUuid().toUpperCase(), mCar.getPublicKey(),
                    IdWorker.getIdStr(), "0x" + bleUUID, phone_uuid_str, 2, model_phone);
            Log.i(TAG, "verifyUserV2() : " + pkg);
            YFLogHelper.log("BleKey  verifyUserV2() :" + pkg);
            List<String> list = SplitPackageUtils.be11BtSplitWith236(pkg);
            mCmdPackages.addAll(list);
            sendPackage();
            // The timer ticks every 500 ms for 2.5 s and once more on finish. Each time no ack has
            // arrived and no write is pending, the whole package list is queued again and sending
            // restarts. Once isStartBleAuth turns true, the next tick cancels the timer.
            if (!isStartBleAuth) {
                //2.5秒内每500毫秒判断是否有蓝牙鉴权回应，没有则重发
                CountDownTimer countVerifyUserV2 = new CountDownTimer(2500, 500) {
                    @Override
                    public void onTick(long l) {
                        if (!isStartBleAuth) {
                            if (!mIsCmdWriting) {
                                mCmdPackages.addAll(list);
                                sendPackage();
                            }
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!isStartBleAuth && !mIsCmdWriting) {
                            mCmdPackages.addAll(list);
                            sendPackage();
                        }
                    }
                };
                countVerifyUserV2.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送控制指令
     *
     * @param command 指令
     * @param params  自定义参数
     */
    public void control(String command, Map<String, Object> params) {
        if (mCmdPackages.size() > 0) {
            Log.i(TAG, "control() 指令太频繁，尚未处理 TODO");
            return;
        }

        try {
            String encode = RemoteControl.encode(mCar.getVin(), Utils.checkString(mCar.getUuid()).toUpperCase(), command, params, mCar.getPublicKey(), IdWorker.getIdStr());
            Log.i(TAG, "control() " + encode);
            mCmdPackages.addAll(SplitPackageUtils.be11BtSplit(encode));
            sendPackage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only one package; each further one is triggered from onCharacteristicWrite. An empty
     * queue just logs. The polled hex string is converted with Utils.hexToByte and written to the
     * command-write characteristic, and mIsCmdWriting records whether Android accepted the write.
     */
    private void sendPackage() {
        if (mCmdPackages.size() <= 0) {
            Log.i(TAG, "sendCmd 指令发送完成");
            YFLogHelper.log( "BleKey  sendCmd 指令发送完成");
            return;
        }
        String poll = mCmdPackages.poll();
        Log.i(TAG, mCmdPackages.size() + " : " + poll);
        YFLogHelper.log( "BleKey  mCmdPackages.size():" + mCmdPackages.size() + "  pkg: " + poll);
        mCmdWriteCharacteristic.setValue(Utils.hexToByte(poll));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mIsCmdWriting = mBleGatt.writeCharacteristic(mCmdWriteCharacteristic);

    }


    /**
     * The same instance is passed to startScan and stopScan, which is how the scanner identifies
     * the scan to stop. Every result goes to checkAndConnect.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            checkAndConnect(result.getDevice());
        }
    };

    /**
     * Reports the flag shared by all instances. It is true only between a successful auth ack and
     * the next stopSearchCar, car switch, version 2 failure or disconnect.
     */
    public static boolean isConnected() {
        return mIsBleKeyConnected;
    }

    private static String hexString = "0123456789abcdef";

    /**
     * Encodes the string's bytes, in the platform default charset, as lowercase hex: the high
     * nibble indexes hexString, then the low nibble. For example, "A" is byte 0x41; (0x41 & 240)
     * >> 4 = 4 and 0x41 & 15 = 1, giving "41". Masking with 240 before the shift keeps negative
     * bytes in the 0 to 15 range.
     */
    public String encodeHexString(String str) {
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(hexString.charAt((bytes[i] & 240) >> 4));
            sb.append(hexString.charAt((bytes[i] & 15) >> 0));
        }
        return sb.toString();
    }

    /**
     * Requests a larger MTU for this GATT connection.
     * <p>
     * The result is reported through {@link BluetoothGattCallback#onMtuChanged}.
     *
     * @return true, if the new MTU value has been requested successfully;
     * false if there is no connection or the Bluetooth connect permission is missing
     */
    public boolean requestMtu(int mtu) {
        if (mBleGatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return mBleGatt.requestMtu(mtu);
        } else {
            return false;
        }

    }
}
