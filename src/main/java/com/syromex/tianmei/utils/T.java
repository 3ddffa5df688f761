package com.syromex.tianmei.utils;

import android.content.Context;
import android.widget.Toast;

import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.MainThread;
import com.syromex.tianmei.ui.main.my.kneadmat.view.ToastUtil;

/**
 * Toasts. The plain ones sit at the bottom; the centred and the success/fail/info ones use
 * ToastUtil's centred custom toast (one at a time). All may be called from any thread.
 */
public class T {

    public static void showShort(CharSequence msg) {
        final Context context = IApp.getInstance();
        if (MainThread.isUiThread()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            MainThread.runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showCenterShort(CharSequence msg) {
        ToastUtil.toastShort(IApp.getInstance(), msg);
    }

    public static void showCenterLong(CharSequence msg) {
        ToastUtil.toast(IApp.getInstance(), msg);
    }

    public static void showCarCenter(Context context, String msg) {
        ToastUtil.toastShort(app(context), msg);
    }

    public static void showCustomCenterT(Context context, String msg) {
        ToastUtil.toastShort(app(context), msg);
    }

    public static void showSuccessT(Context context, String msg) {
        ToastUtil.toastShort(app(context), msg);
    }

    public static void showFailT(Context context, String msg) {
        ToastUtil.toastShort(app(context), msg);
    }

    public static void showFailTLong(Context context, String msg) {
        ToastUtil.toast(app(context), msg);
    }

    public static void showInfoT(Context context, String msg) {
        ToastUtil.toastShort(app(context), msg);
    }

    /**
     * The application context, so a toast never holds on to a closing screen.
     */
    private static Context app(Context context) {
        return context == null ? IApp.getInstance() : context.getApplicationContext();
    }
}
