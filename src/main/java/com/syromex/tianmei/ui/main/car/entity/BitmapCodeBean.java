package com.syromex.tianmei.ui.main.car.entity;

/**
 * Picture captcha answer. code 0 is success; result then holds the image as base64.
 */
public class BitmapCodeBean {
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
