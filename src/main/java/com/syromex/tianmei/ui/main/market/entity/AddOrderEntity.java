/*
 * Carries the result of placing an order into the payment step. The Alipay path reads orderStr.
 * The WeChat path reads appId, partnerID, prepay_id, nonce_str, timestamp and sign, which have
 * setters so code can also fill them itself.
 */
package com.syromex.tianmei.ui.main.market.entity;

/**
 * A placed order with its payment parameters: the WeChat Pay request fields, or the Alipay
 * order string. Web pages' pay calls fill the WeChat fields locally.
 */
public class AddOrderEntity {
    private String orderId;
    private String orderStr;
    private String appId;
    private String partnerID;
    private String prepay_id;
    private String nonce_str;
    private String timestamp;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Only the WeChat fields have setters. orderId and orderStr can come only from the response,
     * so a bean built in code leaves them null.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
