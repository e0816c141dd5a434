package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * Stand-in for the ad SDK's reward video ad (com.bytedance.sdk.openadsdk.TTRewardVideoAd): shown, the
 * placeholder covers the activity and "plays" for PLAY_MILLIS; played to its end the reward is verified
 * (onRewardArrived true), closed earlier it is not. Its close control ends it.
 */
public class TTRewardVideoAd {

    public static final long PLAY_MILLIS = 5000;

    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;
    private FrameLayout overlay;
    private TextView countdown;
    private long endAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.uptimeMillis();
            if (left > 0) {
                countdown.setText((left + 999) / 1000 + "秒后可获得奖励");
                PlaceholderAd.postDelayed(this, Math.min(1000, left));
            }
        }
    };
    private final Runnable played = new Runnable() {
        @Override
        public void run() {
            PlaceholderAd.cancel(tick);
            countdown.setText("已获得奖励");
            if (listener != null) {
                // rewardType is 0 and the extras are empty, while the real SDK passes reward
                // details in the Bundle.
                listener.onRewardArrived(true, 0, new Bundle());
            }
        }
    };

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onAdClose();
    }

    TTRewardVideoAd(String codeId) {
        mediationManager = new MediationBaseManager(codeId) {
            @Override
            public void destroy() {
                super.destroy();
                PlaceholderAd.cancel(tick);
                PlaceholderAd.cancel(played);
                PlaceholderAd.remove(overlay);
                overlay = null;
            }
        };
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (!mediationManager.isReady()) {
            return;
        }
        FrameLayout view = PlaceholderAd.build(activity, PlaceholderAd.COLOR_REWARD, v -> close());
        countdown = new TextView(activity);
        countdown.setTextColor(Color.WHITE);
        countdown.setText(PLAY_MILLIS / 1000 + "秒后可获得奖励");
        view.addView(countdown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // Like the full-screen ad, it overlays the activity's content instead of opening the SDK's
        // own player activity.
        if (!PlaceholderAd.cover(activity, view)) {
            return;
        }
        overlay = view;
        mediationManager.markShown();
        if (listener != null) {
            listener.onAdShow();
        }
        endAt = SystemClock.uptimeMillis() + PLAY_MILLIS;
        PlaceholderAd.postDelayed(tick, 1000);
        PlaceholderAd.postDelayed(played, PLAY_MILLIS);
    }

    private void close() {
        if (overlay == null) {
            return;
        }
        PlaceholderAd.cancel(tick);
        PlaceholderAd.cancel(played);
        PlaceholderAd.remove(overlay);
        overlay = null;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
