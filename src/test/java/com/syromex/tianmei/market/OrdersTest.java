/*
 * Drives two order flows against the test backend and checks the stored order afterwards. Each
 * test first calls shopper, which gives the phone points and a default address, because order
 * reads that address to fill addressId. The order is placed through the API; the UI is then
 * reached through orderList, which opens a fresh MainActivity, goes to the My tab and waits for
 * the OrderListFragment whose "State" argument matches. Rows are acted on with row, confirm
 * dialogs are answered through the latest shown dialog, and next hands over each activity the app
 * starts.
 */
package com.syromex.tianmei.market;

import android.Manifest;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.market.act.OrderCommentActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.OrderDetailActivity;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import backend.Backend;
import backend.Market;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends MarketTestBase {

    @Test
    public void cancelsAnOrderToShipFromTheMyTab() throws Exception {
        JsonObject user = shopper("13800000201", 2000);
        String id = order("502", "502-1", 1, 2000);
        // dfh_parent with state 1 opens the tab for orders not yet shipped, where the new order is
        // the only row.
        RecyclerView list = orderList(R.id.dfh_parent, 1);
        // The same action_pay button carries a different action per state; here it reads 取消订单, and
        // later 评价晒单 on completed orders.
        assertEquals("取消订单", text(row(list, 0), R.id.action_pay));
        row(list, 0).findViewById(R.id.action_pay).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_sure).performClick();
        // The list's grandparent is cast to the RefreshLayout, whose EMPTY state shows the
        // cancelled order has left the list after the reload.
        await(() -> ((RefreshLayout) ((android.view.View) list.getParent().getParent())).getState() == RefreshLayout.State.EMPTY);
        assertEquals(6, backend.byId("orders", id).get("status").getAsInt());
        // user is the backend's own record, so this reads the stored points after cancelling: the
        // 2000 that shopper set and the order spent.
        assertEquals(2000, user.get("integral").getAsInt());
    }

    @Test
    public void confirmsReceiptThenReviewsWithAPhoto() throws Exception {
        shopper("13800000202", 2000);
        // The camera permission is granted before anything opens the album, as pickPhoto expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String id = order("502", "502-1", 1, 2000);
        // Marking the order shipped with a carrier and tracking number moves it to the state 2
        // list opened next.
        Market.ship(backend, id, "顺丰速运", "SF1001");
        RecyclerView shipped = orderList(R.id.yfh_parent, 2);
        row(shipped, 0).performClick();
        // The list's context is the OrderListActivity hosting it, so next waits on that activity
        // for the started detail screen.
        OrderDetailActivity detail = next((android.app.Activity) shipped.getContext(), OrderDetailActivity.class);
        await(() -> text(detail, R.id.order_status).equals("已发货"));
        assertEquals("SF1001", text(detail, R.id.log_sn));
        detail.findViewById(R.id.btn).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_sure).performClick();
        await(() -> text(detail, R.id.order_status).equals("已收货"));

        // A week after receipt the order completes by itself.
        backend.byId("orders", id).addProperty("updateTime", "2020-01-01 00:00:00");
        // orderList builds a new MainActivity, so the state 4 list loads after the backdated
        // updateTime is stored.
        RecyclerView done = orderList(R.id.ywc_parent, 4);
        assertEquals("评价晒单", text(row(done, 0), R.id.action_pay));
        row(done, 0).findViewById(R.id.action_pay).performClick();
        OrderCommentActivity comment = next((android.app.Activity) done.getContext(), OrderCommentActivity.class);
        ((android.widget.EditText) comment.findViewById(R.id.et_content)).setText("包装完好，味道清新");
        pickPhoto(comment.findViewById(R.id.images));
        comment.findViewById(R.id.commit).performClick();
        await(comment::isFinishing);
        // The review is looked up by orderId; 251 and 252 then check that the one picked photo was
        // sent and the order is flagged as commented.
        JsonObject review = backend.first("appraises", a -> id.equals(Backend.str(a, "orderId")));
        assertEquals("包装完好，味道清新", review.get("content").getAsString());
        assertEquals(1, review.getAsJsonArray("fileList").size());
        assertEquals(1, backend.byId("orders", id).get("isComment").getAsInt());
    }
}
