package com.syromex.tianmei.ui.main.my.entity;

/**
 * The id of a feedback just posted.
 */
public class FeedbackSendSuccessBean {
    private String id;

    public String getId() {
        return id;
    }
}
