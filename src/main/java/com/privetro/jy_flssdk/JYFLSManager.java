/*
 * Initializes an SDK session for a host app. init stores the channel id and context, resolves a
 * device id, then checks the app's package name against a remote endpoint on a background thread
 * and reports the result through the fo callback. On API 29 and above the device id comes
 * asynchronously from the MdidSdkHelper OAID listener, with a locally derived hash as fallback;
 * below 29 it is always the local hash. The package check starts only after deviceId has been set
 * on each path, and a success response sets initialized and installs sdkHelper. DeviceIdentifier
 * builds the local hash from IMEI, Android ID, serial and a UUID derived from Build fields.
 */
package com.privetro.jy_flssdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.mercury.sdk.eo;
import com.mercury.sdk.fo;

import fls.sdk.config.ApiUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class JYFLSManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile JYFLSManager instance;
    private static String tag = "JY_FLS";
    /**
     * Set by init and read later on the worker thread to build the check request, so init must run
     * before checkPackageName.
     */
    public String channelId = "";
    public String deviceId = "";
    /**
     * Becomes true only when the server answers with code 200; no code path resets it.
     */
    public boolean initialized = false;
    /**
     * checkPackageName dereferences this, so it must be set before any package check runs.
     */
    public Context context = null;
    public eo sdkHelper = null;

    public JYFLSManager() {
        Color.rgb(255, 106, 0);
    }

    public static JYFLSManager getInstance() {
        if (instance == null) {
            synchronized (JYFLSManager.class) {
                if (instance == null) {
                    instance = new JYFLSManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null channelId throws on length(). An empty one reports 10001 through callback.a and
     * returns before any field is changed.
     */
    public void init(String channelId, boolean flag, final Context context, final fo callback) {
        if (channelId.length() == 0) {
            callback.a(10001, "初始化参数缺失，请检查");
            return;
        }
        this.context = context;
        this.channelId = channelId;
        // On API 29+ the listener runs the package check itself, and the return after InitSdk
        // keeps a second check from starting. If InitSdk throws, the catch sets deviceId and the
        // check at the end of the method runs once.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean supported, IdSupplier idSupplier) {
                        // With no supplier the OAID cannot be read, so the locally computed id is
                        // used instead.
                        if (idSupplier == null) {
                            JYFLSManager.this.deviceId = DeviceIdentifier.getDeviceId2(context);
                            JYFLSManager.getTag();
                            StringBuilder sb = new StringBuilder();
                            sb.append("not get oaid, deviceII = " + JYFLSManager.this.deviceId);
                            JYFLSManager.runPackageCheck(JYFLSManager.this, callback);
                            return;
                        }
                        // A null OAID is normalized to empty so the equals and length tests below
                        // cannot throw.
                        String oaid = idSupplier.getOAID();
                        if (oaid == null) {
                            oaid = "";
                        }
                        idSupplier.getVAID();
                        idSupplier.getAAID();
                        JYFLSManager.getTag();
                        idSupplier.toString();
                        JYFLSManager.getTag();
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("get oaid, oaid = " + oaid);
                        if (!oaid.equals("00000000-0000-0000-0000-000000000000") && oaid.length() != 0) {
                            JYFLSManager manager = JYFLSManager.this;
                            manager.deviceId = oaid;
                            JYFLSManager.getTag();
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append("2 = " + JYFLSManager.this.deviceId);
                            JYFLSManager.runPackageCheck(manager, callback);
                            return;
                        }
                        // an empty or all-zero OAID is useless, fall back to the local device id
                        JYFLSManager.getTag();
                        JYFLSManager manager2 = JYFLSManager.this;
                        manager2.deviceId = DeviceIdentifier.getDeviceId2(context);
                        JYFLSManager.getTag();
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append((oaid.length() == 0 ? "1 = " : "OAID 全为0 + ") + JYFLSManager.this.deviceId);
                        JYFLSManager.runPackageCheck(manager2, callback);
                    }
                });
                return;
            } catch (Exception e) {
                this.deviceId = DeviceIdentifier.getDeviceId2(context);
                StringBuilder sb = new StringBuilder();
                sb.append("3 = " + this.deviceId);
            }
        }
        // Only reached below 29 or after the catch above, so deviceId is filled exactly once
        // before the check.
        if (Build.VERSION.SDK_INT < 29) {
            this.deviceId = DeviceIdentifier.getDeviceId2(context);
        }
        runPackageCheck(this, callback);
    }

    /**
     * Static bridge that lets the anonymous listener reach the private checkPackageName.
     */
    public static void runPackageCheck(JYFLSManager manager, fo callback) {
        manager.checkPackageName(callback);
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Results map as follows: server code 200 gives success 0, code 2003 gives 10002, any other
     * server code gives 10003 with that code, a non-200 HTTP status gives 10004 with the status,
     * and any exception gives 10005 with its message. Every callback runs on the new worker
     * thread, not the caller's thread.
     */
    private void checkPackageName(final fo callback) {
        final String packageName = this.context.getPackageName();
        StringBuilder sb = new StringBuilder();
        sb.append("checkPackageName : " + packageName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                BufferedReader bufferedReader = null;
                try {
                    URL url = new URL(ApiUrl.FLS_CHECK_URL.url + "channel_id=" + JYFLSManager.this.channelId + "&pack_name=" + packageName + "&device_type=android");
                    JYFLSManager.getTag();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(url);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "utf-8"));
                    StringBuilder sb3 = new StringBuilder();
                    if (httpURLConnection.getResponseCode() == 200) {
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            sb3.append(readLine);
                        }
                        // Closed here once the body is read; the finally block closes it again and
                        // ignores any error from that.
                        bufferedReader.close();
                        JYFLSManager.getTag();
                        JSONObject parse = JSON.parseObject(sb3.toString());
                        // The code is compared as text, so a numeric 200 and the string "200" both
                        // match. A missing code becomes "null" and falls through to the 10003
                        // branch.
                        if ((((Object) parse.get("code")) + "").equals("200")) {
                            JYFLSManager.this.initialized = true;
                            // the web pages report their results through sdkHelper to the host's callback
                            JYFLSManager.this.sdkHelper = callback::b;
                            // Success is reported twice: first through b with no data, then
                            // through a.
                            callback.b(0, "初始化成功", null);
                            callback.a(0, "初始化成功");
                            return;
                        } else if ((((Object) parse.get("code")) + "").equals("2003")) {
                            callback.b(10002, "包名校验失败，请检查", null);
                            return;
                        } else {
                            HashMap hashMap = new HashMap();
                            // Here the code is stored as a string, while the 10004 branch below
                            // stores the HTTP status as an Integer.
                            hashMap.put("code", ((Object) parse.get("code")) + "");
                            callback.b(10003, "包名校验其他错误", hashMap);
                            return;
                        }
                    }
                    JYFLSManager.getTag();
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("网络请求失败" + httpURLConnection.getResponseCode());
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("code", httpURLConnection.getResponseCode());
                    callback.b(10004, "网络错误，请检查", hashMap2);
                } catch (Exception e) {
                    JYFLSManager.getTag();
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append("error = " + e.toString());
                    HashMap hashMap3 = new HashMap();
                    hashMap3.put("msg", e.getMessage());
                    callback.b(10005, "其他异常错误", hashMap3);
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * On API 29+ it returns an empty string at once, and the listener's reads do not affect the
     * result. Only below 29 is a real id returned, from getDeviceId2.
     */
    public static String getDeviceIdentifier(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean supported, IdSupplier idSupplier) {
                    if (idSupplier == null) {
                        return;
                    }
                    idSupplier.getOAID();
                    idSupplier.getVAID();
                    idSupplier.getAAID();
                    JYFLSManager.getTag();
                    idSupplier.toString();
                }
            });
            return "";
        }
        return DeviceIdentifier.getDeviceId2(context);
    }

    public static class DeviceIdentifier {
        /**
         * Appends eight digits to a fixed prefix, each the length of a Build field mod 10. For
         * example, a BOARD of length 7 contributes 7 and a MODEL of length 12 contributes 2. The
         * string's hashCode fills the high 64 bits and the serial's hashCode the low 64. Any
         * exception yields an empty string.
         */
        private static String buildUuid() {
            try {
                String str = "3883756" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10) + (Build.ID.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.SERIAL.length() % 10);
                return new UUID(str.hashCode(), Build.SERIAL.hashCode()) + "";
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Any exception from the content resolver yields an empty string, so the caller treats
         * this source as absent.
         */
        private static String getAndroidId(Context context) {
            try {
                return Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Masking with 255 treats each byte as unsigned, and single digits get a leading zero. For
         * example, byte -1 becomes 255 and then "ff", and byte 10 becomes "a" and then "0a". The
         * result is upper-cased with a fixed locale so the output does not depend on the device
         * language.
         */
        private static String toHex(byte[] bytes) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            return sb.toString().toUpperCase(Locale.CHINA);
        }

        /**
         * Returns a 20-byte digest. On failure it returns an empty array, which toHex turns into
         * an empty string that getDeviceId2's length check treats as no hash.
         */
        private static byte[] sha1(String str) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.reset();
                messageDigest.update(str.getBytes("UTF-8"));
                return messageDigest.digest();
            } catch (Exception e) {
                return "".getBytes();
            }
        }

        private static String getSerial() {
            try {
                return Build.SERIAL;
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Joins the non-empty sources in a fixed order, each followed by "|" except the UUID, then
         * returns the upper-case SHA-1 hex (40 characters). For example, with no IMEI, Android ID
         * "abc" and serial "XYZ", the input is "abc|XYZ|" plus the dash-free UUID. If every source
         * is empty or hashing fails, it returns a random dash-free UUID of 32 hex characters,
         * which changes on each call.
         */
        public static String getDeviceId2(Context context) {
            StringBuilder sb = new StringBuilder();
            String imei = getImei(context);
            String androidId = getAndroidId(context);
            String serial = getSerial();
            String uuid = buildUuid().replace("-", "");
            if (imei != null && imei.length() > 0) {
                sb.append(imei);
                sb.append("|");
            }
            if (androidId != null && androidId.length() > 0) {
                sb.append(androidId);
                sb.append("|");
            }
            if (serial != null && serial.length() > 0) {
                sb.append(serial);
                sb.append("|");
            }
            if (uuid != null && uuid.length() > 0) {
                sb.append(uuid);
            }
            if (sb.length() > 0) {
                try {
                    String hash = toHex(sha1(sb.toString()));
                    if (hash != null && hash.length() > 0) {
                        return hash;
                    }
                } catch (Exception e) {
                    // fall through to a random id
                }
            }
            return UUID.randomUUID().toString().replace("-", "");
        }

        /**
         * Any exception, such as a missing permission, yields an empty string. A null result from
         * getDeviceId is returned as is and filtered out by getDeviceId2's null check.
         */
        private static String getImei(Context context) {
            try {
                return ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
