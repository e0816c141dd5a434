/*
 * A ViewPager that only changes page from code. It claims no touch events and ignores keyboard
 * paging, so swipes and arrow keys do nothing. The one-argument setCurrentItem always switches
 * pages without the slide.
 */
package com.widget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages only from code (tabs, menus): swipes and arrow keys do nothing, and a
 * page change jumps without the sliding animation.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches go straight to the page's children.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager never consumes a touch, so it can never start a drag.
        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Returning false turns off keyboard paging, such as arrow and tab keys.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is changed; setCurrentItem(item, true) still slides.
        super.setCurrentItem(item, false);
    }
}
