/*
 * Drives a signed-in user through the profile edit screen opened from the My tab's header, then
 * checks what the backend stored. The first test changes the nickname, gender, area and portrait,
 * and saves with the toolbar action. The picker dialog and the album and cropper results are fed
 * in by hand, since no real gallery runs. The second test cancels the account through a
 * confirmation dialog and checks the login flag and that both screens finish. png writes
 * solid-colour images into the activity's cache for the portrait step.
 */
package com.syromex.tianmei.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.UserInfoEditActivity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends MyTestBase {

    /** Job 5: nickname, gender, area from the picker and a cropped album picture are saved. */
    @Test
    public void editsProfileWithAreaAndPortrait() throws Exception {
        String phone = "13700080011";
        signIn(phone);
        MainActivity main = my();
        // Camera and storage access is granted before the edit screen opens, because the portrait
        // step below goes through the album.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.iv_header).performClick();
        UserInfoEditActivity edit = next(main, UserInfoEditActivity.class);
        EditText name = edit.findViewById(R.id.et_userName);
        // Waits for the loaded profile: the default nickname is 用户 plus the phone's last four
        // digits. substring(7) of "13700080011" is "0011", so the field must read 用户0011.
        await(() -> ("用户" + phone.substring(7)).contentEquals(name.getText()));
        assertEquals(phone, ((TextView) edit.findViewById(R.id.tv_userPhoneNo)).getText().toString());

        name.setText("车主 小王");
        // The typed space is gone when read back, so the nickname field strips whitespace as it is
        // entered.
        assertEquals("车主小王", name.getText().toString());
        edit.findViewById(R.id.cb_female).performClick();
        // The area picker is built when the province list arrives; a tap before that only fetches again.
        java.lang.reflect.Field options = UserInfoEditActivity.class.getDeclaredField("mPvOptions");
        // setAccessible lets the test read the declared field whatever its access modifier.
        options.setAccessible(true);
        await(() -> {
            try {
                return options.get(edit) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        edit.findViewById(R.id.rl_location).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        AddressTest.pick(picker.getWindow().getDecorView(), 2);
        // Province and city are shown joined by a comma, which is also how areaStr is stored
        // below.
        assertEquals("江苏省,南京市", ((TextView) edit.findViewById(R.id.tv_provinceCity)).getText().toString());

        // The album hands back a picture, the cropper its square copy.
        edit.findViewById(R.id.iv_portrait).performClick();
        File picked = png(edit, "picked.png", Color.RED);
        AlbumFile file = new AlbumFile();
        file.setPath(picked.getPath());
        // Calls the album's static result callback directly, as if the user had picked this one
        // file.
        AlbumActivity.sResult.onAction(new ArrayList<>(Arrays.asList(file)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The screen answers the album by starting the cropper for a result with request code 103.
        assertEquals(103, crop.requestCode);
        File cropped = png(edit, "cropped.png", Color.BLUE);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Arrays.asList(cropped.getPath()))));

        ((Toolbar) edit.findViewById(R.id.toolBar)).getTextAction().performClick();
        // Saving is asynchronous, and the screen finishes only once it is done, so the checks
        // below wait for that.
        await(edit::isFinishing);
        // The nickname is read from a fresh sign-in response; sex, area and picture come from
        // getUserInfo.
        JsonObject user = backend.signIn(phone);
        JsonObject stored = api(phone, "usr/user/getUserInfo", "{}").getAsJsonObject("result");
        assertEquals("车主小王", user.get("nickName").getAsString());
        // The female checkbox is stored as sex 1.
        assertEquals(1, stored.get("sex").getAsInt());
        assertEquals("江苏省,南京市", stored.get("areaStr").getAsString());
        // The uploaded bytes must equal the blue cropped file, not the red picked one, so the
        // cropped copy is what gets uploaded.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), backend.file(stored.get("picUrl").getAsString()));
    }

    /** Job 5: cancelling the account clears the session and closes every screen. */
    @Test
    public void cancelAccountSignsOut() {
        signIn("13700080012");
        MainActivity main = my();
        main.findViewById(R.id.iv_header).performClick();
        UserInfoEditActivity edit = next(main, UserInfoEditActivity.class);
        edit.findViewById(R.id.loginOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Reading with a default of false means a missing flag also counts as signed out.
        assertFalse(SpManager.getInstance().getBoolean("IS_LOGIN", false));
        assertTrue(edit.isFinishing());
        // The main screen finishing too shows that every open screen is closed, not just the edit
        // screen.
        assertTrue(main.isFinishing());
    }

    /**
     * Writes a 40 by 40 PNG of one colour, replacing any file of the same name. Different colours
     * give different bytes, which is what lets the upload check tell the two pictures apart.
     */
    private static File png(Activity a, String name, int color) throws Exception {
        File f = new File(a.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
