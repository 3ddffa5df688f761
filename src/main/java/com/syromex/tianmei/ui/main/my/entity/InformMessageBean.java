package com.syromex.tianmei.ui.main.my.entity;

/**
 * The number of unread notices.
 */
public class InformMessageBean {
    private int count;

    public int getCount() {
        return count;
    }
}
