/*
 * Covers the owner's side of sharing on the access page. A key row for a friend is put in the
 * backend, and the users list shows it by the friend's phone. Revoking the key deletes the row and
 * empties the list. The add button then opens a share page whose QR image is decoded with ZXing,
 * and the decoded code is matched against an authCodes row for the car.
 */
package com.syromex.tianmei.car;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.AuthShareActivity;
import com.syromex.tianmei.ui.main.car.CarAddAuthFragment;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.ui.main.car.CarPanelAuthActivity;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareAccessTest extends CarTestBase {

    @Test
    public void ownerRevokesAUserAndSharesACode() throws Exception {
        // The friend signs in first only so their login id can be read; signInWithCars then makes
        // the owner the current user.
        signIn("13900001107");
        String friend = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        String vin = signInWithCars("13900001106", EV)[0];
        JsonObject key = new JsonObject();
        key.addProperty("vin", vin);
        // ownerId is the owner's login id, read after signInWithCars switched the stored login.
        key.addProperty("ownerId", String.valueOf(SpManager.getInstance().getInt("LOGIN_ID")));
        key.addProperty("userId", friend);
        // The key ends one day from now, so it has not expired when the list loads.
        key.addProperty("endTime", System.currentTimeMillis() + 86_400_000L);
        backend.insert("keys", key);

        CarHomeFragment home = (CarHomeFragment) openCarTab(CarHomeFragment.class);
        later(200);
        home.getView().findViewById(R.id.auth_parent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CarPanelAuthActivity.class.getName(), intent.getComponent().getClassName());
        CarPanelAuthActivity auth = Robolectric.buildActivity(CarPanelAuthActivity.class, intent).setup().get();
        CarAddAuthFragment users = null;
        // The users fragment is found by type among the page's fragments; if several matched, the
        // last one is used.
        for (Fragment f : auth.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarAddAuthFragment) users = (CarAddAuthFragment) f;
        }
        View root = users.getView();
        RecyclerView list = root.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        later(10);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row names the friend by the phone they signed in with, though the key row stores
        // only their user id.
        assertEquals("13900001107", ((TextView) row.findViewById(R.id.phone)).getText().toString());

        // Revoking asks first, then the friend's key is gone.
        row.findViewById(R.id.cancel_bind).performClick();
        later(10);
        users.getChildFragmentManager().findFragmentByTag("confirm").getView().findViewById(R.id.positive).performClick();
        // Both the backend key count for the vin and the adapter must reach 0, and only then is
        // the empty view checked.
        await(() -> backend.count("keys", k -> vin.equals(Backend.str(k, "vin"))) == 0 && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_parent).getVisibility());

        // A new share code, shown as a QR code that holds it.
        root.findViewById(R.id.tv_add_auth).performClick();
        Intent share = shadowOf(auth).getNextStartedActivity();
        AuthShareActivity page = Robolectric.buildActivity(AuthShareActivity.class, share).setup().get();
        ImageView qr = page.findViewById(R.id.qr_code);
        // The QR image is ready once the ImageView holds a BitmapDrawable.
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's pixels are read row by row into one array of width times height. ZXing's QR
        // reader decodes them, and its text is the share code.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        // An authCodes row with that code and this vin must exist, so the QR holds a code the
        // backend issued for the car.
        assertNotNull(backend.first("authCodes", c -> code.equals(Backend.str(c, "code")) && vin.equals(Backend.str(c, "vin"))));
    }
}
