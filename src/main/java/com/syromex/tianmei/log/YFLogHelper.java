package com.syromex.tianmei.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and to the app's log file, which feedback can upload.
 */
public class YFLogHelper {
    private static final String TAG = "YFLog";

    public static void log(String msg) {
        Log.d(TAG, msg);
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            LogData.getInstance().getFileHelper().append(time + " " + msg);
        } catch (Exception e) {
            Log.w(TAG, "log file not written", e);
        }
    }
}
