/*
 * Measures the on-screen navigation bar by comparing the display's full size with the size apps
 * may use, then reading the platform's navigation_bar_height dimension when the two differ.
 */
package com.syromex.tianmei.widget.cityPicker.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
    /** Height of the on-screen navigation bar, or 0 when the display shows none. */
    public static int getNavigationBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics(), usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Real size no larger than usable size in both directions means nothing takes screen
        // space, so no bar is shown.
        if (real.heightPixels <= usable.heightPixels && real.widthPixels <= usable.widthPixels) return 0;
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
