/*
 * Holds the session that login or a token refresh returns: token and refreshToken, plus the user's
 * id, uuid, phone, nickname, type and storeMaster. It has only getters, so the values never change
 * after the object is built.
 */
package com.syromex.tianmei.ui.login.entity;

/**
 * The session a login or token refresh returns, with the user's basic data.
 */
public class LoginEntity {
    private int id;
    private String uuid;
    private String phone;
    private String nickName;
    private int type;
    private int storeMaster;
    private String token;
    private String refreshToken;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public int getType() {
        return type;
    }

    public int getStoreMaster() {
        return storeMaster;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
