package com.syromex.tianmei.event;

/**
 * Asks the main page to show the car tab when show is true.
 */
public class CarHomeEvent {
    private final boolean show;

    public CarHomeEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
