/*
 * Receives the scan events: start, each device seen, and failure.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

import android.bluetooth.BluetoothDevice;

public interface BleKeyScanCallback {

    void onScanStart();

    void onScanDevice(BluetoothDevice device);

    void onScanFailed(ScanException exception);

}
