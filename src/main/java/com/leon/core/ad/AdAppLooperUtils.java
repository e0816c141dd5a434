/*
 * Runs a repeating timer on the main looper. appLooperAd clears any pending tick and schedules the
 * next one after the stored number of seconds. Each tick opens AppLooperAdActivity only when the
 * process is at least started, ads are allowed and no looper screen is showing, and then schedules
 * the next tick. Settings are read again on every tick, so turning the switch off or setting the
 * seconds to 0 ends the chain at the next scheduling.
 */
package com.leon.core.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.leon.core.activity.AppLooperAdActivity;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;

/**
 * Singleton for the app-wide looping ad: every getAppLooperShowSecond() seconds, while its switch
 * is on, it opens AppLooperAdActivity — only with the app in the foreground, no looper ad screen
 * open, and no comment, ad-free time or shield.
 */
public class AdAppLooperUtils {

    private static AdAppLooperUtils utils;
    private final String TAG = "ad_app_looper_utils";
    private Context context;
    /**
     * Bound to the main looper, so looper runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so removeCallbacks can find a pending post of it.
     */
    private final Runnable looperTask = this::looper;

    public static AdAppLooperUtils getInstance(Context context) {
        if (utils == null) {
            synchronized (AdAppLooperUtils.class) {
                utils = new AdAppLooperUtils();
            }
        }
        // Kept current, so the looper reads the settings of the running application.
        utils.context = context.getApplicationContext();
        return utils;
    }

    /**
     * (Re)starts the loop; one loop runs however often it is called.
     */
    public void appLooperAd() {
        // Removing first leaves at most one pending tick, however often this is called.
        handler.removeCallbacks(looperTask);
        scheduleNext();
    }

    private void scheduleNext() {
        SPUtils sp = SPUtils.getInstance(context);
        int second = sp.getAppLooperShowSecond();
        if (sp.getAppLooperAdShow() && second > 0) {
            // For example, 30 seconds posts after 30000 ms. The long multiplier keeps large values
            // from overflowing int.
            handler.postDelayed(looperTask, second * 1000L);
        }
    }

    private void looper() {
        SPUtils sp = SPUtils.getInstance(context);
        // STARTED or later means an activity of the process is at least visible.
        boolean foreground = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        boolean allowed = !sp.getMarketCommented() && !AppApplication.getInstance().getFreeAdTime()
                && !ShieldUtils.getInstance().getShieldCloseAd() && !sp.getMarketCommentShowing();
        Log.d(TAG, "looper foreground " + foreground + " , allowed " + allowed);
        if (foreground && allowed && !AppLooperAdActivity.isShowing()) {
            Intent intent = new Intent(context, AppLooperAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is needed because context is the application context, not an activity.
            context.startActivity(intent);
        }
        // Rescheduled whether or not the ad opened, so the timer keeps running in the background.
        scheduleNext();
    }
}
