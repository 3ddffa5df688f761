/*
 * Drives the feedback screen reached from the My tab end to end. Each test signs in its own phone
 * number, grants camera and storage permissions, opens the entry with menu() and hands picks
 * straight to AlbumActivity.sResult. It then submits and reads back what the backend stored
 * through api(). The file helper writes real bytes into the activity's cache dir, and the tests
 * compare backend.file of each stored url with those bytes. Each AlbumFile's bucket name
 * ("success", "longsize") is the upload state the tests poll on before they submit.
 */
package com.syromex.tianmei.my;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.FeedbackActivity;
import com.syromex.tianmei.ui.main.my.act.FeedbackDetailActivity;
import com.syromex.tianmei.ui.main.my.act.FeedbackHistoryActivity;
import com.syromex.tianmei.ui.main.my.act.VideoPlayActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends MyTestBase {

    /** Job 9: a typed feedback with a picture and a video is stored, shown in its detail and the history. */
    @Test
    public void sendsFeedbackWithAttachments() throws Exception {
        // The same number serves signIn, the prefilled contact number and the api() read-back, so
        // all three refer to one account.
        String phone = "13700080031";
        signIn(phone);
        MainActivity main = my();
        // Granted before any picker is tapped, since Robolectric reports a permission as denied
        // until it is granted on the application's shadow.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(main, "意见反馈");
        FeedbackActivity feedback = next(main, FeedbackActivity.class);

        // Tapped again only while no list is added, as a tap on a shown list throws.
        await(() -> {
            if (feedback.getSupportFragmentManager().findFragmentByTag("list") != null) return true;
            feedback.findViewById(R.id.rl_type).performClick();
            return false;
        });
        // The "list" fragment is the type picker. Its view exists only once the fragment manager
        // has run it, hence the second wait before its rows are touched.
        DialogFragment types = (DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("list");
        await(() -> types.getView() != null);
        // Row 1 is the second type. Its label "车辆问题" is checked here, and its stored typeId is
        // checked as "2" further down, so in this data the id is position plus one.
        row(types.getView().findViewById(R.id.list), 1).performClick();
        assertEquals("车辆问题", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());

        // The album hands back a picture and a video; each is uploaded as it is shown.
        RecyclerView images = feedback.findViewById(R.id.images);
        // Slot 0 of the images list is the add tile. Its image is tapped before sResult is called
        // directly with the picks instead of through a picker screen.
        row(images, 0).findViewById(R.id.image).performClick();
        // The contents "picture" and "video" are the bytes later read back from the backend by
        // url.
        AlbumFile picture = file(feedback.getCacheDir(), "dash.jpg", "picture"), video = file(feedback.getCacheDir(), "trip.mp4", "video");
        AlbumActivity.sResult.onAction(new ArrayList<>(Arrays.asList(picture, video)));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("车机蓝牙偶尔断开");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("王先生");
        // The contact number field arrives prefilled with the signed-in phone, not typed by the
        // test.
        assertEquals(phone, ((EditText) feedback.findViewById(R.id.et_contact_number)).getText().toString());
        // row(images, 1) being shown means the second pick is in the list. Both bucket names at
        // "success" means both uploads have answered, so the commit carries both urls.
        await(() -> row(images, 1) != null && "success".equals(picture.getBucketName()) && "success".equals(video.getBucketName()));
        feedback.findViewById(R.id.commit).performClick();
        // The "hint" dialog appears after the commit; its positive button leads to the detail
        // screen.
        await(() -> feedback.getSupportFragmentManager().findFragmentByTag("hint") != null);
        DialogFragment thanks = (DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("hint");
        await(() -> thanks.getView() != null);
        thanks.getView().findViewById(R.id.positive).performClick();
        FeedbackDetailActivity detail = next(feedback, FeedbackDetailActivity.class);
        await(() -> "车机蓝牙偶尔断开".contentEquals(((TextView) detail.findViewById(R.id.content)).getText()));
        assertEquals("车辆问题", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        assertEquals("王先生", ((TextView) detail.findViewById(R.id.contact)).getText().toString());
        RecyclerView attachments = detail.findViewById(R.id.list_view);
        // Two attachments, the picture and the video, in pick order.
        assertEquals(2, attachments.getAdapter().getItemCount());
        // The detail screen hides each attachment's remove button.
        assertEquals(View.GONE, row(attachments, 0).findViewById(R.id.close).getVisibility());
        // Row 1 is the video, so tapping it must start VideoPlayActivity.
        row(attachments, 1).performClick();
        assertTrue(next(detail, VideoPlayActivity.class) != null);

        // A null body makes api() send a GET. Entry 0 of result is this account's only feedback.
        JsonObject stored = api(phone, "baseFeedback/baseFeedbackList", null).getAsJsonArray("result").get(0).getAsJsonObject();
        // The urls field is one comma-joined string in pick order, so index 1 is the video.
        String[] urls = stored.get("urls").getAsString().split(",");
        assertEquals("video", new String(backend.file(urls[1])));
        // Ties the type row picked in the dialog to the id the backend stored.
        assertEquals("2", stored.get("typeId").getAsString());

        // The history lists it as waiting and opens the same detail.
        menu(main, "意见反馈");
        // A fresh FeedbackActivity is opened from the My menu, and its history action leads to the
        // list.
        FeedbackActivity again = next(main, FeedbackActivity.class);
        again.findViewById(R.id.action_history).performClick();
        FeedbackHistoryActivity history = next(again, FeedbackHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        // A newly sent feedback is listed with the status "待受理".
        assertEquals("待受理", ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());
        row(list, 0).performClick();
        FeedbackDetailActivity fromHistory = next(history, FeedbackDetailActivity.class);
        assertEquals("车机蓝牙偶尔断开", ((TextView) fromHistory.findViewById(R.id.content)).getText().toString());
    }

    /** A picture removed with its × is left out of what is sent (FeedbackActivity's mend: its slot is dropped, not blanked). */
    @Test
    public void sendsOnlyThePicturesLeftAfterARemoval() throws Exception {
        String phone = "13700080032";
        signIn(phone);
        MainActivity main = my();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(main, "意见反馈");
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        RecyclerView images = feedback.findViewById(R.id.images);
        row(images, 0).findViewById(R.id.image).performClick();
        AlbumFile first = file(feedback.getCacheDir(), "first.jpg", "first"), second = file(feedback.getCacheDir(), "second.jpg", "second");
        AlbumActivity.sResult.onAction(new ArrayList<>(Arrays.asList(first, second)));
        await(() -> row(images, 1) != null && "success".equals(first.getBucketName()) && "success".equals(second.getBucketName()));
        // Removing slot 0 drops the first picture. The counter then reads "1/6": one used slot of
        // six.
        row(images, 0).findViewById(R.id.close).performClick();
        assertEquals("1/6", ((TextView) feedback.findViewById(R.id.image_num)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("导航偶尔卡顿");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("李女士");
        feedback.findViewById(R.id.commit).performClick();
        await(() -> feedback.getSupportFragmentManager().findFragmentByTag("hint") != null);

        JsonObject stored = api(phone, "baseFeedback/baseFeedbackList", null).getAsJsonArray("result").get(0).getAsJsonObject();
        // The -1 limit keeps trailing empty fields. A blanked slot such as "u," gives 2 parts here
        // but 1 with plain split, so the length check below catches it.
        String[] urls = stored.get("urls").getAsString().split(",", -1);
        // The raw urls string is the assertion message, so a failure shows what was stored.
        assertEquals(stored.get("urls").getAsString(), 1, urls.length);
        // The one url left must hold the second picture's bytes.
        assertEquals("second", new String(backend.file(urls[0])));
    }

    /** An upload's late result finds its picture after an earlier, finished one is removed (it came back by its old position, past the list's end). */
    @Test
    public void lateUploadFindsItsPictureAfterAnEarlierRemoval() throws Exception {
        String phone = "13700080033";
        signIn(phone);
        MainActivity main = my();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(main, "意见反馈");
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        RecyclerView images = feedback.findViewById(R.id.images);
        row(images, 0).findViewById(R.id.image).performClick();
        AlbumFile big = file(feedback.getCacheDir(), "big.jpg", "big"), late = file(feedback.getCacheDir(), "late.jpg", "late");
        // 21L << 20 is 21 × 1,048,576 = 22,020,096 bytes, which sets the size above the file's
        // real seven bytes.
        big.setSize(21L << 20); // over 20 MB: finished at once as too large, not uploaded

        // The backend holds the late picture's upload while the earlier picture is removed.
        synchronized (backend) {
            AlbumActivity.sResult.onAction(new ArrayList<>(Arrays.asList(big, late)));
            // The wait icon on row 1 shows the late picture still uploading while the lock is
            // held.
            assertEquals(View.VISIBLE, row(images, 1).findViewById(R.id.iv_wait_upload).getVisibility());
            // The oversized pick is marked "longsize" already within onAction, without any backend
            // call.
            assertEquals("longsize", big.getBucketName());
            // Removing row 0 moves the pending picture from position 1 to 0 before its upload
            // answers.
            row(images, 0).findViewById(R.id.close).performClick();
            assertEquals("1/6", ((TextView) feedback.findViewById(R.id.image_num)).getText().toString());
        }
        // Outside the lock the held upload completes and must land on the moved picture.
        await(() -> "success".equals(late.getBucketName()));
        // Row 0 is now the late picture, and its wait icon is gone.
        assertEquals(View.GONE, row(images, 0).findViewById(R.id.iv_wait_upload).getVisibility());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("语音助手无响应");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("赵先生");
        feedback.findViewById(R.id.commit).performClick();
        await(() -> feedback.getSupportFragmentManager().findFragmentByTag("hint") != null);

        String urls = api(phone, "baseFeedback/baseFeedbackList", null).getAsJsonArray("result").get(0).getAsJsonObject().get("urls").getAsString();
        // A single url means the removed picture left no field behind. backend.file(urls) then
        // reads the whole string as that one url.
        assertEquals(urls, 1, urls.split(",", -1).length);
        assertEquals("late", new String(backend.file(urls)));
    }

    /**
     * Writes content in the platform default charset to dir/name. Path and size are taken from the
     * written file, so size checks see the real length unless a caller overrides it with setSize.
     */
    private static AlbumFile file(File dir, String name, String content) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), content.getBytes());
        AlbumFile a = new AlbumFile();
        a.setPath(f.getPath());
        a.setSize(f.length());
        return a;
    }
}
