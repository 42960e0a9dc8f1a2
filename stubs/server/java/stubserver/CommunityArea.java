// Stand-in for the app's server: the endpoints of community: default community, blocks, notices, points, phones, message board, feedback, games.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * pointDetails, apiGame, messageboard and feedback. Points history ("point_details": phone to rows with
 * days_ago, detail, point) and games ("games") are read from the data file's keys of this part; messages
 * sent to the board and feedback are kept per server in memory.
 */
class CommunityArea implements StubServer.Area {
    static final int MAX_MESSAGE = 400, MIN_INTERVAL_SECONDS = 10;
    /** Reply codes of messageboard/feedback that the app tells apart. */
    static final int RELOGIN = -400, OTHER_DEVICE = -300, TOO_FREQUENT = -600, NOT_RESIDENT = -441;

    /** Messages per server: {mobile, kind ("messageboard"/"feedback"), project_id, content, time}. */
    private final Map<StubServer, List<JsonObject>> messages = new WeakHashMap<>();
    private JsonObject extra;

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "pointDetails": return pointDetails(server, p);
            case "apiGame": return games(server, p, base);
            case "messageboard": return message(server, p, "messageboard");
            case "feedback": return message(server, p, "feedback");
            default: return null;
        }
    }

    /** This part's keys of the data file (stubs/server/data.json, or the file named by -Dstub.data). */
    synchronized JsonObject extra() {
        if (extra == null) {
            Path file = Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));
            try {
                extra = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                extra = new JsonObject();
            }
        }
        return extra;
    }

    /**
     * The user's point changes between beginDate and endDate ("yyyy-MM-dd HH:mm:ss"), newest first, page
     * startIndex (0-based) of pageSize rows: {dataList, startIndex, totalCount}.
     */
    JsonObject pointDetails(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String begin = StubServer.str(p, "beginDate"), end = StubServer.str(p, "endDate");
        JsonObject all = extra().getAsJsonObject("point_details");
        JsonArray rows = all == null ? null : all.getAsJsonArray(s.mobile);
        List<JsonObject> hits = new ArrayList<>();
        long nowMs = StubServer.now() * 1000;
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JsonObject r = rows.get(i).getAsJsonObject();
            String time = f.format(new Date(nowMs - r.get("days_ago").getAsLong() * 86400_000L - i * 60_000L));
            if (begin != null && time.compareTo(begin) < 0 || end != null && time.compareTo(end) > 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("createdTime", time);
            o.addProperty("detail", StubServer.str(r, "detail"));
            o.addProperty("point", r.get("point").getAsLong());
            hits.add(o);
        }
        hits.sort((a, b) -> b.get("createdTime").getAsString().compareTo(a.get("createdTime").getAsString()));
        int size = (int) Math.max(1, StubServer.num(p, "pageSize", 20)), page = (int) Math.max(0, StubServer.num(p, "startIndex", 0));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < hits.size() && i < (page + 1) * size; i++) out.add(hits.get(i));
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.add("dataList", out);
        r.addProperty("startIndex", page);
        r.addProperty("totalCount", hits.size());
        StubServer.addSession(r, s);
        return r;
    }

    /** The enabled H5 games for everyone and for the user's default community: {pages}. */
    JsonObject games(StubServer server, JsonObject p, String base) {
        StubServer.Session s = server.session(p);
        StubServer.Community c = server.requestedCommunity(p, server.user(s.mobile));
        JsonArray out = new JsonArray(), games = extra().getAsJsonArray("games");
        for (int i = 0; games != null && i < games.size(); i++) {
            JsonObject g = games.get(i).getAsJsonObject();
            JsonArray only = g.getAsJsonArray("community_ids");
            if (g.get("enable").getAsInt() != 1 || only != null && only.size() > 0 && (c == null || !StubServer.contains(only, c.id))) continue;
            JsonObject o = g.deepCopy();
            o.remove("community_ids");
            o.addProperty("piclink", StubServer.url(base, StubServer.str(g, "piclink")));
            out.add(o);
        }
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.add("pages", out);
        StubServer.addSession(r, s);
        return r;
    }

    /**
     * A message to the property (messageboard, to project_id) or to the app's makers (feedback). Codes:
     * -400 no or unknown token (log in again), -300 the session belongs to another device, -200 empty or
     * longer than 400 characters, -441 project_id is not one of the user's communities, -600 the same
     * user sent one less than 10 s ago; 100 keeps it and answers with the count sent so far.
     */
    JsonObject message(StubServer server, JsonObject p, String kind) {
        StubServer.Session s;
        try {
            s = server.session(p);
        } catch (StubServer.Fail f) {
            return StubServer.result(RELOGIN, "登录已失效，请重新登录");
        }
        String device = StubServer.str(p, "device_id");
        if (device != null && s.deviceId != null && !device.equals(s.deviceId)) {
            return StubServer.result(OTHER_DEVICE, "账号已在其他设备登录，请更换手机号验证");
        }
        String content = StubServer.trim(StubServer.str(p, "content"));
        if (content == null || content.isEmpty()) return StubServer.result(StubServer.REFUSED, "内容不能为空");
        if (content.length() > MAX_MESSAGE) return StubServer.result(StubServer.REFUSED, "内容不能超过" + MAX_MESSAGE + "字");
        long project = -1;
        if ("messageboard".equals(kind)) {
            project = StubServer.num(p, "project_id", -1);
            boolean resident = false;
            for (StubServer.Community c : server.communitiesOf(server.user(s.mobile))) resident |= c.id == project;
            if (!resident) return StubServer.result(NOT_RESIDENT, "您不是该小区的住户，无法留言");
        }
        List<JsonObject> list = messages.computeIfAbsent(server, k -> new ArrayList<>());
        int sent = 0;
        for (JsonObject m : list) {
            if (!s.mobile.equals(StubServer.str(m, "mobile")) || !kind.equals(StubServer.str(m, "kind"))) continue;
            sent++;
            if (StubServer.now() - m.get("time").getAsLong() < MIN_INTERVAL_SECONDS) {
                return StubServer.result(TOO_FREQUENT, "发送过于频繁，请稍后再试");
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("mobile", s.mobile);
        m.addProperty("kind", kind);
        m.addProperty("project_id", project);
        m.addProperty("content", content);
        m.addProperty("time", StubServer.now());
        list.add(m);
        JsonObject r = StubServer.result(StubServer.OK, "messageboard".equals(kind) ? "留言成功，物业将尽快回复" : "感谢您的反馈，我们会尽快处理");
        r.addProperty("count", sent + 1);
        StubServer.addSession(r, s);
        return r;
    }
}
