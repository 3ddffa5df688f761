package com.syromex.tianmei.event;

/**
 * Asks to cancel the user authorization shown at list position positions.
 */
public class CancelBindUserEvent {
    public final int positions;

    public CancelBindUserEvent(int positions) {
        this.positions = positions;
    }
}
