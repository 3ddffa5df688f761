/*
 * Opens the Service tab's web pages and staff tools and checks the exact URLs they load, most of
 * which carry the session token that sign-in leaves in `SpManager`. For the test-drive page, the
 * URL is read from the WebView itself. For every other page, the `page` helper reads the `Link`
 * extra from the intent the tab started, after checking which screen it starts. The tests also
 * check that a logged-out tap goes to the login screen, that the store-manager entry shows for a
 * store master, and that the work-order entry shows a toast.
 */
package com.syromex.tianmei.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.StoreMasterActivity;
import com.syromex.tianmei.ui.TestDriveActivity;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 46, 48, 56 and 57: the Service tab's web pages and staff tools open with the user's session. */
public class ServiceWebPagesTest extends ServiceTestBase {

    /** Job 46: the test-drive booking page loads with the session. */
    @Test
    public void testDriveBooking() {
        signIn("13800000046");
        // The token is read after sign-in, because the pages' URLs embed it.
        String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        MainActivity main = serviceTab();
        main.findViewById(R.id.ll_reservation_drive).performClick();
        TestDriveActivity page = next(main, TestDriveActivity.class);
        // The URL is taken from the WebView's shadow, because this screen is built and loads its
        // page itself.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the host and path prefix and the token parameter are checked, since the query holds
        // more parameters.
        assertTrue(url, url.startsWith("https://estore.example/estore/ui/#/testDrive?") && url.contains("clientToken=" + token));
    }

    /** Job 48: maintenance booking and history need a login, then open with the session. */
    @Test
    public void maintenancePages() {
        // The app is marked logged out, so the maintenance entry must start the login screen
        // instead of a page.
        SpManager.getInstance().putBoolean("IS_LOGIN", false);
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnMaintain).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), started(main).getComponent().getClassName());

        signIn("13800000048");
        String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        main.findViewById(R.id.rd_my).performClick(); // back from the login, to the tab again
        main.findViewById(R.id.rd_service).performClick();
        await(() -> true);
        main.findViewById(R.id.btnMaintain).performClick();
        // The two maintenance URLs put their phone and token parameters in opposite orders, and
        // the assertions match each exactly.
        assertEquals("https://portal.example/tianmei/v2/ui/#/maintenance2?phone=13800000048&token=" + token, page(main, TitleLinkActivity.class));
        main.findViewById(R.id.btnMaintain2).performClick();
        assertEquals("https://portal.example/tianmei/v2/ui/#/maintenanceRecord2?token=" + token + "&phone=13800000048", page(main, TitleLinkActivity.class));
    }

    /** Job 56: OTA, video library, finance and traffic pages. */
    @Test
    public void otherServicePages() {
        signIn("13800000056");
        String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnOta).performClick();
        assertEquals("https://portal.example/tianmei/v2/ui/#/ota", page(main, TitleLinkActivity.class));
        main.findViewById(R.id.btnVideo).performClick();
        assertEquals("https://portal.example/tianmei/video/database/#/", page(main, TitleLinkActivity.class));
        main.findViewById(R.id.ll_financial_service).performClick();
        // Only the prefix is checked for the finance page, whose query is not asserted.
        assertTrue(page(main, TitleLinkActivity.class).startsWith("https://portal.example/tianmei/v2/ui/#/financial?"));
        main.findViewById(R.id.btnData).performClick();
        assertEquals("https://portal.example/tianmei/liuliang/ui?token=" + token, page(main, TitleLinkActivity.class));
    }

    /** Job 57: the store manager's tools show for a store master; work orders are for staff only. */
    @Test
    public void staffTools() {
        signIn("13800000057");
        // The store-master flag is stored before the tab is built, so the store-manager entry is
        // visible on first layout.
        SpManager.getInstance().putInt("LOGIN_STORE_MASTER", 1);
        String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        MainActivity main = serviceTab();
        View store = main.findViewById(R.id.btnStoreManager);
        assertEquals(View.VISIBLE, store.getVisibility());
        store.performClick();
        assertEquals("https://store.example/tianmei/estore/ui/#/?token=" + token, page(main, StoreMasterActivity.class));

        // Waits until the user's info, including the nickname, has arrived, so the work-order tap
        // is handled for a known user.
        await(() -> "用户0057".equals(SpManager.getInstance().getString("LOGIN_NICKNAME", "")));
        main.findViewById(R.id.btnCall).performClick();
        // The work-order entry only shows the toast "暂时不提供工单服务" (work orders not offered for now).
        assertEquals("暂时不提供工单服务", ShadowToast.getTextOfLatestToast());
    }

    /** The URL of the page that from started last, checking the screen. */
    private static String page(Activity from, Class<?> screen) {
        // The intent the screen started last, with permission prompts skipped.
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The page's address travels as a parcelable `Link` under the "link" extra.
        return ((Link) intent.getParcelableExtra("link")).getUrl();
    }
}
