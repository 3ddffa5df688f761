package com.syromex.tianmei.ui.main.car.entity;

/**
 * Request of getRolesByPhone: {"userPhone": phone}.
 */
public class EstoreBody {
    private String userPhone;

    public EstoreBody(String userPhone) {
        this.userPhone = userPhone;
    }
}
