package binder;

import android.app.Service;
import android.os.Binder;

/** Local binder that hands the bound service object to the client. */
public class BleServiceBinder extends Binder {
    private final Service service;

    public BleServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
