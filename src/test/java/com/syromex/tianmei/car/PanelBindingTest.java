/*
 * Binds two devices to the user's car through the scan-result page: a panel by code, and a device
 * by deviceId with type 2. One of them is then unbound from the car's access page. The bind helper
 * opens the page with the intent a scanner would send, waits for its car picker and picks row 0.
 * The test checks the panelBinds rows for the vin in the backend and the access page's list, which
 * go from 2 to 1 together.
 */
package com.syromex.tianmei.car;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.ui.main.car.CarPanelAuthActivity;
import com.syromex.tianmei.ui.main.car.PanelAddAuthFragment;
import com.syromex.tianmei.ui.main.service.act.driving_log.PanelCarAuthorizationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PanelBindingTest extends CarTestBase {

    /** Opens the binding page as the scanner does and picks the first car in its dialog. */
    private PanelCarAuthorizationActivity bind(Intent scanned) {
        // The latest dialog from before the page starts is kept, so the wait below can tell the
        // new picker from any dialog left by an earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        PanelCarAuthorizationActivity page = Robolectric.buildActivity(PanelCarAuthorizationActivity.class, scanned).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // later(10) lets the RecyclerView lay out; until then findViewHolderForAdapterPosition(0)
        // returns null.
        later(10);
        View row = ((RecyclerView) dialog.findViewById(R.id.cars)).findViewHolderForAdapterPosition(0).itemView;
        // The picker names the user's car by its plate and marks it as the user's own.
        assertTrue(((TextView) row.findViewById(R.id.code)).getText().toString().startsWith("测A"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.owner).getVisibility());
        row.performClick();
        return page;
    }

    @Test
    public void bindsAPanelAndADeviceThenUnbindsOne() {
        String vin = signInWithCars("13900001113", EV)[0];
        PanelCarAuthorizationActivity panel = bind(new Intent(RuntimeEnvironment.getApplication(),
                PanelCarAuthorizationActivity.class).putExtra("code", "PANEL-0113"));
        // With a panel code the page finishes by itself after the pick; with a deviceId it first
        // shows a confirm dialog tagged binddevices.
        await(panel::isFinishing);
        PanelCarAuthorizationActivity tv = bind(new Intent(RuntimeEnvironment.getApplication(),
                PanelCarAuthorizationActivity.class).putExtra("deviceId", "TV-0113").putExtra("type", "2"));
        await(() -> tv.getSupportFragmentManager().findFragmentByTag("binddevices") != null);
        tv.getSupportFragmentManager().findFragmentByTag("binddevices").getView().findViewById(R.id.positive).performClick();
        // Finishing is checked right after the confirm tap with no wait, and the backend must then
        // hold two binds for this vin.
        assertEquals(true, tv.isFinishing());
        assertEquals(2, backend.count("panelBinds", p -> vin.equals(Backend.str(p, "vin"))));

        // The smart-home tab of the car's access page lists both and unbinds one.
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        later(200);
        home.getView().findViewById(R.id.auth_parent).performClick();
        // The access page is built from the intent fired by the dashboard's auth entry; its
        // PanelAddAuthFragment is found by type, and if several matched the last one would be
        // used.
        CarPanelAuthActivity auth = Robolectric.buildActivity(CarPanelAuthActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PanelAddAuthFragment devices = null;
        for (Fragment f : auth.getSupportFragmentManager().getFragments()) {
            if (f instanceof PanelAddAuthFragment) devices = (PanelAddAuthFragment) f;
        }
        RecyclerView list = devices.getView().findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        later(10);
        // Row 0 is removed through cancel_bind and the confirm dialog tagged "confirm"; the list
        // and the backend must then both drop to one bind.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_bind).performClick();
        later(10);
        devices.getChildFragmentManager().findFragmentByTag("confirm").getView().findViewById(R.id.positive).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, backend.count("panelBinds", p -> vin.equals(Backend.str(p, "vin"))));
    }
}
