package com.syromex.tianmei.ui.main.car.entity.req;

/**
 * The pile a scanned charging code belongs to (a response, despite the name).
 */
public class ChargeHlhtReq {
    private String pileCode;

    public String getPileCode() {
        return pileCode;
    }
}
