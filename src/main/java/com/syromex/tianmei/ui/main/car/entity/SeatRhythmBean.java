/*
 * Serializable holder for a seat rhythm-mode value and a seat massage value, both kept as strings,
 * plus a request time.
 */
package com.syromex.tianmei.ui.main.car.entity;

import java.io.Serializable;

public class SeatRhythmBean implements Serializable {
    private String switch_value;//节律模式
    private String shake_value;//座椅按摩
    /**
     * Defaults to 0 until set; this class fixes no unit for it.
     */
    private long times;//请求时间

    public String getSwitch_value() {
        return switch_value;
    }

    public void setSwitch_value(String switch_value) {
        this.switch_value = switch_value;
    }

    public String getShake_value() {
        return shake_value;
    }

    public void setShake_value(String shake_value) {
        this.shake_value = shake_value;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }
}
