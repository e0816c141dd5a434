/*
 * Turns each child added to this horizontal LinearLayout into a tab. Tapping a tab marks it
 * through setCurrentItem and then tells the single listener. updateTabs repaints every child from
 * currentItem, so the marked tab's look always follows that one field. Only TextView children get
 * the colour and bold changes; other children only get their selected flag.
 */
package com.zalvenor.dldjk.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvenor.dldjk.R;

/**
 * A row of tabs: every child added is a tab. A tap selects it and tells the listener; the
 * selected tab is drawn dark and bold, the others grey.
 */
public class DslTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /**
     * Starts at -1, so no tab is marked until setCurrentItem is called.
     */
    private int currentItem = -1;
    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    private OnTabSelectedListener onTabSelectedListener;

    public DslTabLayout(Context context) {
        this(context, null);
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * The click handler looks up the tab's index with indexOfChild at click time, so the index
     * stays right if earlier tabs are removed. The tab is marked before the listener runs, so the
     * listener sees the new state and can change it.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            int index = indexOfChild(v);
            setCurrentItem(index);
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(index);
            }
        });
        // Repaints every tab so the new child gets the right look at once, even if currentItem
        // already points at it.
        updateTabs();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Marks the tab at index as selected; an index with no tab leaves none marked.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        updateTabs();
    }

    /**
     * Walks all children and compares each index with currentItem. For example, with three tabs
     * and currentItem 1, only tab 1 is selected, coloured color_101010 and bold. Tabs 0 and 2 get
     * color_676f7d.
     */
    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == currentItem);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextColor(ContextCompat.getColor(getContext(), i == currentItem ? R.color.color_101010 : R.color.color_676f7d));
                textView.getPaint().setFakeBoldText(i == currentItem);
                // Changing the Paint directly does not trigger a redraw, so the view is
                // invalidated here.
                textView.invalidate();
            }
        }
    }
}
