/*
 * A Canvas subclass that turns each translate, rotate and drawText call into a string, so tests
 * can compare an ArcTextImageView's drawing as lists. The draw methods call the view's onDraw
 * directly, which is possible because they are in the same package. Canvas calls that are not
 * overridden here are not recorded.
 */
package com.dornelia.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A canvas that writes down the moves, turns and text that a view draws. */
final class RecordingCanvas extends Canvas {

    final List<String> ops = new ArrayList<>();

    static List<String> draw(ArcTextImageView view) {
        RecordingCanvas canvas = new RecordingCanvas();
        // Calling onDraw rather than View.draw skips the background and the view's own transform,
        // so only what onDraw itself draws is recorded.
        view.onDraw(canvas);
        return canvas.ops;
    }

    /** The ops of one kind ("rotate", "text", "translate") that a view draws, in order. */
    static List<String> draw(ArcTextImageView view, String kind) {
        List<String> ops = new ArrayList<>();
        for (String op : draw(view)) {
            if (op.startsWith(kind)) {
                ops.add(op);
            }
        }
        return ops;
    }

    @Override
    public int save() {
        // save pushes nothing and restore pops nothing, so the list holds the raw sequence of
        // moves and turns.
        return 0;
    }

    @Override
    public void restore() {
    }

    @Override
    public void translate(float dx, float dy) {
        ops.add(String.format(Locale.ROOT, "translate %.2f %.2f", dx, dy));
    }

    @Override
    public void rotate(float degrees) {
        ops.add(String.format(Locale.ROOT, "rotate %.1f", degrees));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // The style is the Paint.Style name, the size is rounded to a whole number, and the colour
        // is eight ARGB hex digits; for example, opaque white is ffffffff.
        ops.add(String.format(Locale.ROOT, "text %s %s %.0f %08x", text, paint.getStyle(), paint.getTextSize(),
                paint.getColor()));
    }
}
