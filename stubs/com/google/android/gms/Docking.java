package com.google.android.gms;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the docking hooks of the app's own SDK layer: each logs what it is given.
 */
public final class Docking {

    private static final String TAG = "Docking";

    private Docking() {
    }

    public static void fromApplicationAttachBaseContext(Application application) {
        Log.i(TAG, "fromApplicationAttachBaseContext " + application.getClass().getSimpleName());
    }

    public static void fromApplicationOnCreate(Application application) {
        Log.i(TAG, "fromApplicationOnCreate " + application.getClass().getSimpleName());
    }

    public static void fromActivityOnCreate(Activity activity) {
        Log.i(TAG, "fromActivityOnCreate " + activity.getClass().getSimpleName());
    }
}
