/*
 * Reads the ShadowLog entries that the SDK classes write, one message per call, so tests can check
 * which calls arrived and in what order. start runs MainActivity through Robolectric's setup
 * (create, start, resume, visible). It then polls until YDUniAdSDK has logged showFloatingView, so
 * callers receive an activity whose SDK start-up has already gone through.
 */
package com.dornelia.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What reached the stand-ins, read from their logs, and waiting for the poll's work. */
final class Host {

    private Host() {
    }

    /** Builds the launcher activity as the host does and lets the poll's work run. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The wait is at most 5 s of wall-clock time; if showFloatingView never arrives, awaitCall
        // throws AssertionError.
        awaitCall("YDUniAdSDK", "showFloatingView", 5000);
        return controller;
    }

    /**
     * The messages come back in the order they were logged, and the list is empty when nothing has
     * used this tag.
     */
    static List<String> calls(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Idles the main looper until the stand-in with this tag has logged a call that starts so. */
    static void awaitCall(String tag, String call, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before any sleep, so a call that was logged already returns at
        // once.
        while (calls(tag).stream().noneMatch(logged -> logged.startsWith(call))) {
            if (System.currentTimeMillis() > end) {
                // The failure message lists everything this tag did log, which shows how far the
                // sequence got.
                throw new AssertionError(tag + " never got " + call + ": " + calls(tag));
            }
            // The sleep lets real time pass between checks. idle then runs whatever has become due
            // on the main looper, which is where the awaited call can be logged.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
