/*
 * Adapts ServiceConnection. The binder is cast to BleServiceBinder and its service is passed to
 * the abstract overload; disconnection is ignored.
 */
package connection;

import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import binder.BleServiceBinder;

/** Unwraps a {@link BleServiceBinder} and hands the service to {@link #onServiceConnected(Service)}. */
public abstract class BaseServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder of any other type throws ClassCastException here.
        onServiceConnected(((BleServiceBinder) binder).getService());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public abstract void onServiceConnected(Service service);
}
