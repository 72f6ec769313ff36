package com.fenterex.lib.app;

import android.app.Application;

import com.fenterex.lib.ad.dmp.ActionLogImp;

/**
 * The app's Application: starts the trackers when the process starts.
 */
public class LSApplication extends Application {
    private static LSApplication instance;

    public static LSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActionLogImp.applicationOnCreate(this);
    }
}
