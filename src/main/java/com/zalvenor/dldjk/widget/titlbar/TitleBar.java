/*
 * Builds a FrameLayout holding a centred title and a back view at the start edge. The views and
 * the default background come from a shared static initializer, or a new TransparentBarInitializer
 * when none was set. Tapping the back view walks the Context's wrappers to the hosting Activity
 * and calls its onBackPressed. setDefaultInitializer only affects bars constructed after it is
 * called.
 */
package com.zalvenor.dldjk.widget.titlbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.widget.titlbar.initializer.TransparentBarInitializer;

/**
 * Title bar of a page: the back button on the left closes the page, the title sits in the
 * middle. Its look comes from the initializer set with {@link #setDefaultInitializer}; a layout
 * may give the title with android:title.
 */
public class TitleBar extends FrameLayout {

    /**
     * Static, so shared by every TitleBar in the process. A null value means the constructor falls
     * back to a new default initializer.
     */
    private static TransparentBarInitializer sDefaultInitializer;

    private final TextView mLeftView;
    private final TextView mTitleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 48 dp minimum height, rounded to the nearest pixel. For example, density 3.0 gives 48
        // × 3 + 0.5 = 144.5, which truncates to 144 px.
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density + 0.5f));
        TransparentBarInitializer initializer = sDefaultInitializer != null ? sDefaultInitializer : new TransparentBarInitializer();

        mTitleView = initializer.getTitleView(context);
        mLeftView = initializer.getLeftView(context);
        // The title is added first, so the back view is drawn above it. Where the two overlap, the
        // back view gets touches first.
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // The superclass constructor has already applied any background from the layout or style.
        // The initializer's drawable is used only when none was given.
        if (getBackground() == null) {
            setBackground(initializer.getBackgroundDrawable(context));
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        CharSequence title = array.getText(R.styleable.TitleBar_android_title);
        // A TypedArray must be recycled. The title is read before this line.
        array.recycle();
        if (title != null) {
            mTitleView.setText(title);
        }

        // If no Activity is found in the Context chain, the tap does nothing.
        mLeftView.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * 所有标题栏的默认样式
     */
    public static void setDefaultInitializer(TransparentBarInitializer initializer) {
        // Bars that already exist keep the views they were built with.
        sDefaultInitializer = initializer;
    }

    /**
     * Returns this so calls can be chained.
     */
    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    /**
     * Unwraps ContextWrapper layers until one is an Activity. Returns null when the chain ends in
     * a Context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
