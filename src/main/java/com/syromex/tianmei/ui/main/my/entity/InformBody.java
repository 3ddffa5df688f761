package com.syromex.tianmei.ui.main.my.entity;

/**
 * Request body for one page of notices.
 */
public class InformBody {
    private int pageNo;
    private int pageSize;

    public InformBody(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
