/*
 * Drives the car home page against the test backend. In the first test, a user with one electric
 * car sends remote commands through the page's buttons and dialogs, and the test waits for the
 * backend car shadow to change after each one. In the second test, the key's permissions are
 * denied, and the prompt must lead to the app's settings without any command being stored.
 */
package com.syromex.tianmei.car;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import backend.Backend;
import backend.Car;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CarControlTest extends CarTestBase {

    /**
     * Reads one field of the car's backend shadow as an int; the field must be present.
     */
    private static int state(String vin, String field) {
        return Car.shadowOf(backend, vin).get(field).getAsInt();
    }

    /**
     * The control dialogs are child DialogFragments of the home page, found by tag.
     */
    private static Dialog dialog(CarHomeFragment home, String tag) {
        Fragment f = home.getChildFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) f).getDialog();
    }

    /** The throttle counts wall-clock time: waits it out before the next command. */
    private static void nextCommand() throws InterruptedException {
        // A real one-second sleep is needed because the throttle measures wall-clock time.
        Thread.sleep(1000);
        later(1100);
    }

    @Test
    public void commandsChangeTheCarAndComeBackOnTheStream() throws Exception {
        String vin = signInWithCars("13900001102", EV)[0];
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        View root = home.getView();
        // Clicking waits until the page has opened exactly one stream for this car, so reported
        // changes can come back on it.
        await(() -> Car.streams(backend, vin) == 1);
        later(200);
        awaitCarState(root);

        // Unlock: confirmed in the dialog, applied by the car, reported back on the stream.
        root.findViewById(R.id.door_state_bg).performClick();
        await(() -> home.getChildFragmentManager().findFragmentByTag("hintDoor") != null);
        home.getChildFragmentManager().findFragmentByTag("hintDoor").getView().findViewById(R.id.positive).performClick();
        // Unlocking shows in the shadow as centerLockIndicatorLED 0.
        await(() -> state(vin, "centerLockIndicatorLED") == 0);
        // A second command within a second is refused by the throttle.
        ShadowToast.reset();
        root.findViewById(R.id.ll_bee).performClick();
        // This toast is the throttle's refusal of the horn click sent straight after the unlock.
        await(() -> ShadowToast.showedToast("指令发送过快，请稍后再试"));
        // Waiting more than 2 s plus a real second lets the throttle pass and the unlocked state
        // be drawn before the door icon is checked by resource id.
        later(2100);
        Thread.sleep(1000);
        ImageView door = root.findViewById(R.id.door_state);
        assertEquals(R.drawable.ic_car_unlocked_state, shadowOf(door.getDrawable()).getCreatedFromResId());

        // AC on from its dialog powers the car on, which enables the stop-engine button.
        root.findViewById(R.id.ac_state).performClick();
        later(100);
        dialog(home, "ac").findViewById(R.id.icon_action_switchBg).performClick();
        await(() -> root.findViewById(R.id.llStopEngine).getVisibility() == View.VISIBLE);
        // The field name is spelled as the backend stores it.
        assertEquals(1, state(vin, "acSwtichSts"));
        nextCommand();
        root.findViewById(R.id.llStopEngine).performClick();
        // Stopping the engine turns both the power mode and the AC off in the shadow.
        await(() -> state(vin, "powerModePeps") == 0 && state(vin, "acSwtichSts") == 0);

        // Driver seat heat and the party mode.
        nextCommand();
        root.findViewById(R.id.seat_state).performClick();
        later(100);
        dialog(home, "seat").findViewById(R.id.heatMainBtnBg).performClick();
        await(() -> state(vin, "heatLevelD") == 2);
        nextCommand();
        root.findViewById(R.id.mode_state).performClick();
        later(100);
        dialog(home, "mode").findViewById(R.id.partyControlBtnBg).performClick();
        await(() -> state(vin, "comfortModeSelect") == 2);
    }

    @Test
    public void deniedKeyPermissionsPromptOpensTheAppSettings() throws Exception {
        String vin = signInWithCars("13900001140", EV)[0];
        // Unlike CarBleModule.phoneReady, no permissions are granted here, so the page's request
        // for them stays open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // on, the key's permissions not granted
        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        View root = home.getView();
        await(() -> Car.streams(backend, vin) == 1);
        awaitCarState(root);

        // The door prompt is opened and cancelled.
        root.findViewById(R.id.door_state_bg).performClick();
        await(() -> home.getChildFragmentManager().findFragmentByTag("hintDoor") != null);
        home.getChildFragmentManager().findFragmentByTag("hintDoor").getView().findViewById(R.id.negative).performClick();
        await(() -> home.getChildFragmentManager().findFragmentByTag("hintDoor") == null);
        Thread.sleep(600); // the prompt ignores a new show within 500 ms

        // The key's permissions, asked for as the page opened, are denied; 去开启 opens the app's settings.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        await(() -> home.getChildFragmentManager().findFragmentByTag("hintBT") != null);
        // Cleared so that the next started activity can only come from the prompt's button.
        shadowOf(main).clearNextStartedActivities();
        home.getChildFragmentManager().findFragmentByTag("hintBT").getView().findViewById(R.id.positive).performClick();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // A missing activity turns into a null action, so the assertion fails plainly instead of
        // throwing.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next == null ? null : next.getAction());
        // Opening and cancelling the door prompt must leave no command stored for this car.
        assertEquals(0, backend.count("commands", c -> vin.equals(Backend.str(c, "vin"))));
    }
}
