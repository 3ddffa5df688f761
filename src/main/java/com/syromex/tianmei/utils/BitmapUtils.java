/*
 * Turns images into gallery files, and base64 text into bitmaps. saveBitmap writes a JPEG through
 * MediaStore on Android 10 and later, or straight into the public Pictures folder on older
 * releases, then toasts the outcome through T. base64ToBitmap strips an optional data-URI prefix
 * and decodes the rest. The two methods share no state, but a decoded bitmap can be passed on to
 * saveBitmap.
 */
package com.syromex.tianmei.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Saves the bitmap as a JPEG named fileName in the gallery (Pictures) and toasts msg, or a
     * default text when msg is empty. Safe to call off the main thread (JavaScript bridge).
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, String msg) {
        boolean saved = false;
        try {
            // Android 10 (Q) and later insert a MediaStore row under Pictures instead of writing
            // to a file path; a null row URI leaves saved false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                        // A null stream or a failed compress leaves saved false; quality 100 is
                        // full JPEG quality.
                        saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // mkdirs runs only when the folder is missing; if the folder can't be made,
                // nothing is written and saved stays false.
                if (dir.exists() || dir.mkdirs()) {
                    File file = new File(dir, fileName + ".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    // Lets the gallery pick the new file up.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        } catch (Exception e) {
            // Any failure here, such as an I/O error or a refused permission, only leaves saved
            // false, so the fail toast follows.
            e.printStackTrace();
        }
        // One toast is shown after either branch, whatever happened above.
        if (saved) {
            T.showCenterShort(TextUtils.isEmpty(msg) ? "图片已保存到相册" : msg);
        } else {
            T.showCenterShort("图片保存失败");
        }
    }

    /**
     * Decodes base64 image data, with or without a "data:image/...;base64," prefix. Bad data
     * gives null.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        // Only text that starts with "data:" loses everything up to its first comma, so
        // "data:image/png;base64,<data>" keeps just <data>.
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, caught below;
            // BitmapFactory returns null for bytes that are not an image.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
