/*
 * Runs remote diagnosis as a diagnosing user in two tests. The first seeds a car with three fault
 * codes on two ECUs. It enters the car's plate and waits for the scan, which must wake the car. It
 * then checks the grouped result, opens one fault's detail, clears all faults and checks that the
 * backend's `dtcs` collection is empty. The second builds the full-mode diagnosis screen, has it
 * recreated as after a configuration change, and checks that exactly one VIN dialog is showing and
 * that confirming it starts the scan.
 */
package com.syromex.tianmei.service;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.EcuListActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewDiagnosisDetailActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewDiagnosisResultActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewRemoteDiagnosisActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.RemoteDiagnosisActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.dialog.SingleInputDialogFragment;

import backend.Car;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 52: a staff user diagnoses a sleeping car by plate, reads its faults and clears them. */
public class RemoteDiagnosisTest extends ServiceTestBase {

    @Test
    public void wakesReadsAndClearsFaultCodes() {
        // The plate is read from the new car record because the diagnosis screen is given the
        // plate, not the VIN.
        String vin = Car.copyCar(backend, "LTMDEMO0000000002", "13800000052");
        String plate = backend.first("cars", o -> vin.equals(o.get("vin").getAsString())).get("plate").getAsString();
        // Three faults on two ECUs, one for MCU and two for BCM, in insertion order; the result
        // list is expected to hold one row per ECU.
        fault(vin, "MCU", "P0A3F");
        fault(vin, "BCM", "B1318");
        fault(vin, "BCM", "U0100");

        signIn("13900009012");
        MainActivity main = serviceTab();
        // `tapUntilStarted` keeps tapping, because the role-gated entry starts nothing until the
        // user's info has arrived.
        NewRemoteDiagnosisActivity diagnosis = tapUntilStarted(main, main.findViewById(R.id.btnDiagnose), NewRemoteDiagnosisActivity.class);
        ((EditText) diagnosis.findViewById(R.id.et_vin)).setText(plate);
        diagnosis.findViewById(R.id.btn_start_diagnose).performClick();

        // The car is asleep: it is woken, checked again, and its ECUs are read one by one.
        awaitTicking(diagnosis::isFinishing);
        // The car's shadow must report it online after the scan, which shows it was woken.
        assertEquals(1, Car.shadowOf(backend, vin).get("isOnline").getAsInt());
        NewDiagnosisResultActivity result = next(diagnosis, NewDiagnosisResultActivity.class);
        // "异常" is the abnormal state expected when faults exist.
        assertEquals("异常", ((TextView) result.findViewById(R.id.tv_state)).getText().toString());
        ListView ecus = result.findViewById(R.id.mlv_result_list);
        assertEquals(2, ecus.getAdapter().getCount());
        // Row 1 is the second ECU, BCM; its inner list holds that ECU's faults.
        ListView bcm = ecus.getAdapter().getView(1, null, ecus).findViewById(R.id.mlv_result_list_item);
        // Position 1 in the BCM list is its second fault, so the detail must show U0100.
        bcm.performItemClick(null, 1, 1);
        NewDiagnosisDetailActivity detail = next(result, NewDiagnosisDetailActivity.class);
        assertEquals("U0100", ((TextView) detail.findViewById(R.id.tv_dtc_hex)).getText().toString());

        // Clear the faults of both ECUs.
        result.findViewById(R.id.tv_clear_error).performClick();
        EcuListActivity clear = next(result, EcuListActivity.class);
        // Choosing all selects both ECUs before the clear.
        clear.findViewById(R.id.tv_choose_all).performClick();
        clear.findViewById(R.id.tv_clear).performClick();
        await(clear::isFinishing);
        // Clearing must remove every fault of this VIN from the backend.
        assertTrue(backend.where("dtcs", o -> vin.equals(o.get("vin").getAsString())).isEmpty());
    }

    /** Full mode asks for the car at once; after the system rebuilds the screen, one working dialog asks. */
    @Test
    public void fullModeAsksOnceAfterARebuild() {
        signIn("13900009012");
        ActivityController<RemoteDiagnosisActivity> controller = Robolectric.buildActivity(RemoteDiagnosisActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemoteDiagnosisActivity.class).putExtra("isFull", true)).setup();
        await(() -> true);
        // `recreate` destroys the activity and builds a new one, restoring any dialog fragments
        // that were attached.
        controller.recreate();
        await(() -> true);
        RemoteDiagnosisActivity diagnosis = controller.get();
        // Only fragments whose dialog is actually showing are counted, so a restored fragment with
        // no visible dialog does not count.
        List<SingleInputDialogFragment> shown = diagnosis.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SingleInputDialogFragment).map(f -> (SingleInputDialogFragment) f)
                .filter(f -> f.getDialog() != null && f.getDialog().isShowing()).collect(Collectors.toList());
        assertEquals(1, shown.size());

        // Confirming a VIN closes it and starts the diagnosis scan.
        ((EditText) shown.get(0).getView().findViewById(R.id.input)).setText("LTMDEMO0000000002");
        shown.get(0).getView().findViewById(R.id.action_confirm).performClick();
        // Right after the confirm tap, the bottom panel is gone and the scan cover is shown.
        assertEquals(View.GONE, diagnosis.findViewById(R.id.bottom_parent).getVisibility());
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.scan_cover).getVisibility());
        // The dialog fragment is removed afterwards, not just hidden.
        await(() -> diagnosis.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SingleInputDialogFragment));
    }

    /**
     * Inserts one fault record for the VIN and ECU, with a meaning built from its hex code.
     */
    private static void fault(String vin, String ecu, String hex) {
        JsonObject d = new JsonObject();
        d.addProperty("vin", vin);
        d.addProperty("ecuName", ecu);
        d.addProperty("hex", hex);
        d.addProperty("meaning", "测试故障 " + hex);
        backend.insert("dtcs", d);
    }
}
