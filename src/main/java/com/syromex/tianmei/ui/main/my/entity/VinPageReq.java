package com.syromex.tianmei.ui.main.my.entity;

/**
 * Request body for one page of a car's history, by VIN.
 */
public class VinPageReq {
    private String vin;
    private int currentPage;
    private int pageSize;

    public VinPageReq(String vin, int currentPage, int pageSize) {
        this.vin = vin;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
