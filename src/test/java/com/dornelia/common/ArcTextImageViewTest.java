/*
 * Lays out an ArcTextImageView at 200x100 with the text "ABCD", then calls its onDraw through
 * RecordingCanvas and compares the recorded rotations, moves and text paints. Each glyph sits at
 * start + sweep * (i + 0.5) / n degrees on a circle whose radius is the ratio times half the
 * smaller side, plus the offset. Each glyph is turned by that angle + 90, or by that angle - 90
 * with heads to the centre.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ArcTextImageViewTest {

    private ArcTextImageView view;

    @Before
    public void setUp() {
        // The layout is required, because at zero size onDraw records nothing, as the last
        // assertion shows.
        view = new ArcTextImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 100);
        view.setArcText("ABCD");
    }

    /** The move to a glyph's slot on a circle of this radius around the 200x100 view's centre. */
    private static String slot(double radius, double degrees) {
        double rad = Math.toRadians(degrees);
        // The centre (100, 50) is half of the 200x100 layout, and the "%.2f" matches
        // RecordingCanvas. For example, slot(39, 247.5) gives x = 100 - 39 * 0.3827 = 85.08 and y
        // = 50 - 39 * 0.9239 = 13.97.
        return String.format(Locale.ROOT, "translate %.2f %.2f", 100 + radius * Math.cos(rad),
                50 + radius * Math.sin(rad));
    }

    @Test
    public void drawsOneCharacterPerSliceOfTheArc() {
        // The comments' worked example: 200x100, ratio 0.78 gives radius 39; start 270, sweep
        // -180 and 4 chars give the angles 247.5, 202.5, 157.5 and 112.5, turned by +90.
        assertEquals(Arrays.asList("rotate 337.5", "rotate 292.5", "rotate 247.5", "rotate 202.5"),
                RecordingCanvas.draw(view, "rotate"));
        assertEquals(slot(39, 247.5), RecordingCanvas.draw(view, "translate").get(0));
        List<String> text = RecordingCanvas.draw(view, "text");
        // Each glyph is drawn twice: first a STROKE pass in black at alpha 0xcc, then a white FILL
        // pass, both at size 26.
        assertEquals(Arrays.asList("text A STROKE 26 cc000000", "text A FILL 26 ffffffff"), text.subList(0, 2));
        assertEquals("shadow and fill for each char", 8, text.size());
    }

    @Test
    public void settersChangeTheDrawingAndIgnoreWhatTheyMust() {
        view.setTextSizePx(0f);
        view.setTextSizePx(-3f);
        view.setRadiusRatio(0f);
        view.setRadiusRatio(-1f);
        // The zero and negative values set above are dropped: the size is still 26 and the radius
        // still 39.
        assertEquals("text A STROKE 26 cc000000", RecordingCanvas.draw(view, "text").get(0));
        assertEquals(slot(39, 247.5), RecordingCanvas.draw(view, "translate").get(0));

        view.setTextSizePx(40f);
        view.setTextColorInt(Color.RED);
        view.setRadiusRatio(1f);
        view.setTextRadiusOffset(10f);
        // Start 0 and sweep 90 over two glyphs gives slices of 45 degrees, centred at 22.5 and
        // 67.5.
        view.setArcRange(0f, 90f);
        view.setArcText("AB");
        view.setArcTextShadowEnabled(false);
        // Radius 50 + 10; angles 22.5 and 67.5.
        assertEquals(Arrays.asList("text A FILL 40 ffff0000", "text B FILL 40 ffff0000"),
                RecordingCanvas.draw(view, "text"));
        assertEquals(Arrays.asList("rotate 112.5", "rotate 157.5"), RecordingCanvas.draw(view, "rotate"));
        assertEquals(slot(60, 22.5), RecordingCanvas.draw(view, "translate").get(0));

        view.setHeadToCenter(true);
        // With heads to the centre the turn is angle - 90: 22.5 - 90 = -67.5 and 67.5 - 90 =
        // -22.5.
        assertEquals(Arrays.asList("rotate -67.5", "rotate -22.5"), RecordingCanvas.draw(view, "rotate"));

        // Keeping upright first cancels the view's own rotation around the centre.
        view.setRotation(30f);
        view.setKeepUpright(true);
        List<String> ops = RecordingCanvas.draw(view);
        assertEquals(Arrays.asList("translate 100.00 50.00", "rotate -30.0", "translate -100.00 -50.00"),
                ops.subList(0, 3));

        view.setArcText(null);
        assertEquals("null gives the default text",
                new ArcTextImageView(RuntimeEnvironment.getApplication()).getArcText(), view.getArcText());
        view.setArcText("AB");
        // Once the view is zero-sized, even the upright turn is left out.
        view.layout(0, 0, 0, 0);
        assertTrue("nothing is drawn at zero size", RecordingCanvas.draw(view).isEmpty());
    }
}
