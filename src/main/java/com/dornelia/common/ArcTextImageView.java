/*
 * An ImageView that, after drawing its image, paints a string one character at a time around a
 * circle centred in the view. Setters store layout and style values, keep the two Paints' size and
 * colour in step, and call invalidate. onDraw reads the fields again on every pass, so setters may
 * be called in any order. Each character gets its own canvas translate and rotate, inside an outer
 * save that can cancel the view's own rotation.
 */
package com.dornelia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.common.decrypt_string;

public class ArcTextImageView extends ImageView {

    private String arcText = decrypt_string.decrypt(new int[]{0xAB0E});
    private float textSize = 26f;
    private int textColor = Color.WHITE;
    /**
     * Fraction of half the shorter side used as the arc radius, before textRadiusOffset is added.
     */
    private float radiusRatio = 0.78f;
    private float textRadiusOffset = 0f; // px, positive moves text outward from center
    private float arcStart = 270f; // degrees, top
    private float arcSweep = -180f; // degrees, negative sweeps counterclockwise
    /**
     * With false each glyph is rotated by angle + 90 so its top faces away from the centre; with
     * true it is rotated by angle - 90 so its top faces the centre.
     */
    private boolean headToCenter = false;
    private boolean keepUpright = false;
    private boolean drawShadow = true;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArcTextImageView(Context context) {
        this(context, null);
    }

    public ArcTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lets onDraw run even when the view would otherwise be treated as not drawing itself.
        setWillNotDraw(false);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);

        // The shadow is a 3px stroke of the same glyphs. It is drawn before the fill, so it shows
        // only as an outline around each character.
        shadowPaint.setColor(0xCC000000);
        shadowPaint.setTextSize(textSize);
        shadowPaint.setTextAlign(Paint.Align.CENTER);
        shadowPaint.setFakeBoldText(true);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(3f);
    }

    public void setArcText(String arcText) {
        // A null value is replaced by a fixed string rather than stored. An unchanged value
        // returns before invalidate, so no redraw is requested.
        if (arcText == null) {
            arcText = decrypt_string.decrypt(new int[]{0xC760});
        }
        if (TextUtils.equals(this.arcText, arcText)) {
            return;
        }
        this.arcText = arcText;
        invalidate();
    }

    public String getArcText() {
        return arcText;
    }

    public void setTextSizePx(float textSizePx) {
        if (textSizePx <= 0f) {
            return;
        }
        this.textSize = textSizePx;
        textPaint.setTextSize(textSize);
        shadowPaint.setTextSize(textSize);
        invalidate();
    }

    public void setTextColorInt(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setRadiusRatio(float radiusRatio) {
        if (radiusRatio <= 0f) {
            return;
        }
        this.radiusRatio = radiusRatio;
        invalidate();
    }

    public void setTextRadiusOffset(float textRadiusOffset) {
        this.textRadiusOffset = textRadiusOffset;
        invalidate();
    }

    public void setArcRange(float arcStart, float arcSweep) {
        this.arcStart = arcStart;
        this.arcSweep = arcSweep;
        invalidate();
    }

    public void setHeadToCenter(boolean headToCenter) {
        this.headToCenter = headToCenter;
        invalidate();
    }

    public void setKeepUpright(boolean keepUpright) {
        this.keepUpright = keepUpright;
        invalidate();
    }

    public void setArcTextShadowEnabled(boolean enabled) {
        this.drawShadow = enabled;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(arcText)) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }

        float centerX = width / 2f;
        float centerY = height / 2f;
        // Example: a 200x100 view with the defaults gives 100 / 2 * 0.78 + 0 = 39px from the
        // centre.
        float radius = Math.min(width, height) / 2f * radiusRatio + textRadiusOffset;

        char[] chars = arcText.toCharArray();
        int length = chars.length;
        if (length == 0) {
            return;
        }

        // Each character gets an equal slice of the sweep and sits at the slice's middle. With the
        // defaults and 4 characters, step is -45 and the angles are 247.5, 202.5, 157.5 and 112.5
        // degrees. Canvas y grows downward, so 270 is the top and the text runs down the left
        // side.
        float step = arcSweep / length;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this shift centres the glyph vertically on the arc point. For
        // example, ascent -20 and descent 5 give 7.5, and the glyph then spans -12.5 to 12.5.
        float baseline = -(fm.ascent + fm.descent) / 2f;

        canvas.save();
        // Counter-rotates by the view's rotation property around the centre, so the ring keeps its
        // on-screen orientation while the view itself is rotated.
        if (keepUpright) {
            canvas.rotate(-getRotation(), centerX, centerY);
        }

        for (int i = 0; i < length; i++) {
            float angle = arcStart + step * (i + 0.5f);
            double rad = Math.toRadians(angle);
            float x = centerX + (float) (radius * Math.cos(rad));
            float y = centerY + (float) (radius * Math.sin(rad));

            // The save and restore for each character stop its translate and rotate from adding up
            // into the next character's position.
            canvas.save();
            canvas.translate(x, y);
            // At the top (270 degrees), angle + 90 is 360, so that character stands upright.
            canvas.rotate(headToCenter ? angle - 90f : angle + 90f);
            canvas.translate(0f, baseline);

            String ch = String.valueOf(chars[i]);
            if (drawShadow) {
                canvas.drawText(ch, 0f, 0f, shadowPaint);
            }
            canvas.drawText(ch, 0f, 0f, textPaint);
            canvas.restore();
        }

        canvas.restore();
    }
}
