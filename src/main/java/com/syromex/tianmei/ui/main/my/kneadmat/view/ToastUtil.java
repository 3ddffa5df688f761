/*
 * Shows short or long toasts through one shared Toast, using a custom layout centered on screen.
 * Each public method resolves its text and, when called off the UI thread, posts the work through
 * MainThread.runOnUiThread. Every show cancels the previous toast first, so a new message replaces
 * the old one instead of queuing behind it.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.MainThread;

/**
 * toast工具类
 */

public class ToastUtil {

    /**
     * The last toast shown; it is replaced on every call, so only one is visible at a time.
     */
    private static Toast sToast;

    private static void updateOrCreateToast(Context context, CharSequence text, int duration) {
        if (sToast != null) {
            // Cancelling before creating the new toast stops a burst of calls from stacking
            // messages on screen.
            sToast.cancel();
        }
        sToast = Toast.makeText(context, text, duration);
        // The custom view replaces the toast's default view, so the text must also be set on
        // tv_toast for it to show.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast);
        textView.setText(text);
        sToast.setView(view);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }

    public static void toastShort(final Context context, final CharSequence text) {
        if (MainThread.isUiThread()) {
            updateOrCreateToast(context, text, Toast.LENGTH_SHORT);
        } else {
            MainThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOrCreateToast(context, text, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public static void toastShort(Context context, int resId) {
        // The string is resolved on the calling thread before any posting, so the Runnable only
        // captures the final text.
        final String string = context.getString(resId);
        if (MainThread.isUiThread()) {
            updateOrCreateToast(context, string, Toast.LENGTH_SHORT);
        } else {
            MainThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOrCreateToast(context, string, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Same path as toastShort, but uses Toast.LENGTH_LONG.
     */
    public static void toast(final Context context, final CharSequence text) {
        if (MainThread.isUiThread()) {
            updateOrCreateToast(context, text, Toast.LENGTH_LONG);
        } else {
            MainThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOrCreateToast(context, text, Toast.LENGTH_LONG);
                }
            });
        }
    }

    public static void toast(Context context, int resId) {
        final String string = context.getString(resId);
        if (MainThread.isUiThread()) {
            updateOrCreateToast(context, string, Toast.LENGTH_LONG);
        } else {
            MainThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOrCreateToast(context, string, Toast.LENGTH_LONG);
                }
            });
        }
    }
}
