/*
 * Converts a dp value to pixels by handing it to CommonTools.dip2px.
 */
package com.syromex.tianmei.utils.qmuiHelper;

import android.content.Context;

import com.syromex.tianmei.utils.CommonTools;

public class QMUIDisplayHelper {

    public static int dp2px(Context context, int dp) {
        return CommonTools.dip2px(context, dp);
    }
}
