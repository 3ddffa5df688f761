package com.syromex.tianmei.ui.main.my.entity;

/**
 * Request body of a new feedback: the text, comma-separated upload URLs, the contact, the chosen
 * type, and the device and app versions with an optional log upload.
 */
public class FeedbackBody {
    private String content;
    private String urls;
    private String contact;
    private String contactUser;
    private String typeId;
    private int type;
    private String phoneVersion;
    private String phoneModel;
    private String versionCode;
    private String logFileUrl;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactUser(String contactUser) {
        this.contactUser = contactUser;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setLogFileUrl(String logFileUrl) {
        this.logFileUrl = logFileUrl;
    }
}
