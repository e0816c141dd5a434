/*
 * Builds, in code, a row of three text tabs of equal width. A tap posts a MainBottomMenuEvent with
 * the tab's index on the default EventBus but does not move the highlight itself. The code that
 * handles the event has to call menuStatusChange to mark the chosen tab. Tab 0 starts selected.
 */
package com.zalvenor.dldjk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.MainBottomMenuEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页底部菜单：练习、学习、我的。点击发送 MainBottomMenuEvent(position)，menuStatusChange 标记选中项。
 */
public class MainBottomMenuView extends LinearLayout {

    private static final String[] MENUS = {"练习", "学习", "我的"};

    public MainBottomMenuView(Context context) {
        this(context, null);
    }

    public MainBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MENUS.length; i++) {
            // The index is copied into a final local so that each listener keeps its own value.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(MENUS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(14);
            item.setOnClickListener(v -> EventBus.getDefault().post(new MainBottomMenuEvent(position)));
            // A width of 0 with weight 1 splits the row into three equal parts.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        menuStatusChange(0);
    }

    /**
     * 底部菜单状态改变：选中项变色
     */
    public void menuStatusChange(int position) {
        // A position outside 0..2 leaves every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean selected = i == position;
            item.setSelected(selected);
            item.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.color_3273f7 : R.color.color_676f7d));
        }
    }
}
