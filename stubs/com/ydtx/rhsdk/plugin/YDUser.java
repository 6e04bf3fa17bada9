package com.ydtx.rhsdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.ydtx.rhsdk.YDSDK;

/**
 * Stand-in for the channel SDK's user plug-in: it supports every call it is asked about, and exit
 * finishes the activity given to YDSDK.init.
 */
public class YDUser {

    private static final String TAG = "YDUser";
    private static final YDUser INSTANCE = new YDUser();

    public static YDUser getInstance() {
        return INSTANCE;
    }

    public boolean isSupport(String method) {
        Log.i(TAG, "isSupport");
        return true;
    }

    public void exit() {
        Log.i(TAG, "exit");
        Activity activity = YDSDK.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
