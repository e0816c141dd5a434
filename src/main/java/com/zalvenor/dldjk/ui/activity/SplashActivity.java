/*
 * Runs the app's startup sequence behind the splash screen, once the privacy agreement is already
 * stored or is accepted in a dialog. Each step starts network or SDK work, and the next step runs
 * when an EventBus event reaches one of the handlers below: appInterface, saveAppInfo, feature and
 * shield checks, ad and scene config, ad SDK init, then one or two splash ads. The chain ends in
 * goHome, which opens MainActivity. A boolean flag guards each handler so a repeated event runs
 * its step only once, and shieldCloseAd clears most flags and restarts the chain. Separately, a
 * Timer posts progress events every 50 ms that drive the progress bar until it reaches 95.
 */
package com.zalvenor.dldjk.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.event.SplashPrivacyEvent;
import com.zalvenor.dldjk.widget.dialog.PrivacyProtocolDialog;
import com.leon.core.activity.WebActivity;
import com.leon.core.ad.AdKaiPingSecondUtils;
import com.leon.core.ad.AdKaiPingUtils;
import com.leon.core.event.AdConfigEvent;
import com.leon.core.event.GromoreInitEvent;
import com.leon.core.event.ProxyEvent;
import com.leon.core.event.SaveUserInfoEvent;
import com.leon.core.event.SplashAdEvent;
import com.leon.core.event.SplashAppInterfaceEvent;
import com.leon.core.event.SplashProgressEvent;
import com.leon.core.event.SplashVpnEvent;
import com.leon.core.listener.OnAdKaiPingSecondListener;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.AppUtils;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.leon.core.widget.HorizontalProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎页
 */
public class SplashActivity extends MActivity {

    /**
     * Log tag for the numbered step messages, which mark where the startup chain has reached.
     */
    private final String TAG = "splash_aty";

    private FrameLayout ad_layout;
    private HorizontalProgressBar h_pb;

    /**
     * The timer and task are created together in startTimerTask and nulled together in
     * stopTimerTask.
     */
    private Timer timer;//计时器
    private TimerTask task;//定时任务
    /**
     * Number of timer ticks so far. It is never reset, so a restart after shieldCloseAd continues
     * from the earlier count.
     */
    private int taskCount;
    /**
     * One progress event object, created once and posted again on every tick with an updated
     * value.
     */
    private SplashProgressEvent event;

    /**
     * Step guards, each set the first time its handler runs. clearSplashInit resets all of them
     * except isAppInterface.
     */
    private boolean isAppInterface;
    private boolean isSaveUserInfo;
    private boolean isVpn;
    private boolean isAdConfig;
    private boolean isGromore;
    private boolean isAdClose;

    @Override
    protected void initData() {
        ad_layout = findViewById(R.id.fl_content);
        h_pb = findViewById(R.id.h_pb);

        // Marked unfinished here and finished in onDestroy, so the stored flag is true only after
        // this screen is gone.
        AppApplication.getInstance().registerNetworkReceiver();

        SPUtils.getInstance(SplashActivity.this).setWelcomePageFinish(false);

        isAgreePrivacyProtocol();

        // The timer may already have been started above, but it posts from a background thread, so
        // MAIN-mode delivery of its progress waits until this method has returned.
        h_pb.setMaxProgress(100);
    }

    /**
     * Empties the ad container, clears the step guards and runs the whole chain and progress bar
     * again.
     */
    @Override
    protected void shieldCloseAd() {
        Log.d(TAG, "shieldCloseAd");
        ad_layout.setVisibility(View.GONE);
        // isAppInterface stays true, so on the rerun the appInterface handler skips saveAppInfo
        // and posts SaveUserInfoEvent straight away.
        clearSplashInit();
        splashInit();
        startTimerTask();
    }

    protected void clearSplashInit() {
        isSaveUserInfo = false;
        isVpn = false;
        isAdConfig = false;
        isGromore = false;
        isAdClose = false;
    }

    /**
     * Step 1. The OAID is initialised before the appInterface request, whose completion is handled
     * by splashAppInterfaceEvent.
     */
    protected void splashInit() {
        // 1. appInterface
        AppApplication.getInstance().initOAID();

        Log.e(TAG, "1 appInterface");
        HttpUtils.getInstance().appInterface(SplashActivity.this);
    }

    /**
     * With a stored agreement the chain starts at once. Otherwise the dialog decides: agreeing
     * saves the flag and starts the chain and timer, and refusing closes this screen without
     * starting anything.
     */
    private void isAgreePrivacyProtocol() {
        boolean userAgree = SPUtils.getInstance(SplashActivity.this).getUserAgree();
        if (userAgree) {
            splashInit();
            startTimerTask();
        } else {
            new PrivacyProtocolDialog.Builder(getContext())
                    .setListener((dialog, agree) -> {
                        if (agree) {
                            SPUtils.getInstance(SplashActivity.this).setUserAgree(true);
                            splashInit();
                            dialog.dismiss();
                            startTimerTask();
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Type 1 and type 2 each call a different AppUtils method; any other type is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashPrivacyEvent(SplashPrivacyEvent event) {
        Log.d("proxy_event", "SplashPrivacyEvent " + event.getType());

        switch (event.getType()) {
            case 1:
                AppUtils.getInstance().yongHuXieYi(SplashActivity.this);
                break;
            case 2:
                AppUtils.getInstance().yinSiZhengCe(SplashActivity.this);
                break;
        }
    }

    /**
     * Opens WebActivity, passing the event's title and url as the "title" and "url" extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent event) {
        Log.d("proxy_event", event.getTitle() + " , " + event.getUrl());
        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
        intent.putExtra("title", event.getTitle());
        intent.putExtra("url", event.getUrl());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashAppInterfaceEvent(SplashAppInterfaceEvent event) {
        // Fills the cached OAID from DeviceIdentifier only when the stored value is empty, so a
        // value already saved is never overwritten.
        if (TextUtils.isEmpty(SPUtils.getInstance(SplashActivity.this).getOaid())) {
            String oaid = DeviceIdentifier.getOAID(this);
            SPUtils.getInstance(SplashActivity.this).setOaid(oaid);
            Log.d(TAG, "appInterface 回调，本地获取的oaid " + SPUtils.getInstance(SplashActivity.this).getOaid());
        }

        // The first event sends saveAppInfo. Any later one skips that request and posts
        // SaveUserInfoEvent directly, so the chain still moves on.
        if (!isAppInterface) {
            isAppInterface = true;
            Log.e(TAG, "2-1 saveAppInfo");
            HttpUtils.getInstance().saveAppInfo(SplashActivity.this);
        } else {
            Log.e(TAG, "2-2 saveAppInfo 不作二次请求，直接跳到下一步");
            EventBus.getDefault().post(new SaveUserInfoEvent());
        }
    }

    /**
     * Step 3 runs shield detection, the feature list, the shield and VPN checks and two config
     * requests. It posts nothing itself; the chain goes on only when SplashVpnEvent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveUserInfoEvent(SaveUserInfoEvent event) {
        if (!isSaveUserInfo) {
            // 盾检测，初始化盾检测信息
            ShieldUtils.getInstance().detectShield(SplashActivity.this);
            isSaveUserInfo = true;
            Log.e(TAG, "3 appShield、shuangDianVpn 及 getFeatureList");
            HttpUtils.getInstance().getFeatureList(SplashActivity.this);
            // 盾检测、双点VPN检测
            AppUtils.getInstance().appShield(SplashActivity.this);
            AppUtils.getInstance().shuangDianVpn(SplashActivity.this);

            // 保存配置信息
            HttpUtils.getInstance().wechatConfig(SplashActivity.this);
            HttpUtils.getInstance().appInfo(SplashActivity.this);
        }
    }

    /**
     * Step 4 sends four requests. The next step waits for AdConfigEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashVpnEvent(SplashVpnEvent event) {
        if (!isVpn) {
            isVpn = true;
            Log.e(TAG, "4 adConfig 及 sceneConfig");
            HttpUtils.getInstance().adConfig(SplashActivity.this);
            HttpUtils.getInstance().sceneConfig(SplashActivity.this);
            HttpUtils.getInstance().scenePraise(SplashActivity.this);
            HttpUtils.getInstance().expireStatus(SplashActivity.this);
        }
    }

    /**
     * If the stored ad-SDK flag is set, initialising the ad SDK leads to GromoreInitEvent. If it
     * is not set, the ads are skipped and the home screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashAdConfigEvent(AdConfigEvent event) {
        if (!isAdConfig) {
            isAdConfig = true;
            Log.e(TAG, "5 initGromore " + SPUtils.getInstance(SplashActivity.this).getAdSDKInit());
            if (SPUtils.getInstance(SplashActivity.this).getAdSDKInit()) {
                AppApplication.getInstance().initGromore();
            } else {
                Log.e(TAG, "10 进入首页");
                goHome();
            }
        }
    }

    /**
     * With the first splash ad enabled, it is shown in ad_layout and the chain goes on from
     * SplashAdEvent. Otherwise the second splash ad is tried, whose close listener opens home. If
     * neither is enabled, home opens at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gromoreInitEvent(GromoreInitEvent event) {
        if (!isGromore) {
            isGromore = true;
            Log.e(TAG, "6 开屏 " + SPUtils.getInstance(SplashActivity.this).getSplashAdShow());
            if (SPUtils.getInstance(SplashActivity.this).getSplashAdShow()) {
                AdKaiPingUtils.getInstance().showAd(SplashActivity.this,
                        SPUtils.getInstance(SplashActivity.this).getSplashAdId(),
                        SPUtils.getInstance(SplashActivity.this).getSplashAdSpaceType(),
                        ad_layout);
            } else {
                Log.e(TAG, "7 二次开屏 " + SPUtils.getInstance(SplashActivity.this).getSplashSecondAdShow());
                if (SPUtils.getInstance(SplashActivity.this).getSplashSecondAdShow()) {
                    AdKaiPingSecondUtils.getInstance(new OnAdKaiPingSecondListener() {
                        @Override
                        public void onAdClose() {
                            goHome();
                        }
                    }).showAd(SplashActivity.this,
                            SPUtils.getInstance(SplashActivity.this).getSplashSecondAdId(),
                            SPUtils.getInstance(SplashActivity.this).getSplashSecondAdSpaceType(),
                            ad_layout);
                } else {
                    Log.e(TAG, "10 进入首页");
                    goHome();
                }
            }
        }
    }

    /**
     * Runs after the first splash ad. Its views are removed from ad_layout before the second ad
     * reuses the container; if the second ad is off, home opens directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashAdCloseEvent(SplashAdEvent event) {
        if (!isAdClose) {
            isAdClose = true;
            ad_layout.removeAllViews();
            Log.e(TAG, "8 二次开屏 " + SPUtils.getInstance(SplashActivity.this).getSplashSecondAdShow());
            if (SPUtils.getInstance(SplashActivity.this).getSplashSecondAdShow()) {
                AdKaiPingSecondUtils.getInstance(new OnAdKaiPingSecondListener() {
                    @Override
                    public void onAdClose() {
                        goHome();
                    }
                }).showAd(SplashActivity.this,
                        SPUtils.getInstance(SplashActivity.this).getSplashSecondAdId(),
                        SPUtils.getInstance(SplashActivity.this).getSplashSecondAdSpaceType(),
                        ad_layout);
            } else {
                Log.e(TAG, "10 进入首页");
                goHome();
            }
        }
    }

    /**
     * Every path through the chain ends here. Finishing removes this screen, so going back from
     * MainActivity does not return to it.
     */
    protected void goHome() {
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no further progress events are posted once the activity is destroyed.
        stopTimerTask();
        SPUtils.getInstance(SplashActivity.this).setWelcomePageFinish(true);
    }

    /**
     * Stops any running timer first, so only one ever posts. A cancelled Timer cannot be scheduled
     * again, which is why stopTimerTask nulls it and a fresh one is built here.
     */
    private void startTimerTask() {
        stopTimerTask();

        if (event == null) {
            event = new SplashProgressEvent();
        }

        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    taskCount++;
                    // The progress is never below 5. Tick 1 gives max(1, 5) = 5, tick 40 gives 40,
                    // and tick 95 gives 95, which stops the timer after about 4.75 s.
                    event.setProgress(Math.max(taskCount, 5));
                    EventBus.getDefault().post(event);
                }
            };
        }
        // Starts with no delay and repeats every 50 ms on the Timer's own thread.
        timer.schedule(task, 0, 50);
    }

    /**
     * The parameter hides the field of the same name. Progress is clamped to 100 for display, and
     * the timer is stopped once 95 is reached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressChange(SplashProgressEvent event) {
        h_pb.setProgress(Math.min(100, event.getProgress()));
        if (event.getProgress() >= 95) {
            stopTimerTask();
        }
    }

    private void stopTimerTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
