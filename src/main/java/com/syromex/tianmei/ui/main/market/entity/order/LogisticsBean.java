/*
 * Read-only shipment record with getters only. It holds the carrier code and name, a contact
 * phone, and the type that tells a shop delivery from a user return parcel.
 */
package com.syromex.tianmei.ui.main.market.entity.order;

import java.io.Serializable;

/**
 * A shipment: type "1" the shop's delivery, "2" the user's return parcel.
 */
public class LogisticsBean implements Serializable {
    private String type;
    private String logisticsCode;
    private String logisticsName;
    private String phone;

    public String getType() {
        return type;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getPhone() {
        return phone;
    }
}
