package com.syromex.tianmei.utils.qmuiHelper;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Notch (display cut-out) checks for vendor ROMs that report it their own way.
 */
public class QMUINotchHelper {

    /**
     * Huawei ROMs answer through HwNotchSizeUtil.hasNotchInScreen(); other devices lack the class
     * and get false.
     */
    public static boolean hasNotchInHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            return Boolean.TRUE.equals(method.invoke(util));
        } catch (Exception e) {
            return false;
        }
    }
}
