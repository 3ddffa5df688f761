// Stand-in backend replacement: a small HTTP server on loopback that answers the app's ApiService
// paths (and its few direct OkHttp calls) in the app's ApiMessage shape, with its state in memory.
//
// Base URLs: point every client (Main, Remote, Penal, Estore and the direct OkHttp hosts) at
// baseUrl() = http://<loopback>:PORT/ . Any leading path the clients keep (for example /api/ or
// /tianmei/hzx/api/) is accepted: a route matches the longest path suffix it names, and the
// {{holder}} segment (sent by Retrofit as %7B%7Bholder%7D%7D) is dropped.
//
// Run alone: java -cp <gson>:<classes> backend.Backend [port, default 8089] [seed.json]
// Without a seed path it loads backend/seed.json from the classpath, else stubs/backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class Backend {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A route body: returns the result (wrapped as a success), or a {@link Reply}. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A finished answer: an envelope, an HTTP error, or raw bytes. */
    public static final class Reply {
        final int http;
        final boolean success;
        final int code;
        final String message;
        final Object result;
        final byte[] raw;
        final String type;
        Sink sink;

        Reply(int http, boolean success, int code, String message, Object result, byte[] raw, String type) {
            this.http = http;
            this.success = success;
            this.code = code;
            this.message = message;
            this.result = result;
            this.raw = raw;
            this.type = type;
        }
    }

    /** The body of a streamed answer: writes to the open response until the stream ends. */
    public interface Sink {
        void open(OutputStream out) throws IOException;
    }

    /** Thrown by handlers and helpers to answer at once. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(Reply reply) {
            super(reply.message, null, false, false);
            this.reply = reply;
        }
    }

    public static Reply ok(Object result, String message) {
        return new Reply(200, true, 200, message, result, null, null);
    }

    public static Reply ok(Object result) {
        return ok(result, "操作成功");
    }

    public static Reply fail(int code, String message) {
        return new Reply(200, false, code, message, null, null, null);
    }

    public static Reply http(int status, String message) {
        return new Reply(status, false, status, message, null, null, null);
    }

    public static Reply raw(byte[] data, String type) {
        return new Reply(200, true, 200, null, null, data, type);
    }

    /** A server-sent event stream, written by sink outside the backend's lock. */
    public static Reply stream(Sink sink) {
        Reply r = new Reply(200, true, 200, null, null, null, "text/event-stream;charset=UTF-8");
        r.sink = sink;
        return r;
    }

    public static Fail error(String message) {
        return new Fail(fail(500, message));
    }

    /** The ApiMessage shape, for answers that nest a second envelope in result. */
    public static JsonObject envelope(boolean success, int code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
        o.addProperty("timestamp", System.currentTimeMillis());
        return o;
    }

    /** One multipart part. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One request as a handler sees it. */
    public final class Req {
        public final String method;
        public final String path;
        /** The last path segment when the route ends in "/*". */
        public final String tail;
        public final Map<String, String> query;
        public final JsonElement body;
        public final List<Part> parts;
        public final String token;
        public JsonObject user;

        Req(String method, String path, String tail, Map<String, String> query, JsonElement body,
            List<Part> parts, String token) {
            this.method = method;
            this.path = path;
            this.tail = tail;
            this.query = query;
            this.body = body;
            this.parts = parts;
            this.token = token;
        }

        /** The body as an object (empty when there is none). */
        public JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A parameter from the query, else from the body object; null or blank means absent. */
        public String param(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) v = str(obj(), name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        /** The first of the named parameters that is present. */
        public String any(String... names) {
            for (String n : names) {
                String v = param(n);
                if (v != null) return v;
            }
            return null;
        }

        public String need(String name) {
            String v = param(name);
            if (v == null) throw error("参数不能为空：" + name);
            return v;
        }

        public int num(String name, int def) {
            String v = param(name);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The signed-in user's id ("" when nobody is signed in). */
        public String uid() {
            return user == null ? "" : str(user, "id");
        }

        public Backend backend() {
            return Backend.this;
        }
    }

    private static final class Route {
        final String method;
        final boolean auth;
        final Handler handler;

        Route(String method, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> db = new LinkedHashMap<>();
    private long nextId = 100000;
    private HttpServer server;
    private String baseUrl;
    final Account account = new Account(this);

    public Backend() {
        account.install();
        Content.install(this);
        Explore.install(this);
        Service.install(this);
        Market.install(this);
        Car.install(this);
        My.install(this);
    }

    // ---------------------------------------------------------------- routes

    /** Adds a route; path is the suffix after the base path, without {{holder}}; "*" = any method. */
    public Backend on(String method, String path, boolean auth, Handler h) {
        routes.put(path, new Route(method, auth, h));
        return this;
    }

    /** Paths with an "/i/" segment, and sys/..., are public; the rest need a signed-in user. */
    static boolean needsLogin(String path) {
        return !(path.contains("/i/") || path.startsWith("i/") || path.startsWith("sys/"));
    }

    public Backend get(String path, Handler h) {
        return on("GET", path, needsLogin(path), h);
    }

    public Backend post(String path, Handler h) {
        return on("POST", path, needsLogin(path), h);
    }

    // ---------------------------------------------------------------- state

    /** A named collection (created empty on first use). Callers lock on the backend. */
    public synchronized List<JsonObject> coll(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Stores o in the collection, giving it a numeric id when it has none. */
    public synchronized JsonObject insert(String name, JsonObject o) {
        if (str(o, "id") == null) o.addProperty("id", newId());
        coll(name).add(o);
        return o;
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public synchronized JsonObject byId(String name, String id) {
        return first(name, o -> id != null && id.equals(str(o, "id")));
    }

    public synchronized JsonObject first(String name, Predicate<JsonObject> p) {
        for (JsonObject o : coll(name)) if (p.test(o)) return o;
        return null;
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(name)) if (p.test(o)) out.add(o);
        return out;
    }

    public synchronized int count(String name, Predicate<JsonObject> p) {
        return where(name, p).size();
    }

    /** Whether a stored record holds value as a field's text or as one of its comma-separated parts. */
    public synchronized boolean holds(String value) {
        return java.util.regex.Pattern.compile("[\",]" + java.util.regex.Pattern.quote(value) + "[\",]").matcher(GSON.toJson(db)).find();
    }

    public synchronized boolean remove(String name, String id) {
        return coll(name).removeIf(o -> id != null && id.equals(str(o, "id")));
    }

    /** Loads collections from a JSON object: each member that is an array becomes a collection. */
    public synchronized void seed(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> c = coll(e.getKey());
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                c.add(o);
                try {
                    nextId = Math.max(nextId, Long.parseLong(String.valueOf(str(o, "id"))));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    public void seed(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            seed(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** Loads backend/seed.json from the classpath, else stubs/backend/seed.json; false if neither. */
    public boolean seedDefault() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/seed.json");
        if (in != null) {
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                seed(JsonParser.parseReader(r).getAsJsonObject());
            }
            return true;
        }
        Path p = Paths.get("stubs/backend/seed.json");
        if (Files.exists(p)) {
            seed(p);
            return true;
        }
        return false;
    }

    /** A field as a string (numbers and booleans too), or null. */
    public static String str(JsonObject o, String f) {
        if (o == null) return null;
        JsonElement e = o.get(f);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            String s = e.getAsString();
            if (e.getAsJsonPrimitive().isNumber() && s.endsWith(".0")) s = s.substring(0, s.length() - 2);
            return s;
        }
        return e.toString();
    }

    // ---------------------------------------------------------------- paging

    /** Page styles the app's wrappers read. */
    public static final int LIST_PAGE = 1;   // ListPage:  list, pageNo, pageSize, total
    public static final int LIST_PAGE2 = 2;  // ListPage2: list, currentPage, pageSize, total, pageCount
    public static final int LIST_PAGE3 = 3;  // ListPage3: records, current, size, total, pages

    /** Cuts page pageNo (from 1) of pageSize items from all, in the given wrapper style. */
    public static JsonObject page(List<? extends JsonElement> all, int pageNo, int pageSize, int style) {
        if (pageNo < 1) pageNo = 1;
        if (pageSize < 1) pageSize = 10;
        JsonArray items = new JsonArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) items.add(all.get(i));
        int pages = (all.size() + pageSize - 1) / pageSize;
        JsonObject o = new JsonObject();
        o.add(style == LIST_PAGE3 ? "records" : "list", items);
        o.addProperty(style == LIST_PAGE ? "pageNo" : style == LIST_PAGE2 ? "currentPage" : "current", pageNo);
        o.addProperty(style == LIST_PAGE3 ? "size" : "pageSize", pageSize);
        o.addProperty("total", all.size());
        o.addProperty(style == LIST_PAGE2 ? "pageCount" : "pages", pages);
        return o;
    }

    /** A page as the request asks for it (pageNo/pageNum/currentPage/current, pageSize/size). */
    public static JsonObject page(Req q, List<? extends JsonElement> all, int style) {
        String no = q.any("pageNo", "pageNum", "currentPage", "current", "page");
        String size = q.any("pageSize", "size", "limit");
        int n = 1, s = 10;
        try {
            if (no != null) n = (int) Double.parseDouble(no);
            if (size != null) s = (int) Double.parseDouble(size);
        } catch (NumberFormatException ignored) {
        }
        return page(all, n, s, style);
    }

    // ---------------------------------------------------------------- server

    /** Starts on loopback; port 0 takes any free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(lo, port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int bound = server.getAddress().getPort();
        String host = lo.getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + bound + "/";
        return bound;
    }

    /** http://<loopback>:PORT/ once started. */
    public String baseUrl() {
        return baseUrl;
    }

    /** url relative to this server's address, as the app's picture host paths are; others unchanged. */
    public String relative(String url) {
        return url != null && url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : url;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = http(500, String.valueOf(e));
        }
        write(ex, reply);
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        int view = path.indexOf("/sys/common/view/");
        if (view >= 0) return account.view(path.substring(view + "/sys/common/view/".length()));
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty() && !s.equals("{{holder}}")) segs.add(s);
        }
        Route route = null;
        String tail = null, key = null;
        for (int i = 0; i < segs.size() && route == null; i++) {
            key = String.join("/", segs.subList(i, segs.size()));
            route = routes.get(key);
            if (route == null && i < segs.size() - 1) {
                route = routes.get(String.join("/", segs.subList(i, segs.size() - 1)) + "/*");
                if (route != null) tail = segs.get(segs.size() - 1);
            }
        }
        if (route == null) return http(404, "Not Found");
        String method = ex.getRequestMethod();
        if (!route.method.equals("*") && !route.method.equalsIgnoreCase(method)) {
            return http(405, "Method Not Allowed");
        }
        Map<String, String> query = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        byte[] bytes = readAll(ex.getRequestBody());
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        JsonElement body = JsonNull.INSTANCE;
        List<Part> parts = new ArrayList<>();
        if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
            parts = Multipart.parse(ctype, bytes);
        } else if (ctype != null && ctype.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(bytes, StandardCharsets.UTF_8), query);
        } else if (bytes.length > 0) {
            try {
                body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return fail(400, "请求体不是合法的 JSON");
            }
        }
        String token = firstHeader(ex, "token", "X-Access-Token", "Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        Req q = new Req(method, key, tail, query, body, parts, token);
        synchronized (this) {
            q.user = account.userForToken(token);
            if (route.auth && q.user == null) return http(403, "登录已失效，请重新登录");
            Object r = route.handler.handle(q);
            return r instanceof Reply ? (Reply) r : ok(r);
        }
    }

    private static String firstHeader(HttpExchange ex, String... names) {
        for (String n : names) {
            String v = ex.getRequestHeaders().getFirst(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void write(HttpExchange ex, Reply r) throws IOException {
        // HttpServer drops a keep-alive connection after some idle seconds without telling the client,
        // while the app's OkHttp clients pool it for minutes and do not retry a GET on it: keep none.
        ex.getResponseHeaders().set("Connection", "close");
        if (r.sink != null) {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                r.sink.open(os);
            } catch (IOException ignored) {
                // the client went away
            }
            return;
        }
        byte[] out;
        String type = "application/json;charset=UTF-8";
        if (r.raw != null) {
            out = r.raw;
            type = r.type;
        } else if (r.http != 200) {
            // The error body the observers parse as ServerErrorEntity (status, code, message).
            JsonObject o = new JsonObject();
            o.addProperty("status", r.http);
            o.addProperty("code", r.http);
            o.addProperty("success", false);
            o.addProperty("message", r.message);
            o.addProperty("timestamp", System.currentTimeMillis());
            out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        } else {
            // A stored "pictures/NAME" is a picture this replacement serves: it goes out as its address.
            out = GSON.toJson(envelope(r.success, r.code, r.message, r.result))
                    .replace("\"pictures/", "\"" + baseUrl + "pictures/").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(r.http, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- test helpers

    /** The SMS code last sent to phone (null if none is pending). */
    public String lastSmsCode(String phone) {
        return account.smsCode(phone);
    }

    /** The text of the image captcha issued under key (null if none). */
    public String captchaCode(String key) {
        return account.captcha(key);
    }

    /** Signs phone in directly (as a completed SMS login would) and returns its LoginEntity JSON. */
    public JsonObject signIn(String phone) {
        synchronized (this) {
            return account.signIn(phone);
        }
    }

    /** Drops every access token (refresh tokens stay): the next call that needs login gets a 403. */
    public void expireTokens() {
        account.expireTokens();
    }

    /** Bytes of an uploaded file, by the URL the upload answered with (null if unknown). */
    public byte[] file(String url) {
        return account.fileBytes(url);
    }

    public static void main(String[] args) throws Exception {
        Backend b = new Backend();
        if (args.length > 1) b.seed(Paths.get(args[1]));
        else b.seedDefault();
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in listening at " + b.baseUrl() + " routes=" + b.routes.size()
                + " collections=" + Arrays.toString(b.db.keySet().toArray()));
        Thread.currentThread().join();
    }
}
