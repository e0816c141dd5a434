/*
 * Turns a feed ad into a plain view built in code: a white vertical panel with a row holding the
 * title and a close text, followed by the description. After building the views, it registers the
 * panel and its parts with the ad, so the caller only adds the returned view to a container.
 */
package com.leon.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of a self-rendered feed ad from its texts: title, description and a close control.
 * The SDK reports the show and the clicks of the registered views; the close control is the ad's
 * dislike, which clears the container.
 */
public class FeedAdUtils {

    public static View getFeedAdFromFeedInfo(TTFeedAd ttFeedAd, Activity activity, TTNativeAd.AdInteractionListener listener) {
        // Callers must check for null, which is returned when either the ad or the activity is
        // missing.
        if (ttFeedAd == null || activity == null) {
            return null;
        }
        int padding = ScreenUtils.dp2px(activity, 12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout head = new LinearLayout(activity);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(activity);
        title.setText(ttFeedAd.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        // Zero width with weight 1 lets the title take all the space left of the close text, which
        // stays at the right end.
        head.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.GRAY);
        head.addView(close);
        root.addView(head);

        TextView description = new TextView(activity);
        description.setText(ttFeedAd.getDescription());
        description.setTextColor(Color.DKGRAY);
        root.addView(description);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(description);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(title);
        // Registration runs after the views exist, since it is given the views themselves; the
        // listener receives the ad's interaction callbacks.
        ttFeedAd.registerViewForInteraction(root, clickViews, creativeViews, close, listener);
        return root;
    }
}
