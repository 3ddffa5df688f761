package com.syromex.tianmei.ui.main.service.act.diagnosis.entity;

/**
 * One ECU row of the clear-faults list, checked when it is to be cleared.
 */
public class DataBean {
    public String title;
    public boolean isCheck;
}
