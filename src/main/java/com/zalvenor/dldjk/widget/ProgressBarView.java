/*
 * Draws a rounded bar whose filled part grows from the left edge with the clamped progress.
 * setProgress stores the value and asks for a redraw.
 */
package com.zalvenor.dldjk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvenor.dldjk.R;

/**
 * Flat horizontal progress bar, 0 to 100: a grey rounded track filled in blue from the left.
 */
public class ProgressBarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private int progress;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.color_c7cad1));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.color_3273f7));
    }

    /**
     * Values outside 0..100 are drawn at the nearest end.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, radius, radius, trackPaint);
        // At 0 only the track is drawn.
        if (progress > 0) {
            // The fill uses the same radius as the track; on a 400 px wide bar, a progress of 30
            // ends the fill at 120 px.
            rectF.set(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rectF, radius, radius, progressPaint);
        }
    }
}
