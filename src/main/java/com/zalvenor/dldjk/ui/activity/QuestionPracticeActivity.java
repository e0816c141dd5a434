/*
 * Shows practice statistics for the examination type passed in the intent. Completed is the count
 * of local subject rows with that type, wrong is those flagged wrong, correct is their percentage,
 * and not done is totalNum minus completed. The figures are recomputed on every resume. A feed ad
 * is shown in ad_layout only when several stored flags allow it. The buttons open
 * QuestionsActivity with "7", or DriveExamsActivity in mode 1 or mode 2.
 */
package com.zalvenor.dldjk.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.db.DbHelper;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.helper.DoubleUtils;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.base.BaseActivity;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionPracticeActivity extends BaseActivity {
    FrameLayout ad_layout;
    private String examinationType;
    private String questType;
    /**
     * Kept as the raw intent string and parsed only when the not-done count is computed.
     */
    private String totalNum;
    // 已做 做错 正确 未做
    TextView tv_completed, tv_wrong, tv_correct, tv_weizuo;

    @Override
    protected int getViewId() {
        return R.layout.activity_question_practice;
    }

    @Override
    protected void initViews() {
        tv_completed = findViewById(R.id.tv_completed);
        tv_wrong = findViewById(R.id.tv_wrong);
        tv_correct = findViewById(R.id.tv_correct);
        tv_weizuo = findViewById(R.id.tv_weizuo);
        ad_layout = findViewById(R.id.ad_layout);
        findViewById(R.id.back_iv).setOnClickListener(v -> backClick());
        findViewById(R.id.ti_sheng_tv).setOnClickListener(v -> tiShengClick());
        findViewById(R.id.tv_go_start).setOnClickListener(v -> goPracticeClick());
        findViewById(R.id.tv_go_wrong).setOnClickListener(v -> goWrongClick());

        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        totalNum = getIntent().getStringExtra("totalNum");
        Log.d("question_practice", "totalNum " + totalNum);
        // All four must hold: feed ads enabled, no market comment recorded, no free-ad period
        // active and the shield close-ad flag off.
        if (SPUtils.getInstance(this).getXinXiLiuAdShow() && !SPUtils.getInstance(this).getMarketCommented() &&
                !AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(this).getXinXiLiuAdId(), SPUtils.getInstance(this).getXinXiLiuAdSpaceType(), ad_layout);
        }
    }

    @Override
    protected void shieldCloseAd() {
        // Hides the ad container when the base class reports the shield close-ad condition.
        ad_layout.setVisibility(View.GONE);
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setExaminationData(totalNum);
        // Also hides the ad on resume if the market-comment flag was set after the ad was shown.
        if (SPUtils.getInstance(this).getMarketCommented()) {
            ad_layout.setVisibility(View.GONE);
        }
    }

    public void backClick() {
        finish();
    }

    public void tiShengClick() {
        QuestionsActivity.start(this, examinationType, "7");
    }

    public void goPracticeClick() {
        List<SubjectEntity> subject = getSubject(examinationType);
        // Passes the position of the last saved entry, e.g. 12 saved entries give index 11; an
        // empty list gives 0.
        int idx = subject.size() > 0 ? subject.size() - 1 : 0;
        DriveExamsActivity.start(this, examinationType, questType, 1, idx);
    }

    public void goWrongClick() {
        // Mode 2 starts at index 0.
        DriveExamsActivity.start(this, examinationType, questType, 2, 0);
    }

    /**
     * 根据type获取考题
     */
    private List<SubjectEntity> getSubject(String examinationType) {
        // Loads the whole subject table and filters in memory by exact string match on examination
        // type; called both here and when starting practice.
        List<SubjectEntity> entities = DbHelper.getInstance().getSubjectDbManager().loadAll();
        List<SubjectEntity> subjects = new ArrayList<>();
        if (!entities.isEmpty()) {
            for (int x = 0; x < entities.size(); x++) {
                SubjectEntity entity = entities.get(x);
                if (entity.getExaminationType().equals(examinationType)) {
                    subjects.add(entity);
                }
            }
        }
        return subjects;
    }

    // 统计已做、做错、正确率和未做数量
    private void setExaminationData(String totalNum) {
        List<SubjectEntity> list = getSubject(examinationType);
        int yiZuo = list == null ? 0 : list.size();
        tv_completed.setText(String.valueOf(yiZuo));
        List<SubjectEntity> zuoCuo = getWrongSubject(list);
        tv_wrong.setText(String.valueOf(zuoCuo == null ? 0 : zuoCuo.size()));
        if (!list.isEmpty()) {
            // 正确答案 = 所有答案数 - 错误答案数
            int value = list.size() - zuoCuo.size();

            // Accuracy percent via DoubleUtils, e.g. 17 correct of 20 gives 0.85 and then 85.
            // Concatenating the Double shows it as "85.0". With an empty list this block is
            // skipped and the correct view keeps its previous text.
            Double divide = DoubleUtils.divide(Double.valueOf(value), Double.valueOf(list.size()));

            Double mul = DoubleUtils.mul(divide, Double.valueOf(100), 2);
            tv_correct.setText(mul + "");
        }
        Log.d("question_practice_aty", "total " + totalNum + " , yiZuo " + yiZuo + " , zuoCuo " + (zuoCuo == null ? 0 : zuoCuo.size()));
        int weizuo = 0;
        try {
            // A null or non-numeric totalNum throws NumberFormatException, which is ignored, so
            // not done shows 0.
            weizuo = Integer.parseInt(totalNum) - yiZuo;
        } catch (Exception ignored) {
        }
        tv_weizuo.setText(String.valueOf(weizuo));
    }

    /**
     * 获取所有错题
     */
    private List<SubjectEntity> getWrongSubject(List<SubjectEntity> list) {
        // Keeps only entries flagged as wrong, preserving their order; an empty input gives an
        // empty list.
        List<SubjectEntity> subjects = new ArrayList<>();
        if (!list.isEmpty()) {
            for (int x = 0; x < list.size(); x++) {
                SubjectEntity entity = list.get(x);
                if (entity.getIsWrongSubject()) {
                    subjects.add(entity);
                }
            }
        }

        return subjects;
    }
}
