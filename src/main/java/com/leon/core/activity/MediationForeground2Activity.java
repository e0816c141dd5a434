/*
 * Shows the stored foreground ad full screen and closes the screen when the ad ends, whether it
 * closes or fails to load or render. The screen registers itself with AppApplication in initViews
 * and unregisters in onDestroy.
 */
package com.leon.core.activity;

import android.widget.FrameLayout;

import com.leon.core.ad.SplashAdLoader;
import com.leon.core.base.BaseActivity;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;

/**
 * 回到前台的广告页（后台插屏关闭时）：只展示前台广告，结束后关闭页面。
 */
public class MediationForeground2Activity extends BaseActivity {

    /**
     * This loader runs the end action, here finish, at most once for each show.
     */
    private final SplashAdLoader loader = new SplashAdLoader("mediation_foreground_2_aty");

    @Override
    protected int getViewId() {
        return R.layout.activity_mediation_ad;
    }

    @Override
    protected void initViews() {
        AppApplication.getInstance().addMediationForeground2Activity(this);
        FrameLayout ad_layout = findViewById(R.id.ad_layout);
        // The ad id and space type are read from SPUtils each time the screen opens, so changed
        // settings apply on the next open.
        loader.show(this, SPUtils.getInstance(this).getForegroundAdId(), SPUtils.getInstance(this).getForegroundAdSpaceType(), ad_layout, this::finish);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy marks the loader as ended, so a load that answers after the screen is gone adds
        // no view and does not call finish again.
        loader.destroy();
        AppApplication.getInstance().removeMediationForeground2Activity();
    }
}
