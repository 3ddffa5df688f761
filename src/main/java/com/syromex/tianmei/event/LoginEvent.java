package com.syromex.tianmei.event;

/**
 * Posted when the login state changes.
 */
public class LoginEvent {
    public final boolean isLogin;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
