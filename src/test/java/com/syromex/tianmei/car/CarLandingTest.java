/*
 * Checks the car tab for users who have no car to show. Signed out, the tab opens the showroom web
 * page; its login bridge starts one-key login, and its full-path bridge opens a titled link page.
 * Signed in without cars, the showroom URL carries the user's phone number.
 */
package com.syromex.tianmei.car;

import android.content.Intent;
import android.webkit.WebView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.car.AdsNewFragment;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarLandingTest extends CarTestBase {

    @Test
    public void loggedOutUserGetsTheShowroomAndItsBridge() {
        // With the login flag false, the car tab opens the showroom fragment.
        SpManager.getInstance().putBoolean("IS_LOGIN", false);
        AdsNewFragment ads = (AdsNewFragment) openCarTab(AdsNewFragment.class);
        WebView web = ads.getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://store.cloudhost.example/app/estore/ui/#/vehicleModel/null?clientType=VendorApp"));
        ads.jsLogin();
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ads.fullPath("https://store.cloudhost.example/app/estore/ui/#/detail?id=1");
        // jsLogin's activity was already taken from the queue, so this one comes from fullPath.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(TitleLinkActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void userWithoutCarGetsTheShowroom() {
        signIn("13900001103");
        AdsNewFragment ads = (AdsNewFragment) openCarTab(AdsNewFragment.class);
        assertTrue(shadowOf((WebView) ads.getView().findViewById(R.id.webView)).getLastLoadedUrl().contains("phone=13900001103"));
    }
}
