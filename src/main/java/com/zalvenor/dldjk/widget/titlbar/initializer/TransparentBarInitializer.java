/*
 * Supplies the parts TitleBar asks for: a background, a back view and a title view. Each call
 * builds a new object. Both text views come from createTextView, so overriding that one method
 * changes the class used for both. getLeftView only adds an icon when getBackIcon returns one.
 */
package com.zalvenor.dldjk.widget.titlbar.initializer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.leon.core.utils.ScreenUtils;
import com.zalvenor.dldjk.R;

/**
 * Default look of every TitleBar: a transparent bar, a back button on the left and the title in
 * the middle. The app overrides the background, the back icon and the text view it uses.
 */
public class TransparentBarInitializer {

    /**
     * Returns a new transparent drawable on each call, so bars never share one instance.
     */
    public Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * 返回图标，没有时不显示
     */
    public Drawable getBackIcon(Context context) {
        // Returning null leaves the back view without an icon.
        return null;
    }

    protected TextView createTextView(Context context) {
        return new TextView(context);
    }

    /**
     * 左边的返回按钮
     */
    public TextView getLeftView(Context context) {
        TextView leftView = createTextView(context);
        leftView.setGravity(Gravity.CENTER);
        // 12 dp of padding on the left and right only. TitleBar gives this view the full bar
        // height and the text is centred, so no vertical padding is needed.
        int padding = ScreenUtils.dp2px(context, 12);
        leftView.setPadding(padding, 0, padding, 0);
        Drawable icon = getBackIcon(context);
        if (icon != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so they are set here to
            // a 20 dp square. Without bounds the icon would not show.
            icon.setBounds(0, 0, ScreenUtils.dp2px(context, 20), ScreenUtils.dp2px(context, 20));
            leftView.setCompoundDrawables(icon, null, null, null);
        }
        // The view is made clickable whether or not an icon was added.
        leftView.setClickable(true);
        return leftView;
    }

    /**
     * 中间的标题
     */
    public TextView getTitleView(Context context) {
        TextView titleView = createTextView(context);
        titleView.setGravity(Gravity.CENTER);
        // The size is in sp, so it follows the user's font-size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_171819));
        // The title stays on one line, and long titles are cut with an ellipsis at the end.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        return titleView;
    }
}
