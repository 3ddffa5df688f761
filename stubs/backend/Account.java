// Stand-in backend replacement: the sign-in stand-in (image captcha, SMS code, login, token
// refresh), the user profile and counters, the province/city tree, file uploads, and the seed data's
// pictures (pictures/NAME: a plain picture in one colour).
//
// Collections: users {id, phone, nickName, picUrl, sex, address, area, areaStr, introduction,
// integral, type, carMaster, storeMaster, uuid}; provinces [{value, label, children:[{value, label}]}];
// countNum counts articles {userId}, favorites {userId}, follows {userId, followUserId}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Serves the sign-in, profile, province/city lookup and upload routes that install registers on
 * the Backend. Captchas, SMS codes, access and refresh tokens and uploaded parts are held only in
 * this instance's maps. Backend's dispatch runs every handler while holding the Backend's lock, so
 * the helpers called from outside (smsCode, captcha, expireTokens, fileBytes) synchronize on b
 * themselves. Sign-in runs in order: randomImage keeps a four-digit code under the path's last
 * segment; sendSms checks that code, then keeps a six-digit SMS code for ten minutes and prints it
 * to standard output rather than delivering it; login consumes the SMS code and calls signIn,
 * which finds or creates the user by phone and issues a token pair that refresh can trade for a
 * new one. Uploads are kept under a fresh id plus an extension of up to five characters and served
 * back from files/ID. pictures/NAME, and any path a stored record holds, get a generated
 * one-colour PNG.
 */
final class Account {
    private static final long SMS_TTL = 10 * 60 * 1000L;
    /** 3x5 glyphs of the digits 0-9, one row per 3 bits. */
    private static final int[][] GLYPHS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private final Backend b;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new HashMap<>();
    /** phone -> {code, time, tries} of the SMS code last sent. */
    private final Map<String, long[]> sms = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Backend.Part> files = new HashMap<>();

    Account(Backend b) {
        this.b = b;
    }

    void install() {
        b.get("sys/app/randomImage/*", this::randomImage);
        b.post("sys/app/getCaptcha", this::sendSms);
        b.post("sys/app/login", this::login);
        b.post("sys/app/refreshToken", this::refresh);
        b.post("usr/user/getUserInfo", q -> profile(q.user));
        b.post("usr/user/editForApp", this::editProfile);
        b.get("usr/user/countNum", this::countNum);
        b.get("sys/address/queryProvinceCity", q -> b.coll("provinces"));
        b.on("POST", "user/uploadFile", true, q -> {
            String url = store(firstFile(q));
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            o.addProperty("fileName", firstFile(q).fileName);
            return o;
        });
        // Its callers (a dynamic's and a feedback's pictures) put the picture host in front of the path.
        b.on("POST", "article/articleImage/upload", true, q -> Backend.ok(b.relative(store(firstFile(q)))));
        // Callers of sys/common/upload read the URL from message, so it goes in both fields.
        b.on("POST", "sys/common/upload", true, q -> {
            String url = store(firstFile(q));
            return Backend.ok(url, url);
        });
        b.on("POST", "sys/common/uploadImages", true, this::uploadImages);
        b.on("GET", "files/*", false, q -> serveFile(q.tail));
        b.on("GET", "pictures/*", false, q -> Backend.raw(picture(q.tail), "image/png"));
    }

    // ---------------------------------------------------------------- captcha and SMS

    private Object randomImage(Backend.Req q) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(random.nextInt(10));
        captchas.put(q.tail, code.toString());
        String png = Base64.getEncoder().encodeToString(drawCaptcha(code.toString()));
        // The login screen accepts the image only with code 0.
        return new Backend.Reply(200, true, 0, "", "data:image/png;base64," + png, null, null);
    }

    private byte[] drawCaptcha(String code) throws IOException {
        int w = 105, h = 35, scale = 5;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, 0xF2F4F8);
        for (int i = 0; i < 120; i++) img.setRGB(random.nextInt(w), random.nextInt(h), random.nextInt(0xFFFFFF));
        for (int d = 0; d < code.length(); d++) {
            int[] g = GLYPHS[code.charAt(d) - '0'];
            int ox = 8 + d * 24 + random.nextInt(4), oy = 3 + random.nextInt(6);
            int color = (random.nextInt(128) << 16) | (random.nextInt(128) << 8) | random.nextInt(128);
            for (int r = 0; r < 5; r++) for (int c = 0; c < 3; c++) {
                if ((g[r] >> (2 - c) & 1) == 0) continue;
                for (int dx = 0; dx < scale; dx++) for (int dy = 0; dy < scale; dy++) {
                    int x = ox + c * scale + dx, y = oy + r * scale + dy;
                    if (x < w && y < h) img.setRGB(x, y, color);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** getCaptcha: checks the image code for checkKey, then sends (generates) the SMS code. */
    private Object sendSms(Backend.Req q) {
        String phone = q.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return Backend.fail(500, "请输入正确的手机号");
        String key = q.param("checkKey"), typed = q.param("imgCaptcha");
        if (key != null && !"0".equals(key)) {
            String want = captchas.get(key);
            if (want == null) return Backend.fail(500, "图片验证码已失效，请刷新");
            if (typed == null || !want.equalsIgnoreCase(typed.trim())) return Backend.fail(500, "图片验证码错误");
            captchas.remove(key);
        } else {
            // A resend without the image is allowed only while an earlier code is still pending.
            long[] prev = sms.get(phone);
            if (prev == null || System.currentTimeMillis() - prev[1] > SMS_TTL) {
                return Backend.fail(500, "请输入图片验证码");
            }
        }
        int code = 100000 + random.nextInt(900000);
        sms.put(phone, new long[]{code, System.currentTimeMillis(), 0});
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return Backend.ok(null, "验证码已发送");
    }

    String smsCode(String phone) {
        synchronized (b) {
            long[] s = sms.get(phone);
            return s == null ? null : String.valueOf(s[0]);
        }
    }

    String captcha(String key) {
        synchronized (b) {
            return captchas.get(key);
        }
    }

    // ---------------------------------------------------------------- login and tokens

    private Object login(Backend.Req q) {
        String phone = q.param("phone");
        if (phone == null) return Backend.fail(500, "一键登录不可用，请使用验证码登录");
        String code = q.any("captcha", "smsCode", "code", "smsCaptcha", "verifyCode", "checkCode", "sms");
        if (code == null) return Backend.fail(500, "请输入短信验证码");
        long[] s = sms.get(phone);
        if (s == null || System.currentTimeMillis() - s[1] > SMS_TTL) {
            sms.remove(phone);
            return Backend.fail(500, "验证码已失效，请重新获取");
        }
        if (!String.valueOf(s[0]).equals(code.trim())) {
            if (++s[2] >= 5) sms.remove(phone);
            return Backend.fail(500, "验证码错误");
        }
        sms.remove(phone);
        return Backend.ok(signIn(phone), "登录成功");
    }

    /** Finds or registers the user of phone and issues a token pair; answers a LoginEntity. */
    JsonObject signIn(String phone) {
        JsonObject u = b.first("users", o -> phone.equals(Backend.str(o, "phone")));
        if (u == null) {
            u = new JsonObject();
            u.addProperty("id", b.newId());
            u.addProperty("phone", phone);
            u.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
            u.addProperty("picUrl", "");
            u.addProperty("sex", 0);
            u.addProperty("integral", 0);
            u.addProperty("type", 1);
            u.addProperty("carMaster", 0);
            u.addProperty("storeMaster", 0);
            u.addProperty("uuid", UUID.randomUUID().toString());
            b.insert("users", u);
        }
        return issue(u);
    }

    private JsonObject issue(JsonObject u) {
        String id = Backend.str(u, "id");
        String token = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        refreshTokens.put(refresh, id);
        JsonObject e = new JsonObject();
        e.add("id", u.get("id"));
        e.addProperty("phone", Backend.str(u, "phone"));
        e.addProperty("nickName", Backend.str(u, "nickName"));
        e.addProperty("uuid", Backend.str(u, "uuid"));
        e.addProperty("type", num(u, "type"));
        e.addProperty("storeMaster", num(u, "storeMaster"));
        e.addProperty("token", token);
        e.addProperty("refreshToken", refresh);
        return e;
    }

    /** refreshToken: a valid refresh token (body or query "refreshToken") buys a new pair. */
    private Object refresh(Backend.Req q) {
        String rt = q.any("refreshToken", "refresh_token");
        String id = rt == null ? null : refreshTokens.remove(rt);
        JsonObject u = id == null ? null : b.byId("users", id);
        if (u == null) return Backend.fail(401, "登录已过期，请重新登录");
        tokens.values().removeIf(id::equals);
        return Backend.ok(issue(u), "刷新成功");
    }

    JsonObject userForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : b.byId("users", id);
    }

    /** Drops every access token (refresh tokens stay), so the next call meets a 403. */
    void expireTokens() {
        synchronized (b) {
            tokens.clear();
        }
    }

    // ---------------------------------------------------------------- profile

    private static int num(JsonObject o, String f) {
        String v = Backend.str(o, f);
        try {
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("uuid");
        return p;
    }

    private Object editProfile(Backend.Req q) {
        JsonObject in = q.obj(), u = q.user;
        String nick = Backend.str(in, "nickName");
        if (nick != null) {
            nick = nick.trim();
            if (nick.isEmpty() || nick.length() > 20) return Backend.fail(500, "昵称须为1到20个字");
            u.addProperty("nickName", nick);
        }
        String area = Backend.str(in, "area");
        if (area != null && !area.isEmpty()) {
            String names = areaNames(area);
            if (names == null) return Backend.fail(500, "所选地区不存在");
            u.addProperty("area", area);
            u.addProperty("areaStr", names);
        }
        for (String f : new String[]{"picUrl", "address", "introduction"}) {
            String v = Backend.str(in, f);
            if (v != null) u.addProperty(f, v);
        }
        if (in.has("sex")) u.addProperty("sex", num(in, "sex"));
        return Backend.ok(profile(u), "保存成功");
    }

    /** "provinceValue,cityValue" -> "Province,City" from the provinces tree, or null. */
    private String areaNames(String area) {
        String[] v = area.split(",");
        JsonArray level = new JsonArray();
        for (JsonObject o : b.coll("provinces")) level.add(o);
        StringBuilder out = new StringBuilder();
        for (String value : v) {
            JsonObject hit = null;
            for (JsonElement e : level) {
                if (value.trim().equals(Backend.str(e.getAsJsonObject(), "value"))) hit = e.getAsJsonObject();
            }
            if (hit == null) return null;
            if (out.length() > 0) out.append(',');
            out.append(Backend.str(hit, "label"));
            level = hit.has("children") && hit.get("children").isJsonArray()
                    ? hit.getAsJsonArray("children") : new JsonArray();
        }
        return out.toString();
    }

    private Object countNum(Backend.Req q) {
        String id = q.uid();
        JsonObject c = new JsonObject();
        c.addProperty("integral", num(q.user, "integral"));
        c.addProperty("articleNum", b.count("articles", o -> id.equals(Backend.str(o, "userId"))));
        c.addProperty("favoriteNum", b.count("favorites", o -> id.equals(Backend.str(o, "userId"))));
        c.addProperty("followNum", b.count("follows", o -> id.equals(Backend.str(o, "userId"))));
        c.addProperty("beFollowNum", b.count("follows", o -> id.equals(Backend.str(o, "followUserId"))));
        return c;
    }

    // ---------------------------------------------------------------- files

    private static Backend.Part firstFile(Backend.Req q) {
        for (Backend.Part p : q.parts) if (p.fileName != null) return p;
        throw new Backend.Fail(Backend.fail(500, "请选择要上传的文件"));
    }

    /** Keeps the bytes and answers the URL on this server that serves them. */
    String store(Backend.Part p) {
        String name = p.fileName == null ? "file" : p.fileName;
        int dot = name.lastIndexOf('.');
        String id = b.newId() + (dot >= 0 && name.length() - dot <= 6 ? name.substring(dot) : "");
        files.put(id, p);
        return b.baseUrl() + "files/" + id;
    }

    /** uploadImages: each "files" part pairs with the "fileNames" text part at the same index. */
    private Object uploadImages(Backend.Req q) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Backend.Part p : q.parts) if (p.fileName == null && "fileNames".equals(p.name)) names.add(p.text());
        JsonArray out = new JsonArray();
        int i = 0;
        for (Backend.Part p : q.parts) {
            if (p.fileName == null) continue;
            JsonObject att = new JsonObject();
            att.addProperty("url", store(p));
            att.addProperty("name", p.fileName);
            att.addProperty("size", p.data.length);
            JsonObject e = new JsonObject();
            e.addProperty("fileName", i < names.size() ? names.get(i) : p.fileName);
            e.add("attachment", att);
            out.add(e);
            i++;
        }
        if (out.size() == 0) return Backend.fail(500, "请选择要上传的文件");
        return out;
    }

    /** A seeded picture: a plain 750x300 picture in one colour that its name picks. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
        int color = java.awt.Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 750; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A path on the app's picture host (.../sys/common/view/PATH): an upload, or a stored path's plain picture. */
    Backend.Reply view(String path) throws IOException {
        if (path.startsWith("files/")) return serveFile(path.substring(6));
        return b.holds(path) ? Backend.raw(picture(path), "image/png") : Backend.http(404, "Not Found");
    }

    private Backend.Reply serveFile(String id) {
        Backend.Part p = files.get(id);
        if (p == null) return Backend.http(404, "Not Found");
        return Backend.raw(p.data, mime(p));
    }

    byte[] fileBytes(String url) {
        synchronized (b) {
            Backend.Part p = files.get(url.substring(url.lastIndexOf('/') + 1));
            return p == null ? null : p.data;
        }
    }

    private static String mime(Backend.Part p) {
        byte[] d = p.data;
        if (d.length > 3 && (d[0] & 0xFF) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        String t = p.contentType;
        return t == null || t.startsWith("multipart/") ? "application/octet-stream" : t;
    }
}
