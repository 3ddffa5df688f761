package com.syromex.tianmei.ui.main.market.entity;

/**
 * A payment method: code "101" WeChat, "102" Alipay; delFlag 0 means offered.
 */
public class PaymentEntity {
    private String code;
    private int delFlag;

    public String getCode() {
        return code;
    }

    public int getDelFlag() {
        return delFlag;
    }
}
