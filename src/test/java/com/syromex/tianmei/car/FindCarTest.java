/*
 * Opens the find-car page from the dashboard's car state area and checks two of its actions. The
 * horn button stores one command for the car in the backend. Navigation, once a map app is
 * registered as installed, shows a popup whose entry starts an activity with a navigation URI.
 */
package com.syromex.tianmei.car;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.Car;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.ui.main.car.FindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindCarTest extends CarTestBase {

    @Test
    public void hornsAndNavigatesToTheCar() {
        String vin = signInWithCars("13900001105", EV)[0];
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        later(200);
        home.getView().findViewById(R.id.car_state_zone).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FindActivity.class.getName(), intent.getComponent().getClassName());
        FindActivity find = Robolectric.buildActivity(FindActivity.class, intent).setup().get();
        TextView state = find.findViewById(R.id.state);
        // The page is ready once its state label shows the holder_car_state string.
        await(() -> find.getString(R.string.holder_car_state).equals(state.getText().toString()));

        find.findViewById(R.id.action_bee).performClick();
        // Counts command rows for this vin whose controlId is 0x02; exactly one means the single
        // tap stored a single command.
        await(() -> backend.count("commands", c -> vin.equals(Backend.str(c, "vin")) && "0x02".equals(Backend.str(c, "controlId"))) == 1);

        // Navigation hands the car's position to the map app on the phone.
        PackageInfo amap = new PackageInfo();
        // Registers a package under this name with the shadow package manager, so the page can
        // find the map app and offer it in its popup.
        amap.packageName = "com.autonavi.minimap";
        shadowOf(find.getPackageManager()).installPackage(amap);
        find.findViewById(R.id.iv_navigation).performClick();
        View pop = shadowOf(find.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv_amap).performClick();
        // The activity started from the find page is checked only by the scheme and path at the
        // start of its data URI.
        Intent navi = shadowOf(find).getNextStartedActivity();
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));
    }
}
