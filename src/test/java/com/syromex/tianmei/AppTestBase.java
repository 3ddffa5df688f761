package com.syromex.tianmei;

import android.os.Looper;

import backend.Backend;

import com.google.gson.JsonObject;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test against the backend replacement: one server per test JVM (the app's clients keep
 * the address they were built with), with the app pointed at it by the "tianmei.backend" setting.
 * The app starts past its first run (the guide) unless a test resets that.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        synchronized (AppTestBase.class) {
            if (backend == null) {
                backend = new Backend();
                backend.seedDefault();
                backend.start(0);
            }
        }
        // Each Robolectric sandbox has its own backend and clients: point this one's at its own.
        System.setProperty("tianmei.backend", backend.baseUrl());
        SpManager.getInstance().putBoolean("is_virgin", false);
    }

    /**
     * Stores a session for phone as the login screen does after a successful login.
     */
    protected static void signIn(String phone) {
        JsonObject user = backend.signIn(phone);
        SpManager sp = SpManager.getInstance();
        sp.putString("LOGIN_TOKEN", user.get("token").getAsString());
        sp.putString("LOGIN_REFRESH_TOKEN", user.get("refreshToken").getAsString());
        sp.putString("LOGIN_PHONE", phone);
        sp.putInt("LOGIN_ID", user.get("id").getAsInt());
        sp.putBoolean("IS_LOGIN", true);
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it), for 10 s at most.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
