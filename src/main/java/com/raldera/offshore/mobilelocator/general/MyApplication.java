package com.raldera.offshore.mobilelocator.general;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * True from the start of the process until MainActivity has run its once-per-process work.
     */
    public static boolean app_status = true;

    @Override
    public void onCreate() {
        super.onCreate();
        app_status = true;
    }
}
