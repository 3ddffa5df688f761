package com.syromex.tianmei.car;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.Car;

import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.net.RetrofitClientRemote;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.car.CarFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Car tab helpers: a signed-in user with copies of the seed's cars, the Car tab opened from the
 * main window, and the app's clock moved on for the screens' delayed steps.
 */
public abstract class CarTestBase extends AppTestBase {
    /** The seed's electric car (online, parked, plugged in) and hybrid (offline, fuel cap). */
    protected static final String EV = "LTMDEMO0000000001";
    protected static final String HYBRID = "LTMDEMO0000000002";
    protected MainActivity main;
    private ActivityController<MainActivity> controller;

    /** Signs phone in and gives it a copy of each template; answers the new vins. */
    protected static String[] signInWithCars(String phone, String... templates) {
        signIn(phone);
        String[] vins = new String[templates.length];
        for (int i = 0; i < templates.length; i++) vins[i] = Car.copyCar(backend, templates[i], phone);
        return vins;
    }

    /** Opens the Car tab and answers the page it shows once the car list has arrived. */
    protected Fragment openCarTab(Class<? extends Fragment> page) {
        if (controller != null) controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rd_car).performClick();
        Fragment[] shown = new Fragment[1];
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CarFragment) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (page.isInstance(c) && !c.isHidden() && c.getView() != null) shown[0] = c;
                    }
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Waits until the car page has its first state of the car (the battery level shows). */
    protected static void awaitCarState(View root) {
        TextView battery = root.findViewById(R.id.textBatteryLife);
        await(() -> battery.getText().toString().endsWith("%"));
    }

    /**
     * Waits until the app's calls to the remote backend have come back and the main looper has run
     * their answers. A car page reloads the shadow several times as it starts (and on a wake's
     * answer); a reload read before a report but answered after its push would put the old state
     * back, so a test lets them land before the car reports.
     */
    protected static void settle() throws Exception {
        Field field = RetrofitClientRemote.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) field.get(null)).callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 2; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
            assertTrue("the app's calls do not come back", System.currentTimeMillis() < end);
        }
    }

    /** Closes the main window, so its pages stop their streams and the key search. */
    @After
    public void closeMain() {
        if (controller != null) controller.destroy();
    }

    /** Runs the main looper's tasks due within the next ms milliseconds. */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
