// Stand-in for the app's server: the endpoints of bank: the bank page and its uploads.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * construction_Bank: the address of the CCB page for a phone (CcbActivity loads it and answers the page's JavaScript
 * bridge "ccb_android_js_object"). The server's handler encrypts every reply, so it cannot serve the page itself: the
 * address is a data: URL that carries the page.
 * <p>
 * The bank's own services that the app calls with http/HttpSender (plain JSON and multipart, not the app's
 * encrypted format) are answered by {@link #serve}, which StubServer.handle must call before its own routing:
 * POST /bank/upload (an ID card picture) and POST /bank/faceVerify (the face check).
 */
class BankArea implements StubServer.Area {
    /** Pictures the bank received: USERID to file names. */
    static final Map<String, List<String>> UPLOADS = new HashMap<>();

    @Override
    public JsonObject handle(StubServer server, String name, JsonObject p, String base) {
        switch (name) {
            case "construction_Bank": return constructionBank(server, p);
            default: return null;
        }
    }

    /** mobile = the logged-in phone (the app sends no token here); test = "1" asks for the bank's test page. */
    static JsonObject constructionBank(StubServer server, JsonObject p) {
        String mobile = StubServer.trim(StubServer.str(p, "mobile"));
        if (mobile == null || !StubServer.PHONE.matcher(mobile).matches()) throw new StubServer.Fail(StubServer.REFUSED, "手机号格式不正确");
        if (server.user(mobile) == null) throw new StubServer.Fail(StubServer.REFUSED, "用户不存在");
        boolean test = "1".equals(StubServer.trim(StubServer.str(p, "test")));
        JsonObject r = StubServer.result(StubServer.OK, "ok");
        r.addProperty("url", dataUrl(page(mobile, test)));
        return r;
    }

    /** The bank's page: buttons that call the app's bridge, and the functions through which the app answers. */
    static String page(String mobile, boolean test) {
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<meta name=\"share-description\" content=\"建设银行 生活缴费\">"
                + "<title>建设银行" + (test ? "（测试）" : "") + "</title></head><body>"
                + "<h3>建设银行 生活缴费</h3><p>用户 " + masked + "</p>"
                + "<button onclick=\"bridge().scanIdCardFront()\">扫描身份证正面</button>"
                + "<button onclick=\"bridge().scanIdCardBack()\">扫描身份证反面</button>"
                + "<button onclick=\"bridge().scanBankCard()\">扫描银行卡</button>"
                + "<button onclick=\"bridge().createESafe('')\">安全控件</button>"
                + "<button onclick=\"bridge().scanFace('BLINK')\">刷脸认证</button>"
                + "<button onclick=\"bridge().requestFaceInfo(JSON.stringify({BRANCHID:'110000000',FaceType:2}))\">人脸核验</button>"
                + "<button onclick=\"bridge().createPicture(JSON.stringify({File_Nm:'idcard_" + mobile + "',USERID:'" + mobile
                + "',BRANCHID:'110000000',TXCODE:'UPLOAD01',File_Date:new Date().toISOString().slice(0,10).replace(/-/g,''),"
                + "CCB_IBSVersion:'V6',ACTION:'upload'}))\">上传身份证照片</button>"
                + "<button onclick=\"bridge().openWebView('" + dataUrl(subPage(mobile)) + "')\">打开子页面</button>"
                + "<pre id=\"out\"></pre><script>"
                + "function bridge(){return window.ccb_android_js_object;}"
                + "function show(t){document.getElementById('out').textContent=t;}"
                + "function scanIdCardFrontResult(s){show('身份证正面：'+s);}"
                + "function scanIdCardBackResult(s){show('身份证反面：'+s);}"
                + "function scanBankCardResult(s){show('银行卡：'+s);}"
                + "function scanFaceResult(s){show('刷脸：'+s);}"
                + "function createESafeResult(s){show('安全控件：'+s);}"
                + "function requestFaceInfoResult(s){show('人脸核验：'+s);}"
                + "function createPictureResult(){show('照片已上传');}"
                + "function closeWebViewResult(s){show('子页面返回：'+s);}"
                + "function errorHandle(c,m){show('错误 '+c+'：'+m);}"
                + "</script></body></html>";
    }

    /** The sub page: it closes itself through its own bridge and hands its parameters back to the main page. */
    static String subPage(String mobile) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>签约确认</title></head><body>"
                + "<h3>签约确认</h3><p>账户 " + mobile.substring(7) + "</p>"
                + "<button onclick=\"ccb_android_js_object.closeWebView(JSON.stringify({RESULT:'OK',SIGNED:'" + mobile.substring(7) + "'}))\">确认</button>"
                + "<button onclick=\"ccb_android_js_object.closeWebView(JSON.stringify({RESULT:'CANCEL'}))\">取消</button>"
                + "</body></html>";
    }

    static String dataUrl(String html) {
        return "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the bank's services; false for any other path. */
    static boolean serve(StubServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/bank/upload") && !path.equals("/bank/faceVerify")) return false;
        byte[] body = ex.getRequestBody().readAllBytes();
        JsonObject reply;
        synchronized (server) {
            reply = path.equals("/bank/upload") ? upload(server, ex.getRequestHeaders().getFirst("Content-Type"), body)
                    : faceVerify(new String(body, StandardCharsets.UTF_8));
        }
        StubServer.log("POST " + path + " -> " + reply);
        StubServer.send(ex, 200, "application/json; charset=utf-8", StubServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** A multipart form with USERID (the phone), File_Nm and a JPEG "file": SUCCESS true once stored. */
    static JsonObject upload(StubServer server, String contentType, byte[] body) {
        JsonObject r = new JsonObject();
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileName = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            byte[] sep = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2, next = indexOf(body, sep, start);
                if (next < 0) break;
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (head > 0 && head < next) {
                    String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                    byte[] content = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                    String name = attr(headers, "name"), fn = attr(headers, "filename");
                    if (fn != null) {
                        file = content;
                        fileName = fn;
                    } else if (name != null) {
                        fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }
        String user = fields.get("USERID"), name = fields.get("File_Nm");
        if (user == null || server.user(user.trim()) == null) return fail(r, "用户不存在");
        if (name == null || name.trim().isEmpty()) return fail(r, "缺少文件名");
        if (file == null || file.length < 3 || (file[0] & 0xff) != 0xff || (file[1] & 0xff) != 0xd8) return fail(r, "请上传JPEG照片");
        UPLOADS.computeIfAbsent(user.trim(), k -> new ArrayList<>()).add(name.trim());
        r.addProperty("SUCCESS", true);
        r.addProperty("File_Nm", name.trim());
        r.addProperty("size", file.length);
        r.addProperty("filename", fileName);
        return r;
    }

    /**
     * The face check (eSafe identity and face request in one JSON): refused without a face picture, and refused for a
     * merchant the bank has not signed up (the stand-in bank has signed up none, so the app's placeholder identity is
     * always refused).
     */
    static JsonObject faceVerify(String body) {
        JsonObject r = new JsonObject();
        JsonObject p;
        try {
            JsonElement e = JsonParser.parseString(body);
            p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            p = new JsonObject();
        }
        String face = StubServer.str(p, "faceImage"), merchant = StubServer.str(p, "merchantId");
        if (face == null || face.isEmpty()) {
            r.addProperty("Res_Rtn_Code", "FACE01");
            r.addProperty("Res_Rtn_Msg", "未获取到人脸照片，请先完成刷脸");
        } else {
            r.addProperty("Res_Rtn_Code", "AUTH01");
            r.addProperty("Res_Rtn_Msg", "商户" + (merchant == null ? "" : merchant) + "未开通刷脸服务");
        }
        return r;
    }

    static JsonObject fail(JsonObject r, String msg) {
        r.addProperty("SUCCESS", false);
        r.addProperty("MSG", msg);
        return r;
    }

    static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
