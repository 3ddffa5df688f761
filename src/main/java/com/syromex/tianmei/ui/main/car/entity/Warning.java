package com.syromex.tianmei.ui.main.car.entity;

/**
 * One warning line; the level picks its icon and colour.
 */
public class Warning {
    private int level;
    private String content;

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
