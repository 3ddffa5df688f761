/*
 * Checks that the dashboard's energy and tire entries open web pages in the link activities. Each
 * tap is polled until an activity starts, and the URL in its Link extra is checked. The energy
 * page's URL must carry the route, a token and the car's vin; the tire page's need only carry its
 * route.
 */
package com.syromex.tianmei.car;

import android.content.Intent;
import android.view.View;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.NoTitleBarLinkActivity;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleReportsTest extends CarTestBase {

    /**
     * Clicks the entry, then polls the shadow for the next started activity, which may start later
     * than the click; the one-slot array lets the lambda hand back what it found.
     */
    private Intent open(View entry) {
        entry.performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void reportsOpenAfterTheAccessCheck() {
        String vin = signInWithCars("13900001112", EV)[0];
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        later(200);
        View root = home.getView();
        Intent energy = open(root.findViewById(R.id.electricity_statistics_parent));
        assertEquals(TitleLinkActivity.class.getName(), energy.getComponent().getClassName());
        Link link = energy.getParcelableExtra("link");
        assertTrue(link.getUrl().startsWith("https://tsp.vehicle.example/app/v2/ui/#/vehicleEnergy?token="));
        // The vin sits between other query parameters, hence the & on both sides.
        assertTrue(link.getUrl().contains("&vin=" + vin + "&"));
        Intent tires = open(root.findViewById(R.id.tire_pressure_parent));
        assertEquals(NoTitleBarLinkActivity.class.getName(), tires.getComponent().getClassName());
        assertTrue(((Link) tires.getParcelableExtra("link")).getUrl().contains("#/tirePressure?"));
    }
}
