package com.syromex.tianmei.ui.main.car.entity.req;

/**
 * Asks for the authorization behind a scanned authorization code.
 */
public class AuthInfoReq {
    private String code;

    public AuthInfoReq(String code) {
        this.code = code;
    }
}
