/*
 * Tests car binding from the My menu. One test seeds a car with Car.copyCar, submits plate, VIN
 * and two photos through the add form, sees the request as 审核中 in the list and its detail, passes
 * it with My.reviewCar, then unbinds it and checks the list and the server are empty. The other
 * checks the form's VIN shape check and the server's verify messages. Photos are fed by calling
 * AlbumActivity.sResult right after each image tap, and cars opens a fresh MyCarsActivity from the
 * menu each time so the list reloads.
 */
package com.syromex.tianmei.my;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.CarAddActivity;
import com.syromex.tianmei.ui.main.my.act.CarDetailActivity;
import com.syromex.tianmei.ui.main.my.act.MyCarsActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Car;
import backend.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarsTest extends MyTestBase {

    /** Job 19: ask to bind a car by VIN with the licence photos, see it reviewed, open it and unbind it. */
    @Test
    public void bindsByVinAndUnbinds() throws Exception {
        String phone = "13700080051";
        // copyCar returns the VIN of the new vehicle, which is then bound by this phone.
        String vin = Car.copyCar(backend, "LTMDEMO0000000001", null);
        signIn(phone);
        MainActivity main = my();
        // Camera and storage are granted before the image pickers are tapped.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyCarsActivity cars = cars(main);
        await(() -> cars.findViewById(R.id.empty_parent).isShown());

        cars.findViewById(R.id.button_purchase_record).performClick();
        CarAddActivity add = next(cars, CarAddActivity.class);
        ((EditText) add.findViewById(R.id.code)).setText("沪A12345");
        ((EditText) add.findViewById(R.id.vin)).setText(vin);
        // Each image tap must come just before its onAction call, so each result goes to the
        // picker that was opened.
        add.findViewById(R.id.image_run).performClick();
        AlbumActivity.sResult.onAction(photo(add, "licence.png"));
        add.findViewById(R.id.image_id).performClick();
        AlbumActivity.sResult.onAction(photo(add, "id.png"));
        add.findViewById(R.id.button_submit).performClick();
        await(add::isFinishing);
        // The toast is read after the form finishes, once the request succeeded.
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // The request waits for review; it opens with its state.
        MyCarsActivity pending = cars(main);
        RecyclerView list = pending.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("审核中", ((TextView) row(list, 0).findViewById(R.id.tag)).getText().toString());
        row(list, 0).performClick();
        CarDetailActivity request = next(pending, CarDetailActivity.class);
        assertEquals("审核中", ((TextView) request.findViewById(R.id.type)).getText().toString());
        assertEquals(vin, ((TextView) request.findViewById(R.id.vin)).getText().toString());

        // Once passed it is a bound car; unbinding it empties the list.
        My.reviewCar(backend, vin, true, null);
        MyCarsActivity bound = cars(main);
        RecyclerView boundList = bound.findViewById(R.id.list_view);
        await(() -> boundList.getAdapter().getItemCount() == 1
                && "沪A12345".contentEquals(((TextView) row(boundList, 0).findViewById(R.id.code)).getText()));
        row(boundList, 0).performClick();
        // The bound row starts its detail for a result, so the test takes that intent and builds
        // the detail activity itself.
        ShadowActivity.IntentForResult open = shadowOf(bound).getNextStartedActivityForResult();
        CarDetailActivity detail = org.robolectric.Robolectric.buildActivity(CarDetailActivity.class, open.intent).setup().get();
        detail.findViewById(R.id.ll_unbind).performClick();
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("confirm") != null);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("confirm")).getView().findViewById(R.id.positive).performClick();
        await(detail::isFinishing);
        // The two activities are built separately, so the detail's result code is handed back to
        // the list by hand; the list then reloads and shows its empty view.
        shadowOf(bound).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
        await(() -> bound.findViewById(R.id.empty_parent).isShown());
        // The server must hold no bindings for the phone after unbinding.
        assertTrue(api(phone, "digitalKey/listBind", "{}").getAsJsonArray("result").isEmpty());
    }

    /** The binding rules: the form checks the VIN's shape, the server refuses unknown and taken cars. */
    @Test
    public void refusesBadVins() throws Exception {
        String phone = "13700080052";
        signIn(phone);
        MyCarsActivity cars = cars(my());
        cars.findViewById(R.id.button_purchase_record).performClick();
        CarAddActivity add = next(cars, CarAddActivity.class);
        ((EditText) add.findViewById(R.id.vin)).setText("LTM123");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("车架号不正确", ShadowToast.getTextOfLatestToast());
        // The two server checks call the verify API directly: an unknown VIN, and the seeded demo
        // VIN that another user holds.
        assertEquals("车架号不存在，请核对后重新输入", verify(phone, "LTMUNKNOWN0000000"));
        assertEquals("该车辆已被其他用户绑定", verify(phone, "LTMDEMO0000000001"));
    }

    /**
     * Returns the message text of the verify answer for that VIN.
     */
    private static String verify(String phone, String vin) throws Exception {
        return api(phone, "background/vehicle/verify", "{\"vin\":\"" + vin + "\"}").get("message").getAsString();
    }

    private static MyCarsActivity cars(MainActivity main) {
        menu(main, "我的车辆");
        return next(main, MyCarsActivity.class);
    }

    /**
     * Writes a 60 by 40 PNG to the cache and wraps it as a one-item album result.
     */
    private static ArrayList<AlbumFile> photo(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumFile file = new AlbumFile();
        file.setPath(f.getPath());
        return new ArrayList<>(Arrays.asList(file));
    }
}
