package com.syromex.tianmei.event;

/**
 * Posted after a dynamic was published.
 */
public class DynamicPostEvent {
    public final boolean hasPosted;

    public DynamicPostEvent(boolean hasPosted) {
        this.hasPosted = hasPosted;
    }
}
