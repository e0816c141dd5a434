/*
 * Shows the exam description screen for the examination type and questType read from the Intent.
 * The back icon closes the screen, and the start card launches DriveExamsActivity with those two
 * values and the fixed arguments 3 and 0. An ad is placed in ad_layout under the same four flag
 * conditions as the exam summary, and shieldCloseAd() hides that container.
 */
package com.zalvenor.dldjk.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.base.BaseActivity;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.SPUtils;

public class ExamsDescribeActivity extends BaseActivity {
    FrameLayout ad_layout;

    private String examinationType,questType;

    @Override
    protected int getViewId() {
        return R.layout.activity_exams_describe;
    }

    @Override
    protected void initViews() {
        ad_layout = findViewById(R.id.ad_layout);

        findViewById(R.id.back_iv).setOnClickListener(v->backClick());
        findViewById(R.id.go_exams_cv).setOnClickListener(v->goExamsClick());

        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        Log.d("exams_describe", "examinationType "+examinationType+" , questType "+questType);

        if (SPUtils.getInstance(this).getXinXiLiuAdShow() && !SPUtils.getInstance(this).getMarketCommented() && !AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(this).getXinXiLiuAdId(), SPUtils.getInstance(this).getXinXiLiuAdSpaceType(), ad_layout);
        }

    }

    @Override
    protected void shieldCloseAd() {
        ad_layout.setVisibility(View.GONE);
    }

    public void backClick(){
        finish();
    }

    public void goExamsClick(){
        DriveExamsActivity.start(this,examinationType, questType, 3,0);
    }

}
