// Stand-in for the app's server: the endpoints of account: profile, avatar upload, account move, logout, password, QR login.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.OK;
import static stubserver.StubServer.REFUSED;
import static stubserver.StubServer.addSession;
import static stubserver.StubServer.now;
import static stubserver.StubServer.result;
import static stubserver.StubServer.str;
import static stubserver.StubServer.trim;
import static stubserver.StubServer.url;

class AccountArea implements StubServer.Area {
    /** How long a card terminal's login QR stays valid, in seconds. */
    static final int QR_TTL_SECONDS = 300;
    /** Codes the app shows without logging out (-200 would log it out on the password screen). */
    static final int WRONG_CODE = -461, SAME_PHONE = -600, BAD_PASSWORD = -201;

    /** Password digests by phone. */
    private final Map<String, String> passwords = new HashMap<>();
    /** QR login requests by client_auth_id. */
    private final Map<Long, QrLogin> qrLogins = new HashMap<>();
    private long nextAuthId = 1;

    static class QrLogin {
        long id, timestamp;
        String client, mobile;
        int communityId;
        String state = "pending";
    }

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "upload": return upload(server, p, base);
            case "change": return change(server, p, base);
            case "passwordSet": return passwordSet(server, p);
            case "qrcodeInfo": return qrcodeInfo(server, p);
            case "qrcodeLogin": return qrcodeLogin(server, p);
            default: return null;
        }
    }

    /** Multipart upload (fields "data" and "file"): stores the picture and replies its address, a PNG coloured from the file's digest. */
    JsonObject upload(StubServer server, JsonObject p, String base) {
        StubServer.Session s = server.session(p);
        JsonArray files = p.has("files") ? p.getAsJsonArray("files") : new JsonArray();
        JsonObject file = null;
        for (int i = 0; i < files.size(); i++) {
            JsonObject f = files.get(i).getAsJsonObject();
            if ("file".equals(str(f, "field")) && f.get("size").getAsLong() > 0) file = f;
        }
        if (file == null) throw new StubServer.Fail(REFUSED, "请选择要上传的图片");
        if (file.get("size").getAsLong() > 5L * 1024 * 1024) throw new StubServer.Fail(REFUSED, "图片不能超过5M");
        JsonObject r = result(OK, "上传成功");
        r.addProperty("url", url(base, "/img/200x200/" + str(file, "md5").substring(0, 6) + ".png"));
        addSession(r, s);
        return r;
    }

    /**
     * Moves the account to the phone that sends this: the old phone played "80" + the last six
     * characters of its device id; the new phone heard it and sends them as from_device_id. The old
     * phone's sessions end; the new phone gets the login reply (token, keys) and the ad list.
     */
    JsonObject change(StubServer server, JsonObject p, String base) {
        String mobile = trim(str(p, "mobile")), from = trim(str(p, "from_device_id")), to = trim(str(p, "to_device_id"));
        if (mobile == null || !StubServer.PHONE.matcher(mobile).matches()) throw new StubServer.Fail(REFUSED, "手机号格式不正确");
        StubServer.User u = server.user(mobile);
        if (u == null) throw new StubServer.Fail(REFUSED, "该手机号未注册");
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) throw new StubServer.Fail(REFUSED, "参数不完整");
        if (u.deviceId == null) throw new StubServer.Fail(WRONG_CODE, "原手机未登录，无法换机");
        if (!u.deviceId.toUpperCase().endsWith(from.toUpperCase())) throw new StubServer.Fail(WRONG_CODE, "硬件码错误,请确认原手机");
        if (to.equalsIgnoreCase(u.deviceId)) throw new StubServer.Fail(SAME_PHONE, "已是当前手机，无需换机");
        server.sessions.values().removeIf(x -> x.mobile.equals(mobile));
        u.deviceId = to;
        if (str(p, "model") != null) u.model = str(p, "model");
        JsonObject r = server.loginReply(u, server.newSession(u, to), "换机成功", base);
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_version", "1");
        ad.add("ads", new JsonArray());
        r.addProperty("ad", StubServer.GSON.toJson(ad));
        return r;
    }

    /** Sets the password: 6-18 letters or digits, from the phone the session was opened on. */
    JsonObject passwordSet(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        String deviceId = str(p, "device_id");
        if (s.deviceId != null && deviceId != null && !deviceId.equals(s.deviceId)) {
            server.sessions.remove(s.token);
            throw new StubServer.Fail(REFUSED, "账号已在其他设备登录，请重新登录");
        }
        String pwd = str(p, "password");
        if (pwd == null || !pwd.matches("^[A-Za-z0-9]{6,18}$")) throw new StubServer.Fail(BAD_PASSWORD, "密码须为6-18位字母或数字");
        String digest = StubServer.md5((s.mobile + ":" + pwd).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        boolean had = passwords.containsKey(s.mobile);
        passwords.put(s.mobile, digest);
        JsonObject r = result(OK, had ? "密码修改成功" : "密码设置成功");
        addSession(r, s);
        return r;
    }

    /**
     * A card terminal's login QR carries "content" = client@community_id@timestamp (seconds). The
     * user must live in that community and the code must be fresh; the reply opens a login request.
     */
    JsonObject qrcodeInfo(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        String qr = trim(str(p, "qr"));
        String[] parts = qr == null ? new String[0] : qr.split("@");
        if (parts.length != 3 || parts[0].isEmpty()) throw new StubServer.Fail(REFUSED, "无效的二维码");
        int communityId;
        long timestamp;
        try {
            communityId = Integer.parseInt(parts[1]);
            timestamp = Long.parseLong(parts[2]);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(REFUSED, "无效的二维码");
        }
        if (now() - timestamp > QR_TTL_SECONDS || timestamp - now() > 60) throw new StubServer.Fail(REFUSED, "二维码已过期，请刷新后重试");
        StubServer.Community c = server.community(communityId);
        if (c == null) throw new StubServer.Fail(REFUSED, "无效的二维码");
        StubServer.User u = server.user(s.mobile);
        if (!server.communitiesOf(u).contains(c)) throw new StubServer.Fail(REFUSED, "您不是" + c.community_name + "的住户");
        QrLogin q = new QrLogin();
        q.id = nextAuthId++;
        q.timestamp = timestamp;
        q.client = parts[0];
        q.mobile = s.mobile;
        q.communityId = communityId;
        qrLogins.put(q.id, q);
        JsonObject r = result(OK, "ok");
        r.addProperty("client_auth_id", q.id);
        r.addProperty("client_timestamp", q.timestamp);
        r.addProperty("community_name", c.community_name);
        r.addProperty("client", q.client);
        addSession(r, s);
        return r;
    }

    /** cmd "1" logs the terminal in as this user, "0" cancels; each request is answered once. */
    JsonObject qrcodeLogin(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        String cmd = str(p, "cmd");
        QrLogin q = qrLogins.get(StubServer.num(p, "client_auth_id", -1));
        if (q == null || !q.mobile.equals(s.mobile) || !q.client.equals(str(p, "client"))) throw new StubServer.Fail(REFUSED, "登录请求不存在");
        if (!"pending".equals(q.state)) throw new StubServer.Fail(REFUSED, "该二维码已使用");
        if (!"1".equals(cmd) && !"0".equals(cmd)) throw new StubServer.Fail(REFUSED, "参数错误");
        if (now() - q.timestamp > QR_TTL_SECONDS) {
            q.state = "expired";
            throw new StubServer.Fail(REFUSED, "二维码已过期，请刷新后重试");
        }
        q.state = "1".equals(cmd) ? "confirmed" : "cancelled";
        JsonObject r = result(OK, "1".equals(cmd) ? "登录成功" : "已取消登录");
        r.addProperty("client", q.client);
        addSession(r, s);
        return r;
    }

}
