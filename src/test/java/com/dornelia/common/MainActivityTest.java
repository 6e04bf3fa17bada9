/*
 * Starts MainActivity through Host and checks, from the messages that each SDK class logs under
 * its own tag, what the app and activity pass to the SDKs. It covers the order of application and
 * activity start-up, the restore path after recreate, sign-in reporting, lifecycle, touch and
 * back-key forwarding, and background music. MainActivity keeps the music flag and player in
 * static fields, which setUp resets before each test so that one test's music does not carry into
 * the next.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.common.decrypt_string;
import com.google.android.gms.AdManager;
import com.uniadsdk.report.td.TDEventContans;
import com.uniadsdk.utils.Consts;
import com.ydtx.rhsdk.IYDActivitySDKListener;
import com.ydtx.rhsdk.YDSDK;
import com.ydtx.rhsdk.utils.SimplePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        MainActivity.bgMusicOn = false;
        // stopMusic is passed null here, so releasing the static player must not need an activity.
        MainActivity.stopMusic(null);
    }

    private MainActivity start() throws InterruptedException {
        controller = Host.start();
        return controller.get();
    }

    @Test
    public void appStartRunsTheSdkApplicationBeforeTheDockingHooks() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, and YDSDK must hold that
        // same instance.
        assertTrue(app instanceof BaseApp);
        assertSame(app, YDSDK.getInstance().getApplication());
        // Only these two tags are kept, so that the interleaving is visible: each SDK step comes
        // before the Docking hook for the same step.
        List<String> order = ShadowLog.getLogs().stream()
                .filter(item -> item.tag.equals("YDApplication") || item.tag.equals("Docking"))
                .map(item -> item.tag + "." + item.msg).toList();
        assertEquals(Arrays.asList("YDApplication.attachBaseContext",
                "Docking.fromApplicationAttachBaseContext BaseApp", "YDApplication.onCreate",
                "Docking.fromApplicationOnCreate BaseApp"), order);
    }

    @Test
    public void mainScreenStartInitialisesBothSdksOnceReady() throws InterruptedException {
        MainActivity activity = start();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(Arrays.asList("fromApplicationAttachBaseContext BaseApp",
                "fromApplicationOnCreate BaseApp", "fromActivityOnCreate MainActivity"), Host.calls("Docking"));
        // init reaches YDSDK only after the activity's onResume, and the listener is set before
        // everything else.
        assertEquals(Arrays.asList("setSDKListener", "onCreate", "onStart", "onResume", "init"),
                Host.calls("YDSDK"));
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "setContext", "showFloatingView"),
                Host.calls("YDUniAdSDK"));
        assertSame(activity, YDSDK.getInstance().getActivity());
        // A first start logs nothing under y1; only the restore path below sends an event.
        assertTrue("no event on a ready start", Host.calls("y1").isEmpty());
    }

    /**
     * The timeout is set above the 20 s wait below, because this test waits more than 11.5 s of
     * real time.
     */
    @Test(timeout = 30000)
    public void restoreResetsTheReadyFlagAndReportsTheEventAfterTheWait() throws InterruptedException {
        start();
        Application app = YDSDK.getInstance().getApplication();
        // The time is taken before recreate, so the check below measures the delay from the
        // restore itself.
        long recreated = System.currentTimeMillis();
        controller.recreate();
        // Reading with a default of 1 shows that recreate actually wrote -1.
        assertEquals(-1, SimplePreference.getInt(Consts.KEY_IS_OK, 1, app));
        assertTrue(Host.calls("YDUniAdSDK").contains("reInit"));

        Host.awaitCall("y1", "event " + TDEventContans.TD_EVENT_REQUEST_AD_CONFIG, 20000);
        // The event may not come sooner than 11.5 s after the recreate.
        assertTrue(System.currentTimeMillis() - recreated >= 11500);
        // After recreate, YDSDK must point at the new activity instance rather than the old one.
        assertSame(controller.get(), YDSDK.getInstance().getActivity());
        // Two showFloatingView calls are expected: one from the first start and one after the
        // restore.
        assertEquals(2, Host.calls("YDUniAdSDK").stream().filter("showFloatingView"::equals).count());
    }

    @Test
    public void signInResultsAreReportedByStatus() throws InterruptedException {
        start();
        // The stand-in's init cannot sign in and answers status 5 with its reason.
        assertEquals(1, Host.calls("AdManager").size());
        String failed = Host.calls("AdManager").get(0);
        // The report's tag is not a fixed value, so only the start and end of the message are
        // compared.
        assertTrue(failed, failed.startsWith("doLoginReport status=0 tag="));
        assertTrue(failed, failed.endsWith(" msg=sign-in failed: no channel server"));

        IYDActivitySDKListener listener = YDSDK.getInstance().getSDKListener();
        // Status 4 is reported as status 1.
        listener.onResult(4, "ok");
        assertTrue(Host.calls("AdManager").get(1).startsWith("doLoginReport status=1 "));
        // Statuses 3 and 6 must produce no report at all.
        listener.onResult(3, "other");
        listener.onResult(6, "other");
        assertEquals("other statuses are ignored", 2, Host.calls("AdManager").size());

        // With AdManager offline, doLoginReport throws. The test passes only if the listener keeps
        // that exception from both status 4 and status 5.
        AdManager.getInstance().setOffline(true);
        try {
            listener.onResult(4, "ok");
            listener.onResult(5, "failed");
        } finally {
            // AdManager is a shared singleton, so the offline flag is cleared again even if an
            // assertion fails.
            AdManager.getInstance().setOffline(false);
        }
    }

    @Test
    public void lifecycleCallsReachTheSdks() throws InterruptedException {
        MainActivity activity = start();
        // Clearing the log removes the start-up calls, so the checks below see only what this
        // sequence triggers.
        ShadowLog.clear();
        // restart is followed by onRestart, onStart and onResume, each of which must reach YDSDK.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("next"));
        // These are called directly on the activity, and YDSDK logs their arguments as
        // "onActivityResult 7 1" and "[p] [0]".
        activity.onActivityResult(7, 1, null);
        activity.onRequestPermissionsResult(9, new String[]{"p"}, new int[]{0});
        controller.pause().stop().destroy();

        List<String> sdk = Host.calls("YDSDK");
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume",
                "onActivityResult 7 1", "onRequestPermissionResult 9 [p] [0]", "onDestroy"}) {
            assertTrue(call + " in " + sdk, sdk.contains(call));
        }
        // Intent.toString begins with "Intent { act=next", so only the prefix is compared.
        assertTrue(sdk.stream().anyMatch(call -> call.startsWith("onNewIntent Intent { act=next")));
        List<String> ads = Host.calls("YDUniAdSDK");
        // The ad SDK's method is named onDestory, and that spelling is what it logs.
        for (String call : new String[]{"onPause", "onStop", "onStart", "onResume", "onDestory"}) {
            assertTrue(call + " in " + ads, ads.contains(call));
        }
    }

    @Test
    public void touchesReachTheAdSdk() throws InterruptedException {
        MainActivity activity = start();
        ShadowLog.clear();
        // Each event gets the same down time and event time; only the action differs.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 20f, 0));
        }
        List<String> ads = Host.calls("YDUniAdSDK");
        // The down counts through onUserInteraction, the move through dispatchTouchEvent.
        assertEquals(2, ads.stream().filter("onScreenTouchEvent"::equals).count());
        // All three events are passed on with their coordinates, whatever the action.
        assertEquals(3, ads.stream().filter("onScreenTouchEventXY 10.0 20.0"::equals).count());
    }

    @Test
    public void backLeavesThroughTheSdkExitAndKeyUpsAreConsumed() throws InterruptedException {
        MainActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The key up is consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // The activity is not finishing yet, because the exit runs later on the main looper.
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        // The user SDK is asked isSupport before exit.
        assertEquals(Arrays.asList("isSupport", "exit"), Host.calls("YDUser"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicFollowsTheStoredSettingAndIsReleased() throws Exception {
        // player is private and static, so it is read through reflection with a null receiver.
        Field field = MainActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        MainActivity activity = start();
        // With no stored setting, start-up builds no player.
        assertNull("no setting, no music", field.get(null));
        // The activity is paused and stopped first, so the resume below is the step that acts on
        // the new setting.
        controller.pause().stop();

        Context app = RuntimeEnvironment.getApplication();
        // Writes true into the private preference file and key that follow, both built through
        // decrypt_string; commit is synchronous, so the value is stored before checkBgMusic runs.
        app.getSharedPreferences(app.getPackageName() + decrypt_string.decrypt(new int[]{0xAFC6, 0xE8, 0xB0,
                        0xF4, 0xE8, 0xB6, 0xAA, 0xA7, 0xBF, 0xA3, 0xB4, 0xB6, 0xB4, 0xA3, 0xA0, 0xB5}),
                Context.MODE_PRIVATE).edit().putBoolean(decrypt_string.decrypt(
                new int[]{0x4517, 0x75, 0x70, 0x7A, 0x62, 0x64, 0x7E, 0x74}), true).commit();
        MainActivity.checkBgMusic(app);
        controller.restart().resume();
        // The asset is not shipped: the player is built and the missing file is caught.
        assertNotNull(field.get(null));

        // Pausing releases the player and sets the field back to null.
        controller.pause();
        assertNull(field.get(null));
        MainActivity.startMusic(activity);
        // After startMusic, stopping leaves no player.
        controller.stop();
        assertNull(field.get(null));
        // prepareMusic alone builds the player again.
        activity.prepareMusic();
        assertNotNull(field.get(null));
        MainActivity.stopMusic(activity);
        assertNull(field.get(null));
    }
}
