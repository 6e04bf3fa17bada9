package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's event call, which is not rebuilt here: it logs the event.
 */
public final class y1 {

    private y1() {
    }

    public static void a(String event, String label, String value) {
        Log.i("y1", "event " + event + " " + label + " " + value);
    }
}
