/*
 * Base activity that hosts each subclass screen inside a shared layout. onCreate sets the
 * activity_base layout, registers with the default EventBus and inflates the subclass layout from
 * getViewId into base_content_layout. It then applies the status bar config, sets up a hidden code
 * label, and calls initDialogs and then initViews. On a ShieldCloseAdEvent it calls the
 * application's finishAdActivity and the interstitial helper's destoryAd before running the
 * shieldCloseAd hook. onDestroy unregisters from EventBus and stops ShieldUtils detection.
 */
package com.leon.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.base.BaseSPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zalvenor.dldjk.AppApplication;
import com.leon.core.ad.AdChaPingUtils;
import com.leon.core.shield.ShieldCloseAdEvent;
import com.leon.core.shield.ShieldUtils;
import com.widget.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有Activity的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    private FrameLayout base_content_layout;
    private TextView code_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        base_content_layout = this.findViewById(R.id.base_content_layout);
        code_tv = this.findViewById(R.id.code_tv);

        // getViewId returns 0 unless a subclass overrides it, and resource ids are positive, so a
        // subclass without an override gets an empty content area.
        if (getViewId() > 0) {
            // A null parent means the root's XML layout params are dropped; addView then applies
            // FrameLayout defaults instead.
            View view = LayoutInflater.from(this).inflate(getViewId(), null, false);
            base_content_layout.addView(view);
        }

        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }

        // The label is filled from the stored app code and coloured, but left INVISIBLE; nothing
        // in this class makes it visible.
        code_tv.setText(BaseSPUtils.getInstance(this).getAppCode());

        code_tv.setTextColor(getResources().getColor(com.zalvenor.dldjk.R.color.color_app_code_black));
        code_tv.setVisibility(View.INVISIBLE);

        // Dialogs are built before initViews runs, so view setup in subclasses can already use
        // them.
        initDialogs();

        initViews();
    }

    /**
     * Only valid after onCreate, since code_tv is null until then.
     */
    protected void setAppCodeColorBlack(boolean isBlack) {
        code_tv.setTextColor(getResources().getColor(isBlack ? com.zalvenor.dldjk.R.color.color_app_code_black : com.zalvenor.dldjk.R.color.color_app_code_white));
    }

    protected void hideCode() {
        code_tv.setVisibility(View.INVISIBLE);
    }

    /**
     * Delivered on the main thread because the handler finishes activities and tears down an ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shieldCloseAdEvent(ShieldCloseAdEvent event) {
        AppApplication.getInstance().finishAdActivity();
        AdChaPingUtils.getInstance().destoryAd();

        shieldCloseAd();
    }

    protected void shieldCloseAd() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Runs whenever any activity built on this base is destroyed, not only the last one.
        ShieldUtils.getInstance().stopAppRunningRecordDetect();
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 获取状态栏对象
     */
    public ImmersionBar getStatusBarConfig() {
        // Created once and cached, so every caller gets and configures the same ImmersionBar
        // instance.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 状态栏配置，子类复写进行自定义配置
     */
    protected ImmersionBar createStatusBarConfig() {
        // Transparent status bar with font darkness from isStatusBarDarkFont, a black navigation
        // bar, and autoDarkModeEnable turned on with SCALE_BLACK.
        return ImmersionBar.with(this)
                .statusBarColor(com.base.R.color.transparent)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(com.base.R.color.black)
                .autoDarkModeEnable(true, SCALE_BLACK);
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * Raw Class, so any type can be passed; the target must still be a declared activity.
     */
    protected void startActivity(@SuppressWarnings("rawtypes") Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void startActivityIntent(Intent intent) {
        startActivity(intent);
    }

    protected void startActivityResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void initViews() {

    }

    /**
     * 布局
     */
    protected int getViewId() {
        return 0;
    }

    protected void initDialogs() {

    }

    private static final float SCALE_BLACK = 0.2f;

    private ImmersionBar mImmersionBar;
}
