package com.talnoria.elevatorguard.account;

import static com.talnoria.elevatorguard.AppTestSupport.startServer;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** The stub server of each account test (started before, stopped after it), and look-ups the account tests share. */
abstract class AccountSession {
    static final String PHONE = "13800000001";
    StubServer server;

    @Before
    public void startStubServer() throws Exception {
        server = startServer(0);
    }

    @After
    public void stopStubServer() {
        server.stop();
    }

    /** True when the latest toast shows the text. */
    static boolean toast(String text) {
        String t = ShadowToast.getTextOfLatestToast();
        return t != null && t.contains(text);
    }

    /** The root view of the newest window (a pop-up or dialog on top). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        Class<?> c = Class.forName("android.view.WindowManagerGlobal");
        Object global = c.getMethod("getInstance").invoke(null);
        Field f = c.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(global);
        return views.get(views.size() - 1);
    }
}
