/*
 * Stores itself in a static field and builds the AppComponent in onCreate, so getInstance and
 * getAppComponent return null until Android has created the application.
 */
package com.elrinor.topdownloaderallvideo.application;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;
    private AppComponent appComponent;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = new AppComponent(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
