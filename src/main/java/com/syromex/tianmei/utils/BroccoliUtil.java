package com.syromex.tianmei.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loading placeholders: show() greys out views (skeleton blocks) until the data arrives, and
 * clearAll() gives them their own backgrounds back.
 */
public class BroccoliUtil {
    private static final BroccoliUtil INSTANCE = new BroccoliUtil();
    private static final int PLACEHOLDER_COLOR = 0xFFDDDDDD;
    /**
     * Views under a placeholder and their own backgrounds; weak, so closed screens are not kept.
     */
    private final Map<View, Drawable> backgrounds = new WeakHashMap<>();

    public static BroccoliUtil getInstance() {
        return INSTANCE;
    }

    public void show(View... views) {
        for (View view : views) {
            if (view == null || backgrounds.containsKey(view)) {
                continue;
            }
            backgrounds.put(view, view.getBackground());
            GradientDrawable block = new GradientDrawable();
            block.setColor(PLACEHOLDER_COLOR);
            block.setCornerRadius(CommonTools.dip2px(view.getContext(), 2));
            view.setBackground(block);
        }
    }

    public void clearAll() {
        for (Map.Entry<View, Drawable> entry : backgrounds.entrySet()) {
            entry.getKey().setBackground(entry.getValue());
        }
        backgrounds.clear();
    }
}
