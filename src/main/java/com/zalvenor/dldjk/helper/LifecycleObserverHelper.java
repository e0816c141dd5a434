/*
 * Watches the process lifecycle. ON_STOP marks the app as in the background, and the next ON_START
 * clears that mark and runs backToForeground once. Because the mark starts false, the first start
 * after launch shows nothing. backToForeground then either starts one of the two foreground ad
 * activities or posts MediationForegroundCloseEvent.
 */
package com.zalvenor.dldjk.helper;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.leon.core.activity.MediationForeground2Activity;
import com.leon.core.activity.MediationForegroundActivity;
import com.leon.core.event.MediationForegroundCloseEvent;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 进程生命周期观察者：应用从后台回到前台（启动页已结束）时展示前台广告。后台插屏打开时用
 * MediationForegroundActivity（关闭后首页接着展示后台插屏），否则用 MediationForeground2Activity；
 * 前台广告关闭而后台插屏打开时直接通知首页展示插屏。已评论、免广告时间、盾关闭广告时都不展示；
 * setUnShowBackAd(true)（例如去应用市场评论）让下一次回来不展示。
 */
public class LifecycleObserverHelper implements LifecycleEventObserver {

    private final AppApplication app = AppApplication.getInstance();
    private boolean isBackground;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The process owner outlives an application object only where several run one after the
        // other in one process (tests): the observer of a gone application leaves.
        if (app != AppApplication.getInstance()) {
            source.getLifecycle().removeObserver(this);
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            isBackground = true;
        } else if (event == Lifecycle.Event.ON_START && isBackground) {
            isBackground = false;
            backToForeground();
        }
    }

    private void backToForeground() {
        // The skip flag is cleared before any other check, so this return uses it up even when ads
        // would not have shown anyway.
        if (app.getUnShowBackAd()) {
            app.setUnShowBackAd(false);
            return;
        }
        SPUtils sp = SPUtils.getInstance(app);
        boolean allowed = sp.getWelcomePageFinish() && !sp.getMarketCommented() && !app.getFreeAdTime()
                && !ShieldUtils.getInstance().getShieldCloseAd();
        Log.d("lifecycle_observer", "back to foreground, ads allowed " + allowed);
        if (!allowed) {
            return;
        }
        if (sp.getForegroundAdShow()) {
            Intent intent = new Intent(app, sp.getBackgroundFlashAdShow() ? MediationForegroundActivity.class : MediationForeground2Activity.class);
            // Starting an activity from the application context, outside any activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } else if (sp.getBackgroundFlashAdShow()) {
            EventBus.getDefault().post(new MediationForegroundCloseEvent());
        }
    }
}
