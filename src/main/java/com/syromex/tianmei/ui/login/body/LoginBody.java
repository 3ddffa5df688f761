package com.syromex.tianmei.ui.login.body;

import com.syromex.tianmei.base.body.BaseBody;

/**
 * Body of the login calls: SMS login (captcha + phone), one-tap login (loginToken), a captcha
 * request (phone, and the picture check: checkKey + imgCaptcha) or a token refresh.
 */
public class LoginBody extends BaseBody {
    private String phone;
    private String captcha;
    private String loginToken;
    private long checkKey;
    private String imgCaptcha;
    private String refreshToken;

    public LoginBody() {
    }

    /**
     * One-tap login with the token the sign-in service returned.
     */
    public LoginBody(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * SMS login with the received code.
     */
    public LoginBody(String captcha, String phone) {
        this.captcha = captcha;
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCheckKey(long checkKey) {
        this.checkKey = checkKey;
    }

    public void setImgCaptcha(String imgCaptcha) {
        this.imgCaptcha = imgCaptcha;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
