/*
 * Fakes the mat's side of Bluetooth for Robolectric tests. The constructor registers a shadow
 * device and a scan result, and routes each GATT connection to this device into accept. accept
 * builds the mat's service on that connection and wraps the app's GATT callback so that every
 * event is re-posted to the main looper. Each write is logged to received and applied to the
 * shared fields array, then answered with a notification carrying all fields. The test reads
 * fields and received to check what the app sent.
 */
package com.syromex.tianmei.kneadmat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleConstants;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.StringUtil;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the knead mat: it advertises the fff0 service under a "BT_EC" name, and on its
 * GATT (write fff2, notify fff1) it takes each command frame EEBB05 cc vv 06 (field cc-1 := vv)
 * and answers with a status frame EEBB 13 20, its 14 fields, 06. Callbacks arrive later on the
 * main thread, as the Bluetooth stack delivers them.
 */
public final class KneadMat {
    /** power, waist, hip, calf, force, vibrate, vibrate level, time, heat, heat level, head, head direction, head force, head heat */
    final byte[] fields = {2, 2, 2, 2, 4, 2, 1, 1, 2, 1, 2, 1, 1, 2};
    /**
     * Upper-case hex of each frame written by the app, in arrival order. It is a copy-on-write
     * list so the test can read it while writes keep appending.
     */
    final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Posting through this handler means the app sees each callback only when the main looper runs
     * it, after the call that caused it has returned.
     */
    private final Handler stack = new Handler(Looper.getMainLooper());
    private final String address;

    public KneadMat(String name, String address) {
        this.address = address;
        // The connection interceptor hands each new BluetoothGatt for this address to accept.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] advertising = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF};
        // In this ScanResult, -50 is the RSSI and 0 the timestamp.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertising), -50, 0));
    }

    /**
     * Runs at connect time, so the service, its two characteristics and the descriptor exist
     * before the app can discover them.
     */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleConstants.BLE_KEY_KNEAD_MAT_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(BleConstants.CMD_WRITE_START_KNEAD_MAT_CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(BleConstants.CMD_READ_START_KNEAD_MAT_CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Gives notify the client-configuration descriptor that an app writes to turn
        // notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleConstants.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        // Marks notify as a characteristic whose notifications the shadow lets the app enable.
        shadow.allowCharacteristicNotification(notify);
        // Keeps the app's own callback before it is replaced, so the wrapper can forward every
        // event to it.
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                stack.post(() -> app.onConnectionStateChange(g, status, state));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                stack.post(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                stack.post(() -> app.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                stack.post(() -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Cloned so the frame logged and parsed here does not change if the
                // characteristic's value is set again later.
                byte[] frame = c.getValue().clone();
                received.add(StringUtil.bytesToHexString(frame).toUpperCase());
                // Only a 6-byte frame starting EE BB, with an index byte from 1 to 14, changes
                // state. For example, EE BB 05 08 03 06 sets fields[7] (time) to 3. frame[3] is a
                // signed byte, so values above 0x7F fail the range test. Every write gets a status
                // reply, whether or not it changed a field.
                if (frame.length == 6 && frame[0] == (byte) 0xEE && frame[1] == (byte) 0xBB && frame[3] >= 1 && frame[3] <= 14) {
                    fields[frame[3] - 1] = frame[4];
                }
                // Layout is EE BB 13 20, then the 14 fields copied to offsets 4 to 17, then 06 at
                // offset 18.
                byte[] state = new byte[19];
                state[0] = (byte) 0xEE;
                state[1] = (byte) 0xBB;
                state[2] = 0x13;
                state[3] = 0x20;
                System.arraycopy(fields, 0, state, 4, 14);
                state[18] = 0x06;
                // state is built before posting, so the notification carries fields as they stood
                // right after this write. The write acknowledgment reaches the app before the
                // change notification.
                stack.post(() -> {
                    app.onCharacteristicWrite(g, c, status);
                    notify.setValue(state);
                    app.onCharacteristicChanged(g, notify);
                });
            }
        });
        // Posted so the connected event reaches the app only after its connect call has returned.
        stack.post(() -> shadow.notifyConnection(address));
    }
}
