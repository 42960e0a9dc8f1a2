/*
 * Checks that NetworkMonitor delivers network type changes to methods annotated with
 * NetworkChanged on a registered object, and that init registers a connectivity callback. Listener
 * records each call tagged with the method that ran. The first test registers it through the
 * private registerObject and fires changes both directly and from a background thread. tearDown
 * unregisters it, so the singleton keeps no listener between tests.
 */
package com.talnoria.netlistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import annotation.NetworkChanged;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    /**
     * It has three handlers: one with no type filter, one for "4G" and one for "wifi"; each
     * records its tag and the type it received.
     */
    public static class Listener {
        final List<String> calls = new ArrayList<>();

        @NetworkChanged
        public void onAny(String type) {
            calls.add("auto:" + type);
        }

        @NetworkChanged(type = "4G")
        public void on4G(String type) {
            calls.add("4G:" + type);
        }

        @NetworkChanged(type = "wifi")
        public void onWifi(String type) {
            calls.add("wifi:" + type);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        NetworkMonitor.getInstance().unregisterObject(listener);
    }

    @Test
    public void typeReachesAutoAndMatchingFilter_noneReachesEveryFilter() throws Exception {
        // registerActivity/registerFragment both end in the private registerObject.
        Method register = NetworkMonitor.class.getDeclaredMethod("registerObject", Object.class);
        register.setAccessible(true);
        register.invoke(NetworkMonitor.getInstance(), listener);
        NetworkMonitor.getInstance().notifyNetworkChanged("4G");
        // "4G" reaches the unfiltered handler and the 4G handler but not the wifi one, so two
        // calls.
        assertEquals(2, listener.calls.size());
        assertTrue(listener.calls.contains("auto:4G"));
        assertTrue(listener.calls.contains("4G:4G"));

        listener.calls.clear();
        NetworkMonitor.getInstance().notifyNetworkChanged("none");
        // "none" reaches all three handlers, whatever their filter.
        assertEquals(3, listener.calls.size());

        // a change from the connectivity thread reaches the listeners on the main thread
        listener.calls.clear();
        Thread connectivity = new Thread(() -> NetworkMonitor.getInstance().notifyNetworkChanged("wifi"));
        connectivity.start();
        connectivity.join();
        // A change fired off the main thread delivers nothing until the main looper runs.
        assertTrue(listener.calls.isEmpty());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the looper idles, the unfiltered and wifi handlers have both run.
        assertEquals(2, listener.calls.size());
    }

    @Test
    public void initRegistersNetworkCallbackOnCurrentSdk() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkMonitor.getInstance().init(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // After init, exactly one network callback is registered with the ConnectivityManager.
        assertEquals(1, Shadows.shadowOf(manager).getNetworkCallbacks().size());
    }
}
