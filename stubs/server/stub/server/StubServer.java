package stub.server;

import com.android.library.util.RJEnDeCoder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had (also the stand-in SMS gateway, OSS file
 * store and billing service): an in-process HTTP server on 127.0.0.1 that routes by path only.
 * Request and answer bodies are JSON encoded with the app's own RJEnDeCoder; answers carry rst 200,
 * rst 300 with a msg when refused, rst 301 for an unknown token. State: {@link Db}.
 * Use: {@code StubServer s = StubServer.start(); ... s.stop();} (tests point the app at it with
 * com.android.library.http.StubBackend).
 */
public class StubServer {
    static final Gson GSON = new Gson();
    public static final String OSS_HOST = "patrolshop-oss.invalid";

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A web page: its HTML for the query and the user of the query's tokenid, or null (404). */
    interface Page {
        String render(Map<String, String> query, Db.User me);
    }

    /** A refused request: answered with rst 300 and this message. */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    /** One decoded request: its JSON fields, its token and the user the token belongs to. */
    static class Req {
        final JsonObject q;
        final String token;
        final Db.User me;

        Req(JsonObject q, String token, Db.User me) {
            this.q = q;
            this.token = token;
            this.me = me;
        }

        boolean has(String k) {
            return q.has(k) && !q.get(k).isJsonNull();
        }

        String s(String k) {
            return has(k) ? q.get(k).getAsString().trim() : "";
        }

        int i(String k, int def) {
            return has(k) && !s(k).isEmpty() ? q.get(k).getAsInt() : def;
        }

        List<Integer> ints(String k) {
            List<Integer> l = new ArrayList<>();
            if (has(k) && q.get(k).isJsonArray()) for (JsonElement e : q.getAsJsonArray(k)) l.add(e.getAsInt());
            return l;
        }

        List<String> strs(String k) {
            List<String> l = new ArrayList<>();
            if (has(k) && q.get(k).isJsonArray()) for (JsonElement e : q.getAsJsonArray(k)) l.add(e.getAsString());
            return l;
        }

        JsonArray array(String k) {
            return has(k) && q.get(k).isJsonArray() ? q.getAsJsonArray(k) : new JsonArray();
        }
    }

    final Db db;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();
    volatile boolean acceptTail;

    /** Starts a server with the state of stubs/server/seed.json (relative to the project). */
    public static StubServer start() {
        return start(Paths.get("stubs", "server", "seed.json"));
    }

    public static StubServer start(Path seed) {
        try {
            return new StubServer(Db.load(seed));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer(Db db) throws IOException {
        this.db = db;
        open("/app/member/login", this::login);
        open("/app/send/smscode", this::smsCode);
        open("/app/pwd/reset", this::resetPwd);
        on("/app/member/quit", r -> {
            tokens.remove(r.token);
            return ok();
        });
        on("/app/member/info", r -> ok("data", m("name", r.me.name, "phone", r.me.phone, "rolename", r.me.rolename)));
        on("/app/ossfile/param", r -> ok("data", m("accessKeyId", db.oss.accessKeyId, "accessKeySecret",
                db.oss.accessKeySecret, "folder", db.oss.folder, "bucket", db.oss.bucket, "cdn", ossUrl())));
        on("/app/version/info", r -> db.version.vercode > r.i("versoncode", 0)
                ? ok("detail", m("id", 1, "vercode", db.version.vercode, "apkurl", url() + apk(),
                "forceupdate", db.version.forceupdate)) : ok());
        TaskRoutes.register(this);
        InfoRoutes.register(this);
        FamilyRoutes.register(this);
        WebPages.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's own address, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * The OSS endpoint and file address (cdn): this server under the name {@link #OSS_HOST}, reached
     * through StubBackend's proxy setting. (Under Robolectric the OSS SDK takes any resolvable host
     * for an IP, and then wants a Host header setting the app doesn't make.)
     */
    public String ossUrl() {
        return "http://" + OSS_HOST + ":" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Db db() {
        return db;
    }

    /** The last SMS code sent to the phone (what the stand-in SMS gateway logged), or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Billing stand-in: tail payments answer unpaid unless a test sets this. */
    public void acceptTailPayments(boolean accept) {
        acceptTail = accept;
    }

    /** Bytes stored under a URL or object key by an OSS PUT, or null. */
    public byte[] file(String urlOrKey) {
        return files.get(key(urlOrKey.startsWith("http") ? URI.create(urlOrKey).getPath() : urlOrKey));
    }

    void removeFile(String url) {
        try {
            files.remove(key(URI.create(url).getPath()));
        } catch (IllegalArgumentException ignored) {
        }
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    void page(String path, Page page) {
        pages.put(path, page);
    }

    private void open(String path, Route route) {
        routes.put(path, route);
        open.add(path);
    }

    private String apk() {
        String path = "/apk/patrolshop-" + db.version.vercode + ".apk";
        files.putIfAbsent(key(path), ("stand-in apk, version " + db.version.vercode).getBytes(StandardCharsets.UTF_8));
        return path;
    }

    private String key(String path) {
        String k = path.replaceAll("^/+", "");
        return db.oss.bucket != null && k.startsWith(db.oss.bucket + "/") ? k.substring(db.oss.bucket.length() + 1) : k;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Route route = routes.get(path);
            // Any PUT is stored under its path, with no check of the Authorization header or of
            // the bucket. The OSS service checks a signed request's signature and refuses it with
            // 403 when the signature does not match.
            if ("PUT".equals(ex.getRequestMethod())) {
                files.put(key(path), body);
                ex.getResponseHeaders().add("ETag", String.format("\"%032X\"", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))));
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                send(ex, 200, new byte[0], "application/xml");
            } else if (pages.containsKey(path)) {
                Map<String, String> query = query(ex.getRequestURI());
                String html;
                synchronized (this) {
                    Integer uid = tokens.get(query.get("tokenid"));
                    html = pages.get(path).render(query, uid == null ? null : db.user(uid));
                }
                send(ex, html == null ? 404 : 200, html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else if (route == null) {
                byte[] f = files.get(key(path));
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, type == null ? "application/octet-stream" : type);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                // a GET (HttpUtil.get) carries its parameters in the query string
                String json = text.isEmpty() ? GSON.toJson(query(ex.getRequestURI())) : RJEnDeCoder.RJDecoder(text);
                String answer = GSON.toJson(answer(path, route, json, ex.getRequestHeaders().getFirst("token")));
                send(ex, 200, RJEnDeCoder.RJEncoder(answer).getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], "text/plain");
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String kv : uri.getRawQuery().split("&")) {
                int eq = kv.indexOf('=');
                q.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private synchronized Object answer(String path, Route route, String json, String headerToken) throws Exception {
        JsonElement body = JsonParser.parseString(json);
        if (!body.isJsonObject()) return m("rst", 300, "msg", "请求格式错误");
        JsonObject q = body.getAsJsonObject();
        String token = q.has("tokenid") && !q.get("tokenid").getAsString().isEmpty() ? q.get("tokenid").getAsString() : headerToken;
        Integer uid = token == null ? null : tokens.get(token);
        Req r = new Req(q, token, uid == null ? null : db.user(uid));
        if (r.me == null && !open.contains(path)) {
            return m("rst", 301, "msg", "登录已失效，请重新登录");
        }
        try {
            return route.handle(r);
        } catch (Refused e) {
            return m("rst", 300, "msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return m("rst", 300, "msg", "请求参数错误");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    // ---- accounts -------------------------------------------------------------------------

    private Db.User byPhone(String phone) {
        for (Db.User u : db.users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private Object login(Req r) {
        Db.User u = byPhone(r.s("phone"));
        if (r.has("smscode")) {
            if (u == null || !r.s("smscode").equals(smsCodes.get(u.phone))) throw new Refused("验证码错误");
            smsCodes.remove(u.phone);
        } else if (u == null || r.s("pwd").isEmpty() || !u.pwd.equalsIgnoreCase(r.s("pwd"))) {
            throw new Refused("手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return ok("data", m("tokenid", token, "cs", !u.patrols() ? null : m("userid", u.id, "name", u.name, "roleid", u.roleid,
                "rolename", u.rolename), "gmct", report(u.gmct, token), "gmse", report(u.gmse, token),
                "gmsp", report(u.gmsp, token), "auth", u.auth, "ndid", u.ndid));
    }

    /** A report page path as this server's address for the login's token. */
    private String report(String path, String token) {
        return path == null ? null : url() + path + "?tokenid=" + token;
    }

    private Object smsCode(Req r) {
        Db.User u = byPhone(r.s("phone"));
        if (u == null) throw new Refused("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(u.phone, code);
        System.out.println("[stub-server] SMS to " + u.phone + ": 验证码 " + code);
        return ok();
    }

    private Object resetPwd(Req r) {
        if (r.s("pwd").isEmpty()) throw new Refused("密码不能为空");
        if (r.has("smscode")) {
            Db.User u = byPhone(r.s("phone"));
            if (u == null || !r.s("smscode").equals(smsCodes.get(u.phone))) throw new Refused("验证码错误");
            smsCodes.remove(u.phone);
            u.pwd = r.s("pwd");
            return ok();
        }
        if (r.me == null) return m("rst", 301, "msg", "登录已失效，请重新登录");
        if (!r.me.pwd.equalsIgnoreCase(r.s("oldpwd"))) throw new Refused("原密码错误");
        r.me.pwd = r.s("pwd");
        return ok();
    }

    // ---- helpers for the route groups -------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("rst", 200);
        map.putAll(m(kv));
        return map;
    }

    /** One page of a list, by the request's offset and limit, under data.list; extra data fields. */
    static Map<String, Object> page(Req r, List<?> all, Object... data) {
        int from = Math.min(all.size(), Math.max(0, r.i("offset", 0)));
        int to = Math.min(all.size(), from + r.i("limit", all.size()));
        Map<String, Object> d = m(data);
        d.put("list", new ArrayList<>(all.subList(from, to)));
        return ok("total", all.size(), "data", d);
    }

    /** Date text within [from, to], compared at the precision given (yyyy, yyyy-MM, yyyy-MM-dd…). */
    static boolean within(String date, String from, String to) {
        if (date == null) return false;
        if (!from.isEmpty() && date.substring(0, Math.min(date.length(), from.length())).compareTo(from) < 0) return false;
        return to.isEmpty() || date.substring(0, Math.min(date.length(), to.length())).compareTo(to) <= 0;
    }

    static boolean contains(String text, String part) {
        return part.isEmpty() || (text != null && text.contains(part));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(Db.TIME);
    }
}
