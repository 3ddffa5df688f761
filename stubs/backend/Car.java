// Stand-in backend replacement: the vehicle cloud. It answers the car list, each car's state
// (its "shadow"), remote commands, charging, car access sharing, panel and smart-device binding,
// wallpapers, and the server-sent event stream the app follows.
//
// Start data (seed.json): cars {vin, code, name, series, type, plate, cover, vehicleColor,
// ownerPhone, uuid, ssid, pin, publicKey, supportEnergyStatistics, supportTirePressure, supportBg,
// tboxBeaconFlag, address, controlList {...}, shadow {CarShadow fields}}; the car's owner is the user
// with ownerPhone (its id goes out as ownerId). Shared access: keys {id, vin, ownerId, userId,
// endTime}; share codes: authCodes {code, vin, ownerId, endTime, used}; panelBinds {id, vin, panelId,
// type, deviceName, masterId, authEndTime}; wallpapers {id, vin, imageUrl}; the command log:
// commands {vin, controlId, controlResult or order}.
// A command is applied to the car's shadow; the answer only says it was accepted, and the result
// follows on the stream: REMOTE_CONTROL_RESULT {vin, controlId, controlResult} (CarShadow's codes:
// 1 done, 4 not in P, 6 arming failed, 7 car in use, 8 invalid) and VEHICLE_SHADOW (the whole
// shadow with its vin). Each event is "event: TYPE" plus "data: {type, vin, result}".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

public final class Car {
    private static final Map<Backend, Car> ALL = new WeakHashMap<>();
    /** Open event streams by client id. */
    private final Map<String, Stream> streams = new HashMap<>();
    private final Backend b;

    private static final class Stream {
        final String user;
        final String vin;
        final OutputStream out;
        final CountDownLatch closed = new CountDownLatch(1);

        Stream(String user, String vin, OutputStream out) {
            this.user = user;
            this.vin = vin;
            this.out = out;
        }
    }

    private Car(Backend b) {
        this.b = b;
    }

    static void install(Backend b) {
        Car c = new Car(b);
        ALL.put(b, c);
        b.post("digitalKey/list", q -> c.carsOf(q.uid()));
        b.post("shadow/query", q -> c.shadow(c.mine(q)));
        b.post("vehicle/activate", c::activate);
        b.post("shadow/getVehicleLocation", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("formatted_address", Backend.str(c.mine(q), "address"));
            return o;
        });
        b.post("digitalKey/checkUser", q -> c.access(q.need("vin"), q.uid()) == null
                ? Backend.fail(5021, "车辆授权已失效") : Backend.ok(null));
        b.post("remote/control/cmd", c::command);
        b.post("remote/smartCharge", c::charge);
        b.post("control/cmd718", c::command718);
        // Sharing.
        b.post("digitalAuth/getAuthorizeCode", c::authCode);
        b.post("digitalAuth/requestAuthorization", c::requestAuth);
        b.post("digitalKey/listAuthorizedUser", c::authUsers);
        b.post("digitalKey/revoke", c::revoke);
        // Head-unit panels and smart devices (Penal client).
        b.post("panel/getAppVehicleInfo", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject car : c.owned(q.uid())) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"vin", "plate", "vehicleColor"}) o.add(f, car.get(f));
                o.addProperty("bindStatus", "0");
                list.add(o);
            }
            return Backend.page(q, list, Backend.LIST_PAGE2);
        });
        b.post("panel/bindVehicle", q -> c.bindPanel(q, "panel"));
        b.post("smartDevice/bindVehicle", q -> c.bindPanel(q, q.need("type")));
        b.post("smartDevice/getBindList", q -> Backend.page(q, c.ofCar("panelBinds", c.owner(q)), Backend.LIST_PAGE2));
        b.post("smartDevice/unbindVehicle", q -> {
            JsonObject car = c.owner(q);
            String panel = q.need("panelId");
            boolean gone = b.coll("panelBinds").removeIf(o -> Backend.str(car, "vin").equals(Backend.str(o, "vin"))
                    && panel.equals(Backend.str(o, "panelId")));
            return gone ? Backend.ok(null, "解绑成功") : Backend.fail(500, "该设备未绑定此车辆");
        });
        // Wallpapers of the head unit.
        b.post("wallpaper/list", q -> Backend.page(q, c.ofCar("wallpapers", c.owner(q)), Backend.LIST_PAGE2));
        b.post("wallpaper/add", q -> {
            JsonObject car = c.owner(q);
            JsonElement urls = q.obj().get("imageUrls");
            if (urls == null || !urls.isJsonArray() || urls.getAsJsonArray().size() == 0) return Backend.fail(500, "请选择壁纸");
            for (JsonElement u : urls.getAsJsonArray()) {
                JsonObject w = new JsonObject();
                w.add("vin", car.get("vin"));
                w.addProperty("imageUrl", u.getAsString());
                b.insert("wallpapers", w);
            }
            return Backend.ok(null, "上传成功");
        });
        b.post("wallpaper/del", q -> {
            int n = 0;
            JsonElement ids = q.obj().get("ids");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    JsonObject w = b.byId("wallpapers", Backend.str(e.getAsJsonObject(), "id"));
                    if (w != null && c.isOwner(Backend.str(w, "vin"), q.uid()) && b.remove("wallpapers", Backend.str(w, "id"))) n++;
                }
            }
            return n == 0 ? Backend.fail(500, "请选择要删除的壁纸") : Backend.ok(null, "删除成功");
        });
        // The event stream: opened per client id and car, kept by pingPong, closed by over.
        b.get("sse/connect", c::connect);
        b.get("sse/pingPong", q -> c.streams.containsKey(q.need("id")) ? Backend.ok(null) : Backend.fail(500, "连接已断开"));
        b.get("sse/over", q -> {
            Stream s = c.streams.remove(q.need("id"));
            if (s != null) s.closed.countDown();
            return null;
        });
    }

    // ---------------------------------------------------------------- cars and access

    private JsonObject user(String id) {
        return b.byId("users", id);
    }

    private String ownerId(JsonObject car) {
        String phone = Backend.str(car, "ownerPhone");
        JsonObject u = b.first("users", o -> phone != null && phone.equals(Backend.str(o, "phone")));
        return u == null ? null : Backend.str(u, "id");
    }

    private List<JsonObject> ofCar(String coll, JsonObject car) {
        String vin = Backend.str(car, "vin");
        return b.where(coll, o -> vin.equals(Backend.str(o, "vin")));
    }

    private boolean isOwner(String vin, String uid) {
        JsonObject car = b.first("cars", o -> vin != null && vin.equals(Backend.str(o, "vin")));
        return car != null && uid.equals(ownerId(car));
    }

    private List<JsonObject> owned(String uid) {
        return b.where("cars", o -> uid.equals(ownerId(o)));
    }

    /** The car of vin if uid owns it or holds an unexpired key to it, else null. */
    JsonObject access(String vin, String uid) {
        JsonObject car = b.first("cars", o -> vin.equals(Backend.str(o, "vin")));
        if (car == null) return null;
        if (uid.equals(ownerId(car)) || key(vin, uid) != null) return car;
        return null;
    }

    private JsonObject key(String vin, String uid) {
        long now = System.currentTimeMillis();
        return b.first("keys", k -> vin.equals(Backend.str(k, "vin")) && uid.equals(Backend.str(k, "userId"))
                && k.get("endTime").getAsLong() > now);
    }

    /** The car named by the request's vin that the user may use. */
    private JsonObject mine(Backend.Req q) {
        JsonObject car = access(q.need("vin"), q.uid());
        if (car == null) throw new Backend.Fail(Backend.fail(5021, "车辆授权已失效"));
        return car;
    }

    /** The car named by the request's vin that the user owns. */
    private JsonObject owner(Backend.Req q) {
        JsonObject car = mine(q);
        if (!q.uid().equals(ownerId(car))) throw Backend.error("仅车主可操作");
        return car;
    }

    /** The user's cars as the app's Car: own cars first, then shared ones. */
    private JsonArray carsOf(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject car : b.coll("cars")) {
            if (uid.equals(ownerId(car))) out.add(view(car, uid));
        }
        for (JsonObject car : b.coll("cars")) {
            if (!uid.equals(ownerId(car)) && key(Backend.str(car, "vin"), uid) != null) out.add(view(car, uid));
        }
        return out;
    }

    private JsonObject view(JsonObject car, String uid) {
        JsonObject o = car.deepCopy();
        o.remove("shadow");
        o.remove("ownerPhone");
        o.remove("address");
        o.addProperty("ownerId", ownerId(car));
        o.addProperty("bindStatus", "0");
        return o;
    }

    private JsonObject shadow(JsonObject car) {
        JsonObject s = car.getAsJsonObject("shadow");
        if (s == null) car.add("shadow", s = new JsonObject());
        s.add("vin", car.get("vin"));
        return s;
    }

    private static int num(JsonObject o, String f, int def) {
        String v = Backend.str(o, f);
        try {
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- commands

    private Object activate(Backend.Req q) {
        JsonObject car = mine(q);
        shadow(car).addProperty("isOnline", 1);
        pushShadow(car);
        return new JsonObject();
    }

    /** remote/control/cmd: applies one command to the shadow and reports it on the stream. */
    private Object command(Backend.Req q) {
        JsonObject car = mine(q);
        JsonObject s = shadow(car);
        if (num(s, "isOnline", 0) != 1) return Backend.fail(500, "车辆不在线");
        String id = q.need("controlId");
        JsonObject value = q.obj().getAsJsonObject("controlValue");
        int result = apply(s, id, value == null ? new JsonObject() : value);
        JsonObject r = new JsonObject();
        r.add("vin", car.get("vin"));
        r.addProperty("controlId", id);
        r.addProperty("controlResult", result);
        b.insert("commands", r.deepCopy());
        push(Backend.str(car, "vin"), null, "REMOTE_CONTROL_RESULT", r);
        if (result == 1) pushShadow(car);
        return Backend.ok(null, "指令已下发");
    }

    /** The result code of command id with value on shadow s, changing s when it succeeds. */
    static int apply(JsonObject s, String id, JsonObject value) {
        String st = Backend.str(value, "status");
        int level = st != null && st.matches("0x0\\d") ? st.charAt(3) - '0' : -1;
        boolean on = "0x01".equals(st);
        // Driving with remote control switched off: the car refuses.
        if (num(s, "ptRdy", 0) == 1 && num(s, "pepsRemoteCtrlStatus", 1) == 0) return 7;
        switch (id.toUpperCase(Locale.ROOT).replace("0X", "0x")) {
            case "0x01": // start
                s.addProperty("powerModePeps", 1);
                return 1;
            case "0x02": // horn and flash, parked only
                return num(s, "ptRdy", 0) == 0 ? 1 : 7;
            case "0x04": // stop engine: ends remote power and everything it runs
                if (num(s, "powerModePeps", 0) != 1) return 8;
                s.addProperty("powerModePeps", 0);
                s.addProperty("acSwtichSts", 0);
                s.addProperty("acAcSts", 0);
                return 1;
            case "0x10": // doors: 0x01 unlock, 0x02 lock (refused while a door is open)
                if (on) {
                    s.addProperty("centerLockIndicatorLED", 0);
                    s.addProperty("alarmMode", 0);
                    return 1;
                }
                if (!"0x02".equals(st)) return 8;
                for (String d : new String[]{"lfDoorStatus", "rfDoorStatus", "lrDoorStatus", "rrDoorStatus", "trunkStatus"}) {
                    if (num(s, d, 0) == 1) return 6;
                }
                s.addProperty("centerLockIndicatorLED", 1);
                s.addProperty("alarmMode", 1);
                return 1;
            case "0x20": // windows: 0x01 down, 0x02 up
                if (!on && !"0x02".equals(st)) return 8;
                for (String w : new String[]{"flWindowPosition", "frWindowPosition", "rlWindowPosition", "rrWindowPosition"}) {
                    s.addProperty(w, on ? 100 : 0);
                }
                return 1;
            case "0x92": // fuel cap unlock, in P only
                if (num(s, "shiftLevelPosition", 5) != 5) return 4;
                s.addProperty("tankCapSwitchSts", 1);
                return 1;
            case "0x90": // comfort mode 0 off, 1 noon rest, 2 party
                if (level < 0 || level > 2) return 8;
                s.addProperty("comfortModeSelect", level);
                return 1;
            case "0x93": // auto cool/warm
                s.addProperty("autoCollWarmSts", on ? 1 : 0);
                return 1;
            case "0x40": // AC power; switching it on remotely powers the car on
                s.addProperty("acSwtichSts", on ? 1 : 0);
                if (on) s.addProperty("powerModePeps", 1);
                return 1;
            case "0x4F": // quick cool: AC on at the lowest temperature
                s.addProperty("acSwtichSts", 1);
                s.addProperty("acAcSts", 1);
                s.addProperty("powerModePeps", 1);
                s.addProperty("ihuRequestTemperatureValue1", 18.0);
                return 1;
            case "0x41": // auto mode
                s.addProperty("acModel", on ? 1 : 0);
                return 1;
            case "0x42": // compressor (A/C)
                s.addProperty("acAcSts", on ? 1 : 0);
                return 1;
            case "0x43": // front defrost
                s.addProperty("acDefrostSwitchSts", on ? 1 : 0);
                return 1;
            case "0x4D": // high-temperature disinfection
                s.addProperty("highTempDisinfectionMode", on ? 2 : 0);
                return 1;
            case "0x46": { // target temperature, 18 to 32
                JsonElement t = value.get("temperature");
                if (t == null || t.isJsonNull() || t.getAsDouble() < 18 || t.getAsDouble() > 32) return 8;
                s.addProperty("ihuRequestTemperatureValue1", t.getAsDouble());
                return 1;
            }
            case "0x48": // fan level 1 to 7
                if (level < 1 || level > 7) return 8;
                s.addProperty("acBlowerLvlL", level);
                s.addProperty("acBlowerLvlR", level);
                return 1;
            case "0x50": // seat heat, driver / passenger, level 0 to 3
            case "0x51":
            case "0x52": // seat fan, driver / passenger
            case "0x53":
                if (level < 0 || level > 3) return 8;
                String[] f = {"heatLevelD", "heatLevelP", "fanLevelD", "fanLevelP"};
                s.addProperty(f[Integer.parseInt(id.substring(3)) ], level);
                return 1;
            default:
                return 8;
        }
    }

    /** remote/smartCharge: type 1 starts charging (the plug must be in), 2 stops it. */
    private Object charge(Backend.Req q) {
        JsonObject car = mine(q);
        JsonObject s = shadow(car);
        if (num(s, "isOnline", 0) != 1) return Backend.fail(500, "车辆不在线");
        int type = q.num("type", 0);
        if (type == 1) {
            if (num(s, "chrgngCnctdSts", 0) != 1) return Backend.fail(500, "充电枪未连接");
            double soc = s.has("hvBatAbsSoc") ? s.get("hvBatAbsSoc").getAsDouble() : 0;
            if (soc >= 100) return Backend.fail(500, "电量已充满");
            s.addProperty("bmsChargeSts", 4);
            s.addProperty("bmsRemainingChargeTime", (int) Math.ceil((100 - soc) * 1.2));
            s.addProperty("hvBatCrnt", -32.0);
            s.addProperty("hvBatVol", 380.0);
        } else if (type == 2) {
            if (num(s, "bmsChargeSts", 0) != 4) return Backend.fail(500, "车辆未在充电");
            s.addProperty("bmsChargeSts", 0);
            s.addProperty("bmsRemainingChargeTime", 0);
            s.addProperty("hvBatCrnt", 0.0);
        } else {
            return Backend.fail(500, "无效指令");
        }
        pushShadow(car);
        return Backend.ok(null, "指令已下发");
    }

    /**
     * control/cmd718: summon (0x70 mode on/off, 0x71 moves) and parking (0x72 in/out/exit, 0x73
     * slot direction), answered by the car as REMOTE_CONTROL_718_RESULT: controlId 122 mode state
     * (msg 0x02 on; for parking out the directions), 123 the slot directions, 124 parking end
     * (0x31 done, 0x0n stopped with text); 0x74 is the heartbeat.
     */
    private Object command718(Backend.Req q) {
        JsonObject car = mine(q);
        JsonObject s = shadow(car);
        if (num(s, "isOnline", 0) != 1) return Backend.fail(500, "车辆不在线");
        String vin = Backend.str(car, "vin");
        String id = q.need("controlId");
        JsonObject value = q.obj().getAsJsonObject("controlValue");
        String order = value == null ? null : Backend.str(value, "order");
        boolean parked = num(s, "ptRdy", 0) == 0;
        JsonObject log = new JsonObject();
        log.addProperty("vin", vin);
        log.addProperty("controlId", id);
        log.addProperty("order", order);
        b.insert("commands", log);
        switch (id) {
            case "0x70":
                push718(vin, 122, parked ? ("0x01".equals(order) ? "0x02" : "0x00") : "0x03", null);
                break;
            case "0x71":
                JsonObject r = new JsonObject();
                r.addProperty("controlId", 113);
                r.addProperty("controlResult", parked ? 1 : 7);
                push(vin, null, "REMOTE_CONTROL_718_RESULT", r);
                break;
            case "0x72":
                if ("0x02".equals(order)) {
                    push718(vin, 122, parked ? "0x02" : "0x03", null);
                    if (parked) push718(vin, 123, "0x04", null);
                } else if ("0x03".equals(order)) {
                    push718(vin, 122, parked ? "0x02" : "0x03", null);
                } else {
                    push718(vin, 124, "0x01", "自动泊车系统已取消");
                }
                break;
            case "0x73":
                push718(vin, 124, "0x31", "泊车已完成");
                break;
            case "0x74":
                break;
            default:
                return Backend.fail(500, "无效指令");
        }
        return Backend.ok(null, "指令已下发");
    }

    private void push718(String vin, int controlId, String msg, String text) {
        JsonObject r = new JsonObject();
        r.addProperty("vin", vin);
        r.addProperty("controlId", controlId);
        r.addProperty("msg", msg);
        if (text != null) r.addProperty("text", text);
        push(vin, null, "REMOTE_CONTROL_718_RESULT", r);
    }

    // ---------------------------------------------------------------- sharing

    private static String time(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
    }

    private Object authCode(Backend.Req q) {
        JsonObject car = owner(q);
        long end = Long.parseLong(q.need("endTime"));
        if (end <= System.currentTimeMillis()) return Backend.fail(500, "到期时间须晚于当前时间");
        JsonObject c = new JsonObject();
        c.addProperty("code", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        c.add("vin", car.get("vin"));
        c.addProperty("ownerId", q.uid());
        c.addProperty("endTime", end);
        c.addProperty("used", false);
        b.insert("authCodes", c);
        return Backend.ok(Backend.str(c, "code"));
    }

    /** A scanned share code gives its holder a key until the code's end time (once). */
    private Object requestAuth(Backend.Req q) {
        String code = q.need("code");
        JsonObject c = b.first("authCodes", o -> code.equals(Backend.str(o, "code")));
        if (c == null || c.get("used").getAsBoolean() || c.get("endTime").getAsLong() <= System.currentTimeMillis()) {
            return Backend.fail(500, "授权码无效或已过期");
        }
        String vin = Backend.str(c, "vin");
        JsonObject car = b.first("cars", o -> vin.equals(Backend.str(o, "vin")));
        if (q.uid().equals(ownerId(car))) return Backend.fail(500, "不能申请自己车辆的授权");
        c.addProperty("used", true);
        b.coll("keys").removeIf(k -> vin.equals(Backend.str(k, "vin")) && q.uid().equals(Backend.str(k, "userId")));
        JsonObject k = new JsonObject();
        k.addProperty("vin", vin);
        k.add("ownerId", c.get("ownerId"));
        k.addProperty("userId", q.uid());
        k.add("endTime", c.get("endTime"));
        b.insert("keys", k);
        JsonObject owner = user(Backend.str(c, "ownerId"));
        JsonObject info = new JsonObject();
        for (String f : new String[]{"vin", "plate", "series", "type"}) info.add(f, car.get(f));
        info.addProperty("ownerUsername", Backend.str(owner, "phone"));
        info.addProperty("ownerNickname", Backend.str(owner, "nickName"));
        info.addProperty("endTime", time(c.get("endTime").getAsLong(), "yyyy-MM-dd'T'HH:mm:ss"));
        JsonObject r = new JsonObject();
        r.addProperty("vin", vin);
        push(null, q.uid(), "AUTHORIZED_PUBLIC_KEY", r);
        return Backend.ok(info, "授权成功");
    }

    private JsonObject person(String id) {
        JsonObject u = user(id), p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("nickName", Backend.str(u, "nickName"));
        p.addProperty("phone", Backend.str(u, "phone"));
        p.addProperty("photo", Backend.str(u, "picUrl"));
        return p;
    }

    private Object authUsers(Backend.Req q) {
        String vin = Backend.str(owner(q), "vin");
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject k : b.where("keys", o -> vin.equals(Backend.str(o, "vin")) && o.get("endTime").getAsLong() > now)) {
            JsonObject a = new JsonObject();
            a.add("id", k.get("id"));
            a.add("owner", person(Backend.str(k, "ownerId")));
            a.add("authorizedUser", person(Backend.str(k, "userId")));
            a.addProperty("endTime", time(k.get("endTime").getAsLong(), "yyyy-MM-dd'T'HH:mm:ss"));
            out.add(a);
        }
        return out;
    }

    private Object revoke(Backend.Req q) {
        JsonObject k = b.byId("keys", q.need("id"));
        if (k == null || !isOwner(Backend.str(k, "vin"), q.uid())) return Backend.fail(500, "授权不存在");
        b.remove("keys", Backend.str(k, "id"));
        JsonObject r = new JsonObject();
        r.add("vin", k.get("vin"));
        push(null, Backend.str(k, "userId"), "AUTHORIZED_DELETE_KEY", r);
        return Backend.ok(null, "已取消授权");
    }

    private Object bindPanel(Backend.Req q, String type) {
        JsonObject car = owner(q);
        String panel = q.need("panelId");
        b.coll("panelBinds").removeIf(o -> panel.equals(Backend.str(o, "panelId")) && type.equals(Backend.str(o, "type")));
        JsonObject p = new JsonObject();
        p.add("vin", car.get("vin"));
        p.addProperty("panelId", panel);
        p.addProperty("type", type);
        p.addProperty("deviceName", "panel".equals(type) ? "车机面板" : "智能设备");
        p.addProperty("masterId", q.uid());
        p.addProperty("authEndTime", time(System.currentTimeMillis() + 365L * 24 * 3600 * 1000, "yyyy-MM-dd HH:mm:ss"));
        b.insert("panelBinds", p);
        return Backend.ok(null, "绑定成功");
    }

    // ---------------------------------------------------------------- event stream

    private Object connect(Backend.Req q) {
        String id = q.need("id");
        String vin = q.need("vin");
        if (access(vin, q.uid()) == null) return Backend.fail(5021, "车辆授权已失效");
        String user = q.uid();
        return Backend.stream(out -> {
            Stream s = new Stream(user, vin, out);
            synchronized (b) {
                Stream old = streams.put(id, s);
                if (old != null) old.closed.countDown();
            }
            send(s, ": open\n\n");
            try {
                s.closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (b) {
                streams.remove(id, s);
            }
        });
    }

    private void send(Stream s, String text) {
        synchronized (s) {
            try {
                s.out.write(text.getBytes(StandardCharsets.UTF_8));
                s.out.flush();
            } catch (IOException e) {
                s.closed.countDown();
            }
        }
    }

    /** Sends an event to the streams that follow vin, or to every stream of user. */
    private void push(String vin, String user, String type, JsonObject result) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        if (vin != null) data.addProperty("vin", vin);
        data.add("result", result);
        String text = "event: " + type + "\ndata: " + Backend.GSON.toJson(data) + "\n\n";
        for (Stream s : new ArrayList<>(streams.values())) {
            if (vin != null ? vin.equals(s.vin) : user.equals(s.user)) send(s, text);
        }
    }

    private void pushShadow(JsonObject car) {
        push(Backend.str(car, "vin"), null, "VEHICLE_SHADOW", shadow(car).deepCopy());
    }

    // ---------------------------------------------------------------- test helpers

    /** A copy of seed car template (by vin) under a new vin, owned by ownerPhone. */
    public static String copyCar(Backend b, String template, String ownerPhone) {
        synchronized (b) {
            JsonObject t = b.first("cars", o -> template.equals(Backend.str(o, "vin")));
            JsonObject car = t.deepCopy();
            String vin = "LTEST" + String.format(Locale.ROOT, "%012d", b.newId());
            car.addProperty("vin", vin);
            car.addProperty("code", "测A" + vin.substring(vin.length() - 5));
            car.addProperty("plate", "测A" + vin.substring(vin.length() - 5));
            car.addProperty("ownerPhone", ownerPhone);
            b.coll("cars").add(car);
            return vin;
        }
    }

    /** The stored shadow of vin (live: changes show at once). */
    public static JsonObject shadowOf(Backend b, String vin) {
        synchronized (b) {
            return ALL.get(b).shadow(b.first("cars", o -> vin.equals(Backend.str(o, "vin"))));
        }
    }

    /** Sets shadow fields of vin as the car would report them, and pushes the new shadow. */
    public static void report(Backend b, String vin, JsonObject fields) {
        synchronized (b) {
            JsonObject car = b.first("cars", o -> vin.equals(Backend.str(o, "vin")));
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) ALL.get(b).shadow(car).add(e.getKey(), e.getValue());
            ALL.get(b).pushShadow(car);
        }
    }

    /** Number of open event streams that follow vin. */
    public static int streams(Backend b, String vin) {
        synchronized (b) {
            int n = 0;
            for (Stream s : ALL.get(b).streams.values()) if (vin.equals(s.vin)) n++;
            return n;
        }
    }
}
