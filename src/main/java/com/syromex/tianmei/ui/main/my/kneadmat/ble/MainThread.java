package com.syromex.tianmei.ui.main.my.kneadmat.ble;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Posts the work to the main thread; it runs later even when called from there.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
