/*
 * Collects the six values of an after-sales submission through setters alone, with no getters or
 * validation. num and type stay 0 and the other fields stay null until set, and the files list is
 * stored as the reference passed in.
 */
package com.syromex.tianmei.ui.main.my.entity;

import java.util.List;

public class AfterSalesPostBody {
    private String orderId;
    private int type;
    private List<String> filesList;
    private int num;
    private String afterReason;
    private String remarks;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setFilesList(List<String> filesList) {
        this.filesList = filesList;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAfterReason(String afterReason) {
        this.afterReason = afterReason;
    }
}
