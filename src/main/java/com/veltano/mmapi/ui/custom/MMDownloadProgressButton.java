/*
 * Draws a download button whose background fills from left to right in proportion to progress,
 * with an optional rounded border and the text on top. Callers set the state and the progress;
 * state 3 forces a full bar, and state 0 draws no fill whatever the progress is.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A download button that fills with the download's progress. States: 0 download, 1 downloading,
 * 2 paused, 3 finished (install).
 */
public class MMDownloadProgressButton extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int state;
    /**
     * Percent done, 0 to 100.
     */
    private float progress;
    private float radius;
    private int coverColor = Color.parseColor("#f08353");
    private boolean showBorder;
    private int borderWidth;

    public MMDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setTextSizi(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setButtonRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /** The colour of the fill and border. */
    public void setTextCoverColor(int color) {
        coverColor = color;
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Finished always shows a full bar, even if the last reported progress was lower.
        if (state == 3) {
            progress = 100;
        }
        invalidate();
    }

    /**
     * Shows the text with the percent done, e.g. "暂停 45%".
     */
    public void setProgressText(String text, float percent) {
        // Clamped so the fill never passes the width: 120 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        // The percent is truncated, so 45.9 shows as 45%, and an empty text gives just the
        // percent.
        setText((text.isEmpty() ? "" : text + " ") + (int) progress + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the border width keeps the stroke, which straddles the rectangle's
        // edge, inside the view.
        float half = borderWidth / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        if (state != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(coverColor);
            canvas.save();
            // The clip cuts the rounded rectangle at the progress point; a 200 px wide button at
            // 45 fills its first 90 px.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(bounds, radius, radius, paint);
            canvas.restore();
        }
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(coverColor);
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
        // The text is drawn last so it stays above the fill and the border.
        super.onDraw(canvas);
    }
}
