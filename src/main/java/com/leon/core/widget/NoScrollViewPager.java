/*
 * Subclass of the shared no-swipe pager with no changes of its own, used by the main screen.
 */
package com.leon.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's pager: the same no-swipe pager as {@link com.widget.layout.NoScrollViewPager}.
 */
public class NoScrollViewPager extends com.widget.layout.NoScrollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
