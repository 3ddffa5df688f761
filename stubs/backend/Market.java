// Stand-in backend replacement: the native mall's goods detail, recommendations, reviews, orders,
// payment requests and after-sales (the banner, group and payment lists are Content's generic ones).
//
// Start data (seed.json): goods {id, groupId, name, proDesc, type (1 cash, 2 points, 3 both),
// cashPrice, integralPrice, recommend, belong, belongText, postage (2 = charged), postagePrice,
// isVehicle, categoryType ("2" = tied to a car's VIN), reminder, filesList [{url}],
// styles [{id, styleName, stock, shackles (per-order limit, 0 = none), cashPrice, integralPrice}]};
// mallSettings [{rate (points per yuan), csPhone, csQRCode, wxAppId, returnAddress}];
// appraises {goodsId, content, createTime, fileList, user {nickName, picUrl}}; afterReasons {id, reason}.
// Orders follow OrderEntity's states: 30 unpaid, 1 to ship, 2 shipped, 3 received, 4 done,
// 6 cancelled, 7-15 after-sales. Payment is billing: nothing here marks an order paid; an order
// with no cash left to pay is paid when placed (its points are taken then). After-sales requests:
// 1 under review, 2 approved (send the goods back), 6 goods sent back, 4 rejected, 5 closed.
// The shop's own side (shipping, reviewing requests) is ship() and review(), as its back office.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Registers the mall's routes on a Backend, whose handlers read and change the shared JSON
 * collections (goods with their styles, orders, afterSales, appraises) and the signed-in user's
 * integral in place. An order passes through addOrder, then ship, consignment or autoAdvance, and
 * then addAfterSales, review and exchangeAdd, each step checking the status the one before it set.
 * ship and review, the shop's side, take the Backend's lock around their changes.
 */
public final class Market {
    static final int UNPAID = 30, TO_SHIP = 1, SHIPPED = 2, RECEIVED = 3, DONE = 4, CANCELLED = 6;
    private static final long DAY = 24 * 3600 * 1000L;

    private Market() {
    }

    static void install(Backend b) {
        b.get("mallGoods/i/goodsDetail", q -> goodsDetail(b, q));
        b.get("mallGoods/i/recommendList", q -> b.where("goods", g -> "true".equals(Backend.str(g, "recommend"))));
        b.get("mallAppraise/i/list", q -> Backend.page(q, newest(b.where("appraises", Content.match(q, "goodsId"))), Backend.LIST_PAGE3));
        b.post("mallOrder/addOrder", q -> addOrder(b, q));
        b.get("mallOrder/userOrderList", q -> {
            int status = q.num("status", 0);
            List<JsonObject> mine = newest(b.where("orders", o -> q.uid().equals(Backend.str(o, "userId"))));
            mine.forEach(o -> autoAdvance(o, System.currentTimeMillis()));
            mine.removeIf(o -> status != 0 && num(o, "status") != status);
            return Backend.page(q, mine, Backend.LIST_PAGE3);
        });
        b.get("mallOrder/orderDetail", q -> {
            JsonObject o = order(b, q, q.need("id"));
            JsonObject d = new JsonObject();
            d.add("order", o);
            d.add("goods", b.byId("goods", Backend.str(o, "goodsId")));
            d.add("goodsStyle", o.get("goodsStyle"));
            d.add("logistics", o.get("logistics"));
            d.addProperty("csPhone", Backend.str(settings(b), "csPhone"));
            d.addProperty("csQRCode", Backend.str(settings(b), "csQRCode"));
            return d;
        });
        b.get("mallOrder/orderClose", q -> {
            JsonObject o = order(b, q, q.need("id"));
            if (!canCancel(num(o, "status"), num(o, "belong"))) throw Backend.error("当前订单不可取消");
            setStatus(o, CANCELLED);
            JsonObject style = style(b.byId("goods", Backend.str(o, "goodsId")), Backend.str(o, "goodsStyleId"));
            if (style != null) style.addProperty("stock", num(style, "stock") + num(o, "num"));
            q.user.addProperty("integral", num(q.user, "integral") + num(o, "totalIntegral"));
            return Backend.ok(null, "订单已取消");
        });
        b.get("mallOrder/consignment", q -> {
            JsonObject o = order(b, q, q.need("id"));
            if (num(o, "status") != SHIPPED) throw Backend.error("订单尚未发货");
            setStatus(o, RECEIVED);
            return Backend.ok(null, "已确认收货");
        });
        b.post("mallAppraise/add", q -> {
            JsonObject o = order(b, q, q.need("orderId"));
            if (num(o, "status") != DONE || num(o, "isComment") == 1) throw Backend.error("该订单不可评价");
            JsonObject a = Content.add(b, q, "appraises", "content");
            a.addProperty("goodsId", Backend.str(o, "goodsId"));
            a.add("fileList", urls(q.obj().get("filesList")));
            a.remove("filesList");
            JsonObject user = new JsonObject();
            user.addProperty("nickName", Backend.str(q.user, "nickName"));
            user.addProperty("picUrl", Backend.str(q.user, "picUrl"));
            a.add("user", user);
            o.addProperty("isComment", 1);
            return Backend.ok(null, "评价成功");
        });
        b.post("mallAfterSales/addAfterSales", q -> addAfterSales(b, q));
        b.get("mallAfterSales/listByUser", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newest(Content.mine(b, q, "afterSales"))) list.add(afterSale(b, a));
            return Backend.page(q, list, Backend.LIST_PAGE3);
        });
        b.get("mallAfterSales/queryDetail", q -> afterSale(b, Content.own(b, q, "afterSales", q.need("id"))));
        b.get("mallAfterSales/cancelAfterSales", q -> {
            JsonObject a = Content.own(b, q, "afterSales", q.need("id"));
            if (num(a, "status") != 1) throw Backend.error("售后申请已处理，不可取消");
            a.addProperty("status", 5);
            JsonObject o = b.byId("orders", Backend.str(a, "orderId"));
            setStatus(o, RECEIVED);
            o.addProperty("isAfterSales", 0);
            o.addProperty("afterSalesStatus", 5);
            return Backend.ok(null, "已取消申请");
        });
        b.post("mallLogistics/exchangeAdd", q -> {
            JsonObject a = Content.own(b, q, "afterSales", q.need("afterSalesId"));
            if (num(a, "status") != 2 || a.getAsJsonArray("logisticsList").size() > 0) throw Backend.error("当前售后状态不可填写物流");
            JsonObject l = new JsonObject();
            l.addProperty("type", "2");
            for (String f : new String[]{"logisticsCode", "logisticsName", "phone"}) l.addProperty(f, q.need(f));
            a.getAsJsonArray("logisticsList").add(l);
            a.addProperty("status", 6); // goods on their way back: shown as "processing"
            JsonObject o = b.byId("orders", Backend.str(a, "orderId"));
            setStatus(o, num(a, "type") == 1 ? 9 : 14);
            o.addProperty("afterSalesStatus", 6);
            return Backend.ok(null, "提交成功");
        });
    }

    // ---------------------------------------------------------------- rules

    /** Which orders the user may cancel: unpaid ones, and to-ship ones of the shop's own goods (belong 1). */
    public static boolean canCancel(int status, int belong) {
        return status == UNPAID || status == TO_SHIP && belong == 1;
    }

    /**
     * The sum of an order from the server's prices: {cash, points}. Cash goods (type 1) and cash
     * plus points (3) pay unit cash x num plus postage in cash, and type 3 also unit points x num.
     * Points goods (2) cost unit points x num plus the postage in points (postage x rate, cut);
     * paying with fewer points than that leaves the rest in cash at rate points per yuan.
     */
    public static BigDecimal[] sum(int type, BigDecimal cash, int points, int num, BigDecimal postage, int rate, int pointsUsed) {
        BigDecimal n = BigDecimal.valueOf(num);
        if (type == 2) {
            int all = points * num + postage.multiply(BigDecimal.valueOf(rate)).intValue();
            if (pointsUsed < 0 || pointsUsed > all) throw Backend.error("积分数量有误");
            BigDecimal rest = BigDecimal.valueOf(all - pointsUsed).divide(BigDecimal.valueOf(rate), 2, RoundingMode.HALF_UP);
            return new BigDecimal[]{rest, BigDecimal.valueOf(pointsUsed)};
        }
        BigDecimal total = cash.multiply(n).add(postage).setScale(2, RoundingMode.HALF_UP);
        return new BigDecimal[]{total, BigDecimal.valueOf(type == 3 ? points * num : 0)};
    }

    /**
     * Shipped orders are received after 15 days, received ones done after 7 (the app's countdowns).
     * A shipped or received order without an updateTime (as seeded) starts its countdown now.
     */
    public static void autoAdvance(JsonObject o, long now) {
        int s = num(o, "status");
        if (Backend.str(o, "updateTime") == null && (s == SHIPPED || s == RECEIVED)) {
            o.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date(now)));
            return;
        }
        long since;
        try {
            since = now - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(Backend.str(o, "updateTime")).getTime();
        } catch (ParseException | NullPointerException e) {
            return;
        }
        if (s == SHIPPED && since >= 15 * DAY) setStatus(o, RECEIVED);
        else if (s == RECEIVED && since >= 7 * DAY) setStatus(o, DONE);
    }

    // ---------------------------------------------------------------- the shop's back office

    /** Ships a paid order with a parcel of company and code. */
    public static void ship(Backend b, String orderId, String company, String code) {
        synchronized (b) {
            JsonObject o = b.byId("orders", orderId);
            if (num(o, "status") != TO_SHIP) throw new IllegalStateException("order not to ship: " + orderId);
            JsonObject l = new JsonObject();
            l.addProperty("type", "1");
            l.addProperty("logisticsName", company);
            l.addProperty("logisticsCode", code);
            o.add("logistics", l);
            setStatus(o, SHIPPED);
        }
    }

    /** Approves (the user then sends the goods back to the shop's return address) or rejects a request. */
    public static void review(Backend b, String afterSalesId, boolean approve) {
        synchronized (b) {
            JsonObject a = b.byId("afterSales", afterSalesId);
            if (num(a, "status") != 1) throw new IllegalStateException("after-sales not under review: " + afterSalesId);
            a.addProperty("status", approve ? 2 : 4);
            if (approve) a.add("address", settings(b).get("returnAddress"));
            JsonObject o = b.byId("orders", Backend.str(a, "orderId"));
            boolean exchange = num(a, "type") == 1;
            setStatus(o, approve ? (exchange ? 8 : 13) : (exchange ? 11 : 15));
            o.addProperty("afterSalesStatus", approve ? 2 : 4);
        }
    }

    // ---------------------------------------------------------------- handlers

    private static Object goodsDetail(Backend b, Backend.Req q) {
        JsonObject g = b.byId("goods", q.need("id"));
        if (g == null) return Backend.fail(500, "商品已下架");
        JsonObject d = new JsonObject();
        d.add("goods", g);
        d.add("goodsStyleList", g.get("styles"));
        d.addProperty("rate", rate(b));
        d.addProperty("csPhone", Backend.str(settings(b), "csPhone"));
        d.addProperty("csQRCode", Backend.str(settings(b), "csQRCode"));
        if (q.user != null) d.addProperty("userIntegral", num(q.user, "integral"));
        return d;
    }

    private static Object addOrder(Backend b, Backend.Req q) {
        JsonObject in = q.obj(), g = b.byId("goods", q.need("goodsId"));
        JsonObject style = style(g, q.need("goodsStyleId"));
        if (style == null) throw Backend.error("商品已下架");
        int n = q.num("num", 0), limit = num(style, "shackles");
        if (n < 1 || limit > 0 && n > limit) throw Backend.error("购买数量有误");
        if (n > num(style, "stock")) throw Backend.error("库存不足");
        boolean byVin = "2".equals(Backend.str(g, "categoryType"));
        JsonObject address = byVin ? null : Content.own(b, q, "addresses", q.param("addressId"));
        if (byVin && q.param("vin") == null) throw Backend.error("请选择车辆");
        int type = num(g, "type");
        BigDecimal postage = num(g, "postage") == 2 ? dec(g, "postagePrice") : BigDecimal.ZERO;
        BigDecimal[] total = sum(type, dec(style, "cashPrice"), num(style, "integralPrice"), n, postage, rate(b), q.num("totalIntegral", 0));
        int points = total[1].intValue(), integral = num(q.user, "integral");
        if (points > integral) throw Backend.error("积分不足");
        q.user.addProperty("integral", integral - points);
        style.addProperty("stock", num(style, "stock") - n);

        JsonObject o = new JsonObject();
        o.addProperty("id", b.newId());
        o.addProperty("orderCode", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new java.util.Date()) + Backend.str(o, "id"));
        o.addProperty("userId", q.uid());
        for (String f : new String[]{"goodsId", "goodsStyleId", "goodsStyleName", "remarks", "dealer", "vin"}) o.add(f, in.get(f));
        o.addProperty("title", Backend.str(g, "proDesc"));
        o.addProperty("picUrl", g.getAsJsonArray("filesList").size() == 0 ? null : Backend.str(g.getAsJsonArray("filesList").get(0).getAsJsonObject(), "url"));
        o.add("goodsStyle", style.deepCopy());
        o.addProperty("num", n);
        o.addProperty("orderType", type);
        o.addProperty("orderAttribute", byVin ? "2" : "1");
        o.addProperty("belong", num(g, "belong"));
        o.addProperty("belongText", Backend.str(g, "belongText"));
        o.addProperty("totalCash", total[0]);
        o.addProperty("totalIntegral", points);
        o.addProperty("postagePrice", postage);
        if (address != null) o.add("address", address.deepCopy());
        int invoice = q.num("invoice", 1);
        if (invoice > 1 && in.get("mallInvoice") != null && in.get("mallInvoice").isJsonObject()) {
            JsonObject inv = in.getAsJsonObject("mallInvoice").deepCopy();
            inv.addProperty("invoiceType", String.valueOf(invoice));
            o.add("mallInvoice", inv);
        }
        boolean paid = total[0].signum() == 0;
        o.addProperty("paymentType", paid ? 3 : q.num("paymentType", 2));
        o.addProperty("createTime", Content.now());
        if (paid) o.addProperty("paymentTime", Content.now());
        setStatus(o, paid ? TO_SHIP : UNPAID);
        b.insert("orders", o);
        return Backend.ok(payRequest(b, o), "下单成功");
    }

    /** What the app hands the payment app: WeChat's prepay fields, or Alipay's order string. */
    private static JsonObject payRequest(Backend b, JsonObject o) {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", Backend.str(o, "id"));
        if (num(o, "status") != UNPAID) return p;
        String code = Backend.str(o, "orderCode"), cash = Backend.str(o, "totalCash");
        if (num(o, "paymentType") == 1) {
            String biz = "{\"out_trade_no\":\"" + code + "\",\"total_amount\":\"" + cash + "\",\"subject\":\"" + Backend.str(o, "goodsStyleName") + "\"}";
            // Alipay's app payment expects an order string that also carries the app id, a
            // timestamp and a signature; this stub sends only the method and biz_content, so the
            // Alipay app would not accept it as a payment request.
            p.addProperty("orderStr", "method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8));
        } else {
            p.addProperty("appId", Backend.str(settings(b), "wxAppId"));
            p.addProperty("partnerID", code);
            p.addProperty("prepay_id", "wx" + code);
            p.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay computes the sign from the request fields with the merchant's key, and
            // the prepay_id comes back from WeChat's order API. This stub instead builds the sign
            // as a hex Java String hash of the order code plus the fields set so far, and the
            // prepay_id from the order code, so a real WeChat client would reject the request.
            p.addProperty("sign", Integer.toHexString((code + p).hashCode()));
        }
        return p;
    }

    private static Object addAfterSales(Backend b, Backend.Req q) {
        JsonObject o = order(b, q, q.need("orderId"));
        if (num(o, "status") != RECEIVED || num(o, "isAfterSales") == 1) throw Backend.error("该订单不可申请售后");
        int type = q.num("type", 0), n = q.num("num", 0);
        if (type != 1 && type != 2) throw Backend.error("请选择售后类型");
        if (n < 1 || n > num(o, "num")) throw Backend.error("申请数量有误");
        JsonObject reason = b.byId("afterReasons", q.need("afterReason"));
        if (reason == null) throw Backend.error("请选择申请原因");
        JsonObject a = new JsonObject();
        a.addProperty("userId", q.uid());
        a.addProperty("orderId", Backend.str(o, "id"));
        a.addProperty("orderCode", Backend.str(o, "orderCode"));
        a.addProperty("status", 1);
        a.addProperty("type", type);
        a.addProperty("num", n);
        a.addProperty("afterReason", Backend.str(reason, "id"));
        a.addProperty("afterReasonText", Backend.str(reason, "reason"));
        a.addProperty("remarks", q.param("remarks"));
        a.addProperty("amount", dec(o, "totalCash").multiply(BigDecimal.valueOf(n)).divide(BigDecimal.valueOf(num(o, "num")), 2, RoundingMode.HALF_UP));
        a.add("fileList", urls(q.obj().get("filesList")));
        a.add("logisticsList", new JsonArray());
        a.addProperty("createTime", Content.now());
        b.insert("afterSales", a);
        o.addProperty("isAfterSales", 1);
        o.addProperty("afterSalesId", Backend.str(a, "id"));
        o.addProperty("afterSalesStatus", 1);
        setStatus(o, type == 1 ? 7 : 12);
        return Backend.ok(null, "申请已提交");
    }

    /** An after-sales record with its order and goods, as the screens read it. */
    private static JsonObject afterSale(Backend b, JsonObject a) {
        JsonObject v = a.deepCopy(), o = b.byId("orders", Backend.str(a, "orderId"));
        JsonObject g = b.byId("goods", Backend.str(o, "goodsId"));
        v.add("mallOrder", o);
        v.add("mallGoodsStyle", o.get("goodsStyle"));
        if (g != null) {
            v.add("mallGoods", g);
            v.add("goodsFileList", g.get("filesList"));
        }
        return v;
    }

    // ---------------------------------------------------------------- helpers

    /** The signed-in user's order of that id (states brought up to date), or a failure answer. */
    private static JsonObject order(Backend b, Backend.Req q, String id) {
        JsonObject o = Content.own(b, q, "orders", id);
        autoAdvance(o, System.currentTimeMillis());
        return o;
    }

    private static void setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        o.addProperty("updateTime", Content.now());
    }

    private static JsonObject style(JsonObject goods, String styleId) {
        if (goods == null || !goods.has("styles")) return null;
        for (JsonElement e : goods.getAsJsonArray("styles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(styleId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject settings(Backend b) {
        List<JsonObject> s = b.coll("mallSettings");
        return s.isEmpty() ? new JsonObject() : s.get(0);
    }

    private static int rate(Backend b) {
        int r = num(settings(b), "rate");
        return r > 0 ? r : 100;
    }

    /** A posted list of URLs as [{url}]. */
    private static JsonArray urls(JsonElement list) {
        JsonArray out = new JsonArray();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonNull()) continue;
                JsonObject f = new JsonObject();
                f.add("url", e);
                out.add(f);
            }
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Backend.str(o, "createTime"))).thenComparing(o -> num(o, "id")).reversed());
        return list;
    }

    static int num(JsonObject o, String f) {
        String v = Backend.str(o, f);
        try {
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal dec(JsonObject o, String f) {
        String v = Backend.str(o, f);
        return v == null ? BigDecimal.ZERO : new BigDecimal(v);
    }
}
