// Stand-in backend replacement: generic list/page/detail/add families over named collections
// (content, mall catalogue, manuals, FAQ, addresses, feedback, messages, roles), plus the
// direct OkHttp calls. Items are whatever the seed file or the app posted, in the app's own
// field names. Filters: "param" = equal field, "param:field" = equal other field,
// "param~field" = field contains the value; an absent parameter does not filter.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class Content {
    private Content() {
    }

    static void install(Backend b) {
        // Explore: content lists and details (public).
        list(b, "content/hotWords/i/list", "hotWords");
        list(b, "content/banner/i/config/list", "banners");
        list(b, "content/special/i/list", "specials");
        list(b, "content/special/i/newsList", "news", "id:specialId");
        list(b, "content/category/i/treeList", "categories", "type");
        list(b, "content/questionCategory/i/list", "questionCategories");
        list(b, "content/question/i/list", "questions", "categoryId");

        // Mall catalogue (public; goods detail, recommendations and reviews are in Market).
        list(b, "mall/banner/i/list", "mallBanners");
        list(b, "mallGroup/i/list", "mallGroups");
        page(b, "mallGroup/i/goodsList", "goods", Backend.LIST_PAGE3, "id:groupId");
        list(b, "mall/mallPayment/i/list", "payments");
        b.get("mall/afterReason/queryAll", q -> b.coll("afterReasons"));
        b.get("mallAppVersion/i/getVersion", q -> {
            List<JsonObject> v = b.where("versions", match(q, "channel"));
            return v.isEmpty() ? Backend.fail(500, "当前已是最新版本") : v.get(v.size() - 1);
        });

        // Car and service reference data (public).
        list(b, "car/config/i/list", "carAds");
        list(b, "car/manuals/i/list", "manuals");
        list(b, "car/chapter/i/list", "chapters", "manualsId");
        b.get("car/selfhelp/i/mainList", q -> b.where("selfhelp", o -> Backend.str(o, "parentId") == null));
        page(b, "car/selfhelp/i/childrenList", "selfhelp", Backend.LIST_PAGE, "parentId", "title~title");

        // Addresses of the signed-in user.
        b.get("mall/mallUserAddress/queryUserList", q -> mine(b, q, "addresses"));
        b.post("mall/mallUserAddress/add", q -> saveAddress(b, q, null));
        b.on("PUT", "mall/mallUserAddress/edit", true, q -> saveAddress(b, q, own(b, q, "addresses", q.param("id"))));
        b.on("DELETE", "mall/mallUserAddress/deleteOne", true, q -> {
            JsonObject a = own(b, q, "addresses", q.need("id"));
            b.remove("addresses", Backend.str(a, "id"));
            List<JsonObject> left = mine(b, q, "addresses");
            if ("1".equals(Backend.str(a, "isDefault")) && !left.isEmpty()) setDefault(b, q, left.get(0), true);
            return Backend.ok(a, "删除成功");
        });
        b.get("mall/mallUserAddress/updateDefault", q -> {
            JsonObject a = own(b, q, "addresses", q.need("id"));
            setDefault(b, q, a, q.num("isDefault", 1) == 1);
            return a;
        });

        // Feedback.
        b.get("baseFeedbackType/getList", q -> b.coll("feedbackTypes"));
        b.post("baseFeedback/add", q -> {
            JsonObject f = add(b, q, "feedbacks", "content");
            JsonObject type = b.byId("feedbackTypes", Backend.str(f, "typeId"));
            if (type != null) f.addProperty("typeInfo", Backend.str(type, "name"));
            f.addProperty("status", 0);
            JsonObject r = new JsonObject();
            r.addProperty("id", Backend.str(f, "id"));
            return Backend.ok(r, "提交成功");
        });
        b.get("baseFeedback/baseFeedbackList", q -> mine(b, q, "feedbacks"));
        b.get("baseFeedback/findOneById", q -> own(b, q, "feedbacks", q.need("id")));

        // Messages of the signed-in user (status 0 = unread), newest first; what a page lists has been
        // seen (MessageActivity asks for the counts again when the list is left).
        b.get("usr/message/messageNum", q -> count(b, q));
        b.get("usr/message/list", q -> {
            List<JsonObject> all = b.where("messages", mineAnd(q, "messageType"));
            Collections.reverse(all);
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject m : all) shown.add(m.deepCopy());
            JsonObject page = Backend.page(q, shown, Backend.LIST_PAGE);
            for (JsonElement m : page.getAsJsonArray("list")) b.byId("messages", Backend.str(m.getAsJsonObject(), "id")).addProperty("status", 1);
            return page;
        });
        b.get("usr/message/changeStatus", q -> {
            for (JsonObject m : b.where("messages", mineAnd(q, "messageType"))) m.addProperty("status", 1);
            return null;
        });

        // Roles by phone (Estore client and direct OkHttp calls, no token): roles {userPhone, role, access}.
        b.on("POST", "mkt/getRolesByPhone", false, q -> {
            List<String> roles = new ArrayList<>();
            for (JsonObject r : b.where("roles", match(q, "userPhone"))) roles.add(Backend.str(r, "role"));
            return q.param("userPhone") == null ? new ArrayList<String>() : roles;
        });
        b.on("POST", "mkt/getAppRolesByPhone", false, q -> {
            JsonObject r = new JsonObject();
            r.addProperty("access", q.param("userPhone") != null
                    && !b.where("roles", match(q, "userPhone").and(o -> "true".equals(Backend.str(o, "access")))).isEmpty());
            return r;
        });

        // Direct OkHttp calls: cancel this user's device access to a car ({vin, token} in the body),
        // and the store names of a city for the order screen (dealers {cityName, dealerName}).
        b.on("POST", "access/authorizationCancelDevice", false, q -> {
            JsonObject u = b.account.userForToken(q.param("token"));
            if (u == null) return Backend.fail(403, "登录已失效，请重新登录");
            String vin = q.need("vin"), uid = Backend.str(u, "id");
            b.coll("deviceAuths").removeIf(o -> vin.equals(Backend.str(o, "vin")) && uid.equals(Backend.str(o, "userId")));
            return null;
        });
        b.on("POST", "dealer/getDealerByCity", false, q -> {
            List<String> names = new ArrayList<>();
            for (JsonObject d : b.where("dealers", match(q, "cityName"))) names.add(Backend.str(d, "dealerName"));
            return names;
        });
    }

    // ---------------------------------------------------------------- families

    static void list(Backend b, String path, String coll, String... filters) {
        b.get(path, q -> b.where(coll, match(q, filters)));
    }

    static void page(Backend b, String path, String coll, int style, String... filters) {
        b.get(path, q -> Backend.page(q, b.where(coll, match(q, filters)), style));
    }

    /** A predicate from filter specs (see the file comment). */
    static Predicate<JsonObject> match(Backend.Req q, String... filters) {
        Predicate<JsonObject> p = o -> true;
        for (String spec : filters) {
            boolean contains = spec.contains("~");
            String[] pf = spec.split("[~:]");
            String value = q.param(pf[0]), field = pf.length > 1 ? pf[1] : pf[0];
            if (value == null) continue;
            p = p.and(o -> {
                String v = Backend.str(o, field);
                return v != null && (contains ? v.contains(value) : v.equals(value));
            });
        }
        return p;
    }

    static Predicate<JsonObject> mineAnd(Backend.Req q, String... filters) {
        String uid = q.uid();
        return match(q, filters).and(o -> uid.equals(Backend.str(o, "userId")));
    }

    static List<JsonObject> mine(Backend b, Backend.Req q, String coll) {
        return b.where(coll, mineAnd(q));
    }

    /** The signed-in user's item of that id, or a failure answer. */
    static JsonObject own(Backend b, Backend.Req q, String coll, String id) {
        JsonObject o = b.byId(coll, id);
        if (o == null || !q.uid().equals(Backend.str(o, "userId"))) throw Backend.error("数据不存在或已删除");
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Stores the posted object with a new id, the poster and the time; required fields must be set. */
    static JsonObject add(Backend b, Backend.Req q, String coll, String... required) {
        JsonObject o = q.obj().deepCopy();
        for (String f : required) {
            String v = Backend.str(o, f);
            if (v == null || v.trim().isEmpty()) throw Backend.error("请填写" + f);
        }
        o.remove("id");
        if (q.user != null) {
            o.addProperty("userId", q.uid());
            o.addProperty("nickName", Backend.str(q.user, "nickName"));
            o.addProperty("picUrl", Backend.str(q.user, "picUrl"));
        }
        o.addProperty("createTime", now());
        return b.insert(coll, o);
    }

    private static Object count(Backend b, Backend.Req q) {
        return b.count("messages", mineAnd(q, "messageType").and(o -> !"1".equals(Backend.str(o, "status"))));
    }

    private static Object saveAddress(Backend b, Backend.Req q, JsonObject old) {
        JsonObject in = q.obj();
        for (String f : new String[]{"consignee", "phone", "detail"}) {
            String v = Backend.str(in, f);
            if ((v == null || v.trim().isEmpty()) && (old == null || in.has(f))) throw Backend.error("请填写完整的收货信息");
        }
        JsonObject a = old;
        if (a == null) {
            a = add(b, q, "addresses");
            a.remove("nickName");
            a.remove("picUrl");
        } else {
            for (String f : in.keySet()) if (!f.equals("id") && !f.equals("userId")) a.add(f, in.get(f));
        }
        boolean first = mine(b, q, "addresses").size() == 1;
        setDefault(b, q, a, first || "1".equals(Backend.str(a, "isDefault")));
        return Backend.ok(a, old == null ? "添加成功" : "修改成功");
    }

    /** Makes a the only default address of the user, or clears its flag. */
    private static void setDefault(Backend b, Backend.Req q, JsonObject a, boolean isDefault) {
        if (isDefault) for (JsonObject o : mine(b, q, "addresses")) o.addProperty("isDefault", 0);
        a.addProperty("isDefault", isDefault ? 1 : 0);
    }
}
