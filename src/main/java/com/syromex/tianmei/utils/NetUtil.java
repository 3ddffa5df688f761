/*
 * Reports network state from ConnectivityManager's active network. Both public methods go through
 * activeInfo, which yields null for a null context or a missing service. A network counts only
 * when it is connected.
 */
package com.syromex.tianmei.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    /**
     * These codes are this class's own values, not ConnectivityManager's constants.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_OTHER = 3;

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * TYPE_NONE, TYPE_MOBILE, TYPE_WIFI or TYPE_OTHER for the active connection.
     */
    public static int getNetWorkInfoType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            default:
                // Any connected type other than mobile or Wi-Fi, such as Ethernet or VPN, ends up
                // here.
                return TYPE_OTHER;
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
