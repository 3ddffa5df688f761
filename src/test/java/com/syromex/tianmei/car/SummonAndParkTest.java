/*
 * Drives summon and park-out with the Bluetooth key connected. keyConnected signs in with a copy
 * of the electric car, connects a CarBleModule, and waits for the stream and the first car state.
 * Each test then opens its page from the dashboard. It checks which commands the page sent by
 * reading the backend's command rows for the vin, written as controlId/order.
 */
package com.syromex.tianmei.car;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;
import backend.Car;

import com.google.gson.JsonObject;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CallActivity;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.ui.main.car.ParkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Summon and parking: both need the Bluetooth key, and the car answers them on the stream. */
public class SummonAndParkTest extends CarTestBase {

    /**
     * Lists each stored command for the vin as controlId/order; for example, a row with controlId
     * 0x70 and order 0x01 becomes "0x70/0x01".
     */
    private static List<String> commands(String vin) {
        List<String> out = new ArrayList<>();
        for (JsonObject c : backend.where("commands", c -> vin.equals(Backend.str(c, "vin")))) {
            out.add(Backend.str(c, "controlId") + "/" + Backend.str(c, "order"));
        }
        return out;
    }

    /**
     * Set by keyConnected and read by every command check, so each test must call keyConnected
     * first.
     */
    private String vin;

    private CarHomeFragment keyConnected(String phone) throws Exception {
        vin = signInWithCars(phone, EV)[0];
        CarBleModule car = new CarBleModule(backend, vin);
        CarBleModule.phoneReady();
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        await(() -> Car.streams(backend, vin) == 1);
        awaitCarState(home.getView());
        car.connect("TM-E5-0001");
        return home;
    }

    /**
     * Sends one touch event at the view's origin, using the current uptime as both down time and
     * event time; press and release differ only in the action.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
    }

    @Test
    public void summonMovesWhileTheButtonIsHeld() throws Exception {
        CarHomeFragment home = keyConnected("13900001117");
        home.getView().findViewById(R.id.call_parent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, intent).setup();
        // Opening the call page stores 0x70/0x01 before any hold; destroying the page below must
        // store 0x70/0x00.
        await(() -> commands(vin).contains("0x70/0x01"));
        later(100);
        View forward = call.get().findViewById(R.id.button_forward);
        // While the button is down the label shows the moving text; releasing it must lead to both
        // 0x71/0x01 and 0x71/0x00 being stored.
        touch(forward, MotionEvent.ACTION_DOWN);
        assertEquals("车辆前进中", ((TextView) call.get().findViewById(R.id.label)).getText().toString());
        touch(forward, MotionEvent.ACTION_UP);
        await(() -> commands(vin).contains("0x71/0x01") && commands(vin).contains("0x71/0x00"));
        // The page goes through pause, stop and destroy in order, so its teardown runs as it would
        // when closed.
        call.pause().stop().destroy();
        await(() -> commands(vin).contains("0x70/0x00"));
    }

    @Test
    public void parksOutInTheChosenDirection() throws Exception {
        CarHomeFragment home = keyConnected("13900001118");
        home.getView().findViewById(R.id.park_parent).performClick();
        ParkActivity park = Robolectric.buildActivity(ParkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        park.findViewById(R.id.button_out).performClick();
        View directions = park.findViewById(R.id.directions_parent);
        // Each check runs the looper 60 ms ahead, so the delayed show of the directions panel can
        // happen inside the await.
        await(() -> {
            later(60);
            return directions.getVisibility() == View.VISIBLE;
        });
        later(10);
        ((RecyclerView) park.findViewById(R.id.directions)).findViewHolderForAdapterPosition(1).itemView.performClick();
        park.findViewById(R.id.button_launch).performClick();
        await(() -> commands(vin).contains("0x73/0x02"));
        // Advances 500 ms per check until the page finishes by itself; by then 0x72/0x03 must also
        // be among the commands.
        await(() -> {
            later(500);
            return park.isFinishing();
        });
        assertEquals(true, commands(vin).contains("0x72/0x03"));
    }
}
