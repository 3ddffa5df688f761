package com.syromex.tianmei.common.mvp_common.body;

/**
 * 授权id
 */
public class AuthIdBody {

    /**
     * 授权id
     */
    private int id;

    /**
     * 授权id构造方法
     * @param id id
     */
    public AuthIdBody(int id) {
        // The id is stored as given; zero or negative values are not rejected.
        this.id = id;
    }

}
