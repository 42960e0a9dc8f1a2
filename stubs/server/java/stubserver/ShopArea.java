// Stand-in for the app's server: the endpoints of shop: lift picking, cart, orders, pay (WeChat pay answers unpaid).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop sells time on elevator keys: a key for one floor of one lift, bought by the day, month or year
 * (types 1-3; type 0 "once" is sold where its price is not 0). The catalogue is the communities' lifts
 * that data.json's "shop" lists, with their lift codes and prices (fen). A cart line and an order item
 * are (lift, floor, type, count); an order's price is computed here from the catalogue, never taken
 * from the app. WeChat pay is a billing service: weixinpay only issues a prepay for an unpaid order, and
 * an order becomes paid only by {@link StubServer#markPaid} (a test's call); then its keys are given to
 * the order's user (use_mobile), or extended when the user already holds that floor's key.
 */
class ShopArea implements StubServer.Area {
    static final Pattern RANGE = Pattern.compile("^(-?\\d+)-(-?\\d+)$");

    /** A lift that the shop sells, with its place names as the app shows them. */
    static final class ShopLift {
        Community community;
        Building building;
        Lift lift;
        String city, project, build, unit, code;
        List<String> floors = new ArrayList<>();
        JsonArray prices;
    }

    static final class Item {
        int id;
        ShopLift lift;
        String floor;
        int type, num;
    }

    static final class Order {
        String no, useMobile, payMobile;
        List<Item> items = new ArrayList<>();
        long insertTime, paymentTime;
        boolean paid;
    }

    /** The shop's state of one server. */
    static final class Shop {
        JsonObject cfg;
        List<ShopLift> lifts = new ArrayList<>();
        Map<String, List<Item>> carts = new java.util.HashMap<>();
        List<Order> orders = new ArrayList<>();
        /** The mall item clicks that reached the server: {mobile, ad_id, click_time}. */
        List<JsonObject> clicks = new ArrayList<>();
        int nextCartId = 1, nextOrder = 1;
    }

    private static final Map<StubServer, Shop> SHOPS = new WeakHashMap<>();

    static synchronized Shop shop(StubServer server) {
        Shop s = SHOPS.get(server);
        if (s != null) return s;
        s = new Shop();
        try {
            String text = Files.readString(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")), StandardCharsets.UTF_8);
            s.cfg = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("shop");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : s.cfg.getAsJsonArray("lifts")) {
            JsonObject o = e.getAsJsonObject();
            for (Community c : server.data.communities) for (Building b : c.buildings) for (Lift l : b.lifts) {
                if (!l.id.equals(str(o, "lift_id"))) continue;
                ShopLift sl = new ShopLift();
                sl.community = c;
                sl.building = b;
                sl.lift = l;
                sl.city = c.j_region.getAsJsonObject("city").get("name").getAsString();
                sl.project = c.community_name;
                sl.build = b.build_num + (b.build_num.matches("\\d+") ? "号楼" : "栋");
                sl.unit = l.unit_num + "单元";
                sl.code = str(o, "code");
                sl.floors = floors(l.floors);
                sl.prices = o.getAsJsonArray("prices");
                s.lifts.add(sl);
            }
        }
        SHOPS.put(server, s);
        return s;
    }

    /** "1-18" = 1..18, "-1-26" = -1, 1..26 (there is no floor 0). */
    static List<String> floors(String range) {
        List<String> out = new ArrayList<>();
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        if (!m.matches()) return out;
        for (int f = Integer.parseInt(m.group(1)); f <= Integer.parseInt(m.group(2)); f++) if (f != 0) out.add(String.valueOf(f));
        return out;
    }

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "city_list":
            case "project_list":
            case "build_list":
            case "unit_list": return placeList(server, name, p);
            case "floor_list": return floorList(server, p);
            case "lift_code": return liftCode(server, p);
            case "key_lift": return keyLift(server, p);
            case "shopping_cart": return cart(server, p);
            case "shopping_cart_add": return cartAdd(server, p);
            case "shopping_cart_delete": return cartDelete(server, p);
            case "orderform": return orderForm(server, p);
            case "weixinpay": return weixinPay(server, p);
            case "localorderform": return localOrderForm(server, p);
            case "orderquery": return orderQuery(server, p);
            case "secondaryPages": return secondaryPages(server, p, base);
            case "clickthrough": return clickThrough(server, p);
            case "autogestionkey": return autogestionKey(server, p);
            default: return null;
        }
    }

    // ---- catalogue ----

    /** The names one level below the given choices (city, project, build), in catalogue order. */
    static Set<String> names(Shop shop, String level, String city, String project, String build) {
        Set<String> out = new LinkedHashSet<>();
        for (ShopLift l : shop.lifts) {
            if (l.floors.isEmpty()) continue;
            if ("city".equals(level)) out.add(l.city);
            else if (!l.city.equals(city)) continue;
            else if ("project".equals(level)) out.add(l.project);
            else if (!l.project.equals(project)) continue;
            else if ("build".equals(level)) out.add(l.build);
            else if (l.build.equals(build)) out.add(l.unit);
        }
        return out;
    }

    static JsonArray array(Iterable<String> names) {
        JsonArray a = new JsonArray();
        for (String n : names) a.add(n);
        return a;
    }

    JsonObject placeList(StubServer server, String name, JsonObject p) {
        Shop shop = shop(server);
        String level = name.substring(0, name.indexOf('_'));
        Set<String> names = names(shop, level, str(p, "city"), str(p, "project"), str(p, "build"));
        if (names.isEmpty()) throw new Fail(REFUSED, "city".equals(level) ? "暂无可购买的电梯" : "所选位置下没有可购买的电梯");
        JsonObject r = result(OK, "ok");
        r.add("city".equals(level) ? "citys" : level + "s", array(names));
        return r;
    }

    ShopLift find(Shop shop, String city, String project, String build, String unit) {
        for (ShopLift l : shop.lifts) {
            if (l.city.equals(city) && l.project.equals(project) && l.build.equals(build) && l.unit.equals(unit) && !l.floors.isEmpty()) return l;
        }
        return null;
    }

    static ShopLift byId(Shop shop, long id) {
        for (ShopLift l : shop.lifts) if (Long.parseLong(l.code) == id) return l;
        return null;
    }

    /** The price of a floor by type (fen), 0 when that floor or type is not sold. */
    static int price(ShopLift l, String floor, int type) {
        if (type < 0 || type > 3 || !l.floors.contains(floor)) return 0;
        int out = 0;
        for (JsonElement e : l.prices) {
            JsonObject g = e.getAsJsonObject();
            if (floors(str(g, "floors")).contains(floor)) out = g.getAsJsonArray("price").get(type).getAsInt();
        }
        return out;
    }

    /** floor_num (the lift's floors), price (groups {floor_num, price[4]}) and id (the lift's shop id = its code). */
    static void addFloors(JsonObject r, ShopLift l) {
        r.add("floor_num", array(l.floors));
        JsonArray groups = new JsonArray();
        for (JsonElement e : l.prices) {
            JsonObject g = e.getAsJsonObject();
            List<String> fs = floors(str(g, "floors"));
            fs.retainAll(l.floors);
            JsonObject o = new JsonObject();
            o.add("floor_num", array(fs));
            o.add("price", g.getAsJsonArray("price"));
            groups.add(o);
        }
        r.add("price", groups);
        r.addProperty("id", Long.parseLong(l.code));
    }

    JsonObject floorList(StubServer server, JsonObject p) {
        ShopLift l = find(shop(server), str(p, "city"), str(p, "project"), str(p, "build"), str(p, "unit"));
        if (l == null) throw new Fail(REFUSED, "所选单元没有可购买的电梯");
        JsonObject r = result(OK, "ok");
        addFloors(r, l);
        return r;
    }

    /** The lift with its place and the lists of every level down to it, as lift_code and key_lift answer. */
    JsonObject liftReply(Shop shop, ShopLift l) {
        JsonObject r = result(OK, "ok");
        r.addProperty("city", l.city);
        r.addProperty("project_name", l.project);
        r.addProperty("build_num", l.build);
        r.addProperty("unit_num", l.unit);
        r.add("citys", array(names(shop, "city", null, null, null)));
        r.add("projects", array(names(shop, "project", l.city, null, null)));
        r.add("builds", array(names(shop, "build", l.city, l.project, null)));
        r.add("units", array(names(shop, "unit", l.city, l.project, l.build)));
        addFloors(r, l);
        return r;
    }

    JsonObject liftCode(StubServer server, JsonObject p) {
        Shop shop = shop(server);
        String code = trim(str(p, "lift_code"));
        for (ShopLift l : shop.lifts) if (l.code.equals(code) && !l.floors.isEmpty()) return liftReply(shop, l);
        throw new Fail(REFUSED, "未找到该编号的电梯");
    }

    /** The lift and floor of a key, to buy more time on it. */
    JsonObject keyLift(StubServer server, JsonObject p) {
        Shop shop = shop(server);
        long id = num(p, "key_id", -1);
        for (Key k : server.data.keys) {
            if (k.id != id) continue;
            Key src = server.source(k);
            for (ShopLift l : shop.lifts) {
                if (l.lift.id.equals(src.lift_id) && l.floors.contains(src.floor_num)) {
                    JsonObject r = liftReply(shop, l);
                    r.addProperty("floor_name", src.floor_num);
                    return r;
                }
            }
            throw new Fail(REFUSED, "该钥匙的电梯暂不支持购买");
        }
        throw new Fail(REFUSED, "钥匙不存在");
    }

    // ---- cart ----

    static String keyName(ShopLift l, String floor) {
        return l.city + l.project + l.build + l.unit + floor;
    }

    static JsonObject itemJson(Item i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("key_name", keyName(i.lift, i.floor));
        o.addProperty("lift_id", Long.parseLong(i.lift.code));
        o.addProperty("floor_num", i.floor);
        o.addProperty("buy_type", i.type);
        o.addProperty("buy_num", i.num);
        String[] names = {"once", "day", "month", "year"};
        for (int t = 0; t < 4; t++) o.addProperty(names[t], price(i.lift, i.floor, t));
        return o;
    }

    static List<Item> cartOf(Shop shop, String mobile) {
        return shop.carts.computeIfAbsent(mobile, m -> new ArrayList<>());
    }

    static void checkCount(Shop shop, int num) {
        int max = shop.cfg.get("max_count").getAsInt();
        if (num < 1) throw new Fail(REFUSED, "购买数量最少为1");
        if (num > max) throw new Fail(REFUSED, "每种钥匙最多购买" + max + "份");
    }

    static void checkSold(ShopLift l, String floor, int type) {
        if (l == null) throw new Fail(REFUSED, "电梯不存在");
        if (!l.floors.contains(floor)) throw new Fail(REFUSED, "该电梯没有此楼层");
        if (price(l, floor, type) <= 0) throw new Fail(REFUSED, "该购买类型暂不销售");
    }

    JsonObject cartReply(Shop shop, Session s, String msg) {
        JsonObject r = result(OK, msg);
        JsonArray a = new JsonArray();
        for (Item i : cartOf(shop, s.mobile)) a.add(itemJson(i));
        r.add("shopping_cart", a);
        addSession(r, s);
        return r;
    }

    JsonObject cart(StubServer server, JsonObject p) {
        return cartReply(shop(server), server.session(p), "ok");
    }

    /**
     * With id: sets that line's type and count, or with to_id adds its count to line to_id and drops it.
     * Without id: adds lift_id/floor_name/buy_type/buy_num, joining a line of the same key and type.
     */
    JsonObject cartAdd(StubServer server, JsonObject p) {
        Shop shop = shop(server);
        Session s = server.session(p);
        List<Item> cart = cartOf(shop, s.mobile);
        int type = (int) num(p, "buy_type", -1), count = (int) num(p, "buy_num", 0);
        if (p.has("id")) {
            Item line = line(cart, num(p, "id", -1));
            if (p.has("to_id")) {
                Item to = line(cart, num(p, "to_id", -1));
                if (to == line) throw new Fail(REFUSED, "购物车商品不存在");
                checkCount(shop, to.num + count);
                to.num += count;
                cart.remove(line);
            } else {
                checkSold(line.lift, line.floor, type);
                checkCount(shop, count);
                line.type = type;
                line.num = count;
            }
            return cartReply(shop, s, "修改成功");
        }
        ShopLift l = byId(shop, num(p, "lift_id", -1));
        String floor = trim(str(p, "floor_name"));
        checkSold(l, floor, type);
        checkCount(shop, count);
        for (Item i : cart) {
            if (i.lift == l && i.floor.equals(floor) && i.type == type) {
                checkCount(shop, i.num + count);
                i.num += count;
                return cartReply(shop, s, "已加入购物车");
            }
        }
        Item i = new Item();
        i.id = shop.nextCartId++;
        i.lift = l;
        i.floor = floor;
        i.type = type;
        i.num = count;
        cart.add(i);
        return cartReply(shop, s, "已加入购物车");
    }

    static Item line(List<Item> cart, long id) {
        for (Item i : cart) if (i.id == id) return i;
        throw new Fail(REFUSED, "购物车商品不存在");
    }

    JsonObject cartDelete(StubServer server, JsonObject p) {
        Shop shop = shop(server);
        Session s = server.session(p);
        List<String> ids = list(p, "id");
        if (ids.isEmpty()) throw new Fail(REFUSED, "请选择要删除的商品");
        int before = cartOf(shop, s.mobile).size();
        cartOf(shop, s.mobile).removeIf(i -> ids.contains(String.valueOf(i.id)));
        if (cartOf(shop, s.mobile).size() == before) throw new Fail(REFUSED, "购物车商品不存在");
        return cartReply(shop, s, "删除成功");
    }

    // ---- orders and pay ----

    /** buy_param: a JSON array (or its text) of {lift_id, floor_num, type, count}. */
    static List<Item> items(Shop shop, JsonObject p) {
        JsonElement e = p.get("buy_param");
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) throw new Fail(REFUSED, "请选择要购买的钥匙");
        List<Item> out = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            JsonObject o = x.getAsJsonObject();
            Item i = new Item();
            i.lift = byId(shop, num(o, "lift_id", -1));
            i.floor = trim(str(o, "floor_num"));
            i.type = (int) num(o, "type", -1);
            i.num = (int) num(o, "count", 0);
            checkSold(i.lift, i.floor, i.type);
            checkCount(shop, i.num);
            out.add(i);
        }
        return out;
    }

    static int total(Order o) {
        int sum = 0;
        for (Item i : o.items) sum += price(i.lift, i.floor, i.type) * i.num;
        return sum;
    }

    Order newOrder(Shop shop, List<Item> items, String use, String pay) {
        Order o = new Order();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", shop.nextOrder++);
        o.items = items;
        o.useMobile = use;
        o.payMobile = pay;
        o.insertTime = now();
        shop.orders.add(o);
        return o;
    }

    static Order order(Shop shop, String no) {
        for (Order o : shop.orders) if (o.no.equals(no)) return o;
        throw new Fail(REFUSED, "订单不存在");
    }

    /**
     * A WeChat prepay for an order: a new one from buy_param (the buyer's mobile; total_price must be the
     * catalogue's total), or out_trade_no with pay_type 0 (settle that unpaid order) or 1 (buy its keys again).
     */
    JsonObject weixinPay(StubServer server, JsonObject p) {
        Shop shop = shop(server);
        Order o;
        String no = trim(str(p, "out_trade_no"));
        if (no != null) {
            Order old = order(shop, no);
            if ("1".equals(str(p, "pay_type"))) {
                List<Item> again = new ArrayList<>();
                for (Item i : old.items) {
                    Item c = new Item();
                    c.lift = i.lift;
                    c.floor = i.floor;
                    c.type = i.type;
                    c.num = i.num;
                    again.add(c);
                }
                o = newOrder(shop, again, old.useMobile, old.payMobile);
            } else {
                if (old.paid) throw new Fail(REFUSED, "订单已支付");
                o = old;
            }
        } else {
            String mobile = trim(str(p, "mobile"));
            if (mobile == null || server.user(mobile) == null) throw new Fail(REFUSED, "用户不存在");
            List<Item> items = items(shop, p);
            Order probe = new Order();
            probe.items = items;
            if (p.has("total_price") && num(p, "total_price", -1) != total(probe)) throw new Fail(REFUSED, "订单金额有误，请刷新后重新下单");
            o = newOrder(shop, items, mobile, mobile);
        }
        JsonObject wx = shop.cfg.getAsJsonObject("wechat");
        JsonObject w = new JsonObject();
        w.addProperty("appid", str(wx, "appid"));
        w.addProperty("partnerid", str(wx, "partnerid"));
        // Real WeChat Pay issues the prepay id in its reply to a unified-order request. This stub
        // makes it up locally instead, as "wx" plus the first 28 hex digits of an MD5 of the order
        // number and the current second, so WeChat never sees the order.
        w.addProperty("prepayid", "wx" + md5((o.no + ":" + now()).getBytes(StandardCharsets.UTF_8)).substring(0, 28));
        w.addProperty("package", "Sign=WXPay");
        byte[] nonce = new byte[8];
        server.random.nextBytes(nonce);
        w.addProperty("noncestr", md5(nonce));
        w.addProperty("timestamp", String.valueOf(now()));
        String signed = "appid=" + str(w, "appid") + "&noncestr=" + str(w, "noncestr") + "&package=Sign=WXPay&partnerid=" + str(w, "partnerid")
                + "&prepayid=" + str(w, "prepayid") + "&timestamp=" + str(w, "timestamp") + "&key=" + str(wx, "key");
        w.addProperty("sign", md5(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase());
        w.addProperty("out_trade_no", o.no);
        w.addProperty("total_fee", total(o));
        JsonObject r = result(OK, "ok");
        r.add("weixin", w);
        return r;
    }

    /** An unpaid order that pay_mobile is asked to pay for use_mobile (the session's phone). */
    JsonObject localOrderForm(StubServer server, JsonObject p) {
        Shop shop = shop(server);
        Session s = server.session(p);
        String use = trim(str(p, "use_mobile")), pay = trim(str(p, "pay_mobile"));
        if (use != null && !use.equals(s.mobile)) throw new Fail(SESSION_OVER, "登录已过期，请重新登录");
        if (pay == null || !PHONE.matcher(pay).matches()) throw new Fail(REFUSED, "代付人手机号格式不正确");
        if (pay.equals(s.mobile)) throw new Fail(REFUSED, "代付人不能是自己");
        Order o = newOrder(shop, items(shop, p), s.mobile, pay);
        JsonObject r = result(OK, "已通知代付人付款");
        r.addProperty("out_trade_no", o.no);
        r.addProperty("price", total(o));
        addSession(r, s);
        return r;
    }

    /** The phone's paid (pay_success 1) or unpaid orders as user or payer, newest first, by page (1-based). */
    JsonObject orderForm(StubServer server, JsonObject p) {
        Shop shop = shop(server);
        Session s = server.session(p);
        boolean paid = num(p, "pay_success", 0) == 1;
        int page = (int) Math.max(1, num(p, "page", 1)), size = (int) Math.max(1, num(p, "page_size", 10));
        List<Order> mine = new ArrayList<>();
        for (int n = shop.orders.size() - 1; n >= 0; n--) {
            Order o = shop.orders.get(n);
            if (o.paid == paid && (s.mobile.equals(o.useMobile) || s.mobile.equals(o.payMobile))) mine.add(o);
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray out = new JsonArray();
        for (int n = (page - 1) * size; n < Math.min(mine.size(), page * size); n++) {
            Order o = mine.get(n);
            JsonObject j = new JsonObject();
            j.addProperty("orderfromcode", o.no);
            j.addProperty("price", total(o));
            j.addProperty("pay_type", o.useMobile.equals(o.payMobile) ? 0 : s.mobile.equals(o.payMobile) ? 1 : 2);
            j.addProperty("use_mobile", o.useMobile);
            j.addProperty("pay_mobile", o.payMobile);
            j.addProperty("insert_time", fmt.format(new Date(o.insertTime * 1000)));
            if (o.paid) j.addProperty("payment_time", fmt.format(new Date(o.paymentTime * 1000)));
            JsonArray keys = new JsonArray();
            for (Item i : o.items) {
                JsonObject k = itemJson(i);
                k.addProperty("city", i.lift.city);
                k.addProperty("project_name", i.lift.project);
                k.addProperty("build_num", i.lift.build);
                k.addProperty("unit_num", i.lift.unit);
                k.addProperty("id", Long.parseLong(i.lift.code));
                k.addProperty("type", i.type);
                k.addProperty("num", i.num);
                k.addProperty("price", price(i.lift, i.floor, i.type) * i.num);
                keys.add(k);
            }
            j.add("orderfrom", keys);
            out.add(j);
        }
        JsonObject r = result(OK, "ok");
        r.add("orderfrom", out);
        r.addProperty("total", mine.size());
        addSession(r, s);
        return r;
    }

    /** 100 only when the billing service has marked the order paid. */
    JsonObject orderQuery(StubServer server, JsonObject p) {
        Order o = order(shop(server), String.valueOf(trim(str(p, "out_trade_no"))));
        JsonObject r = o.paid ? result(OK, "支付成功") : result(REFUSED, "订单未支付");
        r.addProperty("out_trade_no", o.no);
        r.addProperty("trade_state", o.paid ? "SUCCESS" : "NOTPAY");
        r.addProperty("total_fee", total(o));
        return r;
    }

    /** What the billing service does when an order is paid: the order's user gets (or extends) each key. */
    static boolean markPaid(StubServer server, String no) {
        Shop shop = shop(server);
        Order o = null;
        for (Order x : shop.orders) if (x.no.equals(no)) o = x;
        if (o == null || o.paid) return false;
        o.paid = true;
        o.paymentTime = now();
        JsonArray days = shop.cfg.getAsJsonArray("days");
        for (Item i : o.items) {
            long add = days.get(i.type).getAsLong() * 86400L * i.num;
            Key k = null;
            for (Key x : server.data.keys) {
                if (o.useMobile.equals(x.mobile) && x.from_mobile == null && i.lift.lift.id.equals(x.lift_id) && i.floor.equals(x.floor_num)) k = x;
            }
            if (k == null) {
                k = new Key();
                k.id = server.data.keys.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
                k.mobile = o.useMobile;
                k.community_id = i.lift.community.id;
                k.lift_id = i.lift.lift.id;
                k.floor_num = i.floor;
                k.floor_station = String.valueOf(i.lift.floors.indexOf(i.floor) + 1);
                k.visitor_grant = 1;
                server.data.keys.add(k);
            }
            k.end_time = Math.max(k.end_time, now()) + add;
            k.enable = 1;
        }
        return true;
    }

    // ---- mall ----

    JsonObject secondaryPages(StubServer server, JsonObject p, String base) {
        String mobile = trim(str(p, "mobile"));
        if (mobile == null || server.user(mobile) == null) throw new Fail(REFUSED, "用户不存在");
        JsonArray out = new JsonArray();
        for (JsonElement e : shop(server).cfg.getAsJsonArray("mall_pages")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("image", url(base, str(o, "image")));
            out.add(o);
        }
        JsonObject r = result(OK, "ok");
        r.add("pages", out);
        return r;
    }

    /** A click on a mall item: recorded with the user, the item's ad id and the click time. */
    JsonObject clickThrough(StubServer server, JsonObject p) {
        String mobile = trim(str(p, "mobile")), adId = str(p, "ad_id");
        if (mobile == null || server.user(mobile) == null) throw new Fail(REFUSED, "用户不存在");
        if (adId == null || adId.isEmpty()) throw new Fail(REFUSED, "缺少广告编号");
        JsonObject click = new JsonObject();
        click.addProperty("mobile", mobile);
        click.addProperty("ad_id", adId);
        click.addProperty("click_time", str(p, "click_time"));
        shop(server).clicks.add(click);
        return result(OK, "ok");
    }

    /** The shop's catalogue (cities) with a version that changes when the sellable lifts or prices change. */
    JsonObject autogestionKey(StubServer server, JsonObject p) {
        Session s = server.session(p);
        Shop shop = shop(server);
        StringBuilder sig = new StringBuilder();
        for (ShopLift l : shop.lifts) sig.append(l.code).append(l.floors).append(l.prices);
        JsonObject r = result(OK, "ok");
        r.addProperty("version", String.valueOf(sig.toString().hashCode() & 0x7fffffff));
        r.add("citys", array(names(shop, "city", null, null, null)));
        addSession(r, s);
        return r;
    }
}
