package com.syromex.tianmei.ui.main.explore.campaign.entity;

/**
 * Sign-up for a campaign: sent with the entered contact data, and echoed back by the server.
 */
public class CampaignJoin {
    private String activityId;
    private String name;
    private String phone;
    private String address;

    public CampaignJoin(String activityId, String name, String phone, String address) {
        this.activityId = activityId;
        this.name = name;
        this.phone = phone;
        this.address = address;
    }
}
