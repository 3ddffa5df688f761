/*
 * Tests the shipping address screens against the backend: one test seeds an address through the
 * API, adds a second through the form and its province/city wheel picker, moves the default back,
 * edits and deletes, checking both the list rows and what the server stores. The other checks the
 * form's validation toasts one field at a time. The list adapter counts one load-more footer, so
 * its item count is always one more than the addresses. pick and all walk a dialog's view tree to
 * turn a wheel and tap confirm.
 */
package com.syromex.tianmei.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.address.AddAddressActivity;
import com.syromex.tianmei.ui.main.my.act.address.AddressListActivity;
import com.syromex.tianmei.widget.Toolbar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressTest extends MyTestBase {

    /** Job 8: add with the province/city picker, set the default, edit and delete. */
    @Test
    public void managesShippingAddresses() throws Exception {
        String phone = "13700080021";
        signIn(phone);
        // Seeding through the API as that phone gives the list one default address, 李四, at
        // position 0 before the UI opens.
        api(phone, "mall/mallUserAddress/add", "{\"consignee\":\"李四\",\"phone\":\"13900000000\",\"province\":\"上海市\",\"city\":\"上海市\",\"detail\":\"南京路1号\",\"isDefault\":1}");
        MainActivity main = my();
        menu(main, "收货地址");
        AddressListActivity list = next(main, AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        await(() -> rows.getAdapter().getItemCount() == 2); // one address and the load-more footer

        ((Toolbar) list.findViewById(R.id.toolBar)).getTextAction().performClick();
        AddAddressActivity add = next(list, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phoneNo)).setText("13800000000");
        ((EditText) add.findViewById(R.id.et_addressDetail)).setText("西湖区文三路1号");
        // The click is repeated inside the wait until the picker dialog is showing, so a click
        // made too early is retried rather than failing.
        await(() -> {
            add.findViewById(R.id.picker_address).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Only the first wheel is turned; the city wheel keeps its own current item.
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 3);
        // The form joins province and city with a comma, while the list row at 369 joins province,
        // city and detail with no separator.
        assertEquals("浙江省,杭州市", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
        ((Toolbar) add.findViewById(R.id.toolBar)).getTextAction().performClick();
        await(add::isFinishing);

        // The new address is the default one; the first is default again once picked.
        await(() -> rows.getAdapter().getItemCount() == 3 && stored(phone).size() == 2);
        // The added address is listed after the seeded one, at position 1.
        assertEquals("浙江省杭州市西湖区文三路1号", text(row(rows, 1), R.id.tv_address));
        assertTrue(row(rows, 1).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);
        // Tapping iv_default on row 0 must clear the flag from row 1 as well, hence the wait on
        // both rows.
        row(rows, 0).findViewById(R.id.iv_default).performClick();
        await(() -> row(rows, 0).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE
                && row(rows, 1).findViewById(R.id.tv_default).getVisibility() != View.VISIBLE);

        row(rows, 1).findViewById(R.id.iv_edit).performClick();
        // Editing opens the same AddAddressActivity, filled from the row.
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        assertEquals("浙江省,杭州市", ((TextView) edit.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_addressDetail)).setText("西湖区文三路2号");
        ((Toolbar) edit.findViewById(R.id.toolBar)).getTextAction().performClick();
        await(() -> edit.isFinishing() && "浙江省杭州市西湖区文三路2号".equals(text(row(rows, 1), R.id.tv_address)));

        // Row 0 is the seeded address, default since 371; after deleting it the remaining 张三 row
        // shows as default (385), and 2 items means one address and the footer.
        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        await(() -> stored(phone).size() == 1 && rows.getAdapter().getItemCount() == 2);
        assertEquals("张三", text(row(rows, 0), R.id.tv_name));
        assertTrue(row(rows, 0).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);
    }

    /** The form's checks: each empty field is named in order before anything is sent. */
    @Test
    public void formRefusesMissingFields() {
        signIn("13700080022");
        MainActivity main = my();
        menu(main, "收货地址");
        AddressListActivity list = next(main, AddressListActivity.class);
        ((Toolbar) list.findViewById(R.id.toolBar)).getTextAction().performClick();
        AddAddressActivity add = next(list, AddAddressActivity.class);
        Toolbar bar = add.findViewById(R.id.toolBar);
        // messages and fields pair by index: each save tap must toast the first still-empty field,
        // which is then filled with "x" so the next tap reaches the next check.
        String[] messages = {"请输入收件人姓名", "请输入手机号", "请选择省市", "请输入详情地址"};
        int[] fields = {R.id.et_name, R.id.et_phoneNo, R.id.tv_address, R.id.et_addressDetail};
        for (int i = 0; i < fields.length; i++) {
            bar.getTextAction().performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            ((TextView) add.findViewById(fields[i])).setText("x");
        }
        // The last field is filled after the last tap, so no tap ever passes validation and the
        // form stays open.
        assertFalse(add.isFinishing());
    }

    /**
     * Reads the addresses the server holds for the phone; any failure becomes an AssertionError so
     * callers need not declare exceptions.
     */
    private static JsonArray stored(String phone) {
        try {
            return api(phone, "mall/mallUserAddress/queryUserList", null).getAsJsonArray("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Turns the picker's first wheel to index and confirms. */
    static void pick(View root, int index) {
        List<View> views = new ArrayList<>();
        all(root, views);
        // all collects views depth first, parent before children, so this is the first wheel in
        // that order; with no wheel nothing turns.
        views.stream().filter(v -> v instanceof WheelView).findFirst().ifPresent(w -> ((WheelView) w).setCurrentItem(index));
        // get throws if no view reads 确定, failing the test.
        views.stream().filter(v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
    }

    private static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
