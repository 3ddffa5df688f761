/*
 * Drives the knead-mat feature under Robolectric, against the fake KneadMat, and unit-tests how
 * the ViewModel parses status frames. The first test signs in, grants Bluetooth and location, and
 * opens the mat screen from the My tab. It then checks both the frames the mat received and what
 * the screen shows after the mat's replies. The other two tests pass hex strings straight to
 * KneadMatViewModel. A well-formed status frame must set all 14 fields in order. Frames with
 * another type byte, no end byte or another header must leave the state object untouched.
 */
package com.syromex.tianmei.kneadmat;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.adapter.MyRvAdapter;
import com.syromex.tianmei.ui.main.my.kneadmat.KneadMatDetailActivity;
import com.syromex.tianmei.ui.main.my.kneadmat.KneadMatState;
import com.syromex.tianmei.ui.main.my.kneadmat.KneadMatViewModel;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KneadMatTest extends AppTestBase {

    @Before
    public void freshBleManager() {
        // BleManager is a process-wide singleton that keeps the adapter; a test is a new process.
        ReflectionHelpers.setStaticField(BleManager.class, "sInstance", null);
        BleManager.setup(RuntimeEnvironment.getApplication());
    }

    @Test
    public void myTabOpensTheMatWhichFollowsCommands() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("13800000016");
        // Permissions, an enabled adapter and an enabled GPS provider are all set before any
        // activity starts, so whatever the screens check at startup sees them in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Created before the detail screen, so its scan result is already registered when scanning
        // begins.
        KneadMat mat = new KneadMat("BT_EC_0016", "00:11:22:33:44:16");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_my).performClick();
        // The condition is already true, so this await serves only for the work await lets run
        // before the list is read.
        await(() -> true);
        RecyclerView list = main.findViewById(R.id.rv_myList);
        MyRvAdapter adapter = (MyRvAdapter) list.getAdapter();
        // Finds the entry by its label rather than a fixed position. If no row matches, get throws
        // once the index passes the end.
        int row = 0;
        while (!"我的睡垫".equals(adapter.getData().get(row).getStr())) row++;
        // Copied to an effectively final local so the lambda can use it.
        int at = row;
        await(() -> list.findViewHolderForAdapterPosition(at) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The click only records the Intent. The test then builds the detail activity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KneadMatDetailActivity.class.getName(), next.getComponent().getClassName());

        // Scan, connect, and the connect frame the screen sends; the mat answers with its state.
        KneadMatDetailActivity act = Robolectric.buildActivity(KneadMatDetailActivity.class, next).setup().get();
        TextView status = act.findViewById(R.id.action_history);
        // EEBB05100006 is the frame the screen sends on connecting. Its index byte 0x10 is 16,
        // outside 1 to 14, so the mat logs it but leaves fields unchanged.
        await(() -> "连接成功".contentEquals(status.getText()) && mat.received.contains("EEBB05100006"));

        act.findViewById(R.id.iv_power_switch).performClick();
        View time = act.findViewById(R.id.sv_knead_time);
        // Waits until the slider is enabled after the power tap. The frame EEBB05010106 sets field
        // 1 (power) to 1.
        await(() -> time.isEnabled());
        assertTrue(mat.received.contains("EEBB05010106"));

        act.findViewById(R.id.tv_waist_mode).performClick();
        // The mode counts as selected once the screen gives it this background resource.
        await(() -> shadowOf(act.findViewById(R.id.tv_waist_mode).getBackground()).getCreatedFromResId() == R.drawable.bg_border_green_gray);

        // Third segment of the time slider.
        tap(time, time.getWidth() * 5 / 6f);
        // fields[7] is the time field. The last received frame must be the one that set it: index
        // 8, value 3.
        await(() -> mat.fields[7] == 3);
        assertEquals("EEBB05080306", mat.received.get(mat.received.size() - 1));
    }

    @Test
    public void statusFrameGivesEveryField() {
        // Built directly, with no Bluetooth, so only the frame parsing is tested.
        KneadMatViewModel vm = new KneadMatViewModel(RuntimeEnvironment.getApplication());
        // The frame is header EEBB1320, then 14 one-byte fields, then 06. The fifth byte, 00, is
        // expected to come out as 4 in kneadForceValue, so that field is mapped rather than
        // copied.
        vm.onBleKeyValueChanged("EEBB1320" + "01" + "01" + "02" + "01" + "00" + "01" + "02" + "03" + "01" + "02" + "01" + "03" + "02" + "01" + "06");
        KneadMatState s = vm.getMatStateData().getValue();
        int[] got = {s.switchValue, s.waistModeValue, s.hipModeValue, s.calfModeValue, s.kneadForceValue, s.kneadVibrateValue,
                s.kneadVibrateAdjustValue, s.kneadTimeValue, s.kneadHeatValue, s.kneadHeatAdjustValue, s.headPowerSwitchValue,
                s.kneadHeadDirectionValue, s.kneadHeadForceValue, s.kneadHeadHeatValue};
        assertEquals("[1, 1, 2, 1, 4, 1, 2, 3, 1, 2, 1, 3, 2, 1]", java.util.Arrays.toString(got));
        assertTrue(vm.isSwitchOn());
    }

    @Test
    public void otherFramesAreNotState() {
        KneadMatViewModel vm = new KneadMatViewModel(RuntimeEnvironment.getApplication());
        // The later assertSame passes only if no new state object was posted for any of the three
        // frames.
        KneadMatState before = vm.getMatStateData().getValue();
        String body = "0101020100010203010201030201";
        vm.onBleKeyValueChanged("EEBB1321" + body + "06");   // not a status frame
        vm.onBleKeyValueChanged("EEBB1320" + body);          // short
        vm.onBleKeyValueChanged("55AA1320" + body + "06");   // other header
        assertSame(before, vm.getMatStateData().getValue());
    }

    /**
     * Sends a down and an up event 50 ms apart at x pixels from the left edge, half the view's
     * height down.
     */
    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
    }
}
