package com.syromex.tianmei.ui.main.car.entity.req;

/**
 * Revokes one digital-key authorization, by the CarAuthUser id.
 */
public class AuthCancelReq {
    private String id;

    public AuthCancelReq(String id) {
        this.id = id;
    }
}
