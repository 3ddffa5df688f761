/*
 * Exercises the Bluetooth digital key on the Car tab. A CarBleModule built on the backend and the
 * car's vin connects under a device name and keeps the control frames it receives in its controls
 * collection. The test unlocks over the key and checks that the shadow changes while no cloud
 * command is stored. It then disconnects with the key button, turns GPS on, and reconnects through
 * the service the button starts.
 */
package com.syromex.tianmei.car;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import backend.Car;

import com.elviren.digital.key.BleKey;
import com.syromex.tianmei.R;
import com.syromex.tianmei.SendUUidService;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DigitalKeyTest extends CarTestBase {

    @Test
    public void keyConnectsUnlocksAndReconnects() throws Exception {
        String vin = signInWithCars("13900001116", EV)[0];
        CarBleModule car = new CarBleModule(backend, vin);
        // The module exists and phoneReady has run before the Car tab is built, so the tab starts
        // with the phone side already prepared.
        CarBleModule.phoneReady();
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        View root = home.getView();
        TextView key = root.findViewById(R.id.tv_btn_content);
        await(() -> Car.streams(backend, vin) == 1);
        awaitCarState(root);
        car.connect("TM-E5-0001");
        // connect returns with the label already showing the connected text, so it is read at once
        // with no await.
        assertEquals("已连接", key.getText().toString());

        // Unlocking goes over Bluetooth; the car applies it and tells the cloud.
        root.findViewById(R.id.door_state_bg).performClick();
        // later(10) lets the door hint dialog be added under the tag "hintDoor" before its
        // positive button is found and pressed.
        later(10);
        home.getChildFragmentManager().findFragmentByTag("hintDoor").getView().findViewById(R.id.positive).performClick();
        later(1500); // the control frame goes out packet by packet
        // Both must hold: frame 1001 reached the module and centerLockIndicatorLED reads 0; the
        // count on the next line proves no command row exists for this vin.
        await(() -> car.controls.contains("1001") && Car.shadowOf(backend, vin).get("centerLockIndicatorLED").getAsInt() == 0);
        assertEquals(0, backend.count("commands", c -> vin.equals(Backend.str(c, "vin"))));
        // Another 2100 ms of looper time passes before the door icon is checked, which must then
        // be created from ic_car_unlocked_state.
        later(2100);
        assertEquals(R.drawable.ic_car_unlocked_state,
                shadowOf(((ImageView) root.findViewById(R.id.door_state)).getDrawable()).getCreatedFromResId());

        // The key button disconnects; tapped again it starts the beacon service, which asks for a
        // new search, and the key connects again.
        root.findViewById(R.id.ll_blue_key).performClick();
        assertFalse(BleKey.isConnected());
        // Thread.sleep lets a second of wall time pass, which later() does not advance.
        Thread.sleep(1000);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        root.findViewById(R.id.ll_blue_key).performClick();
        // Robolectric only records a started service, so the test takes its intent and runs create
        // and startCommand itself before connecting again.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(SendUUidService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SendUUidService.class, service).create().startCommand(0, 1);
        car.connect("TM-E5-0001");
        await(() -> "已连接".equals(key.getText().toString()));
    }
}
