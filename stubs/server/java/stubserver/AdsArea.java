// Stand-in for the app's server: the endpoints of ads: ad positions, show and click logs, tracking.
// (advInfo, the ad positions, is in StubServer.) The ad service keeps what it received per running server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.WeakHashMap;

class AdsArea implements StubServer.Area {

    /** What one running server received: "showLogs", "clickLogs" (one entry per log) and "tracking" (one per hit). */
    private static final Map<StubServer, JsonObject> received = new WeakHashMap<>();

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "advShowLog": return showLog(server, p);
            case "advClickLog": return clickLog(server, p);
            case "adtrack": return track(server, p);
            default: return null;
        }
    }

    static synchronized JsonObject receivedBy(StubServer server) {
        return received.computeIfAbsent(server, s -> {
            JsonObject o = new JsonObject();
            o.add("showLogs", new JsonArray());
            o.add("clickLogs", new JsonArray());
            o.add("tracking", new JsonArray());
            return o;
        });
    }

    /** A material's monitor entries as the app reads them (AdTracking), their server paths made absolute. */
    static JsonArray trackingOf(JsonArray entries, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            JsonArray urls = new JsonArray();
            for (JsonElement u : t.getAsJsonArray("trackingUrl")) urls.add(StubServer.url(base, u.getAsString()));
            t.add("trackingUrl", urls);
            out.add(t);
        }
        return out;
    }

    /** A list parameter sent as a JSON array, or as a JSON array in a string. */
    private static JsonArray array(JsonObject p, String name) {
        JsonElement e = p.get(name);
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (e == null || !e.isJsonArray()) throw new StubServer.Fail(StubServer.REFUSED, "缺少参数" + name);
        return e.getAsJsonArray();
    }

    /** The logs must be the sender's own (phone = the session's phone) and name an ad position. */
    private static int accept(StubServer server, JsonObject p, String listName, String stateName, boolean withTimes) {
        StubServer.Session s = server.session(p);
        JsonArray logs = array(p, listName);
        for (JsonElement e : logs) {
            JsonObject log = e.getAsJsonObject();
            if (StubServer.num(log, "appPositionId", 0) <= 0) throw new StubServer.Fail(StubServer.REFUSED, "广告位不能为空");
            String phone = StubServer.str(log, "phone");
            if (phone != null && !phone.isEmpty() && !phone.equals(s.mobile)) throw new StubServer.Fail(StubServer.REFUSED, "日志与用户不符");
            if (withTimes && (!log.has("times") || !log.get("times").isJsonArray() || log.getAsJsonArray("times").size() == 0)) {
                throw new StubServer.Fail(StubServer.REFUSED, "缺少展示时间");
            }
        }
        JsonArray kept = receivedBy(server).getAsJsonArray(stateName);
        for (JsonElement e : logs) kept.add(e.deepCopy());
        return logs.size();
    }

    /** advShowInfoList: AdvShowInfo entries (position, plan, material, phone, times [{startTime,endTime,showStatus}]). */
    JsonObject showLog(StubServer server, JsonObject p) {
        int n = accept(server, p, "advShowInfoList", "showLogs", true);
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.addProperty("received", n);
        return r;
    }

    /** clickLogList: BjDspClickLog entries (position, plan, material, phone, startTime, endTime, openLinkStatus). */
    JsonObject clickLog(StubServer server, JsonObject p) {
        int n = accept(server, p, "clickLogList", "clickLogs", false);
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.addProperty("received", n);
        return r;
    }

    /**
     * A monitor URL of an ad material (AdvMat.adTracking), fetched by the app with its macros filled: the query
     * (ev = event, plan = plan id, and the touch coordinates) is kept as it came. A macro left unfilled is refused.
     */
    JsonObject track(StubServer server, JsonObject p) {
        if (StubServer.str(p, "ev") == null || StubServer.str(p, "plan") == null) throw new StubServer.Fail(StubServer.REFUSED, "参数错误");
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            if (v.matches("_[A-Z]+_")) throw new StubServer.Fail(StubServer.REFUSED, "宏未替换: " + e.getKey());
        }
        receivedBy(server).getAsJsonArray("tracking").add(p.deepCopy());
        return StubServer.result(StubServer.OK, "ok");
    }
}
