package com.syromex.tianmei.ui.main.car.entity;

/**
 * Store names answer: success plus the names as a string list.
 */
public class StoresListBean extends EstoreClueManagerBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
