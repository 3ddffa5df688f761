/*
 * Checks the update offer on the About screen: the backend is given version 1.2.0 with 200,000
 * seeded random bytes as its package, About is opened from the My menu, and the test waits for the
 * "version" dialog fragment to have a view. Tapping update must finish the screen, leave a file
 * equal byte for byte to the published bytes, and start an ACTION_VIEW intent typed as an Android
 * package.
 */
package com.syromex.tianmei.my;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syromex.tianmei.R;
import com.syromex.tianmei.app.AppUpdateReceiver;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.AboutUsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Random;

import backend.My;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends MyTestBase {

    /** Job 11: a newer version on the server is offered; updating downloads it and hands it to the installer. */
    @Test
    public void offersAndDownloadsNewerVersion() throws Exception {
        byte[] apk = new byte[200_000];
        // The fixed seed gives the same bytes on every run.
        new Random(11).nextBytes(apk);
        My.publishVersion(backend, "1.2.0", "修复若干问题", 0, apk);
        MainActivity main = my();
        menu(main, "关于我们");
        AboutUsActivity about = next(main, AboutUsActivity.class);
        // The app shows V1.0 while the server offers 1.2.0, so the dialog is expected.
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_appVersion)).getText().toString());
        // The fragment's view is null until it is created, so both the tag and the view are
        // awaited before reading its labels.
        await(() -> about.getSupportFragmentManager().findFragmentByTag("version") != null
                && ((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("version")).getView() != null);
        DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("version");
        assertEquals("1.2.0", ((TextView) dialog.getView().findViewById(R.id.label)).getText().toString());
        assertEquals("修复若干问题", ((TextView) dialog.getView().findViewById(R.id.content)).getText().toString());

        dialog.getView().findViewById(R.id.button_update).performClick();
        await(about::isFinishing);
        assertArrayEquals(apk, Files.readAllBytes(AppUpdateReceiver.file(about).toPath()));
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so earlier non-VIEW intents are
        // drained until the installer intent appears.
        await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
