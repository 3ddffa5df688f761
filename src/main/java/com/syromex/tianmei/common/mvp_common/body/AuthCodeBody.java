package com.syromex.tianmei.common.mvp_common.body;

/**
 * Holds one authorization code, fixed at construction since there is no setter.
 */
public class AuthCodeBody {

    /**
     * 授权码
     */
    private String code;

    /**
     * 授权码
     * @param code code
     */
    public AuthCodeBody(String code) {
        this.code = code;
    }

}
