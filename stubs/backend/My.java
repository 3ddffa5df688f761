// Stand-in backend replacement: the My tab's routes (notices, follow lists and home pages,
// binding a car by VIN with its review, the bound cars and unbinding), and the back-office acts a
// run hands in (replying to feedback, reviewing a car, publishing a version).
//
// A version's package is served from mallAppVersion/i/package/<file> when its url names that file.
//
// Collections: informs {userId, messageId, type, jump, title, content, pic, createTime, isRead "0"/"1"};
// follows {userId, followUserId} (toggled in Explore); vehicleModes {id, name}; cars and keys as in
// Car.java (a car without ownerPhone is unbound and may be asked for);
// carChecks {userId, modelId, code, frameNo, motorNo, carOwntype, certificatesFrontPic, idFrontPic,
// workCerPic, status 0 pending / 1 passed / 2 refused, refuseReason}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class My {
    private My() {
    }

    static void install(Backend b) {
        // Notices (feedback replies, order and campaign notices).
        b.post("usr/message/getMessageInfo", q -> {
            List<JsonObject> all = Content.mine(b, q, "informs");
            Collections.reverse(all);
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject o : all) shown.add(o.deepCopy());
            JsonObject page = Backend.page(q, shown, Backend.LIST_PAGE);
            // What was listed has been seen.
            for (JsonObject o : all) o.addProperty("isRead", "1");
            return page;
        });
        b.post("usr/message/getMessageInfoCount", q -> {
            JsonObject c = new JsonObject();
            c.addProperty("count", b.count("informs", Content.mineAnd(q).and(o -> "0".equals(Backend.str(o, "isRead")))));
            return c;
        });

        // The package of a published version (a seeded one names its file here): a stand-in package.
        b.get("mallAppVersion/i/package/*", q -> {
            JsonObject v = b.first("versions", o -> String.valueOf(Backend.str(o, "url")).endsWith("/package/" + q.tail));
            return v == null ? Backend.http(404, "Not Found") : Backend.raw(standInPackage(Backend.str(v, "versionName")),
                    "application/vnd.android.package-archive");
        });

        // Follow lists and home pages (the follow toggle and favourites are in Explore).
        b.post("usr/follow/queryPageList", q -> follows(b, q.uid(), "userId", "followUserId"));
        b.post("usr/follow/followList", q -> follows(b, q.uid(), "followUserId", "userId"));
        b.post("usr/user/getUserHomePage", q -> home(b, q.uid(), q.uid()));
        b.post("usr/user/i/getHomePage", q -> {
            JsonObject u = home(b, q.need("userId"), q.uid());
            return u == null ? Backend.fail(500, "用户不存在") : u;
        });

        // Cars: types, VIN check, binding request and its review, lists, unbinding.
        b.post("background/vehicleMode/list", q -> b.coll("vehicleModes"));
        b.post("background/vehicle/verify", q -> {
            bindable(b, q.uid(), q.need("vin"));
            return Backend.ok(null, "校验通过");
        });
        b.post("car/carcheck/add", q -> {
            JsonObject in = q.obj();
            JsonObject car = bindable(b, q.uid(), q.need("frameNo"));
            if (Backend.str(in, "certificatesFrontPic") == null || Backend.str(in, "idFrontPic") == null) {
                return Backend.fail(500, "请上传行驶证和身份证");
            }
            if ("1".equals(Backend.str(in, "carOwntype")) && Backend.str(in, "workCerPic") == null) {
                return Backend.fail(500, "请上传营业执照或工作证明照片");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", q.uid());
            c.addProperty("modelId", Backend.str(car, "name"));
            c.addProperty("code", Backend.str(in, "carNo"));
            c.addProperty("frameNo", Backend.str(car, "vin"));
            c.addProperty("motorNo", Backend.str(car, "motor"));
            // The photos are kept as paths on the picture host, where the car's detail shows them.
            for (String f : new String[]{"carOwntype", "certificatesFrontPic", "idFrontPic", "workCerPic"}) {
                c.addProperty(f, b.relative(Backend.str(in, f)));
            }
            c.addProperty("status", 0);
            c.addProperty("createTime", Content.now());
            b.insert("carChecks", c);
            return Backend.ok(null, "提交成功，请等待审核");
        });
        b.get("car/carcheck/listForUser", q -> b.where("carChecks",
                Content.mineAnd(q).and(o -> !"1".equals(Backend.str(o, "status")))));
        b.post("digitalKey/listBind", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject car : b.where("cars", o -> ownedBy(b, o, q.uid()))) {
                JsonObject o = car.deepCopy();
                for (String f : new String[]{"shadow", "ownerPhone", "address"}) o.remove(f);
                o.addProperty("ownerId", q.uid());
                out.add(o);
            }
            return out;
        });
        b.post("digitalKey/unbindVehicle", q -> {
            String vin = q.need("vin");
            JsonObject car = b.first("cars", o -> vin.equals(Backend.str(o, "vin")) && ownedBy(b, o, q.uid()));
            if (car == null) return Backend.fail(500, "未找到您绑定的该车辆");
            car.remove("ownerPhone");
            // Keys shared from this car end with the ownership.
            b.coll("keys").removeIf(k -> vin.equals(Backend.str(k, "vin")));
            return Backend.ok(null, "解绑成功");
        });
    }

    private static boolean ownedBy(Backend b, JsonObject car, String uid) {
        String phone = Backend.str(car, "ownerPhone");
        return phone != null && phone.equals(Backend.str(b.byId("users", uid), "phone"));
    }

    private static JsonObject follow(Backend b, String userId, String followUserId) {
        return b.first("follows", o -> userId.equals(Backend.str(o, "userId")) && followUserId.equals(Backend.str(o, "followUserId")));
    }

    /** Follow rows whose mine field is me, as FollowUser with the other side's profile. */
    private static List<JsonObject> follows(Backend b, String me, String mine, String other) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : b.where("follows", o -> me.equals(Backend.str(o, mine)))) {
            String id = Backend.str(f, other);
            JsonObject u = user(b, id, me);
            if (u == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Backend.str(f, "id"));
            row.addProperty("followId", id);
            row.addProperty("userId", Backend.str(f, "userId"));
            row.addProperty("createTime", Backend.str(f, "createTime"));
            row.add("user", u);
            out.add(row);
        }
        return out;
    }

    /** The public profile of id as viewer sees it (User), or null. */
    private static JsonObject user(Backend b, String id, String viewer) {
        JsonObject u = b.byId("users", id);
        if (u == null) return null;
        JsonObject p = new JsonObject();
        for (String f : new String[]{"id", "nickName", "picUrl", "sex", "introduction", "carMaster", "area", "areaStr"}) {
            if (u.has(f)) p.add(f, u.get(f));
        }
        p.addProperty("favoriteNum", b.count("favorites", o -> id.equals(Backend.str(o, "userId"))));
        p.addProperty("followNum", b.count("follows", o -> id.equals(Backend.str(o, "userId"))));
        p.addProperty("beFollowNum", b.count("follows", o -> id.equals(Backend.str(o, "followUserId"))));
        p.addProperty("articleNum", String.valueOf(b.count("articles", o -> id.equals(Backend.str(o, "userId")))));
        p.addProperty("isFollow", follow(b, viewer, id) != null ? 1 : 0);
        return p;
    }

    /** A home page: the profile with the user's posts, newest first. */
    private static JsonObject home(Backend b, String id, String viewer) {
        JsonObject u = user(b, id, viewer);
        if (u == null) return null;
        JsonArray posts = new JsonArray();
        List<JsonObject> mine = b.where("articles", o -> id.equals(Backend.str(o, "userId")));
        Collections.reverse(mine);
        mine.forEach(posts::add);
        u.add("articleList", posts);
        return u;
    }

    /** The registered car of vin if user may ask to bind it; else a failure answer. */
    private static JsonObject bindable(Backend b, String user, String vin) {
        JsonObject car = b.first("cars", o -> vin.equals(Backend.str(o, "vin")));
        if (car == null) throw Backend.error("车架号不存在，请核对后重新输入");
        if (ownedBy(b, car, user)) throw Backend.error("您已绑定该车辆");
        if (Backend.str(car, "ownerPhone") != null) throw Backend.error("该车辆已被其他用户绑定");
        if (b.first("carChecks", o -> vin.equals(Backend.str(o, "frameNo")) && "0".equals(Backend.str(o, "status"))) != null) {
            throw Backend.error("该车辆的绑定申请正在审核中");
        }
        return car;
    }

    /** A zip (as a package is) holding only its version name. */
    private static byte[] standInPackage(String versionName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(String.valueOf(versionName).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- back office

    /** Answers feedback id: the reply is kept with it and the user gets a notice that opens it. */
    public static void replyFeedback(Backend b, String id, String content) {
        synchronized (b) {
            JsonObject f = b.byId("feedbacks", id);
            if (f == null) throw new IllegalArgumentException("no feedback " + id);
            JsonObject reply = new JsonObject();
            reply.addProperty("content", content);
            reply.addProperty("createTime", Content.now());
            f.add("feedback", reply);
            f.addProperty("status", 2);
            JsonObject n = new JsonObject();
            n.addProperty("userId", Backend.str(f, "userId"));
            n.addProperty("messageId", id);
            n.addProperty("type", 3);
            n.addProperty("jump", 1);
            n.addProperty("title", "意见反馈回复");
            n.addProperty("content", content);
            n.addProperty("createTime", Content.now());
            n.addProperty("isRead", "0");
            b.insert("informs", n);
        }
    }

    /** Reviews the pending binding request for vin: a pass binds the car to the requester. */
    public static void reviewCar(Backend b, String vin, boolean pass, String reason) {
        synchronized (b) {
            JsonObject c = b.first("carChecks", o -> vin.equals(Backend.str(o, "frameNo")) && "0".equals(Backend.str(o, "status")));
            if (c == null) throw new IllegalArgumentException("no pending request for " + vin);
            c.addProperty("status", pass ? 1 : 2);
            if (!pass) {
                c.addProperty("refuseReason", reason);
                return;
            }
            JsonObject car = b.first("cars", o -> vin.equals(Backend.str(o, "vin")));
            car.addProperty("ownerPhone", Backend.str(b.byId("users", Backend.str(c, "userId")), "phone"));
            car.addProperty("code", Backend.str(c, "code"));
        }
    }

    /** Publishes version name for channel 1 with its package, served by this server; returns its URL. */
    public static String publishVersion(Backend b, String name, String content, int isForce, byte[] apk) {
        synchronized (b) {
            String url = b.account.store(new Backend.Part("file", "tianmei-" + name + ".apk",
                    "application/vnd.android.package-archive", apk));
            JsonObject v = new JsonObject();
            v.addProperty("channel", "1");
            v.addProperty("versionCode", name);
            v.addProperty("versionName", name);
            v.addProperty("versionContent", content);
            v.addProperty("url", url);
            v.addProperty("isForce", isForce);
            b.insert("versions", v);
            return url;
        }
    }
}
