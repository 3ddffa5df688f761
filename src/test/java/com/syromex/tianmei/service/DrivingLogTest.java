package com.syromex.tianmei.service;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.car.CarsFragment;
import com.syromex.tianmei.ui.main.service.act.driving_log.DrivingLogActivity;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 51: a car's trips, deleting one by the swipe menu, and switching the car. */
public class DrivingLogTest extends ServiceTestBase {

    @After
    public void forgetCars() {
        CarsFragment.CAR_LIST.clear(); // the app's shared car cache outlives the screens
    }

    @Test
    public void listsDeletesAndSwitchesCar() throws InterruptedException {
        CarsFragment.CAR_LIST.clear();
        signIn("13800138000");
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnDriveLog).performClick();
        DrivingLogActivity log = next(main, DrivingLogActivity.class);
        SwipeList list = new SwipeList(log.findViewById(R.id.rv_content));
        await(() -> list.rows() == 3);
        assertEquals("上海市浦东新区世纪大道", list.text(0, R.id.startAddress));

        // Swipe the newest trip open and tap 删除.
        swipeMenu(list.view, "删除");
        await(() -> list.rows() == 2);
        assertNull(backend.byId("drivingLogs", "863"));

        // Switch to the second car: its one trip.
        log.findViewById(R.id.changeCar).performClick();
        View sheet = dialog(log, "carSwitch");
        RecyclerView cars = sheet.findViewById(R.id.cars);
        await(() -> cars.getChildCount() == 2);
        cars.getChildAt(1).performClick();
        sheet.findViewById(R.id.action_confirm).performClick();
        await(() -> list.rows() == 1);
        assertEquals("苏A·H67890", ((TextView) log.findViewById(R.id.car_license)).getText().toString());

        // Reopen the switcher and confirm without a tap: the car shown stays (it is the one checked).
        Thread.sleep(600); // past the sheet's 500 ms re-show guard, which reads the wall clock
        log.findViewById(R.id.changeCar).performClick();
        View again = dialog(log, "carSwitch");
        await(() -> ((RecyclerView) again.findViewById(R.id.cars)).getChildCount() == 2);
        again.findViewById(R.id.action_confirm).performClick();
        assertEquals("苏A·H67890", ((TextView) log.findViewById(R.id.car_license)).getText().toString());
    }

    /** The trips in the list (its adapter also holds the load-more footer). */
    static final class SwipeList {
        final com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView view;

        SwipeList(com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView view) {
            this.view = view;
        }

        int rows() {
            return view.getAdapter().getItemCount() - 1;
        }

        String text(int row, int id) {
            return ((TextView) view.getChildAt(row).findViewById(id)).getText().toString();
        }
    }
}
