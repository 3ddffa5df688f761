package com.syromex.tianmei.event;

/**
 * A news item was read: count is added to the read counter of the item with this id.
 */
public class AddReadEvent {
    public final String id;
    public final int count;

    public AddReadEvent(String id, int count) {
        this.id = id;
        this.count = count;
    }
}
