/*
 * Fills in the charging pile application form and submits it, then checks the stored application.
 * It then opens the application from the history and deletes it. Each input is driven its own way:
 * the area picker through its confirm text, the style sheet through its list, and the photos by
 * calling the private setPhoto by reflection with generated PNG paths. Backend lookups filter by
 * the id of the user the test signed in as, so only this test's application is matched.
 */
package com.syromex.tianmei.service;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ApplyDetailsActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ApplyHistoryActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ApplyPileActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargingPileMainActivity;
import com.syromex.tianmei.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 53: apply for a pile with photos and a style, then find, open and delete the application. */
public class PileApplyTest extends ServiceTestBase {

    @Test
    public void appliesListsAndDeletes() throws Exception {
        JsonObject me = user("13800000053");
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnChargePile).performClick();
        ChargingPileMainActivity pileMain = next(main, ChargingPileMainActivity.class);
        pileMain.findViewById(R.id.tvApp).performClick();
        ApplyPileActivity apply = next(pileMain, ApplyPileActivity.class);

        ((EditText) apply.findViewById(R.id.etName)).setText("张三");
        ((EditText) apply.findViewById(R.id.etPhone)).setText("13800000053");
        ((EditText) apply.findViewById(R.id.etVin)).setText("LTMDEMO0000000053");
        ((EditText) apply.findViewById(R.id.etAdress)).setText("朝阳区建国路 88 号 B2-018");
        // Area: the first province and city of the picker.
        await(() -> {
            // The tap is repeated on each poll until a dialog exists, because the picker may not
            // open on the first tap.
            apply.findViewById(R.id.flLocation).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without scrolling keeps the first entry at each level, giving the three-part
        // area below.
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市,北京市,北京市", ((TextView) apply.findViewById(R.id.tvLocation)).getText().toString());
        // Photos as the album hands them back: three credentials and one site photo.
        Method setPhoto = ApplyPileActivity.class.getDeclaredMethod("setPhoto", int.class, String.class);
        setPhoto.setAccessible(true);
        // Codes 101 to 104 each get their own file; the checks below expect three of them as
        // certificates and one as a site photo.
        for (int code : new int[]{101, 102, 103, 104}) setPhoto.invoke(apply, code, photo(apply, code));
        // Style: the second one.
        await(() -> {
            // The sheet is tapped open only while no fragment with the tag exists, so it is not
            // shown twice. Polling continues until its view is built.
            if (style(apply) == null) apply.findViewById(R.id.flAgent).performClick();
            return style(apply) != null && style(apply).getView() != null;
        });
        RecyclerView styles = style(apply).getView().findViewById(R.id.cars);
        await(() -> styles.getChildCount() == 2);
        styles.getChildAt(1).performClick();
        // iv_finish confirms the row tapped just before, here the second style.
        style(apply).getView().findViewById(R.id.iv_finish).performClick();
        assertEquals("7kW 立柱式充电桩", ((TextView) apply.findViewById(R.id.tvAgent)).getText().toString());

        apply.findViewById(R.id.tvSubmit).performClick();
        await(() -> apply.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE);
        // Finds the stored application by matching its userId to this user's id.
        JsonObject stored = backend.first("pileApplies", o -> me.get("id").getAsString().equals(o.get("userId").getAsString()));
        assertEquals(3, stored.getAsJsonArray("certificateUrls").size());
        assertEquals(1, stored.getAsJsonArray("surroundUrls").size());

        // The application in the history, its details, and deleting it.
        ((Toolbar) apply.findViewById(R.id.mToolBar)).getTextAction().performClick();
        ApplyHistoryActivity history = next(apply, ApplyHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.vList);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        ApplyDetailsActivity details = next(history, ApplyDetailsActivity.class);
        assertEquals("审核中", ((TextView) details.findViewById(R.id.tvStatus)).getText().toString());
        ((Toolbar) details.findViewById(R.id.toolBar)).getTextAction().performClick();
        await(details::isFinishing);
        // After the toolbar's delete action, no application of this user remains.
        assertTrue(backend.where("pileApplies", o -> me.get("id").getAsString().equals(o.get("userId").getAsString())).isEmpty());
    }

    private static DialogFragment style(ApplyPileActivity apply) {
        // The style sheet is the fragment added under the tag "carSwitch".
        return (DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("carSwitch");
    }

    /**
     * An 8 by 8 blank PNG named after its code; its pixels do not matter, only that a file exists
     * at the path.
     */
    private static String photo(ApplyPileActivity apply, int code) throws Exception {
        File f = new File(apply.getCacheDir(), "photo-" + code + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
