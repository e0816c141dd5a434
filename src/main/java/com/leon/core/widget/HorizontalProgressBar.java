/*
 * A progress bar drawn by hand inside the view's padding. A grey bar with fully rounded ends is
 * drawn first, then a blue bar over it from the left edge, with length proportional to progress
 * over maxProgress. Both setters keep 0 ≤ progress ≤ maxProgress and maxProgress ≥ 1, so drawing
 * never divides by zero.
 */
package com.leon.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalvenor.dldjk.R;

/**
 * 水平进度条：灰色圆角底条上画出蓝色的已完成部分
 */
public class HorizontalProgressBar extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Defaults to 100, so setProgress alone works as a percentage.
     */
    private int maxProgress = 100;
    private int progress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.color_c7cad1));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.color_3273f7));
    }

    /**
     * 最大进度，小于 1 时按 1 计
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        // Re-clamps the stored progress against the new maximum, so lowering the maximum below the
        // progress also lowers the progress.
        setProgress(progress);
    }

    /**
     * 当前进度，限制在 0 到最大进度之间
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // If the padding leaves no width or height there is nothing to draw.
        if (right <= left || bottom <= top) {
            return;
        }
        // A radius of half the height gives round ends on both bars.
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (progress > 0) {
            // The filled width is the share progress/maxProgress of the inner width: left 10,
            // right 210, progress 25 of 100 gives 10 + 200 × 25 / 100 = 60.
            rect.right = left + (right - left) * progress / maxProgress;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
