package com.syromex.tianmei.event;

/**
 * Posted after an address was added or edited; success true asks address lists to reload.
 */
public class AddAddressEvent {
    public final boolean success;

    public AddAddressEvent(boolean success) {
        this.success = success;
    }
}
