/*
 * Runs the shield checks and turns ads off for the rest of the application once any check fires.
 * detectShield runs every check once, screenRecord adds a display listener, and
 * appRunningRecordDetect adds a repeating check on the main-thread handler. All of them share
 * isShieldCloseAd: each check asks isOn first, which is false once the shield has tripped or when
 * the backend feature is off. trip sets the flag, stops the repeating check and posts
 * ShieldCloseAdEvent a single time. bind resets the shared state when it sees a different
 * application context.
 */
package com.leon.core.shield;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.leon.core.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 盾检测：录屏、SIM卡、开发者选项、USB调试和运行检测。每项只在后台功能列表（getFeatureList）
 * 打开时检测；任一项触发即关闭广告（getShieldCloseAd）并通知各页面（ShieldCloseAdEvent）。
 */
public class ShieldUtils {

    private static final String TAG = "shield_utils";
    /**
     * Detector names, used as the feature keys read through SPUtils and in the trip log.
     */
    private static final String SCREEN_RECORD = "screenRecord";
    private static final String SIM_CARD = "simCard";
    private static final String DEVELOPER_MODE = "developerMode";
    private static final String ADB_MODE = "adbMode";
    private static final String APP_RUNNING = "appRunning";
    /** 运行检测的间隔 */
    private static final long APP_RUNNING_INTERVAL = 3000;

    private static ShieldUtils utils;
    /**
     * Bound to the main looper, so display callbacks and the repeating check run on the main
     * thread, and removeCallbacks can find the runnable that was posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by trip and cleared only by bind, so once it is true it stays true for that
     * application.
     */
    private boolean isShieldCloseAd;
    /**
     * Non-null while a listener is registered for the current application; screenRecord registers
     * a listener only when this is null.
     */
    private DisplayManager.DisplayListener displayListener;
    /**
     * The current repeating runnable; a runnable that no longer equals this field stops
     * rescheduling itself.
     */
    private Runnable appRunningTask;
    private Context appContext;

    public static ShieldUtils getInstance() {
        if (utils == null) {
            synchronized (ShieldUtils.class) {
                utils = new ShieldUtils();
            }
        }
        return utils;
    }

    public boolean getShieldCloseAd() {
        return isShieldCloseAd;
    }

    /**
     * The state belongs to the running application: another application (a new process) starts
     * clean.
     */
    private void bind(Context context) {
        // Identity comparison: the same application context keeps the state, so calls from
        // different activities do not clear a trip.
        Context app = context.getApplicationContext();
        if (app != appContext) {
            appContext = app;
            isShieldCloseAd = false;
            // Dropping the reference lets the next screenRecord call register a fresh listener.
            displayListener = null;
            stopAppRunningRecordDetect();
        }
    }

    /**
     * 初始化盾检测信息：按当前的功能列表把每项检测一遍
     */
    public void detectShield(Context context) {
        // bind comes first so that a new application starts from a clear state. Only one-off
        // checks run here: checkScreenRecord registers no listener, and checkAppRunning is not
        // rescheduled. After the first trip, the remaining checks return at once through isOn.
        bind(context);
        checkScreenRecord(context);
        simCard(context);
        developerMode(context);
        adbMode(context);
        checkAppRunning(context);
    }

    /**
     * 录屏检测：除手机屏幕外另有显示（录屏、投屏所建的虚拟显示）即触发；之后新加的显示也会检测
     */
    public void screenRecord(Context context) {
        bind(context);
        Context app = context.getApplicationContext();
        DisplayManager displayManager = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null && displayListener == null) {
            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    // A listener left by an earlier application (see bind) stays silent.
                    if (this == displayListener) {
                        checkScreenRecord(app);
                    }
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                }

                @Override
                public void onDisplayChanged(int displayId) {
                }
            };
            displayManager.registerDisplayListener(displayListener, handler);
        }
        // Checks the displays that already exist; the listener only covers displays added later.
        checkScreenRecord(app);
    }

    private void checkScreenRecord(Context context) {
        if (!isOn(context, SCREEN_RECORD)) {
            return;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return;
        }
        for (Display display : displayManager.getDisplays()) {
            // Any display besides the built-in screen trips the shield. For example, with displays
            // 0 and 2 present, display 2 differs from DEFAULT_DISPLAY (0) and trips.
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                trip(SCREEN_RECORD);
                return;
            }
        }
    }

    /**
     * SIM卡检测：没有SIM卡即触发
     */
    public void simCard(Context context) {
        bind(context);
        if (!isOn(context, SIM_CARD)) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_ABSENT trips; other states, such as unknown or not ready, do not.
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            trip(SIM_CARD);
        }
    }

    /**
     * 开发者选项检测：已打开即触发
     */
    public void developerMode(Context context) {
        bind(context);
        if (isOn(context, DEVELOPER_MODE)
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
            trip(DEVELOPER_MODE);
        }
    }

    /**
     * USB调试检测：已打开即触发
     */
    public void adbMode(Context context) {
        bind(context);
        if (isOn(context, ADB_MODE)
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0) {
            trip(ADB_MODE);
        }
    }

    /**
     * 运行检测：应用运行期间每隔几秒检测一次，另有应用的进程在前台或可见（悬浮录屏、连点等工具）即触发，
     * 直到 stopAppRunningRecordDetect
     */
    public void appRunningRecordDetect(Context context) {
        bind(context);
        Context app = context.getApplicationContext();
        // Stopping any earlier runnable first keeps at most one repeating check per application.
        stopAppRunningRecordDetect();
        appRunningTask = new Runnable() {
            @Override
            public void run() {
                checkAppRunning(app);
                // Reschedules only while nothing has tripped and this runnable is still the
                // current one. After a stop or a replacement, the loop ends once the check under
                // way finishes. Checks run at about 0 s, 3 s, 6 s and so on.
                if (!isShieldCloseAd && appRunningTask == this) {
                    handler.postDelayed(this, APP_RUNNING_INTERVAL);
                }
            }
        };
        // The first check runs on the next main-loop pass, not inside this call.
        handler.post(appRunningTask);
    }

    public void stopAppRunningRecordDetect() {
        if (appRunningTask != null) {
            // removeCallbacks drops a pending run. Setting the field to null also ends a run that
            // is already executing, through the identity check in run.
            handler.removeCallbacks(appRunningTask);
            appRunningTask = null;
        }
    }

    private void checkAppRunning(Context context) {
        if (!isOn(context, APP_RUNNING)) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process belongs to another application when its name is neither the package name
            // nor a sub-process of it written as package:suffix.
            boolean other = process.processName != null && !process.processName.equals(packageName)
                    && !process.processName.startsWith(packageName + ":");
            // Lower importance values mean more important. Foreground, foreground-service and
            // visible processes therefore trip, while service and cached processes do not.
            if (other && process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                trip(APP_RUNNING);
                return;
            }
        }
    }

    private boolean isOn(Context context, String feature) {
        return !isShieldCloseAd && SPUtils.getInstance(context).getFeature(feature);
    }

    /**
     * 触发：关闭广告并通知一次
     */
    private void trip(String detector) {
        // Guards the single notification: detectors that fire later find the flag set and return.
        if (isShieldCloseAd) {
            return;
        }
        Log.e(TAG, "shield tripped by " + detector);
        isShieldCloseAd = true;
        stopAppRunningRecordDetect();
        // Posted on the calling thread; BaseFragment receives it on the main thread through its
        // MAIN subscription.
        EventBus.getDefault().post(new ShieldCloseAdEvent());
    }
}
