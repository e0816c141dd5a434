package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the ad SDK stand-in (com.bytedance.sdk.openadsdk): builds the plain placeholder that stands
 * for every ad — a solid block with the word 广告 and a close control (text 关闭) — and runs the SDK's
 * callbacks on the main thread. A request without a code id gets no fill.
 */
final class PlaceholderAd {

    static final String LABEL = "广告";
    static final String CLOSE = "关闭";
    static final int ERROR_NO_FILL = 20001;
    static final String MSG_NO_FILL = "广告无填充";

    static final int COLOR_SPLASH = 0xFF3273F7;
    static final int COLOR_FEED = 0xFFFC9228;
    static final int COLOR_INTERSTITIAL = 0xFF12B858;
    static final int COLOR_REWARD = 0xFFF85353;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    static boolean noFill(AdSlot slot) {
        // The only failure here is a missing code id, reported as no fill; the real SDK's fill
        // depends on its servers.
        return slot == null || TextUtils.isEmpty(slot.getCodeId());
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    static void cancel(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /**
     * The solid block: 广告 in the middle, the close control at the top right.
     */
    static FrameLayout build(Context context, int color, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(color);
        root.setClickable(true);
        root.setMinimumHeight(240);

        TextView label = new TextView(context);
        label.setText(LABEL);
        label.setTextColor(Color.WHITE);
        label.setTextSize(28);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText(CLOSE);
        close.setTextColor(Color.WHITE);
        close.setTextSize(14);
        close.setBackgroundColor(0x88000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(onClose);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    /**
     * Full-screen ads cover the activity's content until they close.
     */
    static boolean cover(Activity activity, View view) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Runs the action the first time the view is attached to a window, i.e. when the ad is shown.
     */
    static void onFirstAttach(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
