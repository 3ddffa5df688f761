/*
 * A Glide bitmap transformation that centre-crops to the target size and then rounds the corners.
 * The radius is converted from dp to pixels once, in the constructor. equals, hashCode and
 * updateDiskCacheKey all depend on ID and radius, so Glide's caches treat instances with the same
 * radius as one transformation and keep different radii apart.
 */
package com.syromex.tianmei.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Centre-crops the image to the view and rounds its corners by a radius given in dp.
 */
public class GlideCornerTransform extends BitmapTransformation {
    private static final String ID = "com.syromex.tianmei.utils.GlideCornerTransform";
    private final int radius;

    public GlideCornerTransform(Context context, int radiusDp) {
        // The radius is stored in pixels, so the cache key depends on screen density: 8 dp becomes
        // 24 px at density 3.
        radius = CommonTools.dip2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // A radius of zero or less skips the rounding and returns the crop.
        return radius > 0 ? TransformationUtils.roundedCorners(pool, cropped, radius) : cropped;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCornerTransform && ((GlideCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius follows the ID bytes in the key as four big-endian bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
