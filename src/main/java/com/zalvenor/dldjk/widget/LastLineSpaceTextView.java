/*
 * Measures like a normal TextView, then takes off the measured height the space under the last
 * line's text that lies below its font descent.
 */
package com.zalvenor.dldjk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose line spacing is not added below its last line, so short option texts stay
 * centred in their row.
 */
public class LastLineSpaceTextView extends AppCompatTextView {

    public LastLineSpaceTextView(Context context) {
        super(context);
    }

    public LastLineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lines = getLineCount();
        // Only wrap or at-most heights are trimmed; an exact height from the parent is left as it
        // was given.
        if (lines > 0 && getLayout() != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // This is the gap under the last line beyond the descent: a line bottom of 60, a
            // baseline of 48 and a descent of 8 leave 4 px to remove.
            int extra = getLayout().getLineBottom(lines - 1) - getLayout().getLineBaseline(lines - 1)
                    - getPaint().getFontMetricsInt().descent;
            if (extra > 0) {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extra);
            }
        }
    }
}
