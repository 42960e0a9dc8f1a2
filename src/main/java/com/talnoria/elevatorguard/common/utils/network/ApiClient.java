/*
 * Sends the app's backend requests over OkHttp and turns their encrypted replies into what callers
 * need. Each request runs on the shared executor, and its result is posted back to the main-thread
 * handler. executeRequestWithDialog wraps send with an optional progress dialog, and call adds
 * decryption, the -520 logout path and field extraction on top of that. Most public methods are
 * thin wrappers that build a parameter map and choose the host, field and flags for call. A few do
 * more before their callback runs: they store notices, cache blocks or save tokens, and ad logs
 * and tracking requests held in the database are uploaded in the background.
 */
package com.talnoria.elevatorguard.common.utils.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.AuthorizeCallback;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Communitys;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Params;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.database.bean.AdTrackingLog;
import com.talnoria.elevatorguard.database.dao.AdTrackingLogDao;
import com.talnoria.elevatorguard.database.dao.BjDspClickLogDao;
import com.talnoria.elevatorguard.database.dao.BjDspShowLogDao;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvShowInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.ShowTime;
import com.talnoria.elevatorguard.database.bean.CommunityNotification;
import com.talnoria.elevatorguard.database.dao.CommunityNotificationDao;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.google.gson.reflect.TypeToken;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.SpUtils;

/**
 * HTTP transport and the backend calls. Every request is a POST of {"data": AES(JSON params)}
 * (CommonUtil.wrapEncryptedData); every reply is AES(JSON {code, msg, ...}), code 100 = success and
 * -520 = session over. The transport hands the raw (encrypted) body to the callback on the UI
 * thread: "" when the server cannot be reached, null on a server error. The named calls decrypt the
 * reply themselves and pass null on failure.
 */
public class ApiClient {
    /**
     * Every body built from a string is declared as UTF-8 JSON, including the encrypted {"data":
     * ...} wrapper and the stored tracking payloads.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client, so OkHttp reuses its connection pool across calls; a connect past 15 s or
     * a read past 30 s ends in IOException, which send reports as "".
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * Who calls decides what result holds: the raw encrypted body (or "" / null) from the
     * transport, or the decrypted JSON, a field of it, null, or "-520" from call.
     */
    public interface ResponseCallback {
        void onResult(String result);
    }

    // ---------------------------------------------------------------- transport

    /** POSTs body to url; dialogMsg, unless null or a "//" tag, is shown in a progress dialog meanwhile. */
    public static void executeRequestWithDialog(Activity activity, String url, String body, String dialogMsg, ResponseCallback cb) {
        // Stays null when no dialog is wanted, so the completion lambda can skip the dismiss.
        ProgressDialog dialog = null;
        // A finishing activity cannot host a dialog, so none is shown then; the request is still
        // sent.
        if (activity != null && dialogMsg != null && !dialogMsg.startsWith("//") && !activity.isFinishing()) {
            // The last argument makes the dialog cancelable, but cancelling only hides it; the
            // request goes on and the callback still runs.
            dialog = ProgressDialog.show(activity, null, dialogMsg, true, true);
        }
        // A final copy is needed because the lambda below can only capture effectively final
        // locals.
        final ProgressDialog shown = dialog;
        send(new Request.Builder().url(ApiConstants.follow(url)).post(RequestBody.create(JSON, body)).build(), result -> {
            // The isShowing check covers a dialog the user already cancelled.
            if (shown != null && shown.isShowing()) shown.dismiss();
            if (cb != null) cb.onResult(result);
        });
    }

    /**
     * Delegates unchanged to executeRequestWithDialog, dialog message included.
     */
    public static void executeSignedRequest(Activity activity, String url, String body, String dialogMsg, ResponseCallback cb) {
        executeRequestWithDialog(activity, url, body, dialogMsg, cb);
    }

    public static void post(Activity activity, String url, String body, String dialogMsg, ResponseCallback cb) {
        executeRequestWithDialog(activity, url, body, dialogMsg, cb);
    }

    /**
     * Same as post without any dialog.
     */
    public static void postRequest(Activity activity, String url, String body, ResponseCallback cb) {
        executeRequestWithDialog(activity, url, body, null, cb);
    }

    public static void postClickThrough(Activity activity, String url, String body, ResponseCallback cb) {
        executeRequestWithDialog(activity, url, body, null, cb);
    }

    /** Wraps params and POSTs them without a dialog (background uploads). */
    public static void postBackground(String url, Map<String, ?> params, ResponseCallback cb) {
        // No activity, so no dialog. The params are wrapped the same way call wraps them, but the
        // reply reaches cb still encrypted.
        executeRequestWithDialog(null, url, new JSONObject(CommonUtil.wrapEncryptedData(params)).toString(), null, cb);
    }

    /**
     * The callback is invoked without a null check, so callers must pass one; every caller in this
     * class passes a lambda.
     */
    private static void send(Request request, ResponseCallback cb) {
        YaoShiBao.getInstance().getExecutor().execute(() -> {
            String result;
            // try-with-resources closes the response (and its body) after the string is read, on
            // success and on error alike.
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status or a missing body gives null, which is distinct from the ""
                // used for a network failure.
                result = response.isSuccessful() && response.body() != null ? response.body().string() : null;
            } catch (IOException e) {
                result = "";
            }
            final String r = result;
            // The callback is posted to the handler so it runs on the UI thread, where dialogs and
            // views may be touched.
            YaoShiBao.getHandler().post(() -> cb.onResult(r));
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when an encrypted reply decrypts to code 100. */
    public static boolean isSuccess(String reply) {
        // parse returns null for "" and null replies, so a failed transport is never a success.
        JSONObject json = parse(reply);
        return json != null && json.optInt("code") == 100;
    }

    /**
     * Turns an encrypted reply into its JSON. Only a JSONException after decryption is caught, so
     * a plaintext that isn't a JSON object gives null.
     */
    private static JSONObject parse(String reply) {
        if (reply == null || reply.isEmpty()) return null;
        try {
            return new JSONObject(CommonUtil.decrypt(reply));
        } catch (JSONException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- named calls

    /** Reply handed on as the decrypted JSON whatever its code. */
    private static final int ANY_CODE = 1;

    /**
     * Takes alternating key/value pairs, for example params("cid", "7") gives {cid=7}. The keys
     * must be Strings, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> p = new Params();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        return p;
    }

    /**
     * POSTs params to MAIN_HOST + endpoint. On code 100 the callback gets the decrypted reply, or its
     * field when one is named; on -520 the login is cleared, the login page shown and "-520"
     * passed; otherwise null (with flags ANY_CODE: the decrypted reply or its field in any case).
     */
    private static void call(Activity activity, String url, Map<String, ?> params, String field, int flags, ResponseCallback cb) {
        // The same envelope is used for every named call: the params encrypted under "data".
        String body = new JSONObject(CommonUtil.wrapEncryptedData(params)).toString();
        executeRequestWithDialog(activity, url, body, null, reply -> {
            JSONObject json = parse(reply);
            // A reply that is missing or not decryptable counts as code 0, so it falls into the
            // null branch below.
            int code = json == null ? 0 : json.optInt("code");
            // The session-over path runs before any flag check, so even ANY_CODE callers get the
            // literal "-520" instead of JSON; callers compare against that string.
            if (json != null && code == -520) {
                // The cached community list is removed together with the login, so the next
                // session fetches its own.
                YaoShiBao.getFileManager().deleteFile(YaoShiBao.getFileRootPath() + "communities.txt");
                YaoShiBao.getInstance().clearLogin();
                YaoShiBao.getInstance().showLogin(activity);
                if (cb != null) cb.onResult("-520");
                return;
            }
            // Trace: code 100 with field "url" gives json.opt("url").toString(). A missing or
            // JSON-null field gives null, because isNull is true for both. With code 7 and flags 0
            // the result is null, but with ANY_CODE it is the JSON or its field.
            String value = json == null || (code != 100 && (flags & ANY_CODE) == 0) ? null
                    : field == null ? json.toString() : json.isNull(field) ? null : json.opt(field).toString();
            if (cb != null) cb.onResult(value);
        });
    }

    /**
     * Shorthand for endpoints on MAIN_HOST that want the whole decrypted reply and code 100 only.
     */
    private static void call(Activity activity, String endpoint, Map<String, ?> params, ResponseCallback cb) {
        call(activity, ApiConstants.MAIN_HOST + endpoint, params, null, 0, cb);
    }

    /**
     * A plain Context maps to null, so calls made from services or the application run with no
     * dialog.
     */
    private static Activity act(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The reply is passed still encrypted. */
    public static void requestCaptcha(Activity activity, String phone, ResponseCallback cb) {
        // Built by hand and sent through the transport, so there is no decryption and no -520
        // handling; the caller must decrypt.
        Map<String, Object> p = new HashMap<>();
        p.put("mobile", phone);
        executeRequestWithDialog(activity, ApiConstants.MAIN_HOST + "captcha", new JSONObject(CommonUtil.wrapEncryptedData(p)).toString(), null, cb);
    }

    public static void requestDefaultCommunity(Activity activity, ResponseCallback cb) {
        call(activity, "getDefaultCommunity", params(), cb);
    }

    public static void getDefaultCommunity(Activity activity, ResponseCallback cb) {
        requestDefaultCommunity(activity, cb);
    }

    public static void setDefaultCommunity(Activity activity, Communitys community, ResponseCallback cb) {
        // With ANY_CODE the caller gets the decrypted reply whatever its code and must check
        // "code" itself; community must be non-null.
        call(activity, ApiConstants.MAIN_HOST + "setDefaultCommunity", params("community_id", community.getId()), null, ANY_CODE, cb);
    }

    public static void requestUserBank(Activity activity, ResponseCallback cb) {
        call(activity, "userBank", params(), cb);
    }

    public static void postRegionBanner(Activity activity, String communityId, ResponseCallback cb) {
        call(activity, "regionbanner", params("cid", communityId), cb);
    }

    public static void requestGameInfo(Activity activity, ResponseCallback cb) {
        call(activity, "apiGame", params(), cb);
    }

    /** The block list of the home page; the last good reply is also kept for offline use. */
    public static void postBlockList(Activity activity, JSONArray blocks, String community, String type, ResponseCallback cb) {
        call(activity, "apiblock", params("blocks", blocks, "community", community, "type", type), reply -> {
            // Only good replies are cached, so a failed or session-over request leaves the last
            // cached block list in place.
            if (reply != null && !"-520".equals(reply)) YaoShiBao.getCommonUtil().saveApiBlockCache(YaoShiBao.getCacheKey(), reply);
            cb.onResult(reply);
        });
    }

    public static void getNoticeCount(Activity activity, AuthCallback cb) {
        call(activity, "noticeCount", params("license", AppPrefs.getBuildLicense()), reply -> {
            // Reply is already JSON text from call, so toJson succeeds here. When there is no
            // reply or the session is over, the callback is never invoked.
            JSONObject json = reply == null || "-520".equals(reply) ? null : toJson(reply);
            if (json != null) cb.onSuccess(json);
        });
    }

    /**
     * Notices of a type for the current building around noticeId ("0"/"2" older, else newer). The reply's
     * notices are stored in the notice database under the building's license and its delete_id rows
     * removed; notices newer than the newest one stored before ("newNoticeId_" + license + type) raise
     * the unread count ("unreadNoticeCount_" + license + type). The callback then gets the reply.
     */
    public static void queryNotifications(Context context, String noticeId, String maxMin, short type, ResponseCallback cb) {
        // Read once and captured, so the request and the stored rows use the same license even if
        // the building changes before the reply arrives.
        final String license = AppPrefs.getBuildLicense();
        call(act(context), "notices", params("notice_id", noticeId, "max_min", maxMin, "type", type, "license", license), reply -> {
            JSONObject json = reply == null || "-520".equals(reply) ? null : toJson(reply);
            // Failures and "-520" are passed straight on without touching the database.
            if (json == null) {
                cb.onResult(reply);
                return;
            }
            // The database and prefs work moves off the UI thread. The callback is posted only
            // after storing, so a caller reading the notice table sees the new rows.
            YaoShiBao.getInstance().getExecutor().execute(() -> {
                storeNotices(json, type, license);
                YaoShiBao.getHandler().post(() -> cb.onResult(reply));
            });
        });
    }

    private static void storeNotices(JSONObject json, short type, String license) {
        CommunityNotificationDao dao = YaoShiBao.getInstance().getDatabase().getNotificationDao();
        JSONArray deleted = json.optJSONArray("delete_id");
        // Deletions run before the inserts, so a notice that is both deleted and re-sent ends up
        // stored.
        for (int i = 0; deleted != null && i < deleted.length(); i++) dao.deleteById(deleted.optInt(i));
        // A reply without "notices" parses as an empty list, which still updates the keys below
        // with no change. A null from the parser skips the insert and the counters.
        List<CommunityNotification> notices = GsonUtils.fromJson2(json.optString("notices", "[]"), new TypeToken<List<CommunityNotification>>() {});
        if (notices == null) return;
        // The short type is appended as decimal text, for example license "B7" and type 2 give
        // "newNoticeId_B72".
        String newestKey = String.format("newNoticeId_%s", license + type), unreadKey = String.format("unreadNoticeCount_%s", license + type);
        SharedPreferences prefs = YaoShiBao.getPreferences();
        // With no stored newest id, -1 makes every notice in the reply count as new.
        int newest = prefs.getInt(newestKey, -1), top = newest, fresh = 0;
        for (CommunityNotification n : notices) {
            n.type = type;
            n.license = license;
            // Trace: stored newest 10 and reply ids 9, 11, 12 give fresh 2 and top 12. The unread
            // count grows by 2, and newest becomes 12, so the same page fetched again adds
            // nothing.
            if (n.notificationId > newest) fresh++;
            top = Math.max(top, n.notificationId);
        }
        dao.insertOrReplaceAll(notices);
        // commit writes synchronously, which is fine on the executor thread and keeps the count in
        // step with the rows just inserted.
        prefs.edit().putInt(newestKey, top).putInt(unreadKey, prefs.getInt(unreadKey, 0) + fresh).commit();
    }

    /** Ads of the positions, as the JSON array of AdvInfo in the reply's "advInfoList". */
    public static void getAdvInfo(Context context, List<Long> positions, ResponseCallback cb) {
        // Goes to DSP_HOST rather than MAIN_HOST and passes only the "advInfoList" field, on code
        // 100 only.
        call(act(context), ApiConstants.DSP_HOST + "advInfo", params("positions", new JSONArray(positions)), "advInfoList", 0, cb);
    }

    public static void queryAdDataList(Context context, List<Long> positions, ResponseCallback cb) {
        getAdvInfo(context, positions, cb);
    }

    public static void updateSplashAd(AdvInfo ad) {
        if (ad != null && ad.getAdvMat() != null) downloadAdMaterials(ad.getAdvMat());
    }

    public static void cacheBannerMats(List<AdvMat> mats) {
        downloadAdMaterials(mats);
    }

    /** Downloads each material not yet cached into the material cache. */
    public static void downloadAdMaterials(List<AdvMat> mats) {
        if (mats == null) return;
        for (AdvMat mat : mats) {
            String url = mat.getMaterialInfo() == null ? null : mat.getMaterialInfo().getMatUrl();
            // Skips materials that have no URL or are already in the cache. The remaining ones
            // each download in parallel on the executor.
            if (url == null || url.isEmpty() || YaoShiBao.getCommonUtil().getCachedMaterial(url) != null) continue;
            downloadTo(url, YaoShiBao.getCommonUtil().materialFile(url));
        }
    }

    /** Downloads url into target in the background (kept only when complete). */
    public static void downloadTo(String url, File target) {
        // Returns at once; the file shows up at target later, or never if the download fails.
        YaoShiBao.getInstance().getExecutor().execute(() -> download(url, target));
    }

    private static void download(String url, File target) {
        // Bytes go to a sibling ".part" file first, so target never holds a half-written download.
        File tmp = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply returns before the temporary file is created.
            if (!response.isSuccessful() || response.body() == null) return;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            // The rename happens only after the stream is fully copied and the output closed by
            // the inner try.
            tmp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            // A failed read or write removes the partial file, so a later call starts fresh.
            tmp.delete();
        }
    }

    /** Sends the ad tracking requests stored in the database and drops those that went through. */
    public static void retryPendingRequests() {
        // One sender at a time (the executor has several threads), so each stored request is sent once.
        YaoShiBao.getInstance().getExecutor().execute(() -> { synchronized (AdTrackingLog.class) {
            // The same lock also covers the DAO reads and deletes, so two runs cannot both read a
            // row before either deletes it.
            AdTrackingLogDao dao = YaoShiBao.getInstance().getDatabase().getAdTrackingLogDao();
            for (AdTrackingLog log : dao.getAll()) {
                Request.Builder b = new Request.Builder().url(log.trackingUrl);
                // methodType 1 sends extData as a JSON POST body, with null sent as an empty body.
                // Any other value stays a GET, the builder's default.
                if (log.methodType == 1) b.post(RequestBody.create(JSON, log.extData == null ? "" : log.extData));
                try (Response response = client.newCall(b.build()).execute()) {
                    // A failing status keeps the row, so the next retry sends it again.
                    if (response.isSuccessful()) dao.delete(log);
                } catch (IOException | IllegalArgumentException e) {
                    // IOException keeps the row for a later retry, while IllegalArgumentException
                    // drops it.
                    if (e instanceof IllegalArgumentException) dao.delete(log);
                }
            }
        }});
    }

    /**
     * Upload gate and in-flight count: 0 means idle, the flushing task holds 1, and each started
     * upload adds 1 until its reply has been handled.
     */
    private static final java.util.concurrent.atomic.AtomicInteger logUploads = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Uploads the stored show logs (grouped per ad and boot into AdvShowInfo, each with its show
     * times) and click logs to the ad server, deletes the rows it took, then sends the pending
     * tracking requests.
     */
    public static void flushPendingUploads() {
        YaoShiBao.getInstance().getExecutor().execute(() -> {
            // The logs wait for a signed-in user (the ad server takes them under the user's session).
            // One upload at a time, so a second flush does not send the same rows again;
            // the slot is taken before the rows are read.
            if (YaoShiBao.getMobile().isEmpty() || !logUploads.compareAndSet(0, 1)) return;
            BjDspShowLogDao showDao = YaoShiBao.getInstance().getDatabase().getBjDspShowLogDao();
            List<BjDspShowLog> shows = showDao.getAll();
            List<AdvShowInfo> infos = new ArrayList<>();
            for (BjDspShowLog log : shows) {
                AdvShowInfo same = null;
                for (AdvShowInfo info : infos) {
                    // Grouping relies on AdvShowInfo.equals taken against the log, and only logs
                    // with an adId are grouped. The last matching entry in the list wins.
                    if (log.adId != null && info.adId != null && info.equals(log)) same = info;
                }
                if (same == null) infos.add(new AdvShowInfo(log));
                else same.times.add(new ShowTime(log));
            }
            // The count is raised before the request starts, so the gate stays closed until this
            // reply has been handled.
            if (!shows.isEmpty()) {
                logUploads.incrementAndGet();
                // No activity is given, so there is no dialog. toJsonArray turns the Gson text
                // into an org.json array, so the list is sent as JSON instead of a quoted string.
                call(null, ApiConstants.DSP_HOST + "advShowLog", params("advShowInfoList", toJsonArray(new Gson().toJson(infos))), null, 0, reply -> {
                    YaoShiBao.getInstance().getExecutor().execute(() -> {
                        // Only the rows read above are deleted, so shows logged during the upload
                        // stay for the next flush. Work moves back to the executor because call's
                        // callback runs on the UI thread.
                        if (reply != null && !"-520".equals(reply)) for (BjDspShowLog log : shows) showDao.delete(log);
                        logUploads.decrementAndGet();
                    });
                });
            }
            BjDspClickLogDao clickDao = YaoShiBao.getInstance().getDatabase().getBjDspClickLogDao();
            List<BjDspClickLog> clicks = clickDao.getAll();
            if (!clicks.isEmpty()) {
                logUploads.incrementAndGet();
                call(null, ApiConstants.DSP_HOST + "advClickLog", params("clickLogList", toJsonArray(new Gson().toJson(clicks))), null, 0, reply -> {
                    YaoShiBao.getInstance().getExecutor().execute(() -> {
                        if (reply != null && !"-520".equals(reply)) for (BjDspClickLog log : clicks) clickDao.delete(log);
                        logUploads.decrementAndGet();
                    });
                });
            }
            // Releases the flushing task's own hold from compareAndSet, whether or not any upload
            // was started.
            logUploads.decrementAndGet();
        });
        // Runs independently of the gate and of the sign-in check above.
        retryPendingRequests();
    }

    /**
     * Falls back to an empty array, so a serialization problem uploads an empty list instead of
     * throwing.
     */
    private static JSONArray toJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void getJdAdUrl(Activity activity, ResponseCallback cb) {
        call(activity, ApiConstants.MAIN_HOST + "jdAdUrl", params(), "url", 0, cb);
    }

    /** Renews the token; the new token, expiry and keys are saved like after a login. */
    public static void refreshToken(Activity activity, boolean showDialog, ResponseCallback cb) {
        call(activity, "refreshToken", params(), reply -> {
            // Tokens are saved only from a good reply; the caller still gets the raw result,
            // including null or "-520".
            JSONObject json = reply == null || "-520".equals(reply) ? null : toJson(reply);
            if (json != null) {
                YaoShiBao.getCommonUtil().saveTokenFromJson(json);
                // Keys are saved only when the reply carries a non-null "owner_keys".
                if (!json.isNull("owner_keys")) YaoShiBao.getCommonUtil().saveUserAndVisitorKeys(json, YaoShiBao.getUserDir());
            }
            if (cb != null) cb.onResult(reply);
        });
    }

    public static void renewSession(Activity activity, AuthCallback cb) {
        refreshToken(activity, false, reply -> {
            JSONObject json = reply == null || "-520".equals(reply) ? null : toJson(reply);
            // The AuthCallback is invoked only on success; a failure or an expired session never
            // calls it.
            if (json != null) cb.onSuccess(json);
        });
    }

    public static void getPoints(Context context, ResponseCallback cb) {
        call(act(context), "points", params(), cb);
    }

    public static void queryRemainPoints(Activity activity, ResponseCallback cb) {
        getPoints(activity, cb);
    }

    /** Points history of a month, a page at a time: {dataList[...]}. */
    public static void getPointDetails(Activity activity, Map<String, ?> param, ResponseCallback cb) {
        // The caller's map is sent as is; call wraps and encrypts it like the others.
        call(activity, "pointDetails", param, cb);
    }

    public static void submitSelectItems(Activity activity, List<String> items, int type, ResponseCallback cb) {
        call(activity, "selectItems", params("items", new JSONArray(items), "type", type), cb);
    }

    public static void getQrCodeUploadInfo(Activity activity, String qrContent, ResponseCallback cb) {
        call(activity, "qrcodeInfo", params("qr", qrContent), cb);
    }

    /** Confirms ("1") or cancels ("0") a QR login; the reply is passed still encrypted. */
    public static void uploadLoginOrCancel(Activity activity, Object info, String cmd, ResponseCallback cb) {
        Map<String, Object> p = params("cmd", cmd);
        // Gson output that isn't an object, such as "null" for a null info, becomes an empty
        // JSONObject, so only cmd is sent.
        JSONObject fields = toJson(new Gson().toJson(info));
        for (java.util.Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String k = it.next();
            // Fields of info are put after cmd, so a "cmd" field in info overwrites the argument.
            p.put(k, fields.opt(k));
        }
        executeRequestWithDialog(activity, ApiConstants.MAIN_HOST + "qrcodeLogin", new JSONObject(CommonUtil.wrapEncryptedData(p)).toString(), null, cb);
    }

    public static void requestUserHeadInfo(Activity activity, ResponseCallback cb) {
        call(activity, "userHeadInfo", params(), cb);
    }

    /** Uploads the files (multipart, with the encrypted params as "data"); passes the stored URL. */
    public static void uploadFiles(Context context, List<String> paths, int type, ResponseCallback cb) {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", CommonUtil.<String>wrapEncryptedData(params("type", type)).get("data"));
        for (String path : paths) {
            File f = new File(path);
            // Each file is a separate part under the same name "file". The file is read only when
            // the request is sent, so a missing file ends as IOException, "" and then null.
            b.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
        }
        // send is used directly because the body is multipart; the reply is still encrypted and is
        // decoded here.
        send(new Request.Builder().url(ApiConstants.follow(ApiConstants.MAIN_HOST + "upload")).post(b.build()).build(), reply -> {
            JSONObject json = parse(reply);
            cb.onResult(json != null && json.optInt("code") == 100 ? json.optString("url", null) : null);
        });
    }

    public static void updateUserHeadInfo(Activity activity, String nickName, String headUrl, ResponseCallback cb) {
        // The callback gets the server's "msg", but only on code 100; otherwise null.
        call(activity, ApiConstants.MAIN_HOST + "updateUserHeadInfo", params("nickName", nickName, "headUrl", headUrl), "msg", 0, cb);
    }

    public static void uploadStock(Activity activity, String stockId, String nickName, String headUrl, ResponseCallback cb) {
        call(activity, ApiConstants.MAIN_HOST + "uploadStock", params("stockId", stockId, "nickName", nickName, "headUrl", headUrl), "msg", 0, cb);
    }

    public static void queryMyStockList(Activity activity, ResponseCallback cb) {
        call(activity, "myStock", params(), cb);
    }

    public static void queryStockRankList(Activity activity, int page, int size, String month, ResponseCallback cb) {
        call(activity, "stockRank", params("page", page, "page_size", size, "month", month), cb);
    }

    public static void queryStockList(Activity activity, int page, int size, String key, ResponseCallback cb) {
        call(activity, "stockList", params("page", page, "page_size", size, "key", key), cb);
    }

    public static void queryVisitorKeyPasswords(Activity activity, int page, ResponseCallback cb) {
        call(activity, "visitorPasswords", params("page", page), cb);
    }

    public static void requestAppKeyPassword(Activity activity, long keyId, ResponseCallback cb) {
        // Passes only the "password" field, on code 100.
        call(activity, ApiConstants.MAIN_HOST + "keyPassword", params("key_id", keyId), "password", 0, cb);
    }

    /** Passes the server message whatever the code ("设置成功" on success). */
    public static void setCommonKey(Activity activity, long keyId, int isCommon, ResponseCallback cb) {
        call(activity, ApiConstants.MAIN_HOST + "setCommonKey", params("key_id", keyId, "isCommon", isCommon), "msg", ANY_CODE, cb);
    }

    /** Grants (type "add") a key to a phone until endTime (ms, null = no end). */
    public static void grantKeyAuthorization(Activity activity, String type, Object keyId, String endTime, String phone, AuthorizeCallback cb) {
        Map<String, Object> p = params("type", type, "key_id", String.valueOf(keyId), "from_mobile", AppPrefs.getUserPhone(),
                "to_mobile", phone, "end_time", endTime);
        // ANY_CODE lets the failure branch read the server's message as well.
        call(activity, ApiConstants.MAIN_HOST + "grant", p, null, ANY_CODE, reply -> {
            JSONObject json = reply == null || "-520".equals(reply) ? null : toJson(reply);
            // Trace: code 100 saves the token and reports the message. Any other code reports its
            // "msg". No reply or "-520" gives json null, so authorizeFailure(null) runs.
            if (json != null && json.optInt("code") == 100) {
                YaoShiBao.getCommonUtil().saveTokenFromJson(json);
                cb.authorizeSuccess(json.optString("msg"));
            } else {
                cb.authorizeFailure(json == null ? null : json.optString("msg"));
            }
        });
    }

    /** null = the account deletion mail was sent; otherwise the server message. */
    public static void requestLogoutMail(Activity activity, ResponseCallback cb) {
        call(activity, ApiConstants.MAIN_HOST + "logout", params(), null, ANY_CODE, reply -> {
            JSONObject json = reply == null ? null : toJson(reply);
            // Trace: code 100 gives null. The string "-520" isn't a JSON object, so toJson returns
            // an empty object, code reads as 0, and the result is "". No reply also gives "".
            cb.onResult(json != null && json.optInt("code") == 100 ? null : json == null ? "" : json.optString("msg"));
        });
    }

    public static void requestBusinessAddress(Activity activity, ResponseCallback cb) {
        call(activity, ApiConstants.MAIN_HOST + "businessAddress", params(), "url", 0, cb);
    }

    public static void requestWaimaiToken(Activity activity, ResponseCallback cb) {
        call(activity, ApiConstants.MAIN_HOST + "waimaiToken", params(), "token", 0, cb);
    }

    /** Fetches the current tao word and stores it with the time ("taoWord", "taoWordDate"). */
    public static void requestTaoWord() {
        // No activity is given, so this can run from anywhere with no dialog.
        call(null, ApiConstants.MAIN_HOST + "taoWord", params(), "taoWord", 0, word -> {
            // A null reply leaves the stored word and date as they were.
            if (word == null) return;
            SpUtils.of(YaoShiBao.getInstance()).edit().putString("taoWord", word)
                    .putLong("taoWordDate", System.currentTimeMillis()).apply();
        });
    }

    /**
     * Falls back to an empty object, so callers can use opt* on the result without a null check.
     */
    private static JSONObject toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
