/*
 * Exposes the newest version's code, name, notes and download url through getters only.
 */
package com.syromex.tianmei.ui.main.my.entity;

/**
 * The newest app version: isForce 1 forces the update, 2 means no prompt.
 */
public class VersionCheckBean {
    private String versionCode;
    private String versionName;
    private String versionContent;
    private String url;
    /**
     * Boxed, so getIsForce can return null; check for null or compare with equals before unboxing.
     */
    private Integer isForce;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public String getUrl() {
        return url;
    }

    public Integer getIsForce() {
        return isForce;
    }
}
