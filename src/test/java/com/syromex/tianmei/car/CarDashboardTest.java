package com.syromex.tianmei.car;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Car;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class CarDashboardTest extends CarTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCarSwitchesWakesAndWarns() throws Exception {
        String phone = "13900001101";
        String[] vins = signInWithCars(phone, EV, HYBRID);
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        View root = home.getView();
        later(200);
        await(() -> text(root, R.id.car_code).equals(code(vins[0])));
        await(() -> text(root, R.id.hint_find).contains("墨玉路") && root.findViewById(R.id.ivOnlineFlag).getVisibility() == View.VISIBLE);

        // Switch to the offline hybrid: it is woken at once and remembered as the last car.
        root.findViewById(R.id.action_switch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        later(100);
        ((RecyclerView) dialog.findViewById(R.id.cars)).findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> text(root, R.id.car_code).equals(code(vins[1])));
        // Each kind of car shows its own range row: the hybrid's, then the electric car's again.
        await(() -> root.findViewById(R.id.battery_life_parent_hybrid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.battery_life_parent).getVisibility());
        assertEquals(vins[1], SpManager.getInstance().getString("last_car_" + SpManager.getInstance().getInt("LOGIN_ID")));
        await(() -> Car.shadowOf(backend, vins[1]).get("isOnline").getAsInt() == 1
                && root.findViewById(R.id.ivOnlineFlag).getVisibility() == View.VISIBLE);
        assertEquals(1, Car.streams(backend, vins[1]));

        // An open door reported by the car raises the warning banner (once the reload on the
        // wake's answer has landed).
        settle();
        JsonObject door = new JsonObject();
        door.addProperty("lfDoorStatus", 1);
        Car.report(backend, vins[1], door);
        await(() -> text(root, R.id.text_warning_2).equals("车门未关，请及时检查。"));

        // A new main window opens the remembered car.
        CarHomeFragment again = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        later(200);
        await(() -> text(again.getView(), R.id.car_code).equals(code(vins[1])));

        // Back to the electric car: its range row shows again.
        again.getView().findViewById(R.id.action_switch).performClick();
        later(100);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.cars)).findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> text(again.getView(), R.id.car_code).equals(code(vins[0])));
        // The range row follows the car list that the switch reloads, so it may change after the code.
        await(() -> again.getView().findViewById(R.id.battery_life_parent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.getView().findViewById(R.id.battery_life_parent_hybrid).getVisibility());
    }

    /** A streamed shadow with only some fields is merged into the car's state: the rest stays. */
    @Test
    public void aPartialStreamedShadowKeepsTheRest() throws Exception {
        String vin = signInWithCars("13900001119", EV)[0];
        View root = openCarTab(CarHomeFragment.class).getView();
        later(200);
        await(() -> text(root, R.id.textBatteryLife).equals("62%") && root.findViewById(R.id.ivOnlineFlag).getVisibility() == View.VISIBLE);
        settle();

        // The stream relays a shadow with just the vin and one open door (as SseReceiver does).
        JsonObject result = new JsonObject(), json = new JsonObject();
        result.addProperty("vin", vin);
        result.addProperty("lfDoorStatus", 1);
        json.add("result", result);
        // The backend answers nothing meanwhile, so no whole shadow (a reload or a wake's) lands in between.
        synchronized (backend) {
            main.sendBroadcast(new Intent("sse_resp").setPackage(main.getPackageName())
                    .putExtra("type", "VEHICLE_SHADOW").putExtra("json", json.toString()));
            later(0);
            assertEquals(View.VISIBLE, root.findViewById(R.id.ivOnlineFlag).getVisibility());
            assertEquals("62%", text(root, R.id.textBatteryLife));
            assertEquals("车门未关，请及时检查。", text(root, R.id.text_warning_2));
        }
    }

    private static String code(String vin) {
        return "测A" + vin.substring(vin.length() - 5);
    }
}
