/*
 * Draws a rounded grey track, an orange fill whose width is the progress percentage of the view
 * width, and the current label centred on top; the setters just store a value and request a
 * redraw.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Download progress bar with a label drawn in its middle. setProgress shows the percentage as
 * the label; setText replaces the label (e.g. "继续" for a paused download) until the next
 * setProgress.
 */
public class DownloadProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private String text = "0%";

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setProgress(int percent) {
        // Clamps to 0..100, so 150 shows as 100% and -5 as 0%.
        progress = Math.max(0, Math.min(100, percent));
        text = progress + "%";
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives round ends on both bars.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(0xFFEEEEEE);
        canvas.drawRoundRect(rect, r, r, paint);
        // At 40% in a 300px wide view the fill is 120px wide.
        rect.set(0, 0, w * progress / 100f, h);
        paint.setColor(0xFFFF8A00);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFF333333);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting half of ascent plus descent (ascent is negative) moves the baseline so the
        // glyphs sit vertically centred; a null label draws nothing.
        canvas.drawText(text == null ? "" : text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, paint);
    }
}
