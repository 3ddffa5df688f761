package com.syromex.tianmei.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small shared helpers: null-safe text and numbers, hex for the BLE keys, share thumbnails.
 */
public class Utils {
    public static final Gson GSON = new Gson();

    /**
     * WeChat refuses share thumbnails larger than 32 KB.
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * null gives "", anything else its text.
     */
    public static String checkString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * null or empty text gives the default.
     */
    public static String checkString(Object value, String defaultValue) {
        String s = value == null ? null : value.toString();
        return TextUtils.isEmpty(s) ? defaultValue : s;
    }

    public static int checkObject(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static double checkObject(Double value, double defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * True when the device runs the given SDK level or later.
     */
    public static boolean isRequired(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * JPEG bytes for a share thumbnail, lowering the quality until they fit WeChat's 32 KB limit.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] bytes;
        int quality = 100;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > THUMB_MAX_BYTES && quality > 0);
        if (bytes.length > THUMB_MAX_BYTES) {
            // Still too big at the lowest quality: halve the size and try again.
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                    Math.max(1, bitmap.getHeight() / 2), true);
            return bitmapToBytes(smaller);
        }
        return bytes;
    }

    public static Drawable tintWrap(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static int dp2px(float dp, Context context) {
        return CommonTools.dip2px(context, dp);
    }

    /**
     * Joins with commas, the form the backend stores image URL lists in.
     */
    public static String joinToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * "0aFF" gives {0x0A, (byte) 0xFF}; an odd last digit is ignored.
     */
    public static byte[] hexToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Each character becomes its code as two hex digits: "12" gives "3132".
     */
    public static String convertStringToHex(String str) {
        StringBuilder hex = new StringBuilder();
        for (char c : str.toCharArray()) {
            hex.append(String.format("%02X", (int) c));
        }
        return hex.toString();
    }

    /**
     * Formats a millisecond time stamp in the device's time zone.
     */
    public static String formatUTC(long time, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * An http(s) page of another site than the link's and the screen's own hosts opens in the
     * browser, so it never gets the screen's JavaScript bridge. Returns whether it did.
     */
    public static boolean openForeignExternally(Context context, String url, String linkUrl, List<String> ownHosts) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String linkHost = linkUrl == null ? null : Uri.parse(linkUrl).getHost();
        if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                || host != null && (host.equalsIgnoreCase(linkHost) || ownHosts.contains(host.toLowerCase()))) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
