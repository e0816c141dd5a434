/*
 * Builds a white 14sp centred label on a rounded background drawn in code, and places the toast in
 * the middle of the screen with no offset.
 */
package com.base.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.base.toast.config.IToastStyle;

/**
 * 黑色圆角背景、白色文字的 Toast 样式
 */
public class BlackToastStyle implements IToastStyle {

    @Override
    public TextView createView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // Padding and corner radius are given in dp and converted with the display density, so
        // they keep the same physical size on every screen.
        int horizontal = dp2px(context, 24);
        int vertical = dp2px(context, 12);
        textView.setPadding(horizontal, vertical, horizontal, vertical);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(dp2px(context, 10));
        textView.setBackground(background);
        return textView;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    private static int dp2px(Context context, float dp) {
        // The cast truncates: at density 2.625, 24dp is 63px and 10dp is 26px (26.25 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
