package com.talnoria.elevatorguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.elevatorguard.activities.LoginActivity;
import com.talnoria.elevatorguard.constant.ApiConstants;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server for a test and points the app at it; waits on the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static StubServer startServer(int port) throws Exception {
        StubServer server = StubServer.start(port, Paths.get("stubs/server/data.json"));
        String host = "http://127.0.0.1:" + server.port() + "/";
        YaoShiBao.getHostPreferences().edit().putString("SP_HOST_BJ", host).putString("SP_HOST_DSP", host).commit();
        ApiConstants.setApiHost(host);
        ApiConstants.DSP_HOST = host;
        bindServices();
        return server;
    }

    /**
     * Does what the system does for bindService: creates each bound service of the app and hands its
     * binder to the connections (Robolectric hands a null binder unless told).
     */
    public static void bindServices() {
        for (Class<? extends android.app.Service> c : java.util.Arrays.asList(
                com.talnoria.elevatorguard.service.BleService.class, com.talnoria.elevatorguard.service.ElevatorPlayer.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
            android.app.Service service = org.robolectric.Robolectric.buildService(c, intent).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new android.content.ComponentName(RuntimeEnvironment.getApplication(), c), service.onBind(intent));
        }
    }

    /**
     * Logs the phone in through the login page with the SMS code the server issued (a user already
     * signed in on this phone logs out first); returns the intent it starts (the main menu).
     */
    public static Intent login(StubServer server, String phone) throws InterruptedException {
        YaoShiBao.getPreferences().edit().putBoolean("check_user_agreement", true).commit();
        if (!AppPrefs.getUserPhone().isEmpty()) YaoShiBao.getInstance().clearLogin();
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.btn_login_code).performClick();
        waitFor(() -> server.lastCaptcha(phone) != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(server.lastCaptcha(phone));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The activity that the manifest's MAIN/LAUNCHER entry names, as the host resolves it. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Runs the main looper until the condition holds (replies come from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The texts that a view tree shows, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Draws a window's view tree into a PNG file. */
    public static void drawPng(View root, String file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
