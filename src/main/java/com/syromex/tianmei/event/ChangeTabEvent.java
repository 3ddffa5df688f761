package com.syromex.tianmei.event;

/**
 * Asks the explore page to switch to tab index currentTab.
 */
public class ChangeTabEvent {
    public final int currentTab;

    public ChangeTabEvent(int currentTab) {
        this.currentTab = currentTab;
    }
}
