/*
 * Posts a dynamic end to end. After camera and storage permissions are granted, it picks the
 * second category, types text, hands a generated 8×8 JPEG to the album picker's static result
 * callback, and posts. It then reads the stored article back from the backend, checks its content
 * and category name, and downloads the image from the stored URL to compare its bytes with the
 * written file. Last, on the dynamics tab the new post must lead the "mine" section and show among
 * the newest items with its author's name.
 */
package com.syromex.tianmei.explore;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicPostActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicsFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Image;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.syromex.tianmei.explore.NewsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: post a dynamic with a category, text and a photo from the album; it shows in "mine" and the feed. */
public class PostTest extends ExploreTestBase {

    @Test
    public void postsWithCategoryTextAndPhoto() throws Exception {
        String uid = signIn2("13800000024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = explore();
        main.findViewById(R.id.img_fabu).performClick();
        DynamicPostActivity post = next(main, DynamicPostActivity.class);

        Spinner spinner = post.findViewById(R.id.spinner);
        // Waits for the categories to load; index 2 picks the second real category, since index 0
        // is the prompt.
        await(() -> spinner.getAdapter().getCount() == 3); // "请选择分类" and the two dynamics categories
        spinner.setSelection(2);
        ((EditText) post.findViewById(R.id.input)).setText("第一次长途自驾");
        RecyclerView images = post.findViewById(R.id.images);
        // Row 0 is the "+" cell while no photo is picked; the click must start the album activity,
        // checked by its intent.
        row(images, 0).performClick(); // the "+" cell opens the album
        Intent album = shadowOf(post).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = new File(post.getCacheDir(), "trip.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real JPEG is written, so the byte comparison below checks what the upload actually
            // stored.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumFile picked = new AlbumFile();
        picked.setPath(photo.getPath());
        picked.setMediaType(AlbumFile.TYPE_IMAGE);
        ArrayList<AlbumFile> selection = new ArrayList<>();
        selection.add(picked);
        AlbumActivity.sResult.onAction(selection); // the album hands back the user's choice
        // Two items after the pick: the photo and the "+" cell.
        await(() -> images.getAdapter().getItemCount() == 2);

        post.findViewById(R.id.button_post).performClick();
        await(post::isFinishing);
        // The article is found by this user's id, so posts made by other tests' users are not
        // picked.
        JsonObject posted = backend.first("articles", o -> uid.equals(str(o, "userId")));
        assertEquals("第一次长途自驾", str(posted, "content"));
        assertEquals("自驾游记", str(posted, "categoryName"));
        String url = posted.getAsJsonArray("imageList").get(0).getAsJsonObject().get("url").getAsString();
        Image shown = new Image(); // the address the feed shows the photo from
        shown.setUrl(url);
        try (InputStream in = new URL(shown.getUrl()).openStream()) {
            // The bytes must match exactly, so the upload must keep the file as written.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        DynamicsFragment feed = tab(main, 3, DynamicsFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.dynamics);
        // Row 0 is the "我的动态" header, and the new post must be row 1, directly under it.
        await(() -> "我的动态".equals(text(row(list, 0), R.id.title)) && "第一次长途自驾".equals(text(row(list, 1), R.id.title)));
        find(list, R.id.name, "用户0024"); // and among the newest, with its author
    }
}
