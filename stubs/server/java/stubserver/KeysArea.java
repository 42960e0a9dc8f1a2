// Stand-in for the app's server: the endpoints of keys: remarks, common keys, visitors, visitor passwords.
// (grant and setCommonKey are in StubServer; remarks stay on the phone.)
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

class KeysArea implements StubServer.Area {
    static final int PAGE_SIZE = 10;

    /** One visitor password: valid from its creation to the end of that day. */
    static class PasswordRecord {
        long id, key_id, created, expire_time;
        String mobile, password;
    }

    /** The password records of each running server (the area object is shared by all of them). */
    private final Map<StubServer, List<PasswordRecord>> records = new WeakHashMap<>();

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "keyPassword": return keyPassword(server, p);
            case "visitorPasswords": return visitorPasswords(server, p);
            default: return null;
        }
    }

    private List<PasswordRecord> recordsOf(StubServer server) {
        return records.computeIfAbsent(server, s -> new ArrayList<>());
    }

    /**
     * key_id: an owner key of the user that may be granted to visitors. Each request makes a new record with a
     * 6-digit password, different from every other password still valid on the same lift; it stays valid until
     * the end of the day it was made, whatever is asked later.
     */
    JsonObject keyPassword(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        StubServer.Key k = server.heldKey(s.mobile, StubServer.num(p, "key_id", -1));
        if (k == null || k.from_mobile != null) throw new StubServer.Fail(StubServer.REFUSED, "钥匙不存在");
        if (k.enable == 0) throw new StubServer.Fail(StubServer.REFUSED, "钥匙已停用");
        if (k.end_time <= StubServer.now()) throw new StubServer.Fail(StubServer.REFUSED, "钥匙已过期");
        if (k.visitor_grant != 1) throw new StubServer.Fail(StubServer.REFUSED, "该钥匙不允许授权访客");
        long now = StubServer.now();
        List<PasswordRecord> all = recordsOf(server);
        String password;
        do {
            password = String.format("%06d", server.random.nextInt(1_000_000));
        } while (inUse(server, all, k, password, now));
        PasswordRecord r = new PasswordRecord();
        r.id = all.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        r.key_id = k.id;
        r.mobile = s.mobile;
        r.password = password;
        r.created = now;
        r.expire_time = endOfDay(now);
        all.add(r);
        JsonObject reply = StubServer.result(StubServer.OK, "获取成功");
        reply.addProperty("id", r.id);
        reply.addProperty("key_id", r.key_id);
        reply.addProperty("password", r.password);
        reply.addProperty("createdTime", format(r.created));
        reply.addProperty("valid_until", r.expire_time);
        StubServer.addSession(reply, s);
        return reply;
    }

    private static boolean inUse(StubServer server, List<PasswordRecord> all, StubServer.Key k, String password, long now) {
        String lift = server.source(k).lift_id;
        for (PasswordRecord r : all) {
            if (r.expire_time > now && r.password.equals(password)) {
                StubServer.Key other = server.heldKey(r.mobile, r.key_id);
                if (other == null || lift.equals(server.source(other).lift_id)) return true;
            }
        }
        return false;
    }

    /** page (from 0): the user's password records, newest first, PAGE_SIZE a page; totalCount = all records. */
    JsonObject visitorPasswords(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        long page = StubServer.num(p, "page", 0);
        if (page < 0) throw new StubServer.Fail(StubServer.REFUSED, "页码无效");
        List<PasswordRecord> mine = new ArrayList<>();
        for (PasswordRecord r : recordsOf(server)) if (r.mobile.equals(s.mobile)) mine.add(0, r);
        JsonArray list = new JsonArray();
        long now = StubServer.now();
        for (long i = page * PAGE_SIZE; i < mine.size() && i < (page + 1) * PAGE_SIZE; i++) {
            PasswordRecord r = mine.get((int) i);
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("key_id", r.key_id);
            o.addProperty("password", r.password);
            o.addProperty("createdTime", format(r.created));
            o.addProperty("valid", r.expire_time > now ? 1 : 0);
            list.add(o);
        }
        JsonObject reply = StubServer.result(StubServer.OK, "ok");
        reply.addProperty("totalCount", mine.size());
        reply.add("dataList", list);
        StubServer.addSession(reply, s);
        return reply;
    }

    private static long endOfDay(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return c.getTimeInMillis() / 1000 + 1;
    }

    private static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
