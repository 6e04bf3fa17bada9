/*
 * Application subclass that, after the YDApplication base steps, passes itself to Docking, first
 * in attachBaseContext and then in onCreate.
 */
package com.dornelia.common;

import android.content.Context;

import com.google.android.gms.Docking;
import com.ydtx.rhsdk.YDApplication;

public class BaseApp extends YDApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Docking.fromApplicationAttachBaseContext(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Docking.fromApplicationOnCreate(this);
    }

}
