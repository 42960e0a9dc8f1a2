// Stand-in for the app's server (the ElevatorGuard backend, which no registry serves): a small HTTP server
// for tests and local runs. It keeps users, SMS codes, tokens, communities, lifts, keys, notices and ads in
// memory, loaded from stubs/server/data.json, and computes every reply from the request and that state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every API request is a POST to /&lt;name&gt; whose body is {"data":"&lt;Base64 of AES-256-CBC of the JSON params&gt;"}
 * (a plain JSON object or form fields are accepted too). Every reply body is the Base64 (no line breaks) of
 * the AES-256-CBC of a JSON object with "code" (100 = success, -520 = session over, -200 = refused) and "msg".
 * GET /img/&lt;w&gt;x&lt;h&gt;/&lt;rrggbb&gt;.png returns a solid PNG (ad materials, banners, avatars).
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    static final Pattern IMG = Pattern.compile("^/img/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png$");
    static final int OK = 100, REFUSED = -200, SESSION_OVER = -520;

    // ---- state, loaded from the data file ----
    static class Data {
        int token_ttl_days = 30, captcha_ttl_seconds = 300, captcha_interval_seconds = 60, captcha_max_tries = 5;
        int visitor_remain_times = 5, visitor_default_hours = 24;
        JsonObject version;
        List<User> users = new ArrayList<>();
        List<Community> communities = new ArrayList<>();
        List<Key> keys = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        JsonArray banks = new JsonArray(), region_banners = new JsonArray(), ads = new JsonArray(), services = new JsonArray();
        String business_url = "";
        JsonObject blocks = new JsonObject();
        /** The profile attributes (个人信息): field, property (its label), selected (the choices, comma-separated). */
        JsonArray user_attributes = new JsonArray();
    }

    static class User {
        String user_id, mobile, nickName = "", headUrl = "";
        int remainPoint, expiringPoint, earnPoint, default_community;
        List<Integer> communities = new ArrayList<>();
        /** The user's values of the profile attributes, by field. */
        JsonObject user_ext;
        transient String deviceId, model;
        transient long logoutRequestedAt;
        transient Set<Integer> seenNotices = new HashSet<>();
    }

    static class Community {
        int id, deviceType = 1;
        String community_name, license, property_phone, repairPhone, imGroupId, buildingQrCodeUrl, qrCodeName;
        boolean isVisitAuth;
        Boolean haveParkingCard;
        JsonObject j_region;
        List<Building> buildings = new ArrayList<>();
    }

    static class Building {
        String build_num, oneunit;
        List<Lift> lifts = new ArrayList<>();
    }

    /** section: the lift's section number (sent in its controller setting); floors: its floor range, e.g. "1-18". */
    static class Lift {
        String id, unit_num, lift_num, license, section, floors;
    }

    /** An owner key (mobile set) or a visitor key (from_mobile/to_mobile set, place taken from source_key_id). */
    static class Key {
        long id, source_key_id, end_time;
        String mobile, from_mobile, to_mobile, lift_id, floor_num, floor_station;
        int type, community_id, visitor_grant, isCommon, lockType, device_type, setup, section_setting, dely;
        int remain_times, enable = 1;
    }

    static class Notice {
        int id, community_id, type, priority;
        String title, content, insert_time, remark;
        boolean deleted;
    }

    static class Captcha {
        String code;
        long issuedAt;
        int tries;
    }

    static class Session {
        String token, mobile, deviceId;
        long expireTime;
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Data data;
    private final HttpServer http;
    private final ExecutorService executor;
    final SecureRandom random = new SecureRandom();
    private final Map<String, Captcha> captchas = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();

    private StubServer(Data data, HttpServer http, ExecutorService executor) {
        this.data = data;
        this.http = http;
        this.executor = executor;
    }

    // ---- public API ----

    public static StubServer start(int port, Path dataFile) throws IOException {
        Data data = GSON.fromJson(Files.readString(dataFile, StandardCharsets.UTF_8), Data.class);
        for (User u : data.users) {
            u.seenNotices = new HashSet<>();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(data, http, executor);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        log("listening on http://127.0.0.1:" + server.port() + "/ with " + dataFile);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code issued to this phone, or null. */
    public synchronized String lastCaptcha(String mobile) {
        Captcha c = captchas.get(mobile);
        return c == null ? null : c.code;
    }

    /** The current token of this phone, or null. */
    public synchronized String tokenOf(String mobile) {
        for (Session s : sessions.values()) {
            if (s.mobile.equals(mobile)) return s.token;
        }
        return null;
    }

    /** Ends the sessions of this phone, so its next request gets -520. */
    public synchronized void expireSession(String mobile) {
        sessions.values().removeIf(s -> s.mobile.equals(mobile));
    }

    /**
     * What the WeChat pay billing service does when the payer pays: marks the order paid, so orderquery
     * answers paid and the order's user gets its keys (ShopArea). Only a test calls it. False when the
     * order is unknown or already paid.
     */
    public synchronized boolean markPaid(String outTradeNo) {
        return ShopArea.markPaid(this, outTradeNo);
    }

    /** The mall item clicks the server recorded (clickthrough): {mobile, ad_id, click_time} each (ShopArea). */
    public synchronized List<JsonObject> mallClicks() {
        return new ArrayList<>(ShopArea.shop(this).clicks);
    }

    /** What the ad service received: {"showLogs":[...], "clickLogs":[...], "tracking":[query of each hit]} (AdsArea). */
    public synchronized JsonObject adsReceived() {
        return AdsArea.receivedBy(this).deepCopy();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        start(port, file);
    }

    // ---- wire format (mirrors common/utils/CryptoUtils with "YOUR_AES_KEY"/"YOUR_AES_IV"; the orderquery
    // reply with "YOUR_DECRYPTION_KEY"/"YOUR_DECRYPTION_IV", the pair WXPayEntryActivity decrypts it with) ----

    private static Cipher cipher(int mode) throws Exception {
        return cipher(mode, "YOUR_AES_KEY", "YOUR_AES_IV");
    }

    private static Cipher cipher(int mode, String keyText, String ivText) throws Exception {
        byte[] key = new byte[32], iv = new byte[16];
        byte[] k = keyText.getBytes(StandardCharsets.UTF_8), v = ivText.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(k, 0, key, 0, Math.min(k.length, 32));
        System.arraycopy(v, 0, iv, 0, Math.min(v.length, 16));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    public static String encrypt(String plain) {
        return encrypt(plain, "YOUR_AES_KEY", "YOUR_AES_IV");
    }

    static String encrypt(String plain, String key, String iv) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String b64) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(b64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(REFUSED, "参数解密失败");
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (BankArea.serve(this, ex)) return;
            Matcher img = IMG.matcher(path);
            if (img.matches()) {
                byte[] png = png(Integer.parseInt(img.group(1)), Integer.parseInt(img.group(2)), Integer.parseInt(img.group(3), 16));
                send(ex, 200, "image/png", png);
                return;
            }
            String name = path.replaceAll("^/+|/+$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            JsonObject reply;
            JsonObject params = null;
            try {
                params = readParams(ex);
                synchronized (this) {
                    reply = dispatch(name, params, base);
                }
            } catch (Fail f) {
                reply = result(f.code, f.getMessage());
            }
            if (reply == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!reply.has("servertime")) reply.addProperty("servertime", now());
            log(ex.getRequestMethod() + " /" + name + " " + params + " -> " + reply.get("code") + " " + reply.get("msg"));
            String body = "orderquery".equals(name) ? encrypt(GSON.toJson(reply), "YOUR_DECRYPTION_KEY", "YOUR_DECRYPTION_IV")
                    : encrypt(GSON.toJson(reply));
            send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and form fields, a plain JSON body, and the decrypted "data" field, merged (decrypted wins). */
    static JsonObject readParams(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        addForm(p, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = ex.getRequestBody().readAllBytes();
        boolean multipart = type != null && type.startsWith("multipart/form-data");
        if (multipart) addMultipart(p, type, raw);
        String body = multipart ? "" : new String(raw, StandardCharsets.UTF_8).trim();
        try {
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            } else {
                addForm(p, body);
            }
            if (p.has("data") && p.get("data").isJsonPrimitive()) {
                JsonElement inner = JsonParser.parseString(decrypt(p.remove("data").getAsString()));
                if (inner.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : inner.getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new Fail(REFUSED, "参数格式错误");
        }
        return p;
    }

    /** Multipart form: text parts become fields; file parts are listed under "files" ({field, filename, size, md5}). */
    static void addMultipart(JsonObject p, String type, byte[] raw) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) throw new Fail(REFUSED, "参数格式错误");
        String all = new String(raw, StandardCharsets.ISO_8859_1), sep = "--" + m.group(1);
        JsonArray files = new JsonArray();
        for (String part : all.split(Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                JsonObject f = new JsonObject();
                f.addProperty("field", name.group(1));
                f.addProperty("filename", file.group(1));
                f.addProperty("size", bytes.length);
                f.addProperty("md5", md5(bytes));
                files.add(f);
            } else {
                p.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        p.add("files", files);
    }

    static void addForm(JsonObject p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    JsonObject dispatch(String name, JsonObject p, String base) {
        switch (name) {
            case "captcha": return captcha(p);
            case "auth": return auth(p, base);
            case "refreshToken": return refreshToken(p, base);
            case "time": return result(OK, "ok");
            case "v2/versionverify": return versionVerify(p);
            case "getDefaultCommunity": return getDefaultCommunity(p, base);
            case "setDefaultCommunity": return setDefaultCommunity(p, base);
            case "apiblock": return apiBlock(p, base);
            case "userBank": return userBank(p, base);
            case "queryServiceDisplayConfig": return serviceDisplayConfig(p, base);
            case "businessAddress": return businessAddress(p);
            case "regionbanner": return regionBanner(p, base);
            case "noticeCount": return noticeCount(p);
            case "notices": return notices(p);
            case "advInfo": return advInfo(p, base);
            case "userHeadInfo": return userHeadInfo(p, base);
            case "updateUserHeadInfo": return updateUserHeadInfo(p, base);
            case "points": return points(p);
            case "key_verification": return keyVerification(p);
            case "grant": return grant(p);
            case "setCommonKey": return setCommonKey(p);
            case "logout": return logout(p);
            default:
                for (Area area : AREAS) {
                    JsonObject r = area.handle(this, name, p, base);
                    if (r != null) return r;
                }
                return null;
        }
    }

    /** The endpoints of one part of the app, kept in their own file; null = not this part's. */
    interface Area {
        JsonObject handle(StubServer server, String name, JsonObject p, String base);
    }

    static final Area[] AREAS = {new KeysArea(), new CommunityArea(), new AccountArea(), new ShopArea(),
            new AdsArea(), new BankArea(), new ServicesArea(), new UnlockArea()};

    // ---- login and session ----

    JsonObject captcha(JsonObject p) {
        String mobile = str(p, "mobile");
        if (mobile == null || !PHONE.matcher(mobile.trim()).matches()) throw new Fail(REFUSED, "手机号格式不正确");
        mobile = mobile.trim();
        Captcha old = captchas.get(mobile);
        long wait = old == null ? 0 : old.issuedAt + data.captcha_interval_seconds - now();
        if (wait > 0) throw new Fail(REFUSED, "验证码发送过于频繁，请" + wait + "秒后再试");
        Captcha c = new Captcha();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.issuedAt = now();
        captchas.put(mobile, c);
        System.out.println("[stub-server] SMS to " + mobile + ": 验证码 " + c.code + "，" + data.captcha_ttl_seconds / 60 + "分钟内有效");
        return result(OK, "验证码已发送");
    }

    JsonObject auth(JsonObject p, String base) {
        String mobile = trim(str(p, "mobile")), code = trim(str(p, "captcha")), deviceId = str(p, "device_id");
        if (mobile == null || !PHONE.matcher(mobile).matches()) throw new Fail(REFUSED, "手机号格式不正确");
        Captcha c = captchas.get(mobile);
        if (c == null) throw new Fail(REFUSED, "请先获取验证码");
        if (now() > c.issuedAt + data.captcha_ttl_seconds) throw new Fail(REFUSED, "验证码已过期，请重新获取");
        if (c.tries >= data.captcha_max_tries) throw new Fail(REFUSED, "验证码错误次数过多，请重新获取");
        if (!c.code.equals(code)) {
            c.tries++;
            throw new Fail(REFUSED, "验证码错误");
        }
        captchas.remove(mobile);
        User u = user(mobile);
        if (u == null) {
            u = new User();
            u.mobile = mobile;
            u.user_id = String.valueOf(10001 + data.users.size());
            data.users.add(u);
        }
        u.deviceId = deviceId;
        u.model = str(p, "model");
        sessions.values().removeIf(s -> s.mobile.equals(mobile));
        return loginReply(u, newSession(u, deviceId), "登录成功", base);
    }

    JsonObject refreshToken(JsonObject p, String base) {
        Session s = session(p);
        String deviceId = str(p, "device_id");
        if (deviceId != null && s.deviceId != null && !deviceId.equals(s.deviceId)) {
            sessions.remove(s.token);
            throw new Fail(SESSION_OVER, "账号已在其他设备登录，请重新登录");
        }
        // The old token stays good for a minute, so requests that were already on their way with it still pass.
        s.expireTime = Math.min(s.expireTime, now() + 60);
        User u = user(s.mobile);
        return loginReply(u, newSession(u, s.deviceId), "刷新成功", base);
    }

    Session newSession(User u, String deviceId) {
        Session s = new Session();
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        s.token = token.toString();
        s.mobile = u.mobile;
        s.deviceId = deviceId;
        s.expireTime = now() + data.token_ttl_days * 86400L;
        sessions.put(s.token, s);
        return s;
    }

    /** The auth/refreshToken reply: session, user_info and the key lists (also what readUserInfo sees). */
    JsonObject loginReply(User u, Session s, String msg, String base) {
        JsonObject r = result(OK, msg);
        r.addProperty("mobile", u.mobile);
        r.addProperty("user_id", u.user_id);
        r.addProperty("model", u.model);
        addSession(r, s);
        JsonObject info = new JsonObject();
        info.addProperty("user_id", u.user_id);
        info.addProperty("mobile", u.mobile);
        info.addProperty("nickName", u.nickName);
        info.addProperty("headUrl", url(base, u.headUrl));
        info.addProperty("remainPoint", u.remainPoint);
        info.addProperty("default_community", u.default_community);
        r.add("user_info", info);
        JsonArray owner = new JsonArray(), gate = new JsonArray(), kite = new JsonArray(), visitor = new JsonArray();
        for (Key k : data.keys) {
            if (u.mobile.equals(k.mobile) && k.from_mobile == null) (k.device_type == 2 ? gate : owner).add(keyJson(k));
            if (u.mobile.equals(k.from_mobile)) kite.add(keyJson(k));
            if (u.mobile.equals(k.to_mobile)) visitor.add(keyJson(k));
        }
        r.add("owner_keys", owner);
        r.add("gate_keys", gate);
        r.add("kite_keys", kite);
        r.add("visitor_keys", visitor);
        int[] counts = noticeCounts(u);
        r.addProperty("notice_count", counts[0]);
        r.addProperty("delete_count", counts[1]);
        return r;
    }

    /** The session of the request's token; -520 when it is missing, unknown, expired or of another phone. */
    Session session(JsonObject p) {
        String token = str(p, "token");
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expireTime < now()) {
            sessions.remove(token);
            s = null;
        }
        String mobile = str(p, "mobile");
        if (s == null || (mobile != null && !mobile.isEmpty() && !mobile.equals(s.mobile))) {
            throw new Fail(SESSION_OVER, "登录已过期，请重新登录");
        }
        return s;
    }

    /** The session when the request carries a token, else null (the token is still checked when present). */
    Session optionalSession(JsonObject p) {
        String token = str(p, "token");
        return token == null || token.isEmpty() ? null : session(p);
    }

    static void addSession(JsonObject r, Session s) {
        r.addProperty("token", s.token);
        r.addProperty("expire_time", s.expireTime);
    }

    // ---- version and time ----

    JsonObject versionVerify(JsonObject p) {
        String platform = str(p, "platform");
        if (platform != null && !platform.equalsIgnoreCase("ANDROID")) throw new Fail(REFUSED, "不支持的平台");
        int current = (int) num(p, "app_version_code", 0);
        JsonObject v = data.version;
        int latest = v.get("version_code").getAsInt();
        JsonObject r = result(OK, "ok");
        r.addProperty("has_new", current < latest ? 1 : 0);
        r.addProperty("version_name", v.get("version_name").getAsString());
        r.addProperty("version_code", latest);
        r.addProperty("update_level", current < v.get("min_version_code").getAsInt() ? 2 : v.get("update_level").getAsInt());
        r.addProperty("link", v.get("link").getAsString());
        r.addProperty("remark", v.get("remark").getAsString());
        return r;
    }

    // ---- communities ----

    /** The user's communities: those listed for the user plus those of the user's keys and live visitor keys. */
    List<Community> communitiesOf(User u) {
        Set<Integer> ids = new TreeSet<>(u.communities);
        for (Key k : data.keys) {
            if (u.mobile.equals(k.mobile) && k.from_mobile == null) ids.add(k.community_id);
            if (u.mobile.equals(k.to_mobile) && k.enable == 1 && k.end_time > now()) ids.add(source(k).community_id);
        }
        List<Community> list = new ArrayList<>();
        for (int id : ids) {
            Community c = community(id);
            if (c != null) list.add(c);
        }
        return list;
    }

    /** The user's default community; falls back to (and stores) the first of the user's communities. */
    Community defaultCommunity(User u) {
        List<Community> list = communitiesOf(u);
        for (Community c : list) {
            if (c.id == u.default_community) return c;
        }
        if (list.isEmpty()) return null;
        u.default_community = list.get(0).id;
        return list.get(0);
    }

    JsonObject getDefaultCommunity(JsonObject p, String base) {
        Session s = session(p);
        User u = user(s.mobile);
        JsonObject r = result(OK, "ok");
        JsonArray list = new JsonArray();
        for (Community c : communitiesOf(u)) list.add(communityJson(c, base));
        r.add("communitys", list);
        Community def = defaultCommunity(u);
        if (def != null) r.add("default_community", communityJson(def, base));
        r.addProperty("imUserId", "im_" + u.user_id);
        r.addProperty("imDefaultFaceUrl", base + "/img/200x200/9e9e9e.png");
        r.addProperty("inDefaultImGroup", def != null && def.imGroupId != null);
        r.addProperty("remainPoint", u.remainPoint);
        addSession(r, s);
        return r;
    }

    JsonObject setDefaultCommunity(JsonObject p, String base) {
        Session s = session(p);
        User u = user(s.mobile);
        long id = num(p, "community_id", num(p, "id", num(p, "cid", -1)));
        for (Community c : communitiesOf(u)) {
            if (c.id == id) {
                u.default_community = c.id;
                JsonObject r = result(OK, "设置成功");
                r.add("default_community", communityJson(c, base));
                addSession(r, s);
                return r;
            }
        }
        throw new Fail(REFUSED, "您不是该小区的住户");
    }

    JsonObject communityJson(Community c, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("community_name", c.community_name);
        o.add("j_region", c.j_region);
        o.addProperty("license", c.license);
        o.addProperty("property_phone", c.property_phone);
        o.addProperty("repairPhone", c.repairPhone);
        o.addProperty("deviceType", c.deviceType);
        o.addProperty("isVisitAuth", c.isVisitAuth);
        o.addProperty("buildingQrCodeUrl", url(base, c.buildingQrCodeUrl));
        o.addProperty("qrCodeName", c.qrCodeName);
        o.addProperty("imGroupId", c.imGroupId);
        o.addProperty("haveParkingCard", c.haveParkingCard);
        return o;
    }

    /** The community a request names ("community": id or Default_Community JSON; "cid"; "community_id"), else the user's default. */
    Community requestedCommunity(JsonObject p, User u) {
        for (String name : new String[]{"community", "cid", "community_id", "buildingId", "building_id"}) {
            JsonElement e = p.get(name);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) e = JsonParser.parseString(e.getAsString());
            if (e.isJsonObject()) e = e.getAsJsonObject().get("id");
            try {
                Community c = community(e.getAsInt());
                if (c != null) return c;
            } catch (RuntimeException ignored) {
                // not an id: fall through to the next name
            }
        }
        return u == null ? null : defaultCommunity(u);
    }

    // ---- home content ----

    JsonObject apiBlock(JsonObject p, String base) {
        Session s = session(p);
        Community c = requestedCommunity(p, user(s.mobile));
        List<String> wanted = list(p, "blocks");
        JsonObject r = result(OK, "ok");
        Set<String> names = new TreeSet<>();
        names.add("banner");
        for (String b : wanted) names.add("block_" + b);
        for (String n : names) {
            JsonArray out = new JsonArray();
            for (String scope : new String[]{"0", c == null ? null : String.valueOf(c.id)}) {
                JsonObject blocks = scope == null ? null : data.blocks.getAsJsonObject(scope);
                JsonArray items = blocks == null ? null : blocks.getAsJsonArray(n);
                if (items == null) continue;
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    if (item.has("end_time") && item.get("end_time").getAsLong() < now()) continue;
                    item.addProperty("image", url(base, str(item, "image")));
                    out.add(item);
                }
            }
            r.add(n, out);
        }
        addSession(r, s);
        return r;
    }

    JsonObject userBank(JsonObject p, String base) {
        Session s = session(p);
        Community c = defaultCommunity(user(s.mobile));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.banks) {
            JsonObject b = e.getAsJsonObject();
            JsonArray only = b.getAsJsonArray("community_ids");
            if (only != null && only.size() > 0 && (c == null || !contains(only, c.id))) continue;
            JsonObject o = b.deepCopy();
            o.remove("community_ids");
            o.addProperty("image", url(base, str(b, "image")));
            out.add(o);
        }
        JsonObject r = result(OK, "ok");
        r.add("default_bank", out);
        addSession(r, s);
        return r;
    }

    /** The function tiles of the user's default community (AreaBean). */
    JsonObject serviceDisplayConfig(JsonObject p, String base) {
        Session s = session(p);
        Community c = defaultCommunity(user(s.mobile));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.services) {
            JsonObject f = e.getAsJsonObject();
            JsonArray only = f.getAsJsonArray("community_ids");
            if (only != null && only.size() > 0 && (c == null || !contains(only, c.id))) continue;
            JsonObject o = f.deepCopy();
            o.remove("community_ids");
            o.addProperty("icon", url(base, str(f, "icon")));
            out.add(o);
        }
        JsonObject r = result(OK, "ok");
        r.add("appDisplayConfigList", out);
        addSession(r, s);
        return r;
    }

    /** The merchant page of the main menu's second tab. */
    JsonObject businessAddress(JsonObject p) {
        Session s = session(p);
        JsonObject r = result(OK, "ok");
        r.addProperty("url", data.business_url);
        addSession(r, s);
        return r;
    }

    JsonObject regionBanner(JsonObject p, String base) {
        Session s = session(p);
        Community c = requestedCommunity(p, user(s.mobile));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.region_banners) {
            JsonObject b = e.getAsJsonObject();
            int cid = b.get("community_id").getAsInt();
            if (cid != 0 && (c == null || cid != c.id)) continue;
            JsonObject o = b.deepCopy();
            o.addProperty("image", url(base, str(b, "image")));
            out.add(o);
        }
        JsonObject r = result(OK, "ok");
        r.add("banner", out);
        addSession(r, s);
        return r;
    }

    JsonObject points(JsonObject p) {
        Session s = session(p);
        User u = user(s.mobile);
        JsonObject r = result(OK, "ok");
        r.addProperty("remainPoint", u.remainPoint);
        r.addProperty("expiringPoint", u.expiringPoint);
        r.addProperty("earnPoint", u.earnPoint);
        addSession(r, s);
        return r;
    }

    // ---- notices ----

    /** Notices of a type for a community: type 1 = the community's own, type 2 = public ones (community_id 0). */
    List<Notice> noticesOf(Community c, int type, boolean deleted) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : data.notices) {
            if (n.deleted != deleted || n.type != type) continue;
            if (type == 2 ? n.community_id == 0 : c != null && n.community_id == c.id) out.add(n);
        }
        out.sort(Comparator.comparingInt((Notice n) -> n.id).reversed());
        return out;
    }

    /** {new notices the user has not fetched, deleted notices the user has not been told of} in the default community. */
    private int[] noticeCounts(User u) {
        Community c = defaultCommunity(u);
        int fresh = 0, gone = 0;
        for (int type = 1; type <= 2; type++) {
            for (Notice n : noticesOf(c, type, false)) if (!u.seenNotices.contains(n.id)) fresh++;
            for (Notice n : noticesOf(c, type, true)) if (!u.seenNotices.contains(-n.id)) gone++;
        }
        return new int[]{fresh, gone};
    }

    JsonObject noticeCount(JsonObject p) {
        Session s = session(p);
        int[] counts = noticeCounts(user(s.mobile));
        JsonObject r = result(OK, "ok");
        r.addProperty("notice_count", counts[0]);
        r.addProperty("delete_count", counts[1]);
        addSession(r, s);
        return r;
    }

    /**
     * notice_id + max_min: "0" (or "2") = up to 10 older than notice_id; otherwise, with notice_id &gt; 0, all newer
     * than it; else the newest 10. Community by "license", else the user's default.
     */
    JsonObject notices(JsonObject p) {
        Session s = optionalSession(p);
        User u = s == null ? null : user(s.mobile);
        int type = (int) num(p, "type", 1);
        String license = str(p, "license");
        Community c = null;
        for (Community x : data.communities) if (x.license.equalsIgnoreCase(license == null ? "" : license)) c = x;
        if (c == null && u != null) c = defaultCommunity(u);
        long from = num(p, "notice_id", -1);
        String maxMin = str(p, "max_min");
        boolean older = "0".equals(maxMin) || "2".equals(maxMin);
        JsonArray out = new JsonArray();
        for (Notice n : noticesOf(c, type, false)) {
            boolean take = older ? n.id < from : from <= 0 || n.id > from;
            if (!take || (from <= 0 || older) && out.size() >= 10) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("insert_time", n.insert_time);
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("priority", n.priority);
            o.addProperty("remark", n.remark);
            o.addProperty("project_name", type == 2 ? "全部小区" : c.community_name);
            o.addProperty("license", type == 2 ? "" : c.license);
            o.addProperty("type", n.type);
            out.add(o);
            if (u != null) u.seenNotices.add(n.id);
        }
        JsonArray deleted = new JsonArray();
        for (Notice n : noticesOf(c, type, true)) {
            deleted.add(n.id);
            if (u != null) u.seenNotices.add(-n.id);
        }
        JsonObject r = result(OK, "ok");
        r.add("notices", out);
        r.add("delete_id", deleted);
        if (s != null) addSession(r, s);
        return r;
    }

    // ---- ads ----

    /** AdvInfo objects for the asked positions ("positions": array or "2,17,24"), materials filtered by community and date. */
    JsonObject advInfo(JsonObject p, String base) {
        Session s = optionalSession(p);
        Community c = requestedCommunity(p, s == null ? null : user(s.mobile));
        List<String> positions = list(p, p.has("positions") ? "positions" : "appPositionIds");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.ads) {
            JsonObject ad = e.getAsJsonObject();
            long pos = ad.get("appPositionId").getAsLong();
            if (!positions.contains(String.valueOf(pos))) continue;
            JsonObject info = ad.deepCopy();
            info.remove("mats");
            JsonArray mats = new JsonArray();
            for (JsonElement me : ad.getAsJsonArray("mats")) {
                JsonObject m = me.getAsJsonObject();
                long building = m.get("buildingId").getAsLong(), begin = m.get("beginDate").getAsLong(), end = m.get("endDate").getAsLong();
                if (building != 0 && (c == null || building != c.id)) continue;
                if (begin > now() || (end != 0 && end <= now())) continue;
                JsonObject mat = new JsonObject();
                for (String f : new String[]{"appPlanId", "buildingId", "statCode", "beginDate", "endDate", "putType", "playHours", "linkUrl", "interactionType"}) {
                    if (m.has(f)) mat.add(f, m.get(f));
                }
                if (m.has("adTracking")) mat.add("adTracking", AdsArea.trackingOf(m.getAsJsonArray("adTracking"), base));
                mat.addProperty("appPositionId", pos);
                JsonObject material = new JsonObject();
                for (String f : new String[]{"title", "context", "matId", "matName", "matType"}) {
                    if (m.has(f)) material.add(f, m.get(f));
                }
                String matUrl = str(m, "matUrl");
                material.addProperty("matUrl", url(base, matUrl));
                Matcher img = IMG.matcher(matUrl == null ? "" : matUrl);
                if (img.matches()) {
                    byte[] png = png(Integer.parseInt(img.group(1)), Integer.parseInt(img.group(2)), Integer.parseInt(img.group(3), 16));
                    material.addProperty("matWidth", Integer.parseInt(img.group(1)));
                    material.addProperty("matHeight", Integer.parseInt(img.group(2)));
                    material.addProperty("matSize", png.length);
                    material.addProperty("matMD5", md5(png));
                }
                mat.add("materialInfo", material);
                mats.add(mat);
            }
            info.add("advMatList", mats);
            out.add(info);
        }
        JsonObject r = result(OK, "ok");
        r.add("advInfoList", out);
        return r;
    }

    // ---- profile ----

    JsonObject userHeadInfo(JsonObject p, String base) {
        Session s = session(p);
        User u = user(s.mobile);
        JsonObject r = result(OK, "ok");
        r.addProperty("nickName", u.nickName == null ? "" : u.nickName);
        r.addProperty("headUrl", u.headUrl == null || u.headUrl.isEmpty() ? "" : url(base, u.headUrl));
        r.add("arrtibute_label", data.user_attributes);
        r.add("user_ext", u.user_ext);
        addSession(r, s);
        return r;
    }

    JsonObject updateUserHeadInfo(JsonObject p, String base) {
        Session s = session(p);
        User u = user(s.mobile);
        String nick = str(p, p.has("nickName") ? "nickName" : "nickname"), head = str(p, p.has("headUrl") ? "headUrl" : "head_url");
        if (nick == null && head == null) throw new Fail(REFUSED, "没有要修改的内容");
        if (nick != null && nick.trim().length() > 16) throw new Fail(REFUSED, "昵称不能超过16个字");
        if (nick != null) u.nickName = nick.trim();
        if (head != null) u.headUrl = head;
        JsonObject r = userHeadInfo(p, base);
        r.addProperty("msg", "修改成功");
        return r;
    }

    JsonObject logout(JsonObject p) {
        Session s = session(p);
        User u = user(s.mobile);
        if (u.logoutRequestedAt != 0) throw new Fail(REFUSED, "已提交注销申请，请勿重复提交");
        u.logoutRequestedAt = now();
        JsonObject r = result(OK, "注销申请已提交，将在7个工作日内处理");
        addSession(r, s);
        return r;
    }

    // ---- keys ----

    Key source(Key k) {
        if (k.source_key_id == 0) return k;
        for (Key x : data.keys) if (x.id == k.source_key_id) return x;
        return k;
    }

    /** The KeyBean JSON of a key; a visitor key takes its place (community, lift, floor) from its source key. */
    JsonObject keyJson(Key k) {
        Key src = source(k);
        Community c = community(src.community_id);
        Building b = null;
        Lift l = null;
        for (Building bb : c.buildings) for (Lift ll : bb.lifts) if (ll.id.equals(src.lift_id)) {
            b = bb;
            l = ll;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("type", k.type);
        o.addProperty("end_time", k.end_time);
        o.addProperty("help_call", c.property_phone);
        o.addProperty("property_phone", c.property_phone);
        o.addProperty("project_name", c.community_name);
        o.addProperty("project_id", c.id);
        o.addProperty("project_license", c.license);
        o.addProperty("build_num", b.build_num);
        o.addProperty("oneunit", b.oneunit);
        o.addProperty("unit_num", l.unit_num);
        o.addProperty("lift_num", l.lift_num);
        // A project key (type 100) carries the project's licence, which its setup screen looks for.
        o.addProperty("license", src.type == 100 ? c.license : l.license);
        o.addProperty("floor_num", src.floor_num);
        o.addProperty("floor_station", src.floor_station);
        JsonArray lifts = new JsonArray();
        for (Lift x : b.lifts) {
            JsonObject lj = GSON.toJsonTree(x).getAsJsonObject();
            lj.addProperty("build_num", b.build_num);
            lifts.add(lj);
        }
        o.add("lifts", lifts);
        o.addProperty("setup", src.setup);
        o.addProperty("section_setting", src.section_setting);
        o.addProperty("dely", src.dely);
        o.addProperty("device_type", src.device_type);
        o.addProperty("lockType", src.lockType);
        o.addProperty("visitor_grant", k == src ? k.visitor_grant : 0);
        o.addProperty("isCommon", k.isCommon);
        o.addProperty("enable", k.enable);
        if (k.from_mobile != null) {
            o.addProperty("from_mobile", k.from_mobile);
            o.addProperty("to_mobile", k.to_mobile);
            o.addProperty("remain_times", k.remain_times);
        }
        return o;
    }

    /** A key this phone holds: an owner key of it, or a visitor key given to it. */
    Key heldKey(String mobile, long id) {
        for (Key k : data.keys) {
            if (k.id == id && (mobile.equals(k.mobile) && k.from_mobile == null || mobile.equals(k.to_mobile))) return k;
        }
        return null;
    }

    JsonObject keyVerification(JsonObject p) {
        optionalSession(p);
        String mobile = trim(str(p, "mobile"));
        if (mobile == null || user(mobile) == null) throw new Fail(REFUSED, "用户不存在");
        Key k = heldKey(mobile, num(p, "key_id", -1));
        if (k == null) throw new Fail(REFUSED, "钥匙不存在");
        if (k.enable == 0) throw new Fail(REFUSED, "钥匙已停用");
        if (k.end_time <= now()) throw new Fail(REFUSED, "钥匙已过期");
        if (k.from_mobile != null && k.remain_times <= 0) throw new Fail(REFUSED, "钥匙使用次数已用完");
        String license = str(p, "license");
        if (license == null || !license.equalsIgnoreCase(community(source(k).community_id).license)) throw new Fail(REFUSED, "钥匙与设备不匹配");
        return result(OK, "验证通过");
    }

    /**
     * type "add": gives to_mobile a visitor key of key_id (type 1, or 7 for a type 6 key; remain_times uses) until
     * end_time (ms; default visitor_default_hours), capped at the source key's end; a live grant of the same key
     * to the same phone is renewed. type "delete"/"cancel": key_id is a visitor key this user gave; it is disabled.
     */
    JsonObject grant(JsonObject p) {
        Session s = session(p);
        String from = s.mobile, op = str(p, "type");
        if (str(p, "from_mobile") != null && !from.equals(str(p, "from_mobile"))) throw new Fail(SESSION_OVER, "登录已过期，请重新登录");
        long keyId = num(p, "key_id", -1);
        JsonObject r;
        if ("delete".equals(op) || "cancel".equals(op) || "del".equals(op)) {
            Key v = null;
            for (Key k : data.keys) if (k.id == keyId && from.equals(k.from_mobile)) v = k;
            if (v == null) throw new Fail(REFUSED, "授权记录不存在");
            v.enable = 0;
            r = result(OK, "已取消授权");
        } else if ("add".equals(op)) {
            Key src = null;
            for (Key k : data.keys) if (k.id == keyId && from.equals(k.mobile) && k.from_mobile == null) src = k;
            if (src == null) throw new Fail(REFUSED, "钥匙不存在");
            if (src.visitor_grant != 1) throw new Fail(REFUSED, "该钥匙不允许授权");
            if (src.end_time <= now()) throw new Fail(REFUSED, "钥匙已过期，无法授权");
            String to = trim(str(p, "to_mobile"));
            if (to == null || !PHONE.matcher(to).matches()) throw new Fail(REFUSED, "被授权手机号格式不正确");
            if (to.equals(from)) throw new Fail(REFUSED, "不能授权给自己");
            long end = num(p, "end_time", 0);
            if (end > 100_000_000_000L) end /= 1000;
            if (end == 0) end = now() + data.visitor_default_hours * 3600L;
            if (end <= now()) throw new Fail(REFUSED, "授权截止时间无效");
            end = Math.min(end, src.end_time);
            Key v = null;
            for (Key k : data.keys) {
                if (k.source_key_id == src.id && from.equals(k.from_mobile) && to.equals(k.to_mobile) && k.enable == 1 && k.end_time > now()) v = k;
            }
            if (v == null) {
                v = new Key();
                v.id = data.keys.stream().mapToLong(k -> k.id).max().orElse(0) + 1;
                v.source_key_id = src.id;
                v.from_mobile = from;
                v.to_mobile = to;
                data.keys.add(v);
            }
            v.type = src.type == 6 ? 7 : 1;
            v.end_time = end;
            v.remain_times = data.visitor_remain_times;
            v.enable = 1;
            r = result(OK, "授权成功");
            r.add("key", keyJson(v));
        } else {
            throw new Fail(REFUSED, "未知的授权操作");
        }
        JsonArray kite = new JsonArray();
        for (Key k : data.keys) if (from.equals(k.from_mobile)) kite.add(keyJson(k));
        r.add("kite_keys", kite);
        addSession(r, s);
        return r;
    }

    /** key_id, isCommon = the key's current value as the app holds it; the key gets the other value (no isCommon: toggled). */
    JsonObject setCommonKey(JsonObject p) {
        Session s = session(p);
        Key k = heldKey(s.mobile, num(p, "key_id", -1));
        if (k == null) throw new Fail(REFUSED, "钥匙不存在");
        int current = (int) num(p, "isCommon", num(p, "is_common", k.isCommon));
        k.isCommon = current == 1 ? 0 : 1;
        JsonObject r = result(OK, "设置成功");
        r.addProperty("key_id", k.id);
        r.addProperty("isCommon", k.isCommon);
        addSession(r, s);
        return r;
    }

    // ---- helpers ----

    User user(String mobile) {
        for (User u : data.users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    Community community(int id) {
        for (Community c : data.communities) if (c.id == id) return c;
        return null;
    }

    static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String trim(String s) {
        return s == null ? null : s.trim();
    }

    static long num(JsonObject o, String name, long fallback) {
        String s = trim(str(o, name));
        try {
            return s == null || s.isEmpty() ? fallback : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A list parameter given as a JSON array, a JSON array in a string, or "a,b,c". */
    static List<String> list(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) e = JsonParser.parseString(e.getAsString());
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString().replaceAll("\\.0$", ""));
        } else {
            for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    static boolean contains(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    /** A path of this server ("/img/...") made absolute with the address the client used. */
    static String url(String base, String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = body.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
