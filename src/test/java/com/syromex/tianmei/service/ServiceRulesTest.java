package com.syromex.tianmei.service;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The backend rules the Service tab rests on: outlets by distance, pile control and sharing, diagnosis rights. */
public class ServiceRulesTest {
    private static Backend b;

    @BeforeClass
    public static void start() throws Exception {
        b = new Backend();
        b.seedDefault();
        b.start(0);
    }

    @AfterClass
    public static void stop() {
        b.stop();
    }

    @Test
    public void outletsOfACityComeNearestFirst() throws Exception {
        JsonObject r = call(null, "dealer/searchDealerByCity",
                "{\"type\":0,\"cityName\":\"南京\",\"vehicleLongitude\":\"118.84\",\"vehicleLatitude\":\"31.95\"}");
        assertEquals(2, r.getAsJsonArray("result").size());
        JsonObject first = r.getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("南京江宁体验中心", first.get("nickName").getAsString());
        assertEquals("0.44", first.get("distance").getAsString());
    }

    @Test
    public void pileCommandsFollowItsState() throws Exception {
        String owner = token("13800000701");
        JsonObject pile = pile("C202400000000000701", 2);
        pile.addProperty("ownerId", b.first("users", o -> "13800000701".equals(o.get("phone").getAsString())).get("id").getAsString());
        long now = System.currentTimeMillis();

        assertFalse(control(owner, 3, now + 10 * 60_000L)); // a booking needs 15 minutes
        assertTrue(control(owner, 3, now + 60 * 60_000L));
        assertEquals(1, pile.get("reservationStatue").getAsInt());
        assertTrue(control(owner, 1, now)); // starting clears the booking
        assertEquals(3, pile.get("status").getAsInt());
        assertFalse(control(owner, 1, now));
        assertFalse(control(owner, 4, now));
        assertTrue(control(owner, 2, now));
        assertEquals(2, pile.get("status").getAsInt());
        assertEquals(1, b.where("chargeRecords", o -> "C202400000000000701".equals(o.get("pileCode").getAsString())).size());

        pile.addProperty("status", 0);
        JsonObject offline = call(owner, "chargePile/control", "{\"pileCode\":\"C202400000000000701\",\"type\":1}");
        assertEquals("充电桩离线，请检查网络", offline.get("message").getAsString());
        // Someone else may not command it.
        pile.addProperty("status", 2);
        assertFalse(call(token("13800000702"), "chargePile/control", "{\"pileCode\":\"C202400000000000701\",\"type\":1}").get("success").getAsBoolean());
    }

    @Test
    public void sharedCodesAuthoriseUntilRevokedByTheOwner() throws Exception {
        String owner = token("13800000711"), friend = token("13800000712");
        JsonObject pile = pile("C202400000000000711", 1);
        pile.addProperty("ownerId", b.first("users", o -> "13800000711".equals(o.get("phone").getAsString())).get("id").getAsString());
        String body = "{\"pileCode\":\"C202400000000000711\",\"authorizeEndTime\":" + (System.currentTimeMillis() + 86_400_000L) + "}";
        assertFalse(call(friend, "chargePile/authorize/getAuthorizeCode", body).get("success").getAsBoolean());
        String link = call(owner, "chargePile/authorize/getAuthorizeCode", body).get("result").getAsString();
        String code = link.substring(link.lastIndexOf('/') + 1);

        assertTrue(call(friend, "chargePile/authorize/requestAuthorization", "{\"code\":\"" + code + "\"}").get("success").getAsBoolean());
        JsonObject mine = call(friend, "chargePile/code/list", "{}").getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("C202400000000000711", mine.get("pileCode").getAsString());
        assertFalse(mine.get("ownerId").getAsString().equals(mine.get("authorizedUserId").getAsString()));

        String id = call(owner, "chargePile/authorize/listAuthorizedUser", "{\"pileCode\":\"C202400000000000711\"}")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        assertFalse(call(friend, "chargePile/authorize/revoke", "{\"id\":" + id + "}").get("success").getAsBoolean());
        assertTrue(call(owner, "chargePile/authorize/revoke", "{\"id\":" + id + "}").get("success").getAsBoolean());
        assertEquals(0, call(friend, "chargePile/code/list", "{}").getAsJsonArray("result").size());
    }

    @Test
    public void onlyStaffMayDiagnose() throws Exception {
        JsonObject r = call(token("13800000721"), "remoteDiagnose/v2/vehicleOnline", "{\"vinOrPlate\":\"LTMDEMO0000000001\"}");
        assertEquals("暂无诊断权限", r.get("message").getAsString());
    }

    private static JsonObject pile(String code, int status) {
        JsonObject p = new JsonObject();
        p.addProperty("pileCode", code);
        p.addProperty("status", status);
        p.addProperty("reservationStatue", 0);
        return b.insert("piles", p);
    }

    private static boolean control(String token, int type, long at) throws Exception {
        return call(token, "chargePile/control", "{\"pileCode\":\"C202400000000000701\",\"type\":" + type + ",\"reservationTime\":" + at + "}")
                .get("success").getAsBoolean();
    }

    private static String token(String phone) {
        return b.signIn(phone).get("token").getAsString();
    }

    private static JsonObject call(String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(b.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
