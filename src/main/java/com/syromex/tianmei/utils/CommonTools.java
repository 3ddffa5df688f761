package com.syromex.tianmei.utils;

import android.content.Context;

/**
 * Screen metrics; the one dp to px conversion that Utils and QMUIDisplayHelper use too.
 */
public class CommonTools {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
