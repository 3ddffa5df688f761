/*
 * Thin Glide shortcuts that load a URL into an ImageView, optionally with placeholder and error
 * drawable resources.
 */
package com.syromex.tianmei.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {

    public static void loadImgByImgUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImgByImgUrl(Context context, String url, int placeholder, int error, ImageView imageView) {
        // The placeholder shows while loading; the error drawable shows when the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }
}
