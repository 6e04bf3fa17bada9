package com.ydtx.rhsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the channel SDK (sign-in and lifecycle), which is not rebuilt here. It keeps the
 * listener and the activity given to init and logs each call it gets. Sign-in needs the channel's
 * server, so init reports it failed through the listener (status 5).
 */
public class YDSDK {

    private static final String TAG = "YDSDK";
    private static final YDSDK INSTANCE = new YDSDK();

    Application application;
    private IYDActivitySDKListener listener;
    private Activity activity;

    public static YDSDK getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    /** The activity given to init. */
    public Activity getActivity() {
        return activity;
    }

    public void setSDKListener(IYDActivitySDKListener listener) {
        Log.i(TAG, "setSDKListener");
        this.listener = listener;
    }

    /** The listener that was set, for a test that plays the channel's side. */
    public IYDActivitySDKListener getSDKListener() {
        return listener;
    }

    public void init(Activity activity) {
        Log.i(TAG, "init");
        this.activity = activity;
        if (listener != null) {
            listener.onResult(5, "sign-in failed: no channel server");
        }
    }

    public void runOnMainThread(Runnable runnable) {
        Log.i(TAG, "runOnMainThread");
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] results) {
        Log.i(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(results));
    }
}
