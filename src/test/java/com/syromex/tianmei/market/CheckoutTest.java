/*
 * Checkout tests against the test backend, each run as a new shopper buying through openGoods and
 * buy. They cover a cash order with a personal invoice, a points-only order, a points-plus-cash
 * order with custom points, a data plan sent to a chosen car, and an address picked from the list.
 * Each test drives the order screens. awaitOrder then polls the backend for the shopper's order,
 * and the test checks its stored fields, the stock and the points left. Results of started
 * activities come back by hand, through receiveResult or by pausing and resuming the order screen.
 */
package com.syromex.tianmei.market;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.ChooseVinStyleDialogFragment;
import com.syromex.tianmei.ui.main.market.act.ChooseOrderPayActivity;
import com.syromex.tianmei.ui.main.market.act.CustomizePointsDialogFragment;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.ui.main.market.act.OrderReviewActivity;
import com.syromex.tianmei.ui.main.market.act.SuccessActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.InvoiceInfoActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.OrderDetailActivity;
import com.syromex.tianmei.ui.main.my.act.address.AddressListActivity;
import com.syromex.tianmei.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends MarketTestBase {

    @Test
    public void cashOrderWithInvoicePaidByWeChatStaysUnpaid() {
        JsonObject user = shopper("13800000101", 0);
        GoodsDetailActivity detail = openGoods(0, "299.00元");
        OrderReviewActivity review = buy(detail, 2);
        // Two units at 299.00 each make 598.00.
        assertEquals("598.00元", text(review, R.id.tv_payPrice));

        review.findViewById(R.id.rl_invoice).performClick();
        // Peeked rather than taken, so next() can still build the invoice screen, and the request
        // is kept for delivering the result.
        Intent asked = shadowOf(review).peekNextStartedActivityForResult().intent;
        InvoiceInfoActivity invoice = next(review, InvoiceInfoActivity.class);
        invoice.findViewById(R.id.do_invoide).performClick();
        ((EditText) invoice.findViewById(R.id.edt_pe_look_up_name)).setText("张三");
        ((EditText) invoice.findViewById(R.id.edt_pe_phone)).setText("13800000101");
        ((EditText) invoice.findViewById(R.id.edt_pe_email)).setText("a@b.cn");
        invoice.findViewById(R.id.bottom_sure).performClick();
        // Delivers the invoice screen's result code and data to the order screen by hand, matched
        // to the kept request.
        shadowOf(review).receiveResult(asked, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("个人发票", text(review, R.id.tv_invoice));

        review.findViewById(R.id.commit_order).performClick();
        JsonObject order = awaitOrder(user);
        assertEquals(30, order.get("status").getAsInt());
        assertEquals("598.00", order.get("totalCash").getAsString());
        assertEquals("2", order.getAsJsonObject("mallInvoice").get("invoiceType").getAsString());
        // With two bought, the first style's stock must stand at 48.
        assertEquals(48, backend.byId("goods", "501").getAsJsonArray("styles").get(0).getAsJsonObject().get("stock").getAsInt());
        // WeChat never reports paid here: the order waits for payment and the order list says so.
        assertEquals("待支付", text(row(orderList(R.id.ll_orderAll, 0), 0), R.id.tv_orderState));
    }

    @Test
    public void pointsOrderNeedsNoPayment() {
        JsonObject user = shopper("13800000102", 2500);
        OrderReviewActivity review = buy(openGoods(1, "1200积分"), 1);
        // The review screen must show 2000 points and no cash for this item.
        assertEquals("2000积分 + 0.00元", text(review, R.id.tv_payPrice));
        review.findViewById(R.id.commit_order).performClick();
        SuccessActivity success = next(review, SuccessActivity.class);
        success.findViewById(R.id.view_order).performClick();
        OrderDetailActivity detail = next(success, OrderDetailActivity.class);
        await(() -> text(detail, R.id.order_status).equals("待发货"));
        assertEquals("2000积分", text(detail, R.id.pay_total));
        // 2500 points less the 2000 spent leaves 500.
        assertEquals(500, user.get("integral").getAsInt());
    }

    @Test
    public void customPointsLeaveCashPaidByAlipay() {
        JsonObject user = shopper("13800000103", 2500);
        OrderReviewActivity review = buy(openGoods(1, "1200积分"), 1);
        review.findViewById(R.id.ll_customize_points).performClick();
        await(() -> review.getSupportFragmentManager().findFragmentByTag("customizePointsDialog") != null);
        CustomizePointsDialogFragment points = (CustomizePointsDialogFragment) review.getSupportFragmentManager().findFragmentByTag("customizePointsDialog");
        ((EditText) points.getDialog().findViewById(R.id.et_customize_points)).setText("1500");
        points.getDialog().findViewById(R.id.iv_finish).performClick();
        // 1500 custom points leave 5.00 in cash due. After the order, 2500 - 1500 = 1000 points
        // must remain.
        assertEquals("1500积分 + 5.00元", text(review, R.id.tv_payPrice));
        review.findViewById(R.id.commit_order).performClick();
        ChooseOrderPayActivity pay = next(review, ChooseOrderPayActivity.class);
        pay.findViewById(R.id.aliPay_parent).performClick();
        pay.findViewById(R.id.commit_order).performClick();
        JsonObject order = awaitOrder(user);
        assertEquals(30, order.get("status").getAsInt());
        assertEquals("5.00", order.get("totalCash").getAsString());
        assertEquals(1000, user.get("integral").getAsInt());
        // The order list row shows both parts of what is due.
        assertEquals("支付金额：1500积分 + ¥5.00", text(row(orderList(R.id.ll_orderAll, 0), 0), R.id.tv_payPrice));
    }

    @Test
    public void carDataPlanGoesToTheChosenCar() {
        JsonObject user = shopper("13800000104", 0);
        // Two cars registered to this shopper's phone, so the screen has a choice to offer, and
        // the first one is shown by default.
        for (String vin : new String[]{"LTM00000000000001", "LTM00000000000002"}) {
            JsonObject car = new JsonObject();
            car.addProperty("vin", vin);
            car.addProperty("ownerPhone", "13800000104");
            backend.insert("cars", car);
        }
        OrderReviewActivity review = buy(openGoods(2, "30.00元"), 1);
        await(() -> text(review, R.id.tv_car_vin).equals("LTM00000000000001"));
        review.findViewById(R.id.rl_exchange_traffic).performClick();
        ChooseVinStyleDialogFragment cars = (ChooseVinStyleDialogFragment) dialog(review, "carSwitch");
        WheelView wheel = cars.getDialog().findViewById(R.id.wv);
        wheel.setValue(1);
        // The test calls the wheel's listener itself, with old value 0 and new value 1, so the
        // dialog learns of the change.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        cars.getDialog().findViewById(R.id.iv_finish).performClick();
        assertEquals("LTM00000000000002", text(review, R.id.tv_car_vin));
        review.findViewById(R.id.commit_order).performClick();
        JsonObject order = awaitOrder(user);
        assertEquals("LTM00000000000002", order.get("vin").getAsString());
        assertEquals("2", order.get("orderAttribute").getAsString());
    }

    @Test
    public void pickedAddressOutlastsTheReturnToTheOrder() {
        JsonObject user = shopper("13800000105", 2500);
        JsonObject office = new JsonObject(); // a second address, not the default one
        office.addProperty("userId", user.get("id").getAsString());
        office.addProperty("consignee", "李四");
        office.addProperty("phone", "13900000105");
        office.addProperty("province", "浙江省");
        office.addProperty("city", "杭州市");
        office.addProperty("detail", "西湖区文三路1号");
        office.addProperty("isDefault", 0);
        backend.insert("addresses", office);
        OrderReviewActivity review = buy(openGoods(1, "1200积分"), 1);

        // Pick it in the address list; the order screen pauses under the list and resumes after it.
        Instrumentation phone = ShadowInstrumentation.getInstrumentation();
        review.findViewById(R.id.changeAddress_parent).performClick();
        // Paused by hand, so the later resume runs the screen's resume logic the way a real return
        // from the list would.
        phone.callActivityOnPause(review);
        AddressListActivity list = next(review, AddressListActivity.class);
        row(list.findViewById(R.id.rv_content), 1).performClick();
        await(list::isFinishing);
        phone.callActivityOnResume(review);
        long reloaded = System.currentTimeMillis() + 1000; // lets the address list that resume reloads come back
        await(() -> System.currentTimeMillis() > reloaded);
        review.findViewById(R.id.commit_order).performClick();
        JsonObject shipTo = awaitOrder(user).getAsJsonObject("address");
        assertEquals("李四", shipTo.get("consignee").getAsString());
        // The matching id shows the order used the picked address, even after the resume reloaded
        // the address list.
        assertEquals(office.get("id").getAsString(), shipTo.get("id").getAsString());
    }

    /**
     * Polls for the first stored order whose userId is this shopper's, then looks it up again to
     * return it. With more than one such order, the first one found is returned.
     */
    static JsonObject awaitOrder(JsonObject user) {
        String uid = user.get("id").getAsString();
        await(() -> backend.first("orders", o -> uid.equals(o.get("userId").getAsString())) != null);
        return backend.first("orders", o -> uid.equals(o.get("userId").getAsString()));
    }
}
