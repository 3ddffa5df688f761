package com.syromex.tianmei.event;

/**
 * Asks to cancel the panel authorization shown at list position positions.
 */
public class CancelBindDevicesEvent {
    public final int positions;

    public CancelBindDevicesEvent(int positions) {
        this.positions = positions;
    }
}
