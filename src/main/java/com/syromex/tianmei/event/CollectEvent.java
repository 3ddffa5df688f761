package com.syromex.tianmei.event;

/**
 * A favourite was toggled on a detail page; flag names the list kind ("活动", "资讯"), isNeedRefresh whether it changed.
 */
public class CollectEvent {
    public final boolean isNeedRefresh;
    public final String flag;

    public CollectEvent(boolean isNeedRefresh, String flag) {
        this.isNeedRefresh = isNeedRefresh;
        this.flag = flag;
    }
}
