/*
 * Same ad screen as the other foreground screen, but when the ad ends it finishes and then posts
 * MediationForegroundCloseEvent on the default EventBus. The screen registers itself with
 * AppApplication while it is open and unregisters in onDestroy.
 */
package com.leon.core.activity;

import android.widget.FrameLayout;

import com.leon.core.ad.SplashAdLoader;
import com.leon.core.base.BaseActivity;
import com.leon.core.event.MediationForegroundCloseEvent;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 回到前台的广告页（后台插屏打开时）：展示前台广告，结束后关闭页面并发送
 * MediationForegroundCloseEvent，首页随后展示后台插屏。
 */
public class MediationForegroundActivity extends BaseActivity {

    private final SplashAdLoader loader = new SplashAdLoader("mediation_foreground_aty");

    @Override
    protected int getViewId() {
        return R.layout.activity_mediation_ad;
    }

    @Override
    protected void initViews() {
        AppApplication.getInstance().addMediationForegroundActivity(this);
        FrameLayout ad_layout = findViewById(R.id.ad_layout);
        // The loader runs this end action at most once, so the event is posted at most once per
        // show. If the screen is destroyed before the ad ends, destroy suppresses the action and
        // no event is posted.
        loader.show(this, SPUtils.getInstance(this).getForegroundAdId(), SPUtils.getInstance(this).getForegroundAdSpaceType(), ad_layout, () -> {
            finish();
            EventBus.getDefault().post(new MediationForegroundCloseEvent());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run before the screen is gone for good, so a late render or close from the ad
        // cannot post the event.
        loader.destroy();
        AppApplication.getInstance().removeMediationForegroundActivity();
    }
}
