package com.google.android.gms;

import android.util.Log;

/**
 * Stand-in for the report service of the app's own SDK layer: doLoginReport logs tag, status and
 * message. With the service set offline, as a test may do, a report throws.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private boolean offline;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void doLoginReport(String tag, int status, String msg) {
        if (offline) {
            throw new IllegalStateException("report service offline");
        }
        Log.i("AdManager", "doLoginReport status=" + status + " tag=" + tag + " msg=" + msg);
    }
}
