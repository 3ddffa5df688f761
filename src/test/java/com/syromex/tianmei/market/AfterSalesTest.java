/*
 * Covers after-sales against the test backend: a full return of a received order, cancelling a
 * request still under review, and the reason picker after an early tap. received() places, ships
 * and confirms an order. openRequest() reaches the newest request through the My tab. get() reads
 * the private activity fields the tests poll. Each test checks both the screens and the stored
 * records, such as the order's status codes and the request's files and parcels.
 */
package com.syromex.tianmei.market;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.AfterSaleActivity;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesListActivity;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesPostActivity;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesTypeActivity;
import com.syromex.tianmei.widget.popup.ListPopupWindow;

import backend.Backend;
import backend.Market;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterSalesTest extends MarketTestBase {

    @Test
    public void returnsReceivedGoodsAndSendsThemBack() throws Exception {
        shopper("13800000301", 2000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String id = received();
        RecyclerView list = orderList(R.id.ysh_parent, 3);
        assertEquals("申请售后", text(row(list, 0), R.id.action_pay));
        row(list, 0).findViewById(R.id.action_pay).performClick();
        AfterSalesTypeActivity type = next((Activity) list.getContext(), AfterSalesTypeActivity.class);
        type.findViewById(R.id.ll_goodsReturn).performClick();
        AfterSalesPostActivity post = next(type, AfterSalesPostActivity.class);
        // The reasons are fetched when the screen opens; a tap before they arrive only fetches again.
        Field reasons = AfterSalesPostActivity.class.getDeclaredField("typeList");
        reasons.setAccessible(true);
        // Polls the private typeList until the fetch started on opening has filled it.
        await(() -> !((java.util.List<?>) get(reasons, post)).isEmpty());
        post.findViewById(R.id.tv_salesReason).performClick();
        Field popup = AfterSalesPostActivity.class.getDeclaredField("mListPopup");
        popup.setAccessible(true);
        await(() -> get(popup, post) != null);
        // The popup's content view holds one container whose children are the reason rows, and
        // child 0 is the first reason.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ListPopupWindow) get(popup, post)).getContentView()).getChildAt(0);
        rows.getChildAt(0).performClick();
        assertEquals("商品质量问题", text(post, R.id.tv_salesReason));
        ((EditText) post.findViewById(R.id.et_problem)).setText("喷头损坏");
        pickPhoto(post.findViewById(R.id.images));
        post.findViewById(R.id.commit).performClick();
        await(post::isFinishing);
        // Finds the stored request for this order. It must hold one picked photo, and the order's
        // status code must be 12 after submitting.
        JsonObject request = backend.first("afterSales", a -> id.equals(Backend.str(a, "orderId")));
        assertEquals(1, request.getAsJsonArray("fileList").size());
        assertEquals(12, backend.byId("orders", id).get("status").getAsInt());

        // The shop approves; the user sends the goods back and gives the parcel.
        Market.review(backend, Backend.str(request, "id"), true);
        AfterSaleActivity detail = openRequest();
        // Waits until the approved request shows the button for sending parcel details.
        await(() -> text(detail, R.id.btn).equals("提交"));
        ((EditText) detail.findViewById(R.id.log_sn)).setText("YT2002");
        ((EditText) detail.findViewById(R.id.log_com)).setText("圆通速递");
        ((EditText) detail.findViewById(R.id.log_phone)).setText("13800000301");
        detail.findViewById(R.id.btn).performClick();
        // The bottom bar is hidden once the parcel details are accepted. After that the order's
        // status code must be 14.
        await(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.GONE);
        assertEquals("YT2002", request.getAsJsonArray("logisticsList").get(0).getAsJsonObject().get("logisticsCode").getAsString());
        assertEquals(14, backend.byId("orders", id).get("status").getAsInt());
    }

    @Test
    public void cancelsARequestUnderReview() throws Exception {
        shopper("13800000302", 2000);
        String id = received();
        // Files the request through the API with no screens, so it is still under review when the
        // detail opens.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", id);
        body.addProperty("type", 1);
        body.addProperty("num", 1);
        body.addProperty("afterReason", "702");
        call("mallAfterSales/addAfterSales", body);
        AfterSaleActivity detail = openRequest();
        await(() -> text(detail, R.id.btn).equals("取消申请"));
        // The cancel button opens a confirmation dialog, and its sure button is tapped next.
        detail.findViewById(R.id.btn).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_sure).performClick();
        await(() -> text(detail, R.id.order_status).equals("退款请求关闭"));
        JsonObject order = backend.byId("orders", id);
        // After cancelling, the order returns to status 3 and its after-sales flag is 0.
        assertEquals(3, order.get("status").getAsInt());
        assertEquals(0, order.get("isAfterSales").getAsInt());
    }

    /** A tap on the reason row before the reasons arrive fetches them again; the picker still lists each once (AfterSalesPostActivity's mend). */
    @Test
    public void listsEachReasonOnceAfterAnEarlyTap() throws Exception {
        shopper("13800000303", 2000);
        received();
        RecyclerView list = orderList(R.id.ysh_parent, 3);
        row(list, 0).findViewById(R.id.action_pay).performClick();
        AfterSalesTypeActivity type = next((Activity) list.getContext(), AfterSalesTypeActivity.class);
        type.findViewById(R.id.ll_goodsReturn).performClick();
        // The reason row is tapped as the form comes up, before the reasons fetched on opening arrive.
        await(() -> shadowOf(type).peekNextStartedActivity() != null);
        // Created, started and resumed but not yet visible, so the tap that follows lands while
        // typeList is still empty.
        ActivityController<AfterSalesPostActivity> form = Robolectric.buildActivity(AfterSalesPostActivity.class,
                shadowOf(type).getNextStartedActivity()).create().start().postCreate(null).resume();
        AfterSalesPostActivity post = form.get();
        Field reasons = AfterSalesPostActivity.class.getDeclaredField("typeList");
        reasons.setAccessible(true);
        assertTrue(((List<?>) get(reasons, post)).isEmpty());
        post.findViewById(R.id.tv_salesReason).performClick();
        // Made visible only after the early tap.
        form.visible();
        // The extra 500 ms lets the second fetch, started by the early tap, finish as well, so a
        // doubled list would show in the picker.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled && !((List<?>) get(reasons, post)).isEmpty());
        post.findViewById(R.id.tv_salesReason).performClick();
        Field popup = AfterSalesPostActivity.class.getDeclaredField("mListPopup");
        popup.setAccessible(true);
        await(() -> get(popup, post) != null);
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ListPopupWindow) get(popup, post)).getContentView()).getChildAt(0);
        List<String> shown = new ArrayList<>();
        // Only TextView children count as reasons, and any other child is skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView) shown.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("商品质量问题", "发错货", "不想要了"), shown);
    }

    /** A paid order of the signed-in user, shipped by the shop and received; its id. */
    static String received() throws Exception {
        // Marks the order shipped in the backend, then confirms receipt through the API as the
        // user.
        String id = order("502", "502-1", 1, 2000);
        Market.ship(backend, id, "顺丰速运", "SF1002");
        call("mallOrder/consignment?id=" + id, null);
        return id;
    }

    /** My tab, after-sales entry, the newest request. */
    static AfterSaleActivity openRequest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_my).performClick();
        // The after-sales entry view exists only once the My tab's content is inflated.
        await(() -> main.findViewById(R.id.thsh_parent) != null);
        main.findViewById(R.id.thsh_parent).performClick();
        AfterSalesListActivity list = next(main, AfterSalesListActivity.class);
        row(list.findViewById(R.id.rv_content), 0).performClick();
        return next(list, AfterSaleActivity.class);
    }

    /**
     * Wraps the checked IllegalAccessException so it can be used inside await lambdas.
     * setAccessible(true) must have been called on f first.
     */
    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
