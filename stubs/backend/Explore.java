// Stand-in backend replacement: the Explore tab. Lists carry the signed-in user's flags, toggles
// count on their target, comments form threads, campaign sign-ups are stored, share clicks counted.
// Registered after Content, so its routes replace the generic ones of the same path.
//
// Collections: news {id, title, categoryId, configId ("6" = morning paper), hot, specialId, cover,
// readCount, commentCount, collectionCount}; articles (dynamics) {id, userId = createBy, content,
// title, categoryId, categoryName, imageList [{url}], boutique, boutiqueSort, examStatus,
// favoriteCount (thumb-ups), commentCount, collectionCount, readCount}; campaigns {id, title, cover,
// activityStatus (2 = signing up), hot, isLimit, limitNum, signNum, readCount}; videos {id, title,
// content (poster), videoPlayUrl, playCount, likesCount, commentCount, downloadCount}; comments {id,
// infoType (1 news, 2 dynamic, 3 campaign, 4 video), infoId, commentId (thread root), replyObjId,
// userId, content, favoriteCount}; favorites {userId, favoriteType (1 campaign, 2 dynamic, 3 news),
// favoriteId}; follows {userId, followUserId}; fabulous {userId, kind ("1" dynamic, "2" comment,
// "video"), objId}; campaignSigns {userId, activityId, name, phone, address}; complaints {userId,
// type (1 dynamic, 2 comment), objId, content}; shares {userId}. Names and portraits of authors are
// read from users when an item is answered.
// A comment on a user's dynamic, a reply to a user's comment and a thumb-up on either leave that
// user (never oneself) a message, as MessageItemEntity reads it: messages {userId (whom it is
// for), messageType (1 comment, 2 thumb-up), sysInfoType (1 comment on my dynamic, 2 reply to my
// comment, 7 thumb-up on my dynamic, 8 thumb-up on my comment), status (0 unread), objId, createBy,
// createUserName, picUrl, content, commment, myComment, article}; Content lists and counts them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.Backend.str;

final class Explore {
    private Explore() {
    }

    static void install(Backend b) {
        // News: config lists (2 hot, 6 morning paper, 7 the news home), search pages, detail.
        b.get("content/news/i/config/list", q -> map(b.where("news", configList(q.param("type"))
                .and(Content.match(q, "categoryId", "title~title", "newsDate"))), o -> news(b, q, o)));
        b.get("content/news/i/list", q -> Backend.page(q, map(b.where("news",
                Content.match(q, "title~title", "categoryId")), o -> news(b, q, o)), Backend.LIST_PAGE));
        b.get("content/news/i/queryById", q -> news(b, q, find(b, "news", q.need("id"))));
        b.get("usr/favorite/i/addReadCount", q -> bump(find(b, favColl(q.need("type")), q.need("id")), "readCount", 1));

        // Dynamics: boutique (type = how many), newest pages (title searches title and text), mine, detail, post.
        b.get("content/article/i/config/list", q -> {
            List<JsonObject> l = b.where("articles", o -> "1".equals(str(o, "boutique")));
            l.sort(Comparator.comparingInt(o -> num(o, "boutiqueSort")));
            return map(l.subList(0, Math.min(l.size(), q.num("type", l.size()))), o -> article(b, q, o));
        });
        b.get("content/article/i/list", q -> {
            String key = q.param("title");
            return Backend.page(q, map(newest(b.where("articles", o -> key == null
                    || contains(o, "title", key) || contains(o, "content", key))), o -> article(b, q, o)), Backend.LIST_PAGE);
        });
        b.get("content/article/queryForUser", q -> map(newest(Content.mine(b, q, "articles")), o -> article(b, q, o)));
        b.get("content/article/i/queryById", q -> {
            JsonObject a = find(b, "articles", q.need("id"));
            bump(a, "readCount", 1);
            return article(b, q, a);
        });
        b.post("content/article/addOne", q -> post(b, q));

        // Toggles: thumb-up (type 1 dynamic, 2 comment), collect, follow; each answers 1 on, 0 off.
        b.get("content/article/addFabulous", q -> {
            String kind = q.need("type");
            JsonObject t = find(b, "1".equals(kind) ? "articles" : "comments", q.need("articleId"));
            boolean on = like(b, q, kind, t, "favoriteCount", null);
            tellLike(b, q, t, "1".equals(kind), on);
            return Backend.ok(on ? 1 : 0, on ? "点赞成功" : "已取消点赞");
        });
        b.post("usr/favorite/addOrDelete", q -> {
            String type = q.need("favoriteType");
            JsonObject t = find(b, favColl(type), q.need("favoriteId"));
            String uid = q.uid(), id = str(t, "id");
            boolean on = toggle(b, "favorites", o -> uid.equals(str(o, "userId")) && type.equals(str(o, "favoriteType"))
                    && id.equals(str(o, "favoriteId")), rec(q, "favoriteType", type, "favoriteId", id));
            bump(t, "collectionCount", on ? 1 : -1);
            return Backend.ok(on ? 1 : 0, on ? "收藏成功" : "已取消收藏");
        });
        b.post("usr/favorite/queryPageList", q -> {
            JsonObject r = new JsonObject();
            r.add("activityList", favorites(b, q, "1"));
            r.add("articleList", favorites(b, q, "2"));
            r.add("newsList", favorites(b, q, "3"));
            return r;
        });
        b.post("usr/follow/addOrDelete", q -> {
            String uid = q.uid(), to = q.need("followUserId");
            if (to.equals(uid)) return Backend.fail(500, "不能关注自己");
            if (b.byId("users", to) == null) return Backend.fail(500, "用户不存在");
            boolean on = toggle(b, "follows", o -> uid.equals(str(o, "userId")) && to.equals(str(o, "followUserId")),
                    rec(q, "followUserId", to));
            return Backend.ok(on ? 1 : 0, on ? "关注成功" : "已取消关注");
        });

        // Comments and reports.
        b.get("content/comment/i/queryListForCo", q -> thread(b, q, q.need("infoId"), q.need("infoType"), false));
        b.post("content/comment/add", q -> comment(b, q));
        b.post("content/complaint/add", q -> {
            String type = q.need("type");
            find(b, "1".equals(type) ? "articles" : "2".equals(type) ? "comments" : null, q.need("objId"));
            b.insert("complaints", rec(q, "type", type, "objId", q.param("objId"), "content", text(q, "content", "举报描述不能为空")));
            return Backend.ok(null, "举报成功");
        });
        b.get("content/config/share", q -> {
            b.insert("shares", rec(q));
            return Content.mine(b, q, "shares").size();
        });

        // Campaigns: hot ones, pages, detail, sign-up and the user's sign-ups.
        b.get("content/activity/i/config/list", q -> map(b.where("campaigns", o -> "1".equals(str(o, "hot"))), o -> campaign(b, q, o)));
        b.get("content/activity/i/list", q -> Backend.page(q, map(b.where("campaigns",
                Content.match(q, "title~title", "categoryId")), o -> campaign(b, q, o)), Backend.LIST_PAGE));
        b.get("content/activity/i/queryById", q -> campaign(b, q, find(b, "campaigns", q.need("id"))));
        b.post("activity/activitySign/add", q -> join(b, q));
        b.get("content/activity/getUserActivityList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : newest(Content.mine(b, q, "campaignSigns"))) {
                JsonObject c = b.byId("campaigns", str(s, "activityId"));
                if (c != null) out.add(campaign(b, q, c));
            }
            return Backend.page(q, out, Backend.LIST_PAGE);
        });

        // Videos: pages, detail with its comment tree, likes (type 1 video, 2 comment), plays, downloads.
        b.post("content/videoInfo/i/getAppList", q -> Backend.page(q, b.where("videos", Content.match(q, "title~title")), Backend.LIST_PAGE3));
        b.post("content/videoInfo/i/getVideoDetail", q -> {
            JsonObject v = find(b, "videos", q.need("videoId"));
            JsonObject r = new JsonObject();
            r.add("videoMainInfo", v.deepCopy());
            r.add("treeList", thread(b, q, str(v, "id"), "4", true));
            r.addProperty("likes", liked(b, q, "video", str(v, "id")));
            return r;
        });
        b.post("content/videoInfo/i/addVideoFabulous", q -> {
            if (q.user == null) return Backend.fail(403, "请先登录");
            boolean add = !"cancel".equals(q.param("fabulousType"));
            if ("2".equals(q.param("type"))) {
                JsonObject c = find(b, "comments", q.need("commentId"));
                tellLike(b, q, c, false, like(b, q, "2", c, "favoriteCount", add));
            } else like(b, q, "video", find(b, "videos", q.need("videoId")), "likesCount", add);
            return Backend.ok(null, add ? "点赞成功" : "已取消点赞");
        });
        b.post("content/videoInfo/i/addPlay", q -> Backend.ok(null, "播放 " + bump(find(b, "videos", q.need("videoId")), "playCount", 1)));
        b.post("content/videoDownLoad/i/doDownload", q -> Backend.ok(null, "下载 " + bump(find(b, "videos", q.need("videoInfoId")), "downloadCount", 1)));
    }

    // ---------------------------------------------------------------- answers with the user's flags

    private static JsonObject news(Backend b, Backend.Req q, JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("isFavorite", favored(b, q, "3", n) ? 1 : 0);
        return o;
    }

    private static JsonObject article(Backend b, Backend.Req q, JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonObject u = b.byId("users", str(a, "userId"));
        if (u != null) {
            o.addProperty("userName", str(u, "nickName"));
            o.addProperty("url", str(u, "picUrl"));
            o.addProperty("carMaster", num(u, "carMaster"));
        }
        if (!o.has("imageList")) o.add("imageList", new JsonArray());
        String uid = q.uid(), author = str(a, "userId");
        o.addProperty("isFavorite", favored(b, q, "2", a) ? 1 : 0);
        o.addProperty("isFabulous", liked(b, q, "1", str(a, "id")) ? 1 : 0);
        o.addProperty("isFollow", b.first("follows", f -> uid.equals(str(f, "userId")) && author != null
                && author.equals(str(f, "followUserId"))) != null ? 1 : 0);
        return o;
    }

    private static JsonObject campaign(Backend b, Backend.Req q, JsonObject c) {
        JsonObject o = c.deepCopy();
        String uid = q.uid(), id = str(c, "id");
        o.addProperty("isFavorite", favored(b, q, "1", c) ? 1 : 0);
        o.addProperty("signStatus", b.first("campaignSigns", s -> uid.equals(str(s, "userId"))
                && id.equals(str(s, "activityId"))) != null ? 1 : 0);
        return o;
    }

    /** A comment with the author's name and portrait, the user's thumb-up and whom it answers. */
    private static JsonObject commentOf(Backend b, Backend.Req q, JsonObject c, boolean video) {
        JsonObject o = c.deepCopy();
        JsonObject u = b.byId("users", str(c, "userId"));
        o.addProperty("userName", u == null ? null : str(u, "nickName"));
        o.addProperty("picUrl", u == null ? null : str(u, "picUrl"));
        if (video) o.addProperty("createBy", str(o, "userName"));
        o.addProperty("isFabulous", liked(b, q, "2", str(c, "id")) ? 1 : 0);
        JsonObject to = b.byId("comments", str(c, "replyObjId"));
        if (to != null) {
            JsonObject r = commentOf(b, q, to, false);
            r.remove("children");
            r.remove("replyObj");
            o.add("replyObj", r);
        }
        return o;
    }

    /** The threads on one item, newest first, each with its replies newest first. */
    private static JsonArray thread(Backend b, Backend.Req q, String infoId, String infoType, boolean video) {
        JsonArray out = new JsonArray();
        for (JsonObject root : newest(b.where("comments", c -> infoId.equals(str(c, "infoId"))
                && infoType.equals(str(c, "infoType")) && str(c, "commentId") == null))) {
            JsonObject o = commentOf(b, q, root, video);
            JsonArray children = new JsonArray();
            String id = str(root, "id");
            for (JsonObject r : newest(b.where("comments", c -> id.equals(str(c, "commentId"))))) {
                children.add(commentOf(b, q, r, video));
            }
            o.add("children", children);
            out.add(o);
        }
        return out;
    }

    private static JsonArray favorites(Backend b, Backend.Req q, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject f : newest(b.where("favorites", Content.mineAnd(q).and(o -> type.equals(str(o, "favoriteType")))))) {
            JsonObject t = b.byId(favColl(type), str(f, "favoriteId"));
            if (t != null) out.add("1".equals(type) ? campaign(b, q, t) : "2".equals(type) ? article(b, q, t) : news(b, q, t));
        }
        return out;
    }

    // ---------------------------------------------------------------- writes

    /**
     * A new thread on an item (infoId, infoType), or a reply: commentId names a comment of the
     * thread (its root is found from it), replyObjId the reply answered (a reply named by commentId
     * when absent). The item's comment count goes up.
     */
    private static Object comment(Backend b, Backend.Req q) {
        String content = text(q, "content", "评论不能为空");
        String at = q.param("commentId"), replyObj = q.param("replyObjId"), infoId, infoType;
        JsonObject c = rec(q, "content", content, "reply", q.param("reply"), "mac", q.param("mac"));
        if (at != null) {
            JsonObject named = find(b, "comments", at), root = named;
            while (str(root, "commentId") != null) root = find(b, "comments", str(root, "commentId"));
            if (replyObj == null && root != named) replyObj = at;
            if (replyObj != null) find(b, "comments", replyObj);
            infoId = str(root, "infoId");
            infoType = str(root, "infoType");
            c.addProperty("commentId", str(root, "id"));
            c.addProperty("replyObjId", replyObj);
        } else {
            infoId = q.need("infoId");
            infoType = q.need("infoType");
        }
        JsonObject item = find(b, infoColl(infoType), infoId);
        c.addProperty("infoId", infoId);
        c.addProperty("infoType", Integer.parseInt(infoType));
        c.addProperty("favoriteCount", 0);
        b.insert("comments", c);
        bump(item, "commentCount", 1);
        JsonObject answered = at == null ? null : find(b, "comments", replyObj != null ? replyObj : str(c, "commentId"));
        if (answered != null) {
            message(b, q, str(answered, "userId"), 1, 2, str(c, "id"), content).addProperty("myComment", str(answered, "content"));
        } else if ("2".equals(infoType)) {
            message(b, q, str(item, "userId"), 1, 1, infoId, content).add("article", item.deepCopy());
        }
        return Backend.ok(commentOf(b, q, c, false), "评论成功");
    }

    /** Posts a dynamic of the user; the stand-in reviews it at once (examStatus 1), so it is listed. */
    private static Object post(Backend b, Backend.Req q) {
        JsonObject a = rec(q, "content", text(q, "content", "动态文本不能为空"), "mac", q.param("mac"));
        a.addProperty("createBy", q.uid());
        String cat = q.param("categoryId");
        if (cat != null) a.addProperty("categoryName", str(find(b, "categories", cat), "categoryName"));
        a.addProperty("categoryId", cat);
        JsonArray images = new JsonArray();
        List<String> urls = new ArrayList<>();
        for (String u : String.valueOf(q.param("urls")).split(",")) {
            if (u.isEmpty() || "null".equals(u)) continue;
            String rel = b.relative(u);
            JsonObject img = new JsonObject();
            img.addProperty("url", rel);
            images.add(img);
            urls.add(rel);
        }
        a.add("imageList", images);
        a.addProperty("urls", String.join(",", urls));
        for (String f : new String[]{"readCount", "favoriteCount", "commentCount", "collectionCount", "boutique"}) {
            a.addProperty(f, 0);
        }
        a.addProperty("status", 1);
        a.addProperty("examStatus", 1);
        b.insert("articles", a);
        return Backend.ok(null, "发布成功");
    }

    /** Signs the user up for a campaign that is signing up, once, within its limit. */
    private static Object join(Backend b, Backend.Req q) {
        JsonObject c = find(b, "campaigns", q.need("activityId"));
        String uid = q.uid(), id = str(c, "id"), phone = q.param("phone");
        if (num(c, "activityStatus") != 2) return Backend.fail(500, "活动当前不在报名中");
        if (b.first("campaignSigns", s -> uid.equals(str(s, "userId")) && id.equals(str(s, "activityId"))) != null) {
            return Backend.fail(500, "您已报名该活动");
        }
        if (num(c, "isLimit") == 1 && num(c, "signNum") >= num(c, "limitNum")) return Backend.fail(500, "报名人数已满");
        if (q.param("name") == null || q.param("address") == null || phone == null || !phone.matches("1\\d{10}")) {
            return Backend.fail(500, "请填写正确的报名信息");
        }
        JsonObject s = b.insert("campaignSigns", rec(q, "activityId", id, "name", q.param("name"), "phone", phone,
                "address", q.param("address")));
        bump(c, "signNum", 1);
        return Backend.ok(s, "报名成功");
    }

    // ---------------------------------------------------------------- helpers

    /** Config list type: 2 hot news, 6 the morning paper (configId 6), any other the rest. */
    private static Predicate<JsonObject> configList(String type) {
        if ("2".equals(type)) return o -> "1".equals(str(o, "hot"));
        boolean paper = "6".equals(type);
        return o -> paper == "6".equals(str(o, "configId"));
    }

    private static String favColl(String type) {
        return "1".equals(type) ? "campaigns" : "2".equals(type) ? "articles" : "3".equals(type) ? "news" : null;
    }

    private static String infoColl(String infoType) {
        return "1".equals(infoType) ? "news" : "2".equals(infoType) ? "articles" : "3".equals(infoType) ? "campaigns"
                : "4".equals(infoType) ? "videos" : null;
    }

    /** The item of that id, or a failure answer. */
    private static JsonObject find(Backend b, String coll, String id) {
        JsonObject o = coll == null ? null : b.byId(coll, id);
        if (o == null) throw Backend.error("内容不存在或已删除");
        return o;
    }

    private static boolean favored(Backend b, Backend.Req q, String type, JsonObject t) {
        String uid = q.uid(), id = str(t, "id");
        return b.first("favorites", o -> uid.equals(str(o, "userId")) && type.equals(str(o, "favoriteType"))
                && id.equals(str(o, "favoriteId"))) != null;
    }

    private static boolean liked(Backend b, Backend.Req q, String kind, String id) {
        String uid = q.uid();
        return b.first("fabulous", o -> uid.equals(str(o, "userId")) && kind.equals(str(o, "kind"))
                && id.equals(str(o, "objId"))) != null;
    }

    /** Sets (want true/false) or toggles (want null) the user's thumb-up on t, counting it in field. */
    private static boolean like(Backend b, Backend.Req q, String kind, JsonObject t, String field, Boolean want) {
        String id = str(t, "id");
        boolean was = liked(b, q, kind, id), on = want == null ? !was : want;
        if (on == was) return on;
        toggle(b, "fabulous", o -> q.uid().equals(str(o, "userId")) && kind.equals(str(o, "kind"))
                && id.equals(str(o, "objId")), rec(q, "kind", kind, "objId", id));
        bump(t, field, on ? 1 : -1);
        return on;
    }

    /**
     * A message for user to (dropped when to is the sender or nobody: the answer is then a loose
     * object), from the signed-in user, about objId, with text as its content and comment.
     */
    private static JsonObject message(Backend b, Backend.Req q, String to, int type, int sysInfoType, String objId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", to);
        m.addProperty("messageType", type);
        m.addProperty("sysInfoType", sysInfoType);
        m.addProperty("status", 0);
        m.addProperty("objId", objId);
        m.addProperty("createBy", q.uid());
        m.addProperty("createUserName", str(q.user, "nickName"));
        m.addProperty("picUrl", str(q.user, "picUrl"));
        m.addProperty("content", text);
        m.addProperty("commment", text);
        m.addProperty("createTime", Content.now());
        return to == null || to.equals(q.uid()) ? m : b.insert("messages", m);
    }

    /** A thumb-up put on t (a dynamic, else a comment) tells its author; taking it back takes the message back. */
    private static void tellLike(Backend b, Backend.Req q, JsonObject t, boolean dynamic, boolean on) {
        String id = str(t, "id"), sys = dynamic ? "7" : "8";
        b.coll("messages").removeIf(m -> "2".equals(str(m, "messageType")) && sys.equals(str(m, "sysInfoType"))
                && id.equals(str(m, "objId")) && q.uid().equals(str(m, "createBy")));
        if (!on) return;
        JsonObject m = message(b, q, str(t, "userId"), 2, dynamic ? 7 : 8, id, dynamic ? "赞了我的动态" : "赞了我的评论");
        if (dynamic) m.add("article", t.deepCopy());
        else m.addProperty("myComment", str(t, "content"));
    }

    /** Removes the records that match, or else stores make; true when it is stored now. */
    private static boolean toggle(Backend b, String coll, Predicate<JsonObject> match, JsonObject make) {
        if (b.coll(coll).removeIf(match)) return false;
        b.insert(coll, make);
        return true;
    }

    /** A record of the signed-in user with the given field/value pairs and the time. */
    private static JsonObject rec(Backend.Req q, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", q.uid());
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        o.addProperty("createTime", Content.now());
        return o;
    }

    private static String text(Backend.Req q, String name, String missing) {
        String v = q.param(name);
        if (v == null || v.trim().isEmpty()) throw Backend.error(missing);
        return v;
    }

    /** Adds d to a counter (never below 0) and answers the new value. */
    private static int bump(JsonObject o, String field, int d) {
        int v = Math.max(0, num(o, field) + d);
        o.addProperty(field, v);
        return v;
    }

    private static int num(JsonObject o, String field) {
        try {
            String v = str(o, field);
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean contains(JsonObject o, String field, String key) {
        String v = str(o, field);
        return v != null && v.contains(key);
    }

    /** Newest first: the highest id first. */
    private static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparingLong((JsonObject o) -> {
            try {
                return Long.parseLong(str(o, "id"));
            } catch (NumberFormatException e) {
                return 0L;
            }
        }).reversed());
        return l;
    }

    private static List<JsonElement> map(List<JsonObject> in, Function<JsonObject, JsonObject> f) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : in) out.add(f.apply(o));
        return out;
    }
}
