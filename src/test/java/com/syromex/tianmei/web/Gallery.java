package com.syromex.tianmei.web;

import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's gallery: the media store has no provider here (Robolectric numbers the inserted
 * rows 1, 2, ... per screen), so the picture written to each row lands in a byte array.
 */
final class Gallery {
    static final List<ByteArrayOutputStream> pictures = new ArrayList<>();

    private Gallery() {
    }

    static void install() {
        pictures.clear();
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        for (int row = 1; row <= 20; row++) {
            resolver.registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + row), () -> {
                ByteArrayOutputStream picture = new ByteArrayOutputStream();
                pictures.add(picture);
                return picture;
            });
        }
    }
}
