/*
 * Drives a charge session end to end. The user's copy of the electric car is opened on the Car
 * tab, and the charge page is built from the intent the dashboard fires. The test starts and stops
 * charging there, checking the backend shadow after each step. Between the two it checks that the
 * dashboard, a separate activity that keeps its stream open, shows the charge in its own dialog.
 */
package com.syromex.tianmei.car;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.Car;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.ui.main.car.ChargeManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChargingTest extends CarTestBase {

    /**
     * Reads the text of the TextView with this id under root; a view of another type fails the
     * cast, and an id that is absent fails with a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startsAndStopsChargingFromTheChargePage() {
        String vin = signInWithCars("13900001104", EV)[0];
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        View root = home.getView();
        // Waits until the backend counts exactly one open stream for the car, then runs the main
        // looper 200 ms ahead for the dashboard's delayed steps.
        await(() -> Car.streams(backend, vin) == 1);
        later(200);
        awaitCarState(root);

        root.findViewById(R.id.charge_manage_parent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeManageActivity.class.getName(), intent.getComponent().getClassName());
        ChargeManageActivity page = Robolectric.buildActivity(ChargeManageActivity.class, intent).setup().get();
        // The charge page is ready once its current field reads 63, the value it takes from the
        // car's state.
        await(() -> text(page.getWindow().getDecorView(), R.id.current).equals("63"));
        page.findViewById(R.id.button_charge).performClick();
        // The start tap shows in the backend shadow as bmsChargeSts 4; stopping below waits for it
        // to read 0.
        await(() -> Car.shadowOf(backend, vin).get("bmsChargeSts").getAsInt() == 4);
        await(() -> text(page.getWindow().getDecorView(), R.id.remaining).equals("0小时45分钟"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_parent).getVisibility());

        // The dashboard follows on the stream and its charge dialog shows the charge.
        await(() -> text(root, R.id.textBatteryState).equals("充电中"));
        root.findViewById(R.id.rl_chargeing).performClick();
        later(100);
        // The charge dialog is a DialogFragment tagged "mode" in the dashboard's child manager;
        // the later(100) above gives it time to be added and shown.
        Dialog dialog = ((DialogFragment) home.getChildFragmentManager().findFragmentByTag("mode")).getDialog();
        assertEquals("62", text(dialog.getWindow().getDecorView(), R.id.textBatteryLife));
        assertEquals("充电电流：32.0A", text(dialog.getWindow().getDecorView(), R.id.tv_hvBatCrnt));

        // Stopping asks to confirm, then the car stops charging.
        page.findViewById(R.id.action_shut).performClick();
        page.findViewById(R.id.button_confirm).performClick();
        await(() -> Car.shadowOf(backend, vin).get("bmsChargeSts").getAsInt() == 0);
        await(() -> page.findViewById(R.id.pre_bottom_parent).getVisibility() == View.VISIBLE);
    }
}
