/*
 * Shows a screen that uses the splash layout and is opened through start(), which passes a splash
 * ad code and an insert ad code as intent extras. initData finds the content container and reads
 * both codes back; on destroy it hides any dialog.
 */
package com.zalvenor.dldjk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.MActivity;

/**
 * 启动页：只有广告页
 */
public class SplashAdActivity extends MActivity {

    private String splashAdCode;// 开屏广告ID
    private String insertAdCode;// 插屏广告ID

    private FrameLayout fl_content;

    public static void start(Context context, String splashAdCode, String insertAdCode) {
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra("splashAdCode", splashAdCode);
        intent.putExtra("insertAdCode", insertAdCode);
        // A new-task flag is needed when the given context is not an activity, such as an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        fl_content = findViewById(R.id.fl_content);

        // Either code is null if start() was not used or the extra was missing.
        splashAdCode = getIntent().getStringExtra("splashAdCode");
        insertAdCode = getIntent().getStringExtra("insertAdCode");
    }

    /**
     * Finishes this screen only if it is not already finishing.
     */
    private void jumpActivity() {
        if (!SplashAdActivity.this.isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }
}
