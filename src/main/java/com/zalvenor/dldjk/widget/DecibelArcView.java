/*
 * Draws a score gauge as an open arc inside the largest centred square. setAngle clamps the
 * percent, picks the arc colour and asks for a redraw. onDraw then paints the whole track and,
 * over it, the part that matches the percent.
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
 * Score arc: a grey 240-degree track with a coloured part for the share of right answers,
 * 0 to 100; green from 90 up (a pass), orange below.
 */
public class DecibelArcView extends View {

    /**
     * 150 degrees is the lower left, so the 240-degree sweep ends at 30 degrees, the lower right,
     * and leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    /**
     * Holds a percent from 0 to 100, not degrees.
     */
    private int angle;

    public DecibelArcView(Context context) {
        this(context, null);
    }

    public DecibelArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = getResources().getDimension(R.dimen.dp_10);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.color_c7cad1));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * @param angle the share of right answers in percent; values outside 0..100 are drawn at the
     *              nearest end
     */
    public void setAngle(int angle) {
        this.angle = Math.max(0, Math.min(100, angle));
        // The colour is chosen here, not in onDraw, so it changes only when a value is set; 90
        // gives green and 89 gives orange.
        arcPaint.setColor(ContextCompat.getColor(getContext(), this.angle >= 90 ? R.color.color_12b858 : R.color.color_fc9228));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // The shorter side is used so the arc stays round; a 300x200 view gives a 200 px square
        // that starts 50 px from the left.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        rectF.set(left, top, left + size - half * 2, top + size - half * 2);
        canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The coloured arc is drawn only for a positive share; 50 sweeps 120 of the 240 degrees.
        if (angle > 0) {
            canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE * angle / 100f, false, arcPaint);
        }
    }
}
