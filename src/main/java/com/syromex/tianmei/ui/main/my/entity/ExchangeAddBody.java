/*
 * Request body that is only written, through setters, and has no getters. It pairs the return
 * parcel's carrier code, carrier name and phone with the order and after-sales ids. type and
 * status are ints that stay 0 unless set.
 */
package com.syromex.tianmei.ui.main.my.entity;

/**
 * Request body sending the user's return parcel of an after-sales case.
 */
public class ExchangeAddBody {
    private String logisticsCode;
    private String logisticsName;
    private String phone;
    private String orderId;
    private String afterSalesId;
    private int type;
    private int status;

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAfterSalesId(String afterSalesId) {
        this.afterSalesId = afterSalesId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
