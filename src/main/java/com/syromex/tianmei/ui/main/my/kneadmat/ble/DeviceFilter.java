package com.syromex.tianmei.ui.main.my.kneadmat.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 对蓝牙设备的筛选器, 用于确定是否是自己需要的蓝牙设备
 */
public interface DeviceFilter {
    /**
     * 对蓝牙设备的过滤规则
     *
     * @param device 被筛选的对象
     * @return true : 是需要的蓝牙设备, false : 不是
     */
    boolean accept(final BluetoothDevice device);
}
