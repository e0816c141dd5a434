/*
 * A full-screen activity that shows one rotating ad in its ad layout and finishes when the loader
 * reports the ad is done. It registers itself with the application when it opens and unregisters
 * in onDestroy, and keeps a static flag that the looper checks before opening another one.
 */
package com.leon.core.activity;

import android.widget.FrameLayout;

import com.leon.core.ad.SplashAdLoader;
import com.leon.core.base.BaseActivity;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;

/**
 * 应用级轮询广告页：AdAppLooperUtils 到时打开，展示轮询广告，结束后关闭。
 */
public class AppLooperAdActivity extends BaseActivity {

    /**
     * Static, so it follows the latest instance: set in initViews and cleared in onDestroy.
     */
    private static boolean isShowing;
    private final SplashAdLoader loader = new SplashAdLoader("app_looper_ad_aty");

    /**
     * True while a looper ad screen is open, so the looper does not open a second one.
     */
    public static boolean isShowing() {
        return isShowing;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_mediation_ad;
    }

    @Override
    protected void initViews() {
        isShowing = true;
        AppApplication.getInstance().addAppLooperAdActivity(this);
        FrameLayout ad_layout = findViewById(R.id.ad_layout);
        // The ad id and space type come from preferences; finish is passed as the end callback, so
        // the screen closes itself when the ad ends.
        loader.show(this, SPUtils.getInstance(this).getAppLooperAdId(), SPUtils.getInstance(this).getAppLooperAdSpaceType(), ad_layout, this::finish);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is destroyed on every close, also when the activity goes away before the ad
        // has finished.
        loader.destroy();
        isShowing = false;
        AppApplication.getInstance().removeAppLooperAdActivity();
    }
}
