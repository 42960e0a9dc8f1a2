// Stand-in for the app's server: the endpoints of services: vehicles, repair, stock contest, other screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Visitor cars (visitorCar/*): one car per user and community; each change is a record, the newest is the current car.
 * Home appliance repair (getApplianceRepairUrl): the repair site of the user's community, if it has one.
 * Stock contest (myStock, stockRank, stockList, uploadStock): one pick a month per user and community; the ranking of a
 * month orders its picks by their stock's change in that month. The server has no market feed: a stock's change in a
 * month is a fixed number worked out from the stock id and the month (between -10% and +10%).
 * State: the top-level keys visitor_cars, appliance_repair, stocks and stock_picks of the data file (read from
 * stubs/server/data.json, or the file that the system property stub.data names); picks give "months_ago" (0 = this month).
 */
class ServicesArea implements StubServer.Area {
    static final int PAGE_SIZE = 20;
    private static final Map<StubServer, State> STATES = new WeakHashMap<>();

    static class Car {
        long id;
        String mobile, carNumber, visitTime, createdTime;
        int community_id;
    }

    static class Stock {
        String stockId, stockName, stockCode;
    }

    static class Pick {
        String mobile, month, stockId, nickName, headUrl;
        long keyUserId;
        int community_id, months_ago;
    }

    static class State {
        List<Car> visitor_cars = new ArrayList<>();
        JsonArray appliance_repair = new JsonArray();
        List<Stock> stocks = new ArrayList<>();
        List<Pick> stock_picks = new ArrayList<>();
    }

    static synchronized State state(StubServer server) {
        State s = STATES.get(server);
        if (s == null) {
            try {
                String json = Files.readString(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")), StandardCharsets.UTF_8);
                s = StubServer.GSON.fromJson(json, State.class);
            } catch (IOException e) {
                s = new State();
            }
            for (Pick p : s.stock_picks) if (p.month == null) p.month = month(-p.months_ago);
            STATES.put(server, s);
        }
        return s;
    }

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "visitorCar/getBuildingVisitorCar": return currentCar(server, p);
            case "visitorCar/queryBuildingVisitorCar": return carRecords(server, p);
            case "visitorCar/setBuildingVisitorCar": return setCar(server, p);
            case "getApplianceRepairUrl": return repairUrl(server, p);
            case "myStock": return myStock(server, p, base);
            case "stockRank": return stockRank(server, p, base);
            case "stockList": return stockList(server, p);
            case "uploadStock": return uploadStock(server, p);
            default: return null;
        }
    }

    // ---- visitor cars ----

    /** The community of the request (buildingId) that the user belongs to; refused when it has no parking. */
    static StubServer.Community parkingCommunity(StubServer server, StubServer.User u, JsonObject p) {
        StubServer.Community c = server.requestedCommunity(p, u);
        if (c == null || !server.communitiesOf(u).contains(c)) throw new StubServer.Fail(StubServer.REFUSED, "您不是该小区的住户");
        if (!Boolean.TRUE.equals(c.haveParkingCard)) throw new StubServer.Fail(StubServer.REFUSED, "本小区暂未开通访客车辆服务");
        return c;
    }

    /** The user's car records in a community, newest first. */
    static List<Car> cars(State st, String mobile, int communityId) {
        List<Car> out = new ArrayList<>();
        for (Car c : st.visitor_cars) if (c.mobile.equals(mobile) && c.community_id == communityId) out.add(c);
        out.sort(Comparator.comparingLong((Car c) -> c.id).reversed());
        return out;
    }

    static JsonObject carJson(Car c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("carNumber", c.carNumber);
        o.addProperty("createdTime", c.createdTime);
        o.addProperty("visitTime", c.visitTime == null ? "" : c.visitTime);
        return o;
    }

    JsonObject currentCar(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        StubServer.Community c = parkingCommunity(server, server.user(s.mobile), p);
        List<Car> list = cars(state(server), s.mobile, c.id);
        JsonObject r = StubServer.result(StubServer.OK, list.isEmpty() ? "暂无车辆" : "ok");
        if (!list.isEmpty()) r.add("buildingVisitorCarOrder", carJson(list.get(0)));
        StubServer.addSession(r, s);
        return r;
    }

    JsonObject carRecords(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        StubServer.Community c = parkingCommunity(server, server.user(s.mobile), p);
        JsonArray out = new JsonArray();
        for (Car car : cars(state(server), s.mobile, c.id)) out.add(carJson(car));
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.add("dataList", out);
        StubServer.addSession(r, s);
        return r;
    }

    /** A mainland plate: province, a letter, then 5 (fuel) or 6 (new energy) letters or digits (no I or O; the last may be 学). */
    static boolean validPlate(String plate) {
        return plate != null && plate.matches("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9学]$");
    }

    JsonObject setCar(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        StubServer.Community c = parkingCommunity(server, server.user(s.mobile), p);
        String plate = StubServer.trim(StubServer.str(p, "carNumber"));
        if (plate != null) plate = plate.toUpperCase(Locale.ROOT);
        if (!validPlate(plate)) throw new StubServer.Fail(StubServer.REFUSED, "车牌号格式不正确");
        String visitTime = StubServer.trim(StubServer.str(p, "visitTime"));
        if (visitTime != null && !visitTime.isEmpty()) {
            try {
                format("yyyy-MM-dd HH:mm").parse(visitTime);
            } catch (java.text.ParseException e) {
                throw new StubServer.Fail(StubServer.REFUSED, "预约时间格式不正确");
            }
        }
        State st = state(server);
        List<Car> list = cars(st, s.mobile, c.id);
        if (!list.isEmpty() && list.get(0).carNumber.equals(plate) && String.valueOf(list.get(0).visitTime).equals(String.valueOf(visitTime))) {
            throw new StubServer.Fail(StubServer.REFUSED, "车牌号未修改");
        }
        Car car = new Car();
        car.id = st.visitor_cars.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        car.mobile = s.mobile;
        car.community_id = c.id;
        car.carNumber = plate;
        car.visitTime = visitTime;
        car.createdTime = format("yyyy-MM-dd HH:mm:ss").format(new Date(StubServer.now() * 1000));
        st.visitor_cars.add(car);
        JsonObject r = StubServer.result(StubServer.OK, "提交成功");
        r.add("buildingVisitorCarOrder", carJson(car));
        StubServer.addSession(r, s);
        return r;
    }

    // ---- repair ----

    JsonObject repairUrl(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        StubServer.User u = server.user(s.mobile);
        StubServer.Community c = server.requestedCommunity(p, u);
        if (c == null || !server.communitiesOf(u).contains(c)) throw new StubServer.Fail(StubServer.REFUSED, "您不是该小区的住户");
        for (JsonElement e : state(server).appliance_repair) {
            JsonObject site = e.getAsJsonObject();
            if (StubServer.contains(site.getAsJsonArray("community_ids"), c.id)) {
                JsonObject r = StubServer.result(StubServer.OK, "ok");
                r.addProperty("url", StubServer.str(site, "url") + "?buildingId=" + c.id + "&mobile=" + s.mobile);
                StubServer.addSession(r, s);
                return r;
            }
        }
        throw new StubServer.Fail(StubServer.REFUSED, "本小区暂未开通家电报修");
    }

    // ---- stock contest ----

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setLenient(false);
        return f;
    }

    /** "yyyy-MM" of this month plus delta months (in the local time zone, as the app counts months). */
    static String month(int delta) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(StubServer.now() * 1000);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, delta);
        return format("yyyy-MM").format(cal.getTime());
    }

    /** The stock's change in a month as a fraction, fixed for the stock and month, from -0.1 to 0.1. */
    static double change(String stockId, String month) {
        int h = (stockId + "@" + month).hashCode();
        return (Math.floorMod(h, 20001) - 10000) / 100000.0;
    }

    static Stock stock(State st, String id) {
        for (Stock s : st.stocks) if (s.stockId.equals(id)) return s;
        return null;
    }

    /** A month's picks in a community, best change first (ties: the earlier pick first). */
    static List<Pick> ranking(State st, int communityId, String month) {
        List<Pick> out = new ArrayList<>();
        for (Pick p : st.stock_picks) if (p.community_id == communityId && p.month.equals(month)) out.add(p);
        out.sort(Comparator.comparingDouble((Pick p) -> -change(p.stockId, month)));
        return out;
    }

    static JsonObject rankJson(State st, Pick p, int rank, String base) {
        JsonObject o = new JsonObject();
        Stock s = stock(st, p.stockId);
        o.addProperty("stockId", p.stockId);
        o.addProperty("stockName", s == null ? "" : s.stockName);
        o.addProperty("nickName", p.nickName);
        o.addProperty("headUrl", StubServer.url(base, p.headUrl));
        o.addProperty("keyUserId", p.keyUserId);
        o.addProperty("rank", String.valueOf(rank));
        o.addProperty("changePercent", String.format(Locale.ROOT, "%.4f", change(p.stockId, p.month)));
        return o;
    }

    static StubServer.Community contestCommunity(StubServer server, StubServer.User u) {
        StubServer.Community c = server.defaultCommunity(u);
        if (c == null) throw new StubServer.Fail(StubServer.REFUSED, "请先选择小区");
        return c;
    }

    /** The user's latest pick (any month, any community), for the nickname and head it used. */
    static Pick lastPick(State st, String mobile) {
        Pick last = null;
        for (Pick p : st.stock_picks) if (p.mobile.equals(mobile) && (last == null || p.month.compareTo(last.month) >= 0)) last = p;
        return last;
    }

    JsonObject myStock(StubServer server, JsonObject p, String base) {
        StubServer.Session s = server.session(p);
        StubServer.User u = server.user(s.mobile);
        StubServer.Community c = contestCommunity(server, u);
        State st = state(server);
        String month = month(0);
        Pick last = lastPick(st, s.mobile);
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.addProperty("nickName", last != null ? last.nickName : u.nickName);
        r.addProperty("headUrl", StubServer.url(base, last != null ? last.headUrl : u.headUrl));
        JsonArray list = new JsonArray();
        for (Pick x : st.stock_picks) {
            if (x.mobile.equals(s.mobile) && x.community_id == c.id && x.month.equals(month)) {
                JsonObject o = new JsonObject();
                o.addProperty("stockId", x.stockId);
                Stock stock = stock(st, x.stockId);
                o.addProperty("stockName", stock == null ? "" : stock.stockName);
                list.add(o);
            }
        }
        r.add("stockList", list);
        StubServer.addSession(r, s);
        return r;
    }

    /** page (from 1) of page_size of a month's ranking (no month: this month); page 1 of this month adds last month's top 3. */
    JsonObject stockRank(StubServer server, JsonObject p, String base) {
        StubServer.Session s = server.session(p);
        StubServer.Community c = contestCommunity(server, server.user(s.mobile));
        State st = state(server);
        String month = StubServer.trim(StubServer.str(p, "month"));
        boolean current = month == null || month.isEmpty();
        if (current) month = month(0);
        else if (!month.matches("^\\d{4}-\\d{2}$")) throw new StubServer.Fail(StubServer.REFUSED, "月份格式不正确");
        int page = (int) Math.max(1, StubServer.num(p, "page", 1));
        int size = (int) Math.min(100, Math.max(1, StubServer.num(p, "page_size", PAGE_SIZE)));
        List<Pick> all = ranking(st, c.id, month);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(rankJson(st, all.get(i), i + 1, base));
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.add("stockList", list);
        JsonArray champions = new JsonArray();
        if (current && page == 1) {
            List<Pick> last = ranking(st, c.id, month(-1));
            for (int i = 0; i < Math.min(3, last.size()); i++) champions.add(rankJson(st, last.get(i), i + 1, base));
        }
        r.add("stockChampionList", champions);
        StubServer.addSession(r, s);
        return r;
    }

    /** page (from 1) of page_size stocks whose id, code or name contains key (no key: all). */
    JsonObject stockList(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        State st = state(server);
        String key = StubServer.trim(StubServer.str(p, "key"));
        int page = (int) Math.max(1, StubServer.num(p, "page", 1));
        int size = (int) Math.min(100, Math.max(1, StubServer.num(p, "page_size", PAGE_SIZE)));
        List<Stock> found = new ArrayList<>();
        for (Stock x : st.stocks) {
            if (key == null || key.isEmpty() || x.stockId.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))
                    || x.stockName.contains(key)) found.add(x);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(StubServer.GSON.toJsonTree(found.get(i)));
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.addProperty("page", page);
        r.add("stockList", list);
        StubServer.addSession(r, s);
        return r;
    }

    /** This month's pick of the user in the default community; nickName and headUrl default to the last pick's. */
    JsonObject uploadStock(StubServer server, JsonObject p) {
        StubServer.Session s = server.session(p);
        StubServer.User u = server.user(s.mobile);
        StubServer.Community c = contestCommunity(server, u);
        State st = state(server);
        Stock stock = stock(st, StubServer.trim(StubServer.str(p, "stockId")));
        if (stock == null) throw new StubServer.Fail(StubServer.REFUSED, "股票不存在");
        String month = month(0);
        for (Pick x : st.stock_picks) {
            if (x.mobile.equals(s.mobile) && x.community_id == c.id && x.month.equals(month)) throw new StubServer.Fail(StubServer.REFUSED, "本月已荐股，请下月再来");
        }
        Pick last = lastPick(st, s.mobile);
        String nick = StubServer.trim(StubServer.str(p, "nickName")), head = StubServer.trim(StubServer.str(p, "headUrl"));
        if (nick == null || nick.isEmpty()) nick = last != null ? last.nickName : u.nickName;
        if (head == null || head.isEmpty()) head = last != null ? last.headUrl : u.headUrl;
        if (nick == null || nick.isEmpty()) throw new StubServer.Fail(StubServer.REFUSED, "请输入昵称");
        if (nick.length() > 16) throw new StubServer.Fail(StubServer.REFUSED, "昵称不能超过16个字");
        Pick pick = new Pick();
        pick.mobile = s.mobile;
        pick.keyUserId = Long.parseLong(u.user_id);
        pick.community_id = c.id;
        pick.month = month;
        pick.stockId = stock.stockId;
        pick.nickName = nick;
        pick.headUrl = head;
        st.stock_picks.add(pick);
        JsonObject r = StubServer.result(StubServer.OK, "荐股成功");
        StubServer.addSession(r, s);
        return r;
    }
}
