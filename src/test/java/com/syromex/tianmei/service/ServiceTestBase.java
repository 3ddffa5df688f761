package com.syromex.tianmei.service;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the Service tab from the start and follows the screens it starts.
 */
abstract class ServiceTestBase extends AppTestBase {

    /** The main window with the Service tab shown. */
    static MainActivity serviceTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_service).performClick();
        await(() -> true);
        return main;
    }

    /** Builds and starts the activity that from started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs phone in and returns its stored user (to set roles on). */
    static JsonObject user(String phone) {
        signIn(phone);
        return backend.first("users", o -> phone.equals(o.get("phone").getAsString()));
    }
}
