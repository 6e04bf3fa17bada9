package com.ydtx.rhsdk.utils;

import android.content.Context;

/**
 * Stand-in for the channel SDK's preference helper: ints kept, for real, in the SDK's own
 * SharedPreferences file.
 */
public final class SimplePreference {

    private static final String FILE = "ydsdk_preferences";

    private SimplePreference() {
    }

    public static void putInt(String key, int value, Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defaultValue, Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
