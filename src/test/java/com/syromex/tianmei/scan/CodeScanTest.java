/*
 * Tests the scan flow from the My tab. Setup signs in, grants permissions, taps the scan icon and
 * keeps the intent it started. Each case builds a fresh CodeScanActivity from that intent and
 * answers its permission request. It then builds the CommonActivity that the scanner starts for a
 * result, types a code or picks a picture there, and hands the result back with deliver.
 * routesEachKindOfCode checks the screen and extras each kind of text leads to, plus the backend
 * records changed along the way. decodesAPictureFromTheAlbum renders real QR codes into PNG files
 * for the gallery pick.
 */
package com.syromex.tianmei.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.car.AuthWaitActivity;
import com.syromex.tianmei.ui.main.my.act.CodeScanActivity;
import com.syromex.tianmei.ui.main.my.act.CommonActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargeBindActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargePileManageActivity;
import com.syromex.tianmei.ui.main.service.act.driving_log.PanelCarAuthorizationActivity;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the My tab's scan icon opens CodeScanActivity, which opens the scanner screen
 * (CommonActivity on the scan-kit stand-in: the code is typed or picked from the album) and routes
 * the decoded text.
 */
public class CodeScanTest extends AppTestBase {
    /**
     * Common prefix of the platform links the tests scan; the app routes by the path that follows
     * it.
     */
    private static final String TSP = "https://tsp.vehicle-service.example/";
    /**
     * Filled in by the setup method and reused by openScanner, so every scanner in a test starts
     * from the intent the My tab produced.
     */
    private Intent scannerIntent;

    /**
     * The album test runs in its own (native graphics) sandbox with its own backend, whose address
     * AppTestBase puts in the JVM-wide setting; the setting goes back afterwards, so the tests after
     * it keep reaching their own backend.
     */
    @Rule
    public final TestRule keepBackendSetting = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // Read before the test runs and restored in finally, so the old value comes back even
            // when the test fails. Only a value that was present before is put back.
            String before = System.getProperty("tianmei.backend");
            try {
                base.evaluate();
            } finally {
                if (before != null) System.setProperty("tianmei.backend", before);
            }
        }
    };

    @Before
    public void openFromMyTab() {
        signIn("13800001501");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_my).performClick();
        // The scan icon is polled for because it only exists once the My tab's content is in
        // place.
        await(() -> main.findViewById(R.id.iv_scan) != null);
        main.findViewById(R.id.iv_scan).performClick();
        // getNextStartedActivity takes the intent off the queue, so later calls see only newer
        // starts.
        scannerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CodeScanActivity.class.getName(), scannerIntent.getComponent().getClassName());
    }

    @Test
    public void routesEachKindOfCode() {
        // The token is read after sign-in so the expected login URL can be built below.
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        String login = TSP + "usercenterlogin/ui/x/acl/#/user/login?vin=LTEST000000001501&time=1";
        Intent next = scanTyped(login);
        Link link = next.getParcelableExtra("link");
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        // The login link already has a query, so the token is appended with &: the URL becomes
        // ...&time=1&token= followed by the stored token.
        assertEquals(login + "&token=" + token, link.getUrl());
        // The screen opened for the head-unit login carries a typecancel extra of "100".
        assertEquals("100", next.getStringExtra("typecancel"));
        // Leaving that page cancels the head unit's access for this user.
        JsonObject access = new JsonObject();
        access.addProperty("vin", "LTEST000000001501");
        access.addProperty("userId", String.valueOf(SpManager.getInstance().getInt("LOGIN_ID")));
        // Seeds one access record for this VIN and user id (stored as a string), so its removal
        // can be checked.
        backend.insert("deviceAuths", access);
        LinkActivity headUnit = Robolectric.buildActivity(LinkActivity.class, next).setup().get();
        headUnit.findViewById(R.id.action_close).performClick();
        await(headUnit::isFinishing);
        // No record mentioning the VIN remains after the page is closed.
        assertEquals(0, backend.count("deviceAuths", o -> o.toString().contains("LTEST000000001501")));

        // Only the part before '#' is used: "C202400000000000002#1" opens the bind screen with
        // pileCode "C202400000000000002".
        assertRoute(ChargeBindActivity.class, "pileCode", "C202400000000000002", scanTyped("C202400000000000002#1"));
        // For this link the code query parameter is turned into a pile code: code=0004 becomes
        // "HLHT_TM_0004".
        assertRoute(ChargeBindActivity.class, "pileCode", "HLHT_TM_0004", scanTyped("https://charge.example/hlht/pile?code=0004"));
        // The last path segment after panel/ is passed as the code extra.
        assertRoute(PanelCarAuthorizationActivity.class, "code", "PNL42", scanTyped(TSP + "app/authorization/x/ac/panel/PNL42"));
        // The deviceId and type query parameters are passed on as separate extras.
        next = scanTyped(TSP + "app/authorization/x/ac?deviceId=D9&type=2");
        assertRoute(PanelCarAuthorizationActivity.class, "deviceId", "D9", next);
        assertEquals("2", next.getStringExtra("type"));
        // A car/ path opens the wait screen, with the last segment as its code.
        assertRoute(AuthWaitActivity.class, "code", "AC77", scanTyped(TSP + "app/authorization/x/car/AC77"));

        // A pile owner's authorisation code: an unknown one is refused and the scanner stays; a
        // valid one makes the user an authorised user of the pile and opens the pile manager.
        ShadowToast.reset();
        CodeScanActivity scanner = openScanner();
        deliver(scanner, typed(scanner, TSP + "app/authorization/x/accp/nosuchcode"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused code leaves the scanner open rather than routing anywhere.
        assertFalse(scanner.isFinishing());
        JsonObject code = new JsonObject();
        code.addProperty("code", "scan1501");
        code.addProperty("pileCode", "C202400000000000001");
        // The code is given an end time one hour ahead (3,600,000 ms), so it is still valid when
        // scanned.
        code.addProperty("endTime", System.currentTimeMillis() + 3_600_000L);
        backend.insert("pileAuthCodes", code);
        // A new scanner is opened because the first one is still on screen after the refusal.
        CodeScanActivity second = openScanner();
        deliver(second, typed(second, TSP + "app/authorization/x/accp/scan1501"));
        await(second::isFinishing);
        assertEquals(ChargePileManageActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Exactly one pile authorisation now names both the pile and this user's phone.
        assertEquals(1, backend.count("pileAuths", o -> o.toString().contains("C202400000000000001") && o.toString().contains("13800001501")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decodesAPictureFromTheAlbum() throws Exception {
        CodeScanActivity scanner = openScanner();
        // Builds the scanner screen from the intent the scanner started for a result.
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, shadowOf(scanner).getNextStartedActivityForResult().intent).setup().get();

        // A picture without a code is refused; the scanner screen stays.
        ShadowToast.reset();
        pick(common, picture(null));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(common.isFinishing());

        pick(common, picture("C202400000000000003"));
        assertTrue(common.isFinishing());
        // The scanner screen has already finished with its result; deliver passes it on so the
        // scanner can route.
        deliver(scanner, common);
        assertRoute(ChargeBindActivity.class, "pileCode", "C202400000000000003", shadowOf(scanner).getNextStartedActivity());
    }

    private CodeScanActivity openScanner() {
        CodeScanActivity scanner = Robolectric.buildActivity(CodeScanActivity.class, scannerIntent).setup().get();
        // The system answers the screen's permission request.
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        // The grant array holds two entries, matching a two-permission request.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return scanner;
    }

    /** Scans text with a new scanner and returns the screen it opened. */
    private Intent scanTyped(String text) {
        CodeScanActivity scanner = openScanner();
        deliver(scanner, typed(scanner, text));
        // The scanner finishes after routing, so the started screen is read only after that.
        await(scanner::isFinishing);
        return shadowOf(scanner).getNextStartedActivity();
    }

    /** The scanner screen CodeScanActivity opened, with text typed into it and confirmed. */
    private static CommonActivity typed(CodeScanActivity scanner, String text) {
        Intent intent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The scanner must ask for the bitmap decode mode; a missing extra reads as 0 and fails.
        assertEquals(CodeScanActivity.BITMAP_CODE, intent.getIntExtra(CodeScanActivity.DECODE_MODE, 0));
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        ((EditText) common.findViewById(R.id.et_scan_text)).setText(text);
        // Confirming sets the screen's result from the typed text, which deliver then reads.
        common.findViewById(R.id.btn_scan_confirm).performClick();
        return common;
    }

    private static void deliver(CodeScanActivity scanner, CommonActivity common) {
        // Passes the request intent, result code and result data of the finished screen back into
        // the scanner's result handling.
        shadowOf(scanner).receiveResult(common.getIntent(), shadowOf(common).getResultCode(), shadowOf(common).getResultIntent());
    }

    /**
     * Checks both the target screen and one string extra, the two things each route fixes.
     */
    private static void assertRoute(Class<?> screen, String key, String value, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getStringExtra(key));
    }

    /** Picks the picture in the gallery the screen opens. */
    private static void pick(CommonActivity common, Uri picture) {
        common.findViewById(R.id.tv_album).performClick();
        Intent pickIntent = shadowOf(common).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // The picked image arrives as the result intent's data URI, as a gallery pick would return
        // it.
        shadowOf(common).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A photo-sized PNG holding a QR code of text in its middle (blank when text is null). */
    private static Uri picture(String text) throws Exception {
        // A white 900 by 1200 page, so blank pictures hold no code at all.
        Bitmap bitmap = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600);
            // The 600 by 600 code is offset to the middle: (900 - 600) / 2 = 150 across and (1200
            // - 600) / 2 = 300 down. Only dark modules are painted, on the white ground.
            for (int y = 0; y < 600; y++) for (int x = 0; x < 600; x++) if (m.get(x, y)) bitmap.setPixel(150 + x, 300 + y, Color.BLACK);
        }
        // Written to the default temporary directory, so the picture does not depend on any
        // activity's cache.
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
