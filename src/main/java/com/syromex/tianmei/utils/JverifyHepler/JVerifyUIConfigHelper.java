/*
 * Builds the JVerify one-tap login page configurations. A shared base builder holds the nav
 * colour, the texts and the privacy link. Each public method adds its own vertical offsets for the
 * number field and the login button, then builds.
 */
package com.syromex.tianmei.utils.JverifyHepler;

import android.content.Context;
import android.graphics.Color;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

/**
 * The look of JVerify's one-tap login page, upright and sideways.
 */
public class JVerifyUIConfigHelper {
    private static final String PRIVACY_NAME = "用户协议条款与隐私政策";
    private static final String PRIVACY_URL = "https://api.example/tianmei/protocol/ui/";

    public static JVerifyUIConfig getFullScreenPortraitConfig(Context context) {
        return base().setNumFieldOffsetY(200).setLogBtnOffsetY(260).build();
    }

    /**
     * Less height sideways, so number and button sit higher.
     */
    public static JVerifyUIConfig getFullScreenLandscapeConfig(Context context) {
        return base().setNumFieldOffsetY(80).setLogBtnOffsetY(130).build();
    }

    private static JVerifyUIConfig.Builder base() {
        // A new builder is made on each call, so the two layouts never share offsets.
        return new JVerifyUIConfig.Builder()
                .setNavColor(Color.WHITE)
                .setNavText("一键登录")
                .setLogBtnText("本机号码一键登录")
                .setAppPrivacyOne(PRIVACY_NAME, PRIVACY_URL);
    }
}
