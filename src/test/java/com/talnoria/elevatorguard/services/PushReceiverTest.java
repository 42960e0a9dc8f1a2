package com.talnoria.elevatorguard.services;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.SplashActivity;
import com.talnoria.elevatorguard.receiver.JPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** A tapped push notification: the app starts on the page its type names, or the running main menu is told the page. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void tappedNotificationOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{\"type\":1}");

        // the app not running: the launcher starts on page 2 (type 1)
        new JPushReceiver().onReceive(app, tap);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(2, start.getIntExtra("position", -1));

        // the main menu running: it is only told the page, 0 for type 1
        StubServer server = startServer(0);
        try {
            Robolectric.buildActivity(MainMenuActivity.class, login(server, "13800000001")).setup();
            new JPushReceiver().onReceive(app, tap);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent update = sent.get(sent.size() - 1);
            assertEquals("com.sylg.elevatorguard.notification.update", update.getAction());
            assertEquals(0, update.getIntExtra("position", -1));
        } finally {
            server.stop();
        }
    }
}
