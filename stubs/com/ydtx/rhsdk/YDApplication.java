package com.ydtx.rhsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the channel SDK's Application base class: it hands itself to YDSDK, so that
 * YDSDK.getApplication() is the running app, and logs each call it gets.
 */
public class YDApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YDSDK.getInstance().application = this;
        Log.i("YDApplication", "attachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("YDApplication", "onCreate");
    }
}
