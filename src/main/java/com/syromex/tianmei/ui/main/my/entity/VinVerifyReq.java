package com.syromex.tianmei.ui.main.my.entity;

/**
 * Request body checking a VIN and engine number against a car model.
 */
public class VinVerifyReq {
    private String vin;
    private String engineNo;
    private Integer carTypeId;

    public VinVerifyReq(String vin, String engineNo, Integer carTypeId) {
        this.vin = vin;
        this.engineNo = engineNo;
        this.carTypeId = carTypeId;
    }
}
