package com.syromex.tianmei.event;

/**
 * Asks the market page to reload its banner; msg says why (e.g. "refresh").
 */
public class MarketRefreshEvent {
    public final String msg;

    public MarketRefreshEvent(String msg) {
        this.msg = msg;
    }
}
