/*
 * Drives the charging-pile screens against the test backend, then checks both the widgets and the
 * backend's `piles`, `chargeRecords`, `pileAuthCodes` and `pileAuths` collections. The first test
 * seeds a signed-in user and a pile, binds it, charges, books, cancels and opens the history. The
 * second books a pile, then writes a new status straight into the backend record to stand for a
 * charge the pile starts itself. The third makes the user the pile's owner, issues a share code,
 * redeems it over raw HTTP as a second user, revokes that user and unbinds. Each screen is reached
 * through `next`, which builds whatever the previous screen started last, so every click must come
 * before the `next` call that follows it.
 */
package com.syromex.tianmei.service;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.CodeScanActivity;
import com.syromex.tianmei.ui.main.service.ServiceFragment2;
import com.syromex.tianmei.ui.main.service.act.charge.ChargeBindActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargeHistoryActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargePileAuthActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargePileManageActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargingPileMainActivity;
import com.syromex.tianmei.ui.main.service.act.charge.PileAuthShareActivity;

import org.junit.Test;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 54: bind a scanned pile, charge and book on it, read its history; authorise a user, revoke, unbind. */
public class PileManageTest extends ServiceTestBase {

    @Test
    public void bindsChargesAndShowsHistory() {
        // Only the sign-in matters here; the returned user record is not used.
        user("13800000541");
        // The pile is inserted before any screen opens, so the manage screen finds it as soon as
        // it loads.
        String code = pile("C202400000000000541");
        // Granted before the scan tap, because that tap is expected to start the scanner screen
        // itself, checked just below.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnChargePile).performClick();
        ChargingPileMainActivity pileMain = next(main, ChargingPileMainActivity.class);
        pileMain.findViewById(R.id.tvScan).performClick();
        // Only the class of the scanner intent is checked; the scanner is never built, so the bind
        // page is built by hand with the scanned code as its extra.
        assertEquals(CodeScanActivity.class.getName(), started(pileMain).getComponent().getClassName());

        // The scanner hands a pile id to the bind page.
        ChargeBindActivity bind = Robolectric.buildActivity(ChargeBindActivity.class,
                new Intent(pileMain, ChargeBindActivity.class).putExtra("pileCode", code)).setup().get();
        ((EditText) bind.findViewById(R.id.editName)).setText("李四");
        // Confirming the bind finishes the bind page, and `await` polls until it does; only then
        // has it started the manage screen that `next` reads.
        bind.findViewById(R.id.btnConfirmBind).performClick();
        await(bind::isFinishing);
        // `next` fails here unless the bind page started the manage screen.
        ChargePileManageActivity manage = next(bind, ChargePileManageActivity.class);
        TextView status = manage.findViewById(R.id.tvChargeStatus);
        // "已连接" (connected) is the label expected for the seeded pile's status.
        await(() -> "已连接".contentEquals(status.getText()));

        // `awaitTicking` is used from here on because it advances the main looper's clock in 500
        // ms steps, so delayed posts and polls can deliver the status change.
        manage.findViewById(R.id.btnStartCharge).performClick();
        awaitTicking(() -> "充电中".contentEquals(status.getText()));
        manage.findViewById(R.id.btnEndCharge).performClick();
        awaitTicking(() -> "已连接".contentEquals(status.getText()));
        // A started and ended charge must leave exactly one charge record for this pile code.
        assertEquals(1, backend.where("chargeRecords", o -> code.equals(o.get("pileCode").getAsString())).size());

        // Book a charge for the earliest time offered (an hour on), then cancel the booking.
        manage.findViewById(R.id.btnEndCharge).performClick();
        // With no charge running, the same end button opens the booking dialog; `findText`
        // searches the dialog's whole view tree for the OK label "确定" and taps it.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // While a booking stands, this view becomes visible.
        View booked = manage.findViewById(R.id.warning_parent_2);
        awaitTicking(() -> booked.getVisibility() == View.VISIBLE);
        // The button's label switches to "取消预约" (cancel booking), so the next tap on the same
        // button cancels.
        assertEquals("取消预约", ((TextView) manage.findViewById(R.id.btnEndCharge)).getText().toString());
        manage.findViewById(R.id.btnEndCharge).performClick();
        // After the cancel the view is expected to become INVISIBLE, not GONE.
        awaitTicking(() -> booked.getVisibility() == View.INVISIBLE);

        manage.findViewById(R.id.btnChargeHistory).performClick();
        ChargeHistoryActivity history = next(manage, ChargeHistoryActivity.class);
        RecyclerView records = history.findViewById(R.id.chargeHistoryRecycler);
        // One row, matching the single charge ended above.
        await(() -> records.getChildCount() == 1);
    }

    /**
     * The pile is booked first, and only then starts charging, so the screen must show both states
     * at once.
     */
    @Test
    public void endsACardStartedChargeWhileBooked() {
        user("13800000544");
        String code = pile("C202400000000000544");
        // The bind page is built from the application context; this test never opens the main
        // window or the scanner.
        ChargeBindActivity bind = Robolectric.buildActivity(ChargeBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeBindActivity.class).putExtra("pileCode", code)).setup().get();
        ((EditText) bind.findViewById(R.id.editName)).setText("李四");
        bind.findViewById(R.id.btnConfirmBind).performClick();
        await(bind::isFinishing);
        ChargePileManageActivity manage = next(bind, ChargePileManageActivity.class);
        TextView status = manage.findViewById(R.id.tvChargeStatus);
        await(() -> "已连接".contentEquals(status.getText()));
        // Same booking steps as in the first test: the end button opens the dialog, and OK books.
        manage.findViewById(R.id.btnEndCharge).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        awaitTicking(() -> manage.findViewById(R.id.warning_parent_2).getVisibility() == View.VISIBLE);

        // A card swiped at the booked pile starts a charge (the pile reports it; no app command does this).
        backend.first("piles", o -> code.equals(o.get("pileCode").getAsString())).addProperty("status", 3);
        // The backend change reaches the screen only through its polling, so the looper's clock
        // has to run.
        awaitTicking(() -> "充电中".contentEquals(status.getText()));
        // The booking is still shown while charging.
        assertEquals("取消预约", ((TextView) manage.findViewById(R.id.btnEndCharge)).getText().toString());
        // While booked and charging, the start button is the one labelled "结束充电" (end charging),
        // because the end button now cancels the booking.
        TextView end = manage.findViewById(R.id.btnStartCharge);
        assertEquals("结束充电", end.getText().toString());
        end.performClick();
        awaitTicking(() -> "已连接".contentEquals(status.getText()));
        // Ending a charge the pile started itself still writes exactly one charge record.
        assertEquals(1, backend.where("chargeRecords", o -> code.equals(o.get("pileCode").getAsString())).size());
    }

    @Test
    public void authorisesRevokesAndUnbinds() throws Exception {
        // The owner record is kept for its id.
        JsonObject owner = user("13800000542");
        String code = pile("C202400000000000542");
        // Writing the signed-in user's id as `ownerId` makes that user the pile's owner, which the
        // authorisation zone waits for below.
        backend.first("piles", o -> code.equals(o.get("pileCode").getAsString())).addProperty("ownerId", owner.get("id").getAsString());
        MainActivity main = serviceTab();
        // `get()` throws if the Service tab fragment is missing, which fails the test at once.
        Object tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ServiceFragment2).findFirst().get();
        // The private pile count is read by reflection, because the charging-pile button is
        // expected to open the manage screen only once the tab knows the user has a pile.
        Field piles = ServiceFragment2.class.getDeclaredField("chargePileNum");
        piles.setAccessible(true);
        await(() -> {
            try {
                return piles.getInt(tab) == 1; // the tab has loaded the user's piles
            } catch (IllegalAccessException e) {
                // The field was made accessible, so this should not happen; the lambda cannot
                // throw a checked exception, hence the wrap.
                throw new AssertionError(e);
            }
        });
        main.findViewById(R.id.btnChargePile).performClick();
        ChargePileManageActivity manage = next(main, ChargePileManageActivity.class);
        // The authorisation zone is expected to appear only once the pile's owner data has loaded.
        await(() -> manage.findViewById(R.id.authZone).getVisibility() == View.VISIBLE);

        // The owner shares a code; another phone scans it.
        manage.findViewById(R.id.authZone).performClick();
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // once the redemption has happened.
        ActivityController<ChargePileAuthActivity> authScreen = nextController(manage, ChargePileAuthActivity.class);
        ChargePileAuthActivity auth = authScreen.get();
        auth.findViewById(R.id.button_add).performClick();
        PileAuthShareActivity share = next(auth, PileAuthShareActivity.class);
        // A QR drawable means the share screen has its code, so the backend now holds the issued
        // `pileAuthCodes` entry read next.
        await(() -> ((ImageView) share.findViewById(R.id.qr_code)).getDrawable() != null);
        JsonObject issued = backend.first("pileAuthCodes", o -> code.equals(o.get("pileCode").getAsString()));
        // The second phone signs in at the backend directly, leaving the app's own stored session
        // untouched.
        String token = backend.signIn("13800000543").get("token").getAsString();
        // `post` fails on a body without success and returns the HTTP status.
        assertEquals(200, post("chargePile/authorize/requestAuthorization", token, "{\"code\":\"" + issued.get("code").getAsString() + "\"}"));

        // Back on the list: the new user, revoked by the swipe menu.
        share.finish();
        // Pausing and resuming the authorisation screen is what makes its list show the user added
        // outside the app.
        authScreen.pause().resume();
        RecyclerView users = auth.findViewById(R.id.list_view);
        await(() -> users.getChildCount() == 1);
        // The one row must be the second phone, not the owner.
        assertEquals("13800000543", ((TextView) users.getChildAt(0).findViewById(R.id.phone)).getText().toString());
        // The revoke item is found by the app's own string resource, not by a literal.
        swipeMenu((SwipeMenuRecyclerView) users, auth.getString(R.string.action_cancel_auth));
        // The confirmation is the dialog fragment tagged "confirm"; `dialog` waits until its view
        // exists.
        dialog(auth, "confirm").findViewById(R.id.positive).performClick();
        await(() -> auth.findViewById(R.id.empty_parent).getVisibility() == View.VISIBLE);
        // The revoke must also clear the backend, not just the list.
        assertTrue(backend.where("pileAuths", o -> code.equals(o.get("pileCode").getAsString())).isEmpty());

        // Unbinding the only pile leads back to the charging pile start page.
        manage.findViewById(R.id.btnCancelBind).performClick();
        // The unbind confirmation is the dialog fragment tagged "cancelBind".
        dialog(manage, "cancelBind").findViewById(R.id.positive).performClick();
        await(manage::isFinishing);
        // `next` checks that the finishing manage screen started the charging-pile start page.
        next(manage, ChargingPileMainActivity.class);
    }

    /** A new pile with a car plugged in, as the factory registers it. */
    private static String pile(String code) {
        // Status 2 is the plugged-in state that the tests expect to show as connected.
        JsonObject p = new JsonObject();
        p.addProperty("pileCode", code);
        p.addProperty("status", 2);
        p.addProperty("area", "江苏省南京市");
        p.addProperty("detail", "江宁区双龙大道 100 号");
        p.addProperty("reservationStatue", 0);
        // `pileCode` is the field every test filters backend records by.
        backend.insert("piles", p);
        return code;
    }

    /**
     * Sends one JSON POST to the test backend under the app's `token` header and returns the HTTP
     * status code.
     */
    private static int post(String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        // Closing the stream in try-with-resources finishes writing the body before the response
        // is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // `HttpURLConnection.getInputStream` throws an IOException on an error status, so a failed
        // call ends the test here.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The whole body is the failure message, so a rejected redemption shows the backend's
        // answer.
        assertTrue(body, body.contains("\"success\":true"));
        // The response has already been read, so this only reports the status that came with it.
        return c.getResponseCode();
    }
}
