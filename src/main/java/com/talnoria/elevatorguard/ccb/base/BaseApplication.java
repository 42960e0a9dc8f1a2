package com.talnoria.elevatorguard.ccb.base;

import android.app.Application;

public class BaseApplication extends Application {



    @Override
    public void onCreate() {
        // Whatever a subclass does in init() runs first, so moving this call after
        // super.onCreate() changes the order subclasses depend on.
        init();
        super.onCreate();
    }


    // Hook for subclasses, runs before super.onCreate()
    public void init() {
    }

}
