package com.syromex.tianmei.explore;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules of the Explore backend routes the jobs rest on (plain JUnit against its own backend). */
public class ExploreRulesTest {
    private static Backend b;

    @BeforeClass
    public static void start() throws IOException {
        b = new Backend();
        b.seedDefault();
        b.start(0);
    }

    @AfterClass
    public static void stop() {
        b.stop();
    }

    @Test
    public void togglesCountOnAndOff() throws IOException {
        String a = token("13700000001");
        assertEquals(1, call(a, "content/article/addFabulous?articleId=303&type=1", null).get("result").getAsInt());
        assertEquals("1", Backend.str(b.byId("articles", "303"), "favoriteCount"));
        assertEquals(0, call(a, "content/article/addFabulous?articleId=303&type=1", null).get("result").getAsInt());
        assertEquals("0", Backend.str(b.byId("articles", "303"), "favoriteCount"));
        JsonObject fav = body("favoriteType", "3", "favoriteId", "102");
        assertEquals(1, call(a, "usr/favorite/addOrDelete", fav).get("result").getAsInt());
        assertEquals(1, call(a, "usr/favorite/queryPageList", new JsonObject()).getAsJsonObject("result").getAsJsonArray("newsList").size());
        assertEquals(0, call(a, "usr/favorite/addOrDelete", fav).get("result").getAsInt());
        assertEquals(1, call(a, "usr/follow/addOrDelete", body("followUserId", "9001")).get("result").getAsInt());
        assertEquals(0, call(a, "usr/follow/addOrDelete", body("followUserId", "9001")).get("result").getAsInt());
        String self = Backend.str(b.first("users", u -> "13700000001".equals(Backend.str(u, "phone"))), "id");
        assertFalse(call(a, "usr/follow/addOrDelete", body("followUserId", self)).get("success").getAsBoolean());
    }

    @Test
    public void aReplyNamedByAReplyJoinsTheThreadRoot() throws IOException {
        String a = token("13700000002"), c = token("13700000003");
        String root = id(call(a, "content/comment/add", body("infoType", "4", "infoId", "402", "content", "好看", "reply", "1")));
        String reply = id(call(c, "content/comment/add", body("commentId", root, "content", "同意", "reply", "2")));
        // the video screen names only the reply it answers
        String answer = id(call(a, "content/comment/add", body("commentId", reply, "replyObjId", reply, "content", "谢谢", "reply", "2")));
        assertEquals(root, Backend.str(b.byId("comments", answer), "commentId"));
        JsonObject thread = call(a, "content/videoInfo/i/getVideoDetail", body("videoId", "402"))
                .getAsJsonObject("result").getAsJsonArray("treeList").get(0).getAsJsonObject();
        assertEquals(2, thread.getAsJsonArray("children").size());
        JsonObject newest = thread.getAsJsonArray("children").get(0).getAsJsonObject();
        assertEquals("用户0003", newest.getAsJsonObject("replyObj").get("userName").getAsString());
        assertEquals("3", Backend.str(b.byId("videos", "402"), "commentCount"));
    }

    @Test
    public void signUpOnlyOnceWhileOpenAndWithinLimit() throws IOException {
        b.byId("campaigns", "201").addProperty("limitNum", 1);
        JsonObject form = body("activityId", "201", "name", "王", "phone", "13700000004", "address", "南京");
        String a = token("13700000004");
        assertEquals("报名成功", call(a, "activity/activitySign/add", form).get("message").getAsString());
        assertEquals("您已报名该活动", call(a, "activity/activitySign/add", form).get("message").getAsString());
        assertEquals("报名人数已满", call(token("13700000005"), "activity/activitySign/add", form).get("message").getAsString());
        form.addProperty("activityId", "203");
        assertEquals("活动当前不在报名中", call(a, "activity/activitySign/add", form).get("message").getAsString());
        assertEquals(1, call(a, "content/activity/getUserActivityList?pageNo=1&pageSize=10", null)
                .getAsJsonObject("result").getAsJsonArray("list").size());
    }

    @Test
    public void missingItemsAnswerFailure() throws IOException {
        String a = token("13700000006");
        assertFalse(call(a, "content/news/i/queryById?id=999", null).get("success").getAsBoolean());
        assertFalse(call(a, "content/comment/add", body("infoType", "2", "infoId", "999", "content", "x")).get("success").getAsBoolean());
        assertFalse(call(a, "content/complaint/add", body("type", "2", "objId", "999", "content", "x")).get("success").getAsBoolean());
    }

    private static String token(String phone) {
        return b.signIn(phone).get("token").getAsString();
    }

    private static JsonObject body(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String id(JsonObject answer) {
        return answer.getAsJsonObject("result").get("id").getAsString();
    }

    /** A GET without a body, else a POST of it, with the user's token; answers the envelope. */
    private static JsonObject call(String token, String path, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(b.baseUrl() + "api/%7B%7Bholder%7D%7D/" + path).openConnection();
        c.setRequestProperty("token", token);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
