/*
 * Takes the car wallpaper page from an empty list to one upload and back to empty. The picture
 * selector's result callback is called by hand with a small file. The test checks the backend's
 * wallpapers row and the stored bytes. Edit mode then deletes the picture after a confirm dialog.
 * At each stage the empty view serves as the page's signal.
 */
package com.syromex.tianmei.car;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.ui.main.car.CarWallpaperActivity;
import com.syromex.tianmei.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperTest extends CarTestBase {

    @Test
    public void uploadsListsAndDeletesWallpapers() throws Exception {
        String vin = signInWithCars("13900001111", EV)[0];
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        later(200);
        home.getView().findViewById(R.id.car_wallpaper_parent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CarWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        CarWallpaperActivity page = Robolectric.buildActivity(CarWallpaperActivity.class, intent).setup().get();
        // The fresh car copy shows the empty view once its wallpaper list has loaded.
        await(() -> page.findViewById(R.id.ll_show_empty).getVisibility() == View.VISIBLE);

        // Post: the album hands back a picture, which is uploaded and added to the car.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        later(1000); // the picker ignores taps within 600 ms of the app clock's start
        page.findViewById(R.id.button_post).performClick();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};
        File pic = new File(page.getCacheDir(), "wall.jpg");
        Files.write(pic.toPath(), jpeg);
        LocalMedia media = new LocalMedia();
        media.setRealPath(pic.getPath());
        media.setSize(pic.length());
        // The listener is read from the selector config after the post tap, so the tap must come
        // first; it gets a LocalMedia with the file's real path and size, as if picked in the
        // album.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
        RecyclerView grid = page.findViewById(R.id.images);
        await(() -> backend.count("wallpapers", w -> vin.equals(Backend.str(w, "vin"))) == 1 && page.findViewById(R.id.ll_show_empty).getVisibility() == View.GONE);
        // The file stored under the row's imageUrl must equal the written bytes exactly.
        assertArrayEquals(jpeg, backend.file(Backend.str(backend.first("wallpapers", w -> vin.equals(Backend.str(w, "vin"))), "imageUrl")));

        // Edit, pick it and delete it after confirming.
        ((Toolbar) page.findViewById(R.id.toolbar)).getTextAction().performClick();
        // The toolbar's text action turns on edit mode; later(10) lets the grid rebind before row
        // 0 is picked.
        later(10);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewById(R.id.button_delete).performClick();
        later(10);
        // Deletion goes through the dialog tagged hintDelete; afterwards the backend row count and
        // the empty view are awaited together.
        page.getSupportFragmentManager().findFragmentByTag("hintDelete").getView().findViewById(R.id.positive).performClick();
        await(() -> backend.count("wallpapers", w -> vin.equals(Backend.str(w, "vin"))) == 0
                && page.findViewById(R.id.ll_show_empty).getVisibility() == View.VISIBLE);
    }
}
