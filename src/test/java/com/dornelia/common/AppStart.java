/*
 * Host.start returns the activity only after the ad SDK has logged showFloatingView. The helper
 * calls then run on that activity, and the main looper is idled for 500 ms of virtual time so that
 * posted work and animations finish. Only after that are the logs printed and the decor view
 * drawn, so both reflect the settled state.
 */
package com.dornelia.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its Android host here (not part of the test suite):
 * the host creates BaseApp and MainActivity from the manifest, a few lines play the game scripts'
 * part, the stand-ins' log goes to standard output and the screen to target/screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        MainActivity activity = Host.start().get();

        // The game scripts' part.
        PandaFloatHelper panda = new PandaFloatHelper(activity);
        panda.setArcText("PLAY NOW");
        panda.setArcTextStyle(14f, Color.RED, 0.8f);
        panda.show(0);
        MainActivity.startMusic(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException when the width or height is zero, so
        // this line depends on the decor view having been laid out by setup and the idling.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder is absent; under mvn test it already holds
        // the compiled classes.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
