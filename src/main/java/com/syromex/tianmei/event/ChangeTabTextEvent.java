package com.syromex.tianmei.event;

/**
 * A search result count for the tab titled tabText, e.g. 12 for "资讯" shows "资讯(12)".
 */
public class ChangeTabTextEvent {
    public final int count;
    public final String tabText;

    public ChangeTabTextEvent(int count, String tabText) {
        this.count = count;
        this.tabText = tabText;
    }
}
