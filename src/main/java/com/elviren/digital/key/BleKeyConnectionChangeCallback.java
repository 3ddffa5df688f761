/*
 * Listener with three methods, each receiving the Car whose key connection state changed.
 */
package com.elviren.digital.key;

import com.syromex.tianmei.ui.main.car.entity.Car;

public interface BleKeyConnectionChangeCallback {
    void onBleKeyAuthSucceed(Car car);

    void onBleKeyConnected(Car car);

    void onBleKeyDisconnected(Car car);
}
