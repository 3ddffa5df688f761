/*
 * Plays the car's end of the key link in Robolectric tests. The constructor makes an RSA pair and
 * stores its public half on the backend car; advertise hands a scan result to the phone's running
 * scans. On connection, advertise installs this object as the GATT callback and forwards each
 * event to the app's own callback. PIN writes set pinOk, and command writes are rebuilt into
 * frames by receive and handled by done. An authentication frame is accepted only after a correct
 * PIN, and control frames only after that authentication.
 */
package com.syromex.tianmei.car;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import backend.Backend;
import backend.Car;

import com.elviren.digital.key.BleKey;
import com.elviren.tsp.codec.Gb32960Decoder;
import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.HexStringUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The car's Bluetooth key module on Robolectric's Bluetooth shadows: it answers the key search with
 * a device named after the car's ssid, serves the key service (command, PIN and registration
 * characteristics), checks the PIN and the authentication frame, acknowledges it, and decrypts the
 * control frames with the car's private key (its public key is put on the car in the backend). A
 * door command is applied to the car, which reports its new state to the cloud.
 */
public final class CarBleModule extends BluetoothGattCallback {
    /**
     * The Bluetooth base UUID suffix, which completes each 8-digit id into a full UUID.
     */
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";
    private final Backend backend;
    private final String vin;
    private final KeyPair keys;
    private final BluetoothGattCharacteristic cmdWrite = characteristic("00001001", BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic cmdRead = characteristic("00001002", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic pinWrite = characteristic("00001003", BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic regWrite = characteristic("00001005", BluetoothGattCharacteristic.PROPERTY_WRITE);
    /**
     * Collects packet payloads across separate command writes until the last packet of a frame
     * arrives.
     */
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    /**
     * Both flags are cleared on every new connection, so each connection must send the PIN and
     * authenticate again.
     */
    private boolean pinOk;
    public boolean authenticated;
    /** Decrypted control commands, e.g. "1001" (doors, unlock). */
    public final List<String> controls = new ArrayList<>();

    /**
     * The car record is changed while holding the backend's monitor, as pin() does, so a test that
     * holds that lock delays construction.
     */
    public CarBleModule(Backend backend, String vin) throws Exception {
        this.backend = backend;
        this.vin = vin;
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
        synchronized (backend) {
            backend.first("cars", c -> vin.equals(Backend.str(c, "vin")))
                    .addProperty("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        }
        // The standard 2902 client configuration descriptor on cmdRead lets the app switch on
        // notifications for car answers.
        BluetoothGattDescriptor notify = new BluetoothGattDescriptor(UUID.fromString("00002902" + BASE),
                BluetoothGattDescriptor.PERMISSION_WRITE);
        cmdRead.addDescriptor(notify);
    }

    private static BluetoothGattCharacteristic characteristic(String id, int properties) {
        return new BluetoothGattCharacteristic(UUID.fromString(id + BASE), properties,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
    }

    /** Turns the phone's Bluetooth on and grants the key's permissions. */
    static void phoneReady() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** Answers every running key search with this car; true if one was running. */
    public boolean advertise(String ssid) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("02:00:00:00:01:01");
        shadowOf(device).setName(ssid);
        // Runs when the app connects: it exposes the key service on that GATT and takes over its
        // callback.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            BluetoothGattService service = new BluetoothGattService(UUID.fromString("00001000" + BASE),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (BluetoothGattCharacteristic c : Arrays.asList(cmdWrite, cmdRead, pinWrite, regWrite)) service.addCharacteristic(c);
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(cmdRead);
            gatt = g;
            authenticated = false;
            pinOk = false;
            // The app's callback is saved before this object replaces it, so every event reaches
            // this class first and is then forwarded.
            app = shadowOf(g).getGattCallback();
            shadowOf(g).setGattCallback(this);
            // The connection is posted to the main looper, so it only happens once the test lets
            // that looper run.
            new Handler(Looper.getMainLooper()).post(g::connect);
        });
        // The list is copied so that a callback which stops its scan while handling the result
        // does not change the list being iterated.
        List<ScanCallback> scans = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        // Callback type 1 (all matches), RSSI -50, no scan record and a zero timestamp.
        for (ScanCallback s : scans) s.onScanResult(1, new ScanResult(device, null, -50, 0));
        return !scans.isEmpty();
    }

    /** Lets the car page search, this car answer it and the key authenticate. */
    void connect(String ssid) {
        // Tries for about 2 s (40 × 50 ms) until the app is scanning, then waits up to about 10 s
        // (200 × 50 ms) for the key to report a connection.
        for (int i = 0; i < 40 && !advertise(ssid); i++) CarTestBase.later(50);
        for (int i = 0; i < 200 && !BleKey.isConnected(); i++) CarTestBase.later(50);
        CarTestBase.later(3000); // the rest of the authentication packets go out
    }

    // Everything the phone does reaches the app's callback too.
    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
        app.onConnectionStateChange(g, status, state);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] v = c.getValue();
        if (c == pinWrite) {
            // The PIN is read from the backend on each write, so a PIN changed there takes effect
            // at the next attempt.
            pinOk = Arrays.equals(v, pin().getBytes(StandardCharsets.US_ASCII));
        } else if (c == cmdWrite) {
            receive(v);
        }
        // Forwarded only after handling, so when the app sees the write complete, pinOk and the
        // frame buffer are already updated.
        app.onCharacteristicWrite(g, c, status);
    }

    private String pin() {
        synchronized (backend) {
            return Backend.str(backend.first("cars", car -> vin.equals(Backend.str(car, "vin"))), "pin");
        }
    }

    /** Reassembles the split packets: 5357 03 count index length data 00EF, or 5357 01/02 (15-byte parts). */
    private void receive(byte[] p) {
        // Packets without the two leading bytes 0x53 0x57 are ignored.
        if (p.length < 5 || p[0] != 0x53 || p[1] != 0x57) return;
        if (p[2] == 0x03) {
            // Type 03: p[3] holds the packet count and p[4] the index. Index 0 starts a new frame,
            // and 6 head bytes plus 2 trailing bytes are skipped (a 244-byte packet adds 236
            // bytes). With a count of 2, the frame is finished at index 1; packets are assumed to
            // arrive in order.
            if (p[4] == 0) frame.reset();
            frame.write(p, 6, p.length - 8);
            if (p[4] == p[3] - 1) done();
        } else if (p[2] == 0x01) {
            frame.reset();
            // Type 01 only announces how many type 02 packets follow. Each of those adds 15 bytes
            // from offset 4, and the frame ends at index expected − 1.
            expected = p[3];
        } else if (p[2] == 0x02) {
            frame.write(p, 4, 15);
            if (p[3] == expected - 1) done();
        }
    }

    private int expected;

    private void done() {
        // Frames that fail to decode or name another car are dropped without an answer.
        FrameMessage msg = Gb32960Decoder.decode(frame.toByteArray());
        if (msg == null || !vin.equals(msg.getHead().getVin())) return;
        byte command = msg.getHead().getCommandCode();
        // Authentication is accepted once per connection and only after a matching PIN write.
        if (command == CommandType.BLE_AUTH_V2.getCode() && pinOk && !authenticated) {
            authenticated = true;
            FrameMessage ack = new FrameMessage();
            ack.setHead(new FrameHead(command, (byte) 1, vin, (byte) 1));
            // The answer echoes body bytes 22 to 40 (19 bytes) of the authentication frame, with
            // result 1 in its head.
            ack.setBody(Arrays.copyOfRange(msg.getBody(), 22, 41));
            cmdRead.setValue(ack.write());
            // The answer goes straight to the app's callback as a notification, on the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> app.onCharacteristicChanged(gatt, cmdRead));
        } else if (command == CommandType.BLE_CONTROL.getCode() && authenticated) {
            byte[] body = msg.getBody();
            // A big-endian 16-bit count of hex characters follows at body[57..58], with the text
            // starting at 59. For example, bytes 0x01 0x00 give 256 characters, which is 128
            // bytes: one block of the 1024-bit key.
            int len = ((body[57] & 0xFF) << 8) | (body[58] & 0xFF);
            String cipherHex = new String(body, 59, len, StandardCharsets.US_ASCII);
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                String text = new String(rsa.doFinal(HexStringUtils.hexStringToBytes(cipherHex)), StandardCharsets.UTF_8);
                controls.add(text);
                // Commands starting with "10" set centerLockIndicatorLED: 0 for "1001" and 1 for
                // any other. The change is reported through the backend car.
                if (text.startsWith("10")) {
                    JsonObject state = new JsonObject();
                    state.addProperty("centerLockIndicatorLED", text.equals("1001") ? 0 : 1);
                    Car.report(backend, vin, state);
                }
            } catch (Exception e) {
                // A ciphertext that does not decrypt fails the test instead of being skipped
                // silently.
                throw new AssertionError(e);
            }
        }
    }
}
