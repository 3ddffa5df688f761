/*
 * Holds six string values: app type, phone number, panel id, VIN, master app id and an expiry
 * timestamp. Each has a plain getter and setter with no validation, so any value, including null,
 * is stored exactly as given.
 */
package com.syromex.tianmei.ui.main.car.entity;

public class CarBody {
    /**
     * appType：0-安卓，1-ios，2-平板；
     */

    private String type;

    /**
     * 手机号
     */
    private String masterPhone;

    /**
     * td值
     */
    private String panelId;

    /**
     * vin码
     */
    private String vin;

    /**
     * masterId：登录appid videoId lock控制时appid 传空串
     */
    private String masterId;

    /**
     * The app-type code is kept as text, for example "0" for Android, not as a number, so callers
     * must compare strings.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMasterPhone() {
        return masterPhone;
    }

    public void setMasterPhone(String masterPhone) {
        this.masterPhone = masterPhone;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /**
     * Returns the field declared at the end of the class. Nothing here checks that the text
     * follows the compact yyyyMMddHHmmss form described beside it.
     */
    public String getAuthEndTime() {
        return authEndTime;
    }

    public void setAuthEndTime(String authEndTime) {
        this.authEndTime = authEndTime;
    }

    /**
     * 过期时间 yyyyMMddHHmmss,2021-01-25 12:12:12=>20210125121212
     */
    private String authEndTime;

}
