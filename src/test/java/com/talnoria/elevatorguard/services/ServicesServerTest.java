package com.talnoria.elevatorguard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import stubserver.StubServer;

/** The server's rules behind the services screens: contest ranking pages and picks, visitor cars, the repair site. */
public class ServicesServerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/data.json"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String name, JsonObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("data", StubServer.encrypt(params.toString()));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(StubServer.decrypt(reply)).getAsJsonObject();
    }

    /** Login params (mobile, token) of a phone, through captcha and auth. */
    private JsonObject login(String phone) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("mobile", phone);
        post("captcha", p);
        p.addProperty("captcha", server.lastCaptcha(phone));
        p.addProperty("device_id", "d1");
        JsonObject session = new JsonObject();
        session.addProperty("mobile", phone);
        session.addProperty("token", post("auth", p).get("token").getAsString());
        return session;
    }

    private static JsonObject with(JsonObject p, Object... kv) {
        JsonObject o = p.deepCopy();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    @Test
    public void rankingPagesAndPicks() throws Exception {
        JsonObject me = login("13800000001");
        JsonObject page1 = post("stockRank", with(me, "page", 1, "page_size", 20));
        JsonArray first = page1.getAsJsonArray("stockList");
        assertEquals(20, first.size());
        assertEquals(3, page1.getAsJsonArray("stockChampionList").size());
        double last = Double.MAX_VALUE;
        for (int i = 0; i < first.size(); i++) {
            JsonObject row = first.get(i).getAsJsonObject();
            assertEquals(String.valueOf(i + 1), row.get("rank").getAsString());
            double change = Double.parseDouble(row.get("changePercent").getAsString());
            assertTrue(change <= last && Math.abs(change) <= 0.1);
            last = change;
        }
        JsonObject page2 = post("stockRank", with(me, "page", 2, "page_size", 20));
        assertEquals(2, page2.getAsJsonArray("stockList").size());
        assertEquals("21", page2.getAsJsonArray("stockList").get(0).getAsJsonObject().get("rank").getAsString());
        assertEquals(0, page2.getAsJsonArray("stockChampionList").size());
        assertEquals(0, post("stockRank", with(me, "page", 3, "page_size", 20)).getAsJsonArray("stockList").size());

        assertEquals("股票不存在", post("uploadStock", with(me, "stockId", "sh000000", "nickName", "张伟")).get("msg").getAsString());
        assertEquals(100, post("uploadStock", with(me, "stockId", "sz002594", "nickName", "张伟")).get("code").getAsInt());
        assertEquals("本月已荐股，请下月再来", post("uploadStock", with(me, "stockId", "sh600519")).get("msg").getAsString());
        JsonObject mine = post("myStock", me);
        assertEquals("比亚迪", mine.getAsJsonArray("stockList").get(0).getAsJsonObject().get("stockName").getAsString());
        assertEquals(23, post("stockRank", with(me, "page", 1, "page_size", 100)).getAsJsonArray("stockList").size());

        JsonObject search = post("stockList", with(me, "page", 1, "page_size", 20, "key", "60"));
        for (com.google.gson.JsonElement e : search.getAsJsonArray("stockList")) {
            assertTrue(e.getAsJsonObject().get("stockId").getAsString().contains("60"));
        }
        assertEquals(12, post("stockList", with(me, "page", 1, "page_size", 20)).getAsJsonArray("stockList").size());
    }

    @Test
    public void visitorCarsAndRepairDependOnTheCommunity() throws Exception {
        JsonObject me = login("13800000001");
        assertEquals("车牌号格式不正确", post("visitorCar/setBuildingVisitorCar", with(me, "buildingId", 1, "carNumber", "京O12345")).get("msg").getAsString());
        assertEquals(100, post("visitorCar/setBuildingVisitorCar", with(me, "buildingId", 1, "carNumber", "京A1234学")).get("code").getAsInt());
        assertEquals("京A1234学", post("visitorCar/getBuildingVisitorCar", with(me, "buildingId", 1))
                .getAsJsonObject("buildingVisitorCarOrder").get("carNumber").getAsString());
        assertEquals(2, post("visitorCar/queryBuildingVisitorCar", with(me, "buildingId", 1)).getAsJsonArray("dataList").size());
        assertEquals("预约时间格式不正确", post("visitorCar/setBuildingVisitorCar",
                with(me, "buildingId", 1, "carNumber", "京A54321", "visitTime", "2026-02-30 10:00")).get("msg").getAsString());
        // Community 2 has no parking and no repair site; community 3 is not the user's.
        assertEquals("本小区暂未开通访客车辆服务", post("visitorCar/getBuildingVisitorCar", with(me, "buildingId", 2)).get("msg").getAsString());
        assertEquals("本小区暂未开通家电报修", post("getApplianceRepairUrl", with(me, "buildingId", 2)).get("msg").getAsString());
        assertEquals("您不是该小区的住户", post("getApplianceRepairUrl", with(me, "buildingId", 3)).get("msg").getAsString());
        assertTrue(post("getApplianceRepairUrl", with(me, "buildingId", 1)).get("url").getAsString().endsWith("?buildingId=1&mobile=13800000001"));
        assertEquals(-520, post("getApplianceRepairUrl", with(me, "token", "x")).get("code").getAsInt());
    }
}
