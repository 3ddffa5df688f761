/*
 * Checks that a share code grants access only once. An unused auth code for the owner's car, valid
 * for a day, is put in the backend. A second user opens the wait page with it and gets the success
 * toast, then sees the car without owner controls. A third user opening the same intent gets the
 * invalid-code toast.
 */
package com.syromex.tianmei.car;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.AuthWaitActivity;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestAccessTest extends CarTestBase {

    @Test
    public void scannedCodeGivesAccessOnce() {
        String vin = signInWithCars("13900001108", EV)[0];
        JsonObject code = new JsonObject();
        code.addProperty("code", "share0000108");
        code.addProperty("vin", vin);
        // ownerId is the login id stored by signInWithCars, read before signIn switches to the
        // friend below.
        code.addProperty("ownerId", String.valueOf(SpManager.getInstance().getInt("LOGIN_ID")));
        // The code ends one day (86,400,000 ms) after now, so it is in date for the whole test.
        code.addProperty("endTime", System.currentTimeMillis() + 86_400_000L);
        code.addProperty("used", false);
        backend.insert("authCodes", code);

        // The friend scans it: the scanner opens the waiting page with the code.
        signIn("13900001109");
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), AuthWaitActivity.class).putExtra("code", "share0000108");
        AuthWaitActivity wait = Robolectric.buildActivity(AuthWaitActivity.class, scanned).setup().get();
        await(wait::isFinishing);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.label_auth_success)));
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        later(200);
        // For the friend, both the owner tag and the auth entry on the dashboard are GONE.
        assertEquals(View.GONE, home.getView().findViewById(R.id.tag_owner).getVisibility());
        assertEquals(View.GONE, home.getView().findViewById(R.id.auth_parent).getVisibility());

        // The code is spent.
        signIn("13900001110");
        // The same intent is reused, so the third user presents the exact code the friend already
        // spent.
        AuthWaitActivity again = Robolectric.buildActivity(AuthWaitActivity.class, scanned).setup().get();
        await(again::isFinishing);
        assertTrue(ShadowToast.showedToast("授权码无效或已过期"));
    }
}
