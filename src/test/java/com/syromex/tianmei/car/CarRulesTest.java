package com.syromex.tianmei.car;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.Backend;
import backend.Car;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the remote controls rest on: what each car state allows, and the AC temperature range. */
public class CarRulesTest extends CarTestBase {

    private static JsonObject state(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], (Number) kv[i + 1]);
        return o;
    }

    private static int commands(String vin, String id) {
        return backend.count("commands", c -> vin.equals(Backend.str(c, "vin")) && id.equals(Backend.str(c, "controlId")));
    }

    private CarHomeFragment home(String vin) {
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        await(() -> Car.streams(backend, vin) == 1);
        later(200);
        awaitCarState(home.getView());
        return home;
    }

    @Test
    public void carStateDecidesWhichControlsWork() throws Exception {
        String vin = signInWithCars("13900001114", EV)[0];
        CarHomeFragment home = home(vin);
        View root = home.getView();
        TextView banner = root.findViewById(R.id.text_warning_2);

        // Driving with remote control off: the banner says so and commands stay on the phone.
        settle();
        Car.report(backend, vin, state("ptRdy", 1, "powerModePeps", 1, "pepsRemoteCtrlStatus", 0));
        await(() -> "车辆行驶中，车辆远程控制功能暂不可用。".equals(banner.getText().toString()));
        root.findViewById(R.id.window_state_bg).performClick();
        later(10);
        home.getChildFragmentManager().findFragmentByTag("window").getView().findViewById(R.id.positive).performClick();
        later(10);
        assertTrue(ShadowToast.showedToast("车辆正在使用中，请稍后再试"));
        root.findViewById(R.id.ll_bee).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llStopEngineGray).getVisibility());

        // Parked with the power on: stop engine is offered, the banner goes.
        settle();
        Car.report(backend, vin, state("ptRdy", 0, "pepsRemoteCtrlStatus", 1));
        await(() -> root.findViewById(R.id.llStopEngine).getVisibility() == View.VISIBLE);
        assertNotEquals("车辆行驶中，车辆远程控制功能暂不可用。", banner.getText().toString());

        // Offline: the car is woken once by itself; offline again, the banner shows and commands
        // are refused on the phone. The car goes offline again before the app has the wake's
        // answer, on which it reloads the shadow: a reload read before and landing after the pushed
        // state would show the car online. So the wake waits (backend lock) until the app shows the
        // car offline, and the main looper stands still until the car is offline again.
        settle();
        synchronized (backend) {
            Car.report(backend, vin, state("isOnline", 0));
            await(() -> "由于您长时间未操作，车辆暂时离线。".equals(banner.getText().toString()));
        }
        for (long end = System.currentTimeMillis() + 10_000; Car.shadowOf(backend, vin).get("isOnline").getAsInt() != 1; Thread.sleep(20)) {
            assertTrue("the car is not woken", System.currentTimeMillis() < end);
        }
        Car.report(backend, vin, state("isOnline", 0));
        await(() -> "由于您长时间未操作，车辆暂时离线。".equals(banner.getText().toString()));
        root.findViewById(R.id.ll_bee).performClick();
        later(10);
        assertTrue(ShadowToast.showedToast("车辆未在线"));
        assertEquals(0, commands(vin, "0x02") + commands(vin, "0x20"));
    }

    @Test
    public void acTemperatureStaysWithin18And32() {
        String vin = signInWithCars("13900001115", EV)[0];
        Car.report(backend, vin, state("ihuRequestTemperatureValue1", 31.5));
        CarHomeFragment home = home(vin);
        home.getView().findViewById(R.id.ac_state).performClick();
        later(100);
        Dialog ac = ((DialogFragment) home.getChildFragmentManager().findFragmentByTag("ac")).getDialog();
        TextView target = ac.findViewById(R.id.shakeValue);
        assertEquals("31.5", target.getText().toString());
        ac.findViewById(R.id.action_upBg).performClick();
        await(() -> Car.shadowOf(backend, vin).get("ihuRequestTemperatureValue1").getAsDouble() == 32.0);
        await(() -> "Hi".equals(target.getText().toString()));
        assertFalse(ac.findViewById(R.id.action_upBg).isClickable());
        ac.findViewById(R.id.action_upBg).performClick();
        later(100);
        assertEquals(1, commands(vin, "0x46"));
    }
}
