package com.syromex.tianmei.ui.main.service.act.illegal.body;

/**
 * Traffic-violation query: cx the vehicle class code ("02"), cjh the frame number (VIN).
 */
public class IllegalListBody {
    private String cx;
    private String cjh;

    public void setCx(String cx) {
        this.cx = cx;
    }

    public void setCjh(String cjh) {
        this.cjh = cjh;
    }
}
