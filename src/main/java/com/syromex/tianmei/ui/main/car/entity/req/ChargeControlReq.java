package com.syromex.tianmei.ui.main.car.entity.req;

/**
 * Smart-charge command for a car: type 1 starts and 2 stops charging (mode 1 or none). The
 * location and check-user requests reuse it.
 */
public class ChargeControlReq {
    private String vin;
    private Integer type;
    private Integer mode;

    public ChargeControlReq(String vin, Integer type, Integer mode) {
        this.vin = vin;
        this.type = type;
        this.mode = mode;
    }
}
