// Stand-in backend replacement: the Service tab. Service home, dealers and service providers by
// city, owner campaigns, driving logs, remote diagnosis (fault codes stored per car and ECU),
// charging pile applications, and charging piles (bind, control, charge records, authorised users).
//
// Collections: serviceHome [{activityPicUrl, orderVehPicUrl, activityList, serviceBuyCarWelfare}];
// dealers {id, type 0 dealer / 1 service provider, province, cityName, nickName (dealerName for the
// order screen's store picker), phone, address, longitude, latitude}; ownerCampaigns {title,
// imageUrl, bannerType, relateId}; drivingLogs {id, vin, startTime, endTime, ...}; ecus {name};
// dtcs {vin, ecuName, hex, meaning, ...}; pileStyles {id, providerName, picUrl}; pileApplies
// (ChargingPileApplyInfo + id, userId, status, createTime, chargePileImage); piles {pileCode,
// hlhtCode, ownerId, ownerName, status 0 offline/1 idle/2 connected/3 charging/4 fault, area, detail,
// ...}; pileAuths {id, pileCode, ownerId, authorizedUser, endTime}; pileAuthCodes {code, pileCode,
// endTime}; chargeRecords. Who may see a car and whether it is online come from the vehicle cloud's
// cars, keys and shadows (Car.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Service {
    /** Charging power of a home pile, for the energy of a finished charge. */
    static final double PILE_KW = 7.0;
    static final String AUTH_URL = "https://tsp.vehicle-service.example/app/authorization/x/accp/";

    private Service() {
    }

    static void install(Backend b) {
        // Service home and outlets (public).
        b.on("POST", "service/homePage", false, q -> home(b, q));
        b.on("POST", "dealer/searchDealerByCity", false, q -> dealers(b, q, q.param("cityName")));
        b.on("POST", "dealer/searchDealerNear", false, q -> {
            List<JsonObject> all = dealers(b, q, null);
            return all.isEmpty() ? Backend.fail(500, "附近暂无网点") : all.get(0);
        });
        b.on("POST", "dealer/searchDealerProvinceAndCity", false, q -> provinces(b));
        b.on("POST", "serviceCarActivitie/list", false, q -> Backend.page(q, b.coll("ownerCampaigns"), Backend.LIST_PAGE3));

        // Driving logs of a car the user may use.
        b.post("drivingLog/list", q -> {
            String vin = myCar(b, q, q.need("vin"));
            List<JsonObject> logs = b.where("drivingLogs", o -> vin.equals(Backend.str(o, "vin")));
            logs.sort(Comparator.comparingLong((JsonObject o) -> o.get("startTime").getAsLong()).reversed());
            return Backend.page(q, logs, Backend.LIST_PAGE2);
        });
        b.post("drivingLog/del", q -> {
            if (q.body == null || !q.body.isJsonArray() || q.body.getAsJsonArray().size() == 0) return Backend.fail(500, "请选择要删除的行程");
            List<String> ids = new ArrayList<>();
            for (JsonElement e : q.body.getAsJsonArray()) {
                JsonObject log = b.byId("drivingLogs", e.getAsString());
                if (log == null) return Backend.fail(500, "行程不存在或已删除");
                myCar(b, q, Backend.str(log, "vin"));
                ids.add(e.getAsString());
            }
            for (String id : ids) b.remove("drivingLogs", id);
            return Backend.ok(null, "删除成功");
        });

        // Remote diagnosis (staff only): online state, wake, ECU list, read and clear fault codes.
        b.post("remoteDiagnose/v2/vehicleOnline", q -> {
            JsonObject car = diagnosed(b, q);
            JsonObject r = new JsonObject();
            r.addProperty("vin", Backend.str(car, "vin"));
            r.addProperty("plate", Backend.str(car, "plate"));
            r.addProperty("vehicleMode", join(Backend.str(car, "series"), Backend.str(car, "type")));
            r.addProperty("online", "1".equals(Backend.str(shadow(b, car), "isOnline")));
            return r;
        });
        b.post("remoteDiagnose/v2/wakeCar", q -> {
            JsonObject on = new JsonObject();
            on.addProperty("isOnline", 1);
            Car.report(b, Backend.str(diagnosed(b, q), "vin"), on);
            return Backend.ok(null, "唤醒指令已下发");
        });
        b.post("remoteDiagnose/v2/ecuInfo", q -> {
            online(b, diagnosed(b, q));
            JsonArray names = new JsonArray();
            for (JsonObject e : b.coll("ecus")) names.add(Backend.str(e, "name"));
            JsonObject r = new JsonObject();
            r.add("ecuList", names);
            return r;
        });
        b.post("remoteDiagnose/v2/readDtc", q -> {
            String vin = Backend.str(online(b, diagnosed(b, q)), "vin"), ecu = q.need("ecuName");
            JsonArray params = new JsonArray();
            for (JsonObject d : dtcs(b, vin, ecu)) params.add(d);
            JsonObject r = new JsonObject();
            r.addProperty("success", true);
            r.addProperty("vin", vin);
            r.addProperty("ecuName", ecu);
            r.addProperty("dtcCount", String.valueOf(params.size()));
            r.add("dtcInfoParams", params);
            return r;
        });
        b.post("remoteDiagnose/v2/clearDtc", q -> {
            String vin = Backend.str(online(b, diagnosed(b, q)), "vin"), ecu = q.need("ecuName");
            List<JsonObject> gone = dtcs(b, vin, ecu);
            b.coll("dtcs").removeAll(gone);
            return Backend.envelope(true, 200, "已清除" + gone.size() + "个故障码", null);
        });

        // Charging pile applications.
        b.post("chargePile/type/pageList", q -> Backend.page(q, b.coll("pileStyles"), Backend.LIST_PAGE3));
        b.post("chargePile/apply/insert", q -> apply(b, q));
        b.post("chargePile/apply/pageList", q -> {
            List<JsonObject> mine = Content.mine(b, q, "pileApplies");
            java.util.Collections.reverse(mine);
            return Backend.page(q, mine, Backend.LIST_PAGE3);
        });
        b.post("chargePile/apply/del", q -> {
            JsonObject a = Content.own(b, q, "pileApplies", q.need("id"));
            b.remove("pileApplies", Backend.str(a, "id"));
            return Backend.ok(null, "删除成功");
        });

        // Charging piles.
        b.post("chargePile/code/list", q -> myPiles(b, q));
        b.post("chargePile/shadow/findOne", q -> state(usable(b, q)));
        b.post("chargePile/control", q -> control(b, q, usable(b, q)));
        b.post("chargePile/chargingRecord/pageList", q -> {
            String code = Backend.str(usable(b, q), "pileCode");
            List<JsonObject> records = b.where("chargeRecords", o -> code.equals(Backend.str(o, "pileCode")));
            java.util.Collections.reverse(records);
            return Backend.page(q, records, Backend.LIST_PAGE3);
        });
        b.post("chargePile/bind", q -> {
            JsonObject pile = pile(b, q.need("pileCode"));
            if (Backend.str(pile, "ownerId") != null) return Backend.fail(500, "该充电桩已被绑定");
            String name = q.param("ownerName");
            if (name == null || name.trim().isEmpty()) return Backend.fail(500, "请填写车主姓名");
            pile.addProperty("ownerId", q.uid());
            pile.addProperty("ownerName", name.trim());
            pile.addProperty("phone", Backend.str(q.user, "phone"));
            // The bind screen counts only code 0 as bound.
            return new Backend.Reply(200, true, 0, "绑定成功", Backend.str(pile, "pileCode"), null, null);
        });
        b.post("chargePile/unbind", q -> {
            JsonObject pile = usable(b, q);
            String code = Backend.str(pile, "pileCode");
            if (owns(q, pile)) {
                for (String f : new String[]{"ownerId", "ownerName", "phone"}) pile.remove(f);
                pile.addProperty("reservationStatue", 0);
                b.coll("pileAuths").removeIf(o -> code.equals(Backend.str(o, "pileCode")));
                b.coll("pileAuthCodes").removeIf(o -> code.equals(Backend.str(o, "pileCode")));
            } else {
                b.coll("pileAuths").removeIf(o -> code.equals(Backend.str(o, "pileCode")) && q.uid().equals(authUser(o)));
            }
            return Backend.ok(null, "解除绑定成功");
        });
        b.post("chargePile/checkCode", q -> {
            String code = q.need("code");
            JsonObject pile = b.first("piles", o -> code.equals(Backend.str(o, "hlhtCode")));
            if (pile == null) return Backend.fail(500, "无法识别的充电桩二维码");
            JsonObject r = new JsonObject();
            r.addProperty("pileCode", Backend.str(pile, "pileCode"));
            return r;
        });

        // Authorised users of a pile: the owner issues a code (shown as a QR link), a scan of it
        // adds the scanner until the code's end time, the owner revokes.
        b.post("chargePile/authorize/getAuthorizeCode", q -> {
            JsonObject pile = usable(b, q);
            if (!owns(q, pile)) return Backend.fail(500, "仅桩主可以授权");
            long end = (long) Double.parseDouble(q.need("authorizeEndTime"));
            if (end <= System.currentTimeMillis()) return Backend.fail(500, "授权码有效期不符合要求");
            JsonObject c = new JsonObject();
            c.addProperty("code", UUID.randomUUID().toString().replace("-", ""));
            c.addProperty("pileCode", Backend.str(pile, "pileCode"));
            c.addProperty("endTime", end);
            b.insert("pileAuthCodes", c);
            return AUTH_URL + Backend.str(c, "code");
        });
        b.post("chargePile/authorize/requestAuthorization", q -> {
            String code = q.need("code");
            JsonObject c = b.first("pileAuthCodes", o -> code.equals(Backend.str(o, "code")));
            if (c == null || c.get("endTime").getAsLong() <= System.currentTimeMillis()) return Backend.fail(500, "授权码无效或已过期");
            JsonObject pile = pile(b, Backend.str(c, "pileCode"));
            if (owns(q, pile)) return Backend.fail(500, "不能授权给自己");
            String pileCode = Backend.str(pile, "pileCode"), uid = q.uid();
            b.coll("pileAuths").removeIf(o -> pileCode.equals(Backend.str(o, "pileCode")) && uid.equals(authUser(o)));
            JsonObject user = new JsonObject();
            user.addProperty("id", uid);
            user.addProperty("nickName", Backend.str(q.user, "nickName"));
            user.addProperty("phone", Backend.str(q.user, "phone"));
            user.addProperty("picUrl", Backend.str(q.user, "picUrl"));
            JsonObject a = new JsonObject();
            a.addProperty("id", b.newId());
            a.addProperty("pileCode", pileCode);
            a.addProperty("ownerId", Backend.str(pile, "ownerId"));
            a.add("authorizedUser", user);
            a.addProperty("endTime", format("yyyy-MM-dd'T'HH:mm:ss", c.get("endTime").getAsLong()));
            a.addProperty("end", c.get("endTime").getAsLong());
            b.insert("pileAuths", a);
            return Backend.ok(pileCode, "授权成功");
        });
        b.post("chargePile/authorize/listAuthorizedUser", q -> auths(b, Backend.str(usable(b, q), "pileCode")));
        b.post("chargePile/authorize/revoke", q -> {
            JsonObject a = b.byId("pileAuths", q.need("id"));
            if (a == null) return Backend.fail(500, "授权不存在或已取消");
            if (!q.uid().equals(Backend.str(a, "ownerId"))) return Backend.fail(500, "仅桩主可以取消授权");
            b.remove("pileAuths", Backend.str(a, "id"));
            return Backend.ok(null, "已取消授权");
        });
    }

    // ---------------------------------------------------------------- home and dealers

    private static Object home(Backend b, Backend.Req q) {
        List<JsonObject> cfg = b.coll("serviceHome");
        JsonObject r = cfg.isEmpty() ? new JsonObject() : cfg.get(0).deepCopy();
        List<JsonObject> near = dealers(b, q, null);
        if (!near.isEmpty()) r.add("dealerNear", near.get(0));
        return r;
    }

    /** Dealers of the asked type (all when absent) in the city (all when null), nearest first, with distance in km. */
    static List<JsonObject> dealers(Backend b, Backend.Req q, String city) {
        String type = q.param("type");
        double[] at = {parse(q.param("vehicleLongitude")), parse(q.param("vehicleLatitude"))};
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : b.where("dealers", o -> (type == null || type.equals(Backend.str(o, "type")))
                && (city == null || city(city).equals(city(Backend.str(o, "cityName")))))) {
            JsonObject c = d.deepCopy();
            double km = distance(at[0], at[1], parse(Backend.str(d, "longitude")), parse(Backend.str(d, "latitude")));
            c.addProperty("distance", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.2f", km));
            c.addProperty("km", Double.isNaN(km) ? Double.MAX_VALUE : km);
            out.add(c);
        }
        out.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        for (JsonObject o : out) o.remove("km");
        return out;
    }

    /** Provinces with the cities that have outlets, in seed order. */
    private static Object provinces(Backend b) {
        Map<String, JsonArray> by = new LinkedHashMap<>();
        for (JsonObject d : b.coll("dealers")) {
            JsonArray cities = by.computeIfAbsent(Backend.str(d, "province"), k -> new JsonArray());
            JsonElement c = d.get("cityName");
            if (c != null && !cities.contains(c)) cities.add(c);
        }
        JsonArray out = new JsonArray();
        by.forEach((p, cities) -> {
            JsonObject o = new JsonObject();
            o.addProperty("province", p);
            o.add("cityList", cities);
            out.add(o);
        });
        return out;
    }

    static String city(String name) {
        String n = name == null ? "" : name.trim();
        return n.endsWith("市") ? n.substring(0, n.length() - 1) : n;
    }

    /** Great-circle distance in km; NaN when a coordinate is missing. */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double parse(String s) {
        try {
            return s == null ? Double.NaN : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // ---------------------------------------------------------------- cars and diagnosis

    /** The vin when the signed-in user owns that car (cars.ownerPhone) or holds a running key to it. */
    private static String myCar(Backend b, Backend.Req q, String vin) {
        String phone = Backend.str(q.user, "phone"), uid = q.uid();
        long now = System.currentTimeMillis();
        JsonObject car = b.first("cars", o -> vin.equals(Backend.str(o, "vin")));
        if (car == null || !(phone.equals(Backend.str(car, "ownerPhone")) || b.first("keys", k -> vin.equals(Backend.str(k, "vin"))
                && uid.equals(Backend.str(k, "userId")) && k.get("endTime").getAsLong() > now) != null)) {
            throw Backend.error("车辆不存在或未授权");
        }
        return vin;
    }

    /** The car named by vinOrPlate, for a staff user (type 2). */
    private static JsonObject diagnosed(Backend b, Backend.Req q) {
        if (!"2".equals(Backend.str(q.user, "type"))) throw Backend.error("暂无诊断权限");
        String key = q.need("vinOrPlate").trim();
        JsonObject car = b.first("cars", o -> key.equalsIgnoreCase(Backend.str(o, "vin")) || key.equalsIgnoreCase(Backend.str(o, "plate")));
        if (car == null) throw Backend.error("未查询到车辆");
        return car;
    }

    /** The car's live state as the vehicle cloud keeps it. */
    private static JsonObject shadow(Backend b, JsonObject car) {
        return Car.shadowOf(b, Backend.str(car, "vin"));
    }

    private static JsonObject online(Backend b, JsonObject car) {
        if (!"1".equals(Backend.str(shadow(b, car), "isOnline"))) throw Backend.error("车辆不在线");
        return car;
    }

    private static List<JsonObject> dtcs(Backend b, String vin, String ecu) {
        return b.where("dtcs", o -> vin.equals(Backend.str(o, "vin")) && ecu.equals(Backend.str(o, "ecuName")));
    }

    private static String join(String a, String c) {
        return (a == null ? "" : a) + (c == null ? "" : c);
    }

    // ---------------------------------------------------------------- pile applications

    private static Object apply(Backend b, Backend.Req q) {
        JsonObject in = q.obj();
        String[][] need = {{"name", "客户姓名"}, {"phone", "电话"}, {"vin", "车架号"}, {"area", "所在地区"}, {"detail", "详细地址"}};
        for (String[] f : need) {
            String v = Backend.str(in, f[0]);
            if (v == null || v.trim().isEmpty()) return Backend.fail(500, f[1] + "未填写");
        }
        if (!in.has("certificateUrls") || in.getAsJsonArray("certificateUrls").size() < 3) return Backend.fail(500, "证件照片未上传完整");
        if (!in.has("surroundUrls") || in.getAsJsonArray("surroundUrls").size() < 1) return Backend.fail(500, "安装环境照片未上传");
        JsonObject style = b.byId("pileStyles", Backend.str(in, "pileImageId"));
        if (style == null) return Backend.fail(500, "请选择充电桩样式");
        JsonObject a = Content.add(b, q, "pileApplies");
        a.remove("nickName");
        a.remove("picUrl");
        a.addProperty("status", 0);
        a.add("chargePileImage", style.deepCopy());
        return Backend.ok(a, "提交成功");
    }

    // ---------------------------------------------------------------- piles

    private static JsonObject pile(Backend b, String code) {
        JsonObject p = b.first("piles", o -> code.equals(Backend.str(o, "pileCode")));
        if (p == null) throw Backend.error("充电桩不存在");
        return p;
    }

    private static boolean owns(Backend.Req q, JsonObject pile) {
        return q.uid().equals(Backend.str(pile, "ownerId"));
    }

    private static String authUser(JsonObject auth) {
        return Backend.str(auth.getAsJsonObject("authorizedUser"), "id");
    }

    /** The pile of the request's pileCode, when the user owns it or holds a running authorisation. */
    private static JsonObject usable(Backend b, Backend.Req q) {
        JsonObject pile = pile(b, q.need("pileCode"));
        if (owns(q, pile)) return pile;
        String code = Backend.str(pile, "pileCode");
        for (JsonObject a : auths(b, code)) if (q.uid().equals(authUser(a))) return pile;
        throw Backend.error("无权使用该充电桩");
    }

    /** Running authorisations of a pile (expired ones are dropped). */
    static List<JsonObject> auths(Backend b, String pileCode) {
        long now = System.currentTimeMillis();
        b.coll("pileAuths").removeIf(o -> o.get("end").getAsLong() <= now);
        return b.where("pileAuths", o -> pileCode.equals(Backend.str(o, "pileCode")));
    }

    private static Object myPiles(Backend b, Backend.Req q) {
        JsonArray out = new JsonArray();
        String uid = q.uid();
        for (JsonObject p : b.where("piles", o -> uid.equals(Backend.str(o, "ownerId")))) {
            out.add(entry(Backend.str(p, "pileCode"), uid, uid));
        }
        for (JsonObject p : b.coll("piles")) {
            String code = Backend.str(p, "pileCode");
            if (uid.equals(Backend.str(p, "ownerId"))) continue;
            for (JsonObject a : auths(b, code)) if (uid.equals(authUser(a))) out.add(entry(code, Backend.str(p, "ownerId"), uid));
        }
        return out;
    }

    private static JsonObject entry(String code, String owner, String user) {
        JsonObject e = new JsonObject();
        e.addProperty("pileCode", code);
        e.addProperty("ownerId", owner);
        e.addProperty("authorizedUserId", user);
        return e;
    }

    /** The pile as ChargeInfoReq (its state fields, without owner data). */
    private static JsonObject state(JsonObject pile) {
        JsonObject s = pile.deepCopy();
        for (String f : new String[]{"ownerId", "ownerName", "phone", "hlhtCode", "startMs"}) s.remove(f);
        return s;
    }

    /**
     * Types 1 start, 2 end, 3 book at reservationTime, 4 cancel the booking. A finished charge is
     * stored as a charge record with its duration and energy.
     */
    static Object control(Backend b, Backend.Req q, JsonObject pile) {
        int status = pile.has("status") ? pile.get("status").getAsInt() : 0;
        if (status == 0) return Backend.fail(500, "充电桩离线，请检查网络");
        if (status == 4) return Backend.fail(500, "充电桩故障，请联系客服");
        long now = System.currentTimeMillis();
        switch (q.num("type", 0)) {
            case 1:
                if (status == 3) return Backend.fail(500, "充电桩正在充电");
                pile.addProperty("status", 3);
                pile.addProperty("openType", 1);
                pile.addProperty("startMs", now);
                pile.addProperty("chargeStartTime", format("yyyy-MM-dd HH:mm:ss", now));
                pile.addProperty("reservationStatue", 0);
                return Backend.ok(null, "开始充电指令已下发");
            case 2: {
                if (status != 3) return Backend.fail(500, "充电桩未在充电");
                long start = pile.has("startMs") ? pile.get("startMs").getAsLong() : now;
                long secs = Math.max(0, (now - start) / 1000);
                pile.addProperty("status", 2);
                pile.addProperty("chargeEndTime", format("yyyy-MM-dd HH:mm:ss", now));
                pile.addProperty("chargeDuration", String.format(Locale.ROOT, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
                pile.addProperty("chargeQua", Math.round(PILE_KW * secs / 3600.0 * 100) / 100.0);
                pile.remove("startMs");
                JsonObject r = state(pile);
                r.remove("id");
                b.insert("chargeRecords", r);
                return Backend.ok(null, "结束充电指令已下发");
            }
            case 3: {
                String t = q.param("reservationTime");
                long at = t == null ? 0 : (long) Double.parseDouble(t);
                if (at < now + 15 * 60 * 1000L) return Backend.fail(500, "预约时间必须晚于15分钟");
                if (status == 3) return Backend.fail(500, "充电桩正在充电");
                pile.addProperty("reservationStatue", 1);
                pile.addProperty("reservationTime", format("yyyy-MM-dd HH:mm", at));
                return Backend.ok(null, "预约成功");
            }
            case 4:
                if (!pile.has("reservationStatue") || pile.get("reservationStatue").getAsInt() != 1) return Backend.fail(500, "当前无预约");
                pile.addProperty("reservationStatue", 0);
                pile.remove("reservationTime");
                return Backend.ok(null, "已取消预约");
            default:
                return Backend.fail(500, "未知指令");
        }
    }

    static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(ms));
    }
}
