package com.syromex.tianmei.event;

/**
 * Asks the car home page to act on Bluetooth; startScan 2 starts a scan.
 */
public class BlueToothEvent {
    public final int startScan;

    public BlueToothEvent(int startScan) {
        this.startScan = startScan;
    }
}
