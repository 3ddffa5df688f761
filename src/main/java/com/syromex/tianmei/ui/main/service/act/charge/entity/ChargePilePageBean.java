package com.syromex.tianmei.ui.main.service.act.charge.entity;

/**
 * Page request for the charging-pile styles; both numbers are sent as strings.
 */
public class ChargePilePageBean {
    private String pageNo;
    private String pageSize;

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
