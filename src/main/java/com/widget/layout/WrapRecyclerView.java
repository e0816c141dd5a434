/*
 * A RecyclerView that grows to the full height of its content whenever the parent does not give it
 * an exact height. Used inside another scrolling container, it then shows all of its rows instead
 * of scrolling them itself.
 */
package com.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that is as tall as all of its items, for lists placed inside another scrolling
 * page (the options of a question).
 */
public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measured with no height limit, so every item is laid out and none needs scrolling.
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
            // bits store the mode; with AT_MOST the list measures all of its children and takes
            // their total height.
            heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
