/*
 * Puts a full-screen game View under the activity's content and creates a PandaFloatHelper, then
 * sends touches through the activity's dispatchTouchEvent. The checks cover where the icon sits,
 * how it follows a drag, how it snaps to a side, what counts as a click and which touches reach
 * the game. The helper's container is always content's last child, and the icon is the container's
 * first child. After each release or show, settle idles 400 ms, so that the snap back to the
 * resting look has finished before positions are read.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Native graphics, so the tilted icon's touch box comes from its real transform.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandaFloatHelperTest {

    private MainActivity activity;
    private ViewGroup content;
    private PandaFloatHelper panda;
    /**
     * Records the action of every touch that reaches the game view; an empty list means the icon
     * consumed everything.
     */
    private final List<Integer> gameTouches = new ArrayList<>();
    private int clicks;

    @Before
    public void setUp() throws InterruptedException {
        activity = Host.start().get();
        content = activity.findViewById(android.R.id.content);
        View game = new View(activity);
        // The lambda returns the result of List.add, which is always true, so the game view
        // consumes every touch it receives.
        game.setOnTouchListener((v, event) -> gameTouches.add(event.getAction()));
        // -1 is MATCH_PARENT, which makes the game view cover the whole content area.
        content.addView(game, new FrameLayout.LayoutParams(-1, -1));
        panda = new PandaFloatHelper(activity);
        panda.setOnPandaClickListener(() -> clicks++);
    }

    private FrameLayout container() {
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    private ArcTextImageView icon() {
        return (ArcTextImageView) container().getChildAt(0);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A point on the screen just inside the corner where the icon's origin is drawn. */
    private float[] onIcon() {
        int[] location = new int[2];
        icon().getLocationOnScreen(location);
        // The point is 5 px in from the icon's corner. When the icon rests at x = -30, the corner
        // is at -25, so max moves the point to 5, which is still on the visible half.
        return new float[]{Math.max(location[0] + 5, 5), Math.max(location[1] + 5, 5)};
    }

    private void assertLook(float x, float y, float scale, float rotation, float alpha) {
        ArcTextImageView icon = icon();
        // All six values are compared as one list, so a failure shows the whole look. The float
        // comparison is exact.
        assertEquals(Arrays.asList(x, y, scale, scale, rotation, alpha), Arrays.asList(icon.getX(), icon.getY(),
                icon.getScaleX(), icon.getScaleY(), icon.getRotation(), icon.getAlpha()));
    }

    /** Presses the icon, moves the finger by dx, dy in one step and lets go. */
    private void dragBy(float dx, float dy) {
        float[] down = onIcon();
        touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
        touch(MotionEvent.ACTION_MOVE, down[0] + dx, down[1] + dy);
        touch(MotionEvent.ACTION_UP, down[0] + dx, down[1] + dy);
    }

    @Test
    public void showParksTheIconHalfOffTheRightEdge() {
        panda.show(0);
        FrameLayout first = container();
        assertNotNull(first.getTag());
        assertEquals(60, icon().getLayoutParams().width);
        assertEquals(60, icon().getLayoutParams().height);
        settle();
        int width = content.getWidth();
        int height = content.getHeight();
        assertTrue(width > 0 && height > 0);
        // At rest the 60 px icon is half off the right edge (width - 30), centred vertically, at
        // scale 0.8, turned -50 degrees and at half alpha.
        assertLook(width - 30f, (height - 60) / 2f, 0.8f, -50f, 0.5f);

        // A second helper's show replaces the older container of the same tag.
        new PandaFloatHelper(activity).show(0);
        // content now holds the game view and exactly one container.
        assertEquals(2, content.getChildCount());
        assertNull(first.getParent());
        assertEquals(first.getTag(), container().getTag());
    }

    @Test
    public void dragMovesTheIconAndReleaseSnapsItToTheNearerSide() {
        panda.setArcText("AB");
        panda.show(0);
        settle();
        int width = content.getWidth();
        float y = icon().getY();
        float[] down = onIcon();
        // A consumed down means that neither the game view nor the click counter sees the touch.
        assertTrue("a down on the icon is consumed", touch(MotionEvent.ACTION_DOWN, down[0], down[1]));
        // Pressing brings back full size, no tilt and full alpha before any move.
        assertLook(width - 30f, y, 1f, 0f, 1f);
        touch(MotionEvent.ACTION_MOVE, down[0] - 200, down[1] + 40);
        // The icon moves by exactly the finger's move, from width - 30 to width - 230 and down by
        // 40.
        assertLook(width - 230f, y + 40, 1f, 0f, 1f);
        touch(MotionEvent.ACTION_UP, down[0] - 200, down[1] + 40);
        settle();
        // The centre (width - 200) is left of the screen's centre.
        assertLook(-30f, y + 40, 0.8f, 50f, 0.5f);
        // Start -90 and sweep 180 over two glyphs give the centres -45 and 45, and each is turned
        // by +90.
        assertEquals("left arc: start -90, sweep 180", Arrays.asList("rotate 45.0", "rotate 135.0"),
                RecordingCanvas.draw(icon(), "rotate"));
        assertEquals(0, clicks);
        assertTrue(gameTouches.isEmpty());

        // The point (200, 40) lies away from the icon, which now rests on the left.
        touch(MotionEvent.ACTION_DOWN, 200, 40);
        assertEquals("a touch off the icon reaches the game", Arrays.asList(MotionEvent.ACTION_DOWN), gameTouches);
    }

    @Test
    public void releaseWithinFifteenPixelsIsAClick() {
        panda.show(0);
        settle();
        float x = icon().getX();
        float[] down = onIcon();
        touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
        touch(MotionEvent.ACTION_MOVE, down[0] + 10, down[1]);
        // The release is about 14.1 px from the down, within 15, so it counts as a click; the 10
        // px move never started a drag.
        touch(MotionEvent.ACTION_UP, down[0] + 10, down[1] + 10);
        assertEquals(1, clicks);
        settle();
        // A click snaps back to the same resting spot and look.
        assertLook(x, icon().getY(), 0.8f, -50f, 0.5f);

        // The tilted icon takes a press on any part of it, here above its on-screen origin corner.
        touch(MotionEvent.ACTION_DOWN, x + 20, icon().getY() + 10);
        touch(MotionEvent.ACTION_UP, x + 20, icon().getY() + 10);
        assertEquals(2, clicks);
    }

    @Test
    public void dragAndClickFollowTheirDistancesAndBounds() {
        panda.show(0);
        settle();
        int width = content.getWidth();
        int height = content.getHeight();
        float x = icon().getX();
        float y = icon().getY();

        // Moves of up to 15 px on each axis leave the icon where it is; a release at (12, 12),
        // about 17 px away, is no click either.
        float[] down = onIcon();
        touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
        // Each axis moves exactly 15 px, which is still not a drag.
        touch(MotionEvent.ACTION_MOVE, down[0] + 15, down[1] - 15);
        touch(MotionEvent.ACTION_MOVE, down[0] + 12, down[1] + 12);
        assertLook(x, y, 1f, 0f, 1f);
        // The release is sqrt(12² + 12²) ≈ 16.97 px away, over 15, so there is no click even
        // though no drag began. The click test measures straight-line distance, while the drag
        // test is per axis.
        touch(MotionEvent.ACTION_UP, down[0] + 12, down[1] + 12);
        assertEquals(0, clicks);
        settle();

        // Half the icon may leave a side edge, none of it the top or bottom.
        down = onIcon();
        touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
        touch(MotionEvent.ACTION_MOVE, down[0] - 2000, down[1] - 2000);
        // x stops at -30, where half the icon is off the edge, and y stops at 0.
        assertLook(-30f, 0f, 1f, 0f, 1f);
        touch(MotionEvent.ACTION_MOVE, down[0] + 2000, down[1] + 2000);
        // The opposite limits are width - 30 and height - 60, the last position where the whole
        // icon height fits.
        assertLook(width - 30f, height - 60f, 1f, 0f, 1f);
        touch(MotionEvent.ACTION_UP, down[0] + 2000, down[1] + 2000);
        settle();

        // A centre exactly on the screen's centre goes right; one pixel left of it goes left.
        dragBy(width / 2f - 30f - icon().getX(), 0);
        settle();
        assertEquals(width - 30f, icon().getX(), 0f);
        // This leaves the centre at width / 2 - 1, which snaps to the left.
        dragBy(width / 2f - 31f - icon().getX(), 0);
        settle();
        assertEquals(-30f, icon().getX(), 0f);
    }

    @Test
    public void iconStateSwitchesExpandsAndIsDestroyed() {
        // The side is read before show, so it can be compared with the placed side later.
        String unplaced = panda.getCurrentSide();
        panda.setPandaImages(android.R.drawable.ic_dialog_info, android.R.drawable.ic_dialog_info,
                android.R.drawable.ic_dialog_info);
        // Type 2 shows the caller's own image set just above.
        panda.show(2);
        settle();
        ArcTextImageView icon = icon();
        String right = panda.getCurrentSide();
        assertNotEquals(unplaced, right);
        assertNotNull("a caller's own image", icon.getDrawable());

        panda.switchImage(7);
        assertNotNull("unknown types are ignored", icon.getDrawable());
        panda.show(0);
        // The second show adds neither a new icon nor a new container.
        assertSame("a second show only switches the image", icon, icon());
        assertEquals(2, content.getChildCount());
        assertNull("type 0's image name is not resolved here", icon.getDrawable());

        dragBy(-200, 0);
        settle();
        String left = panda.getCurrentSide();
        assertNotEquals(right, left);
        panda.expand();
        // expand gives the full look at once, without a press, and keeps the icon at x = -30.
        assertLook(-30f, icon.getY(), 1f, 0f, 1f);
        dragBy(200, 0);
        settle();
        assertNotEquals(left, panda.getCurrentSide());
        // The snap after expand leaves it attached, so a press restores the normal look again.
        float[] down = onIcon();
        touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
        assertLook(icon.getX(), icon.getY(), 1f, 0f, 1f);

        FrameLayout container = container();
        panda.destroy();
        // destroy removes the container from content.
        assertNull(container.getParent());
        panda.show(0);
        panda.expand();
        panda.switchImage(1);
        // After destroy, show, expand and switchImage add nothing, so only the game view remains.
        assertEquals("later calls are ignored", 1, content.getChildCount());
    }

    @Test
    public void arcTextSettingsAreKeptUntilShowAndAppliedAtOnceAfter() {
        panda.setArcText("AB");
        panda.setArcTextStyle(30f, Color.RED, 1f);
        panda.setArcTextHeadToCenter(true);
        panda.setArcTextKeepUpright(true);
        panda.setArcSweepDeg(-90f);
        panda.show(0);
        settle();
        ArcTextImageView icon = icon();
        // Settings made before show are applied at show, with the shadow pass first for each
        // glyph.
        assertEquals(Arrays.asList("text A STROKE 30 cc000000", "text A FILL 30 ffff0000",
                "text B STROKE 30 cc000000", "text B FILL 30 ffff0000"), RecordingCanvas.draw(icon, "text"));
        // Upright first, then start 270 and sweep -90 with the heads to the centre.
        assertEquals(Arrays.asList("rotate 50.0", "rotate 157.5", "rotate 112.5"),
                RecordingCanvas.draw(icon, "rotate"));

        panda.setArcText("XY");
        panda.setArcTextStyle(20f, Color.BLUE, 0.5f);
        panda.setArcTextShadowEnabled(false);
        panda.setArcTextHeadToCenter(false);
        panda.setArcTextKeepUpright(false);
        panda.setArcSweepDeg(-180f);
        // Setters called after show redraw the shown icon at once, with no further show needed.
        assertEquals(Arrays.asList("text X FILL 20 ff0000ff", "text Y FILL 20 ff0000ff"),
                RecordingCanvas.draw(icon, "text"));
        // Without upright there is no turn by 50. Sweep -180 centres the glyphs at 225 and 135,
        // and + 90 gives 315 and 225.
        assertEquals(Arrays.asList("rotate 315.0", "rotate 225.0"), RecordingCanvas.draw(icon, "rotate"));
    }
}
