/*
 * Reports a key's session events to its owner: scan start, timeouts with their reason, connection,
 * disconnection, notified values and, optionally, written values.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

public interface BleKeySessionCallback {

    void onBleKeyScanStart(BleKey bleKey);

    void onBleKeyTimeOut(String method);

    void onBleKeyConnected(BleKey bleKey);

    void onBleKeyDisconnected(BleKey bleKey);

    void onBleKeyValueChanged(String deviceValue);

    default void onBleKeyValueChangedZY(String deviceValue) {
    }
}
