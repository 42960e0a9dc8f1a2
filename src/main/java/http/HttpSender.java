/*
 * Builds OkHttp requests for two paths under ApiConstants.MAIN_URL and sends them through one
 * shared client. send() enqueues each call, reads the whole response on OkHttp's thread, and then
 * reports to the xUtils RequestCallBack on the main looper. Any status from 200 to 299 is a
 * success; every other status, and any I/O error, is a failure.
 */
package http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import com.talnoria.elevatorguard.constant.ApiConstants;

import config.Configs;
import model.EsafeInfo;
import model.FaceRequest;
import model.UploadParams;
import n2.HttpException;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the CCB page services: the face check (eSafe identity plus the face request as
 * JSON) and the upload of ID card pictures (multipart, with the page's cookies). Results come
 * back on the main thread.
 */
public final class HttpSender {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpSender instance;

    /**
     * One client for all requests: 15 s to connect, 30 s to read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Used to post every callback to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpSender() {
    }

    public static HttpSender getInstance() {
        if (instance == null) {
            synchronized (HttpSender.class) {
                if (instance == null) {
                    instance = new HttpSender();
                }
            }
        }
        return instance;
    }

    /** Sends a face check: the eSafe identity fields and the face request fields in one JSON body. */
    public void postFaceRequest(Context context, EsafeInfo esafeInfo, FaceRequest faceRequest,
                                RequestCallBack<String> callBack) {
        Gson gson = new Gson();
        // Gson's default leaves out null fields, so absent values are missing from the JSON, not
        // sent as null.
        JsonObject body = gson.toJsonTree(faceRequest).getAsJsonObject();
        JsonObject esafe = gson.toJsonTree(esafeInfo).getAsJsonObject();
        // eSafe fields are added after the face request fields, so an eSafe value replaces a face
        // request field of the same name.
        for (String key : esafe.keySet()) {
            body.add(key, esafe.get(key));
        }
        Request request = new Request.Builder()
                .url(ApiConstants.MAIN_URL + Configs.FACE_VERIFY_PATH)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        send(request, callBack);
    }

    /** Uploads one picture file with the upload parameters as form fields and the page's cookies. */
    public void uploadFile(CookieStore cookieStore, File file, UploadParams params,
                           RequestCallBack<String> callBack) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addField(form, "USERID", params.userId);
        addField(form, "BRANCHID", params.branchId);
        addField(form, "TXCODE", params.txCode);
        addField(form, "File_Date", params.fileDate);
        addField(form, "CCB_IBSVersion", params.ibsVersion);
        addField(form, "ACTION", params.action);
        addField(form, "File_Nm", params.fileName);
        // The file part takes fileName when it is set, else the file's own name.
        String fileName = params.fileName != null ? params.fileName : file.getName();
        form.addFormDataPart("file", fileName, RequestBody.create(JPEG, file));
        Request.Builder request = new Request.Builder().url(ApiConstants.MAIN_URL + Configs.UPLOAD_PATH).post(form.build());
        String cookies = cookieHeader(cookieStore);
        // The Cookie header is sent only when the store holds at least one cookie.
        if (!cookies.isEmpty()) {
            request.header("Cookie", cookies);
        }
        send(request.build(), callBack);
    }

    private static void addField(MultipartBody.Builder form, String name, String value) {
        // A null value becomes an empty field, so every form part is always sent.
        form.addFormDataPart(name, value == null ? "" : value);
    }

    private static String cookieHeader(CookieStore cookieStore) {
        StringBuilder header = new StringBuilder();
        if (cookieStore != null) {
            for (Cookie cookie : cookieStore.getCookies()) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                // Produces "a=1; b=2"; only each cookie's name and value go into the header.
                header.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return header.toString();
    }

    private void send(Request request, final RequestCallBack<String> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure callback runs on the main thread with the I/O message.
                mainHandler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully before closing the response, because the main-thread
                // callback runs after close.
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                mainHandler.post(() -> {
                    // A non-2xx status passes the response body both inside the exception and as
                    // the message.
                    if (code >= 200 && code < 300) {
                        callBack.onSuccess(new ResponseInfo<>(code, body));
                    } else {
                        callBack.onFailure(new HttpException(code, body), body);
                    }
                });
            }
        });
    }
}
