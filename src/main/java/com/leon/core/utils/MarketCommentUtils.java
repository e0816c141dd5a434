/*
 * Sends the user to this app's store page and, on a main-thread timer, keeps offering the comment
 * through an event. marketComment writes the jump time into SPUtils before it leaves, so
 * SPUtils.getMarketCommentTime can later measure how long the user stayed away. The two request
 * codes tell the caller's onActivityResult which page was opened. marketCommentLooperTask keeps at
 * most one pending task on the shared handler and replaces any earlier one. Each run schedules
 * itself again until its activity is gone or a later call replaces it.
 */
package com.leon.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.leon.core.event.MarketCommentEvent;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.widget.MyToast;
import com.zalvenor.dldjk.AppApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * 应用市场好评：打开本应用在应用市场的页面（requestCode 1001；没有应用市场时打开网页，1002），
 * 并记下离开的时间；轮询任务每隔 getMarketCommentLooperSecond() 秒发送 MarketCommentEvent，
 * 由首页打开 MarketCommentActivity。
 */
public class MarketCommentUtils {

    /**
     * Passed to startActivityForResult, so the activity's onActivityResult gets 1001 after the
     * store page and 1002 after the web page.
     */
    public static final int REQUEST_MARKET = 1001;
    public static final int REQUEST_WEB = 1002;
    /**
     * The package name is appended to this prefix when no installed app handles the market scheme.
     */
    private static final String WEB_URL = "https://app.mi.com/details?id=";

    private static MarketCommentUtils utils;
    private final String TAG = "market_comment_utils";
    /**
     * Bound to the main looper, so the task runs on the UI thread whichever thread scheduled it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one task that may still run: run() compares itself with this field, so a task that has
     * been replaced stops.
     */
    private Runnable looperTask;

    public static MarketCommentUtils getInstance() {
        if (utils == null) {
            synchronized (MarketCommentUtils.class) {
                utils = new MarketCommentUtils();
            }
        }
        return utils;
    }

    /**
     * Opens this app's page in the store for a result. Coming back is not a return from the
     * background for the foreground ad.
     */
    public void marketComment(Activity activity) {
        // This is written before anything is started, and the catch block does not clear it.
        SPUtils.getInstance(activity).setMarketCommentJumpTime(System.currentTimeMillis());
        // Only the catch block sets this back to false, because there the user never leaves the
        // app.
        AppApplication.getInstance().setUnShowBackAd(true);
        String packageName = activity.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            // resolveActivity returns null when nothing handles market: links. The web intent is
            // not checked, so the catch still covers a start that finds no activity.
            if (market.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(market, REQUEST_MARKET);
            } else {
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL + packageName)), REQUEST_WEB);
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no market " + e);
            AppApplication.getInstance().setUnShowBackAd(false);
            MyToast.show(activity, "未找到应用市场");
        }
    }

    /**
     * Every getMarketCommentLooperSecond() seconds while the activity lives, offers the comment
     * (MarketCommentEvent) when the main screen's comment scene is on, the user has not commented,
     * no offer is showing, the shield has not closed ads and the activity is the one on screen.
     */
    public void marketCommentLooperTask(Activity activity) {
        // Removing the queued task first keeps repeated calls from stacking several timers on the
        // shared handler.
        if (looperTask != null) {
            handler.removeCallbacks(looperTask);
            looperTask = null;
        }
        int second = SPUtils.getInstance(activity).getMarketCommentLooperSecond();
        // A zero or negative interval from the backend, or a user who has already commented, gets
        // no task at all.
        if (second <= 0 || SPUtils.getInstance(activity).getMarketCommented()) {
            return;
        }
        // Held weakly, so a pending task does not keep a finished activity in memory.
        WeakReference<Activity> reference = new WeakReference<>(activity);
        looperTask = new Runnable() {
            @Override
            public void run() {
                Activity current = reference.get();
                // "looperTask != this" ends a task that a later call has replaced, without
                // scheduling it again.
                if (current == null || current.isFinishing() || current.isDestroyed() || looperTask != this) {
                    return;
                }
                SPUtils sp = SPUtils.getInstance(current);
                // Checked again on every run, because the flag can change after scheduling.
                // Returning here ends the loop for good.
                if (sp.getMarketCommented()) {
                    return;
                }
                // An activity that is not a LifecycleOwner counts as on top.
                boolean onTop = !(current instanceof LifecycleOwner)
                        || ((LifecycleOwner) current).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
                if (sp.getAdSceneFloatStatus() == 1 && !sp.getMarketCommentShowing() && onTop
                        && !ShieldUtils.getInstance().getShieldCloseAd()) {
                    Log.d(TAG, "market comment looper");
                    EventBus.getDefault().post(new MarketCommentEvent());
                }
                // The next run is scheduled even when nothing was posted. For example, second = 30
                // gives 30000 ms, and the long multiplication avoids int overflow.
                handler.postDelayed(this, second * 1000L);
            }
        };
        // The first check comes one full interval after scheduling, not at once.
        handler.postDelayed(looperTask, second * 1000L);
    }
}
