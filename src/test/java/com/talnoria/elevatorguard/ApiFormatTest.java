/*
 * Checks the encrypted envelope that requests and replies pass through, using the stub server's
 * own encrypt and decrypt as the other side.
 */
package com.talnoria.elevatorguard;

import static org.junit.Assert.*;

import com.talnoria.elevatorguard.common.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The request and reply format that login and every other call rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApiFormatTest {
    @Test
    public void requestBodyCarriesTheParamsEncrypted() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000001");
        params.put("captcha", "123456");
        String body = new JSONObject(CommonUtil.wrapEncryptedData(params)).toString();

        JSONObject wrapped = new JSONObject(body);
        // The wrapped body holds exactly one key, data, and the phone number must not be readable
        // in it.
        assertEquals(1, wrapped.length());
        assertFalse(wrapped.getString("data").contains("13800000001"));
        JSONObject plain = new JSONObject(StubServer.decrypt(wrapped.getString("data")));
        assertEquals("13800000001", plain.getString("mobile"));
        assertEquals("123456", plain.getString("captcha"));
    }

    @Test
    public void replyIsDecryptedAndABadReplyGivesNothing() throws Exception {
        String reply = StubServer.encrypt("{\"code\":100,\"msg\":\"登录成功\"}");
        assertEquals(100, new JSONObject(CommonUtil.decrypt(reply)).getInt("code"));
        // Text that is not a valid reply decrypts to an empty string rather than throwing an
        // exception.
        assertEquals("", CommonUtil.decrypt("not a reply"));
    }
}
