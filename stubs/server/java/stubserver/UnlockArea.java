// Stand-in for the app's server: the endpoints of unlock: key checks, ride logs, controller setup reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UnlockArea implements StubServer.Area {
    /** What one server has received: rides (key uses) and burned-device reports. */
    static final class State {
        final List<JsonObject> rides = new ArrayList<>();
        final List<JsonObject> burned = new ArrayList<>();
    }

    private static final Map<StubServer, State> STATES = new WeakHashMap<>();

    static synchronized State state(StubServer server) {
        return STATES.computeIfAbsent(server, s -> new State());
    }

    /** The rides the server has logged, oldest first: {mobile, keyId, communityLicense, time}. */
    public static List<JsonObject> rides(StubServer server) {
        State st = state(server);
        synchronized (st) {
            return new ArrayList<>(st.rides);
        }
    }

    /** The burned-device reports the server has taken, oldest first. */
    public static List<JsonObject> burnedDevices(StubServer server) {
        State st = state(server);
        synchronized (st) {
            return new ArrayList<>(st.burned);
        }
    }

    /** The property's back office turns a key off (or on again); key_verification then refuses (or passes) it. */
    public static void setKeyEnabled(StubServer server, long keyId, boolean enabled) {
        synchronized (server) {
            for (StubServer.Key k : server.data.keys) if (k.id == keyId) k.enable = enabled ? 1 : 0;
        }
    }

    /** The uses a visitor key has left on the server, -1 for no such key. */
    public static int remainTimes(StubServer server, long keyId) {
        synchronized (server) {
            for (StubServer.Key k : server.data.keys) if (k.id == keyId) return k.remain_times;
        }
        return -1;
    }

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "takeLogs": return takeLogs(server, p);
            case "napp/reportBurnedDevice": return reportBurnedDevice(server, p);
            case "napp/queryBuildingDevice": return queryBuildingDevice(server, p);
            default: return null;
        }
    }

    /**
     * Ride-log upload: logs = [{mobile, log_info: [{communityLicense, keyId, time}]}] (a JSON array, or its text).
     * Each entry is kept for the group's phone when that phone is a user; a ride on a visitor key spends one of
     * its uses. Replies with the number of rides taken.
     */
    JsonObject takeLogs(StubServer server, JsonObject p) {
        server.optionalSession(p);
        String mobile = StubServer.trim(StubServer.str(p, "mobile"));
        if (mobile == null || server.user(mobile) == null) throw new StubServer.Fail(StubServer.REFUSED, "用户不存在");
        JsonArray groups = array(p.get("logs"));
        if (groups == null) throw new StubServer.Fail(StubServer.REFUSED, "日志格式错误");
        int taken = 0;
        State st = state(server);
        synchronized (server) {
            for (JsonElement g : groups) {
                if (!g.isJsonObject()) continue;
                String who = StubServer.str(g.getAsJsonObject(), "mobile");
                JsonArray infos = array(g.getAsJsonObject().get("log_info"));
                if (who == null || server.user(who) == null || infos == null) continue;
                for (JsonElement e : infos) {
                    if (!e.isJsonObject()) continue;
                    JsonObject info = e.getAsJsonObject();
                    long keyId = StubServer.num(info, "keyId", -1);
                    JsonObject ride = new JsonObject();
                    ride.addProperty("mobile", who);
                    ride.addProperty("keyId", keyId);
                    ride.addProperty("communityLicense", StubServer.str(info, "communityLicense"));
                    ride.addProperty("time", StubServer.num(info, "time", 0));
                    synchronized (st) {
                        st.rides.add(ride);
                    }
                    StubServer.Key k = server.heldKey(who, keyId);
                    if (k != null && who.equals(k.to_mobile) && k.remain_times > 0) k.remain_times--;
                    taken++;
                }
            }
        }
        JsonObject r = StubServer.result(StubServer.OK, "上传成功");
        r.addProperty("count", taken);
        return r;
    }

    /** Locks written on site: burnedDeviceList = [{lockId, deviceId, status}]; needs a session. */
    JsonObject reportBurnedDevice(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        JsonArray list = array(p.get("burnedDeviceList"));
        if (list == null || list.size() == 0) throw new StubServer.Fail(StubServer.REFUSED, "没有设备记录");
        State st = state(server);
        int n = 0;
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject d = e.getAsJsonObject();
            if (StubServer.num(d, "lockId", -1) < 0 || StubServer.num(d, "deviceId", -1) < 0) {
                throw new StubServer.Fail(StubServer.REFUSED, "设备信息不完整");
            }
            JsonObject rec = d.deepCopy();
            rec.addProperty("mobile", s.mobile);
            synchronized (st) {
                st.burned.add(rec);
            }
            n++;
        }
        JsonObject r = StubServer.result(StubServer.OK, "上报成功");
        r.addProperty("count", n);
        return r;
    }

    /**
     * The devices of a building: buildingId = "communityId" or "communityId-build_num"; data = the lifts (with
     * their controller license) and how many locks were reported burned for each.
     */
    JsonObject queryBuildingDevice(StubServer server, JsonObject p) {
        server.session(p);
        String id = StubServer.trim(StubServer.str(p, "buildingId"));
        if (id == null || id.isEmpty()) throw new StubServer.Fail(StubServer.REFUSED, "楼栋不存在");
        String[] parts = id.split("-", 2);
        StubServer.Community c;
        try {
            c = server.community(Integer.parseInt(parts[0]));
        } catch (NumberFormatException e) {
            c = null;
        }
        if (c == null) throw new StubServer.Fail(StubServer.REFUSED, "楼栋不存在");
        List<JsonObject> burned = burnedDevices(server);
        JsonArray data = new JsonArray();
        for (StubServer.Building b : c.buildings) {
            if (parts.length > 1 && !parts[1].equals(b.build_num)) continue;
            for (StubServer.Lift l : b.lifts) {
                JsonObject d = new JsonObject();
                d.addProperty("deviceId", l.id);
                d.addProperty("build_num", b.build_num);
                d.addProperty("unit_num", l.unit_num);
                d.addProperty("lift_num", l.lift_num);
                d.addProperty("license", l.license);
                d.addProperty("projectLicense", c.license);
                int n = 0;
                for (JsonObject x : burned) if (l.id.equals(StubServer.str(x, "deviceId"))) n++;
                d.addProperty("burned", n);
                data.add(d);
            }
        }
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.add("data", data);
        return r;
    }

    private static JsonArray array(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonPrimitive()) {
            try {
                JsonElement parsed = JsonParser.parseString(e.getAsString());
                return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return null;
    }
}
