/*
 * Request body for fetching an authorization code, pairing a vehicle identifier with an end time;
 * AuthSharePresenter.getCode fills it from its arguments.
 */
package com.syromex.tianmei.ui.main.car.entity.req;

public class AuthCodeReq {
    private String vin;
    /**
     * Boxed Long, so the value stays null when the no-arg constructor is used.
     */
    private Long endTime;

    public AuthCodeReq() {
    }

    public AuthCodeReq(String vin, Long endTime) {
        this.vin = vin;
        this.endTime = endTime;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
