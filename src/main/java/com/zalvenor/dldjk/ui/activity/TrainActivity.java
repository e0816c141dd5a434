/*
 * Shows a practice summary for the exam type passed in the intent. On each resume it loads every
 * stored subject from the database, keeps those of that exam type, and counts the ones flagged
 * wrong to fill the completed, wrong and accuracy views. Two buttons open DriveExamsActivity with
 * mode 1 or mode 2, and another view opens QuestionsActivity. A feed ad goes into the banner
 * container only when four flag checks all allow it. The container is hidden by shieldCloseAd, by
 * a HideAdEvent, or on resume when the market-commented flag is set.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.db.DbHelper;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.event.HideAdEvent;
import com.zalvenor.dldjk.helper.DoubleUtils;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainActivity extends MActivity {

    /**
     * Both values come from intent extras in initData and are then used by the click handlers and
     * the database filter.
     */
    String questType;
    String examinationType;

    /**
     * Read from the intent once and passed to setExaminationData on every resume.
     */
    private String totalNum;

    TextView tv_completed,
            tv_wrong,
            tv_correct,
            tv_go_start,
            tv_go_wrong;

    FrameLayout mBannerContainer;
    LinearLayout progress_layout;
    ProgressBar progress_bar;
    TextView progress_tv;


    public static void start(Context context, String examinationType, String questType
            , String totalNum) {
        // All three extras are Strings, so the receiver must read them with getStringExtra.
        Intent intent = new Intent(context, TrainActivity.class);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", questType);
        intent.putExtra("totalNum", totalNum);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train;
    }

    @Override
    protected void initData() {
        tv_completed = findViewById(R.id.tv_completed);
        tv_wrong = findViewById(R.id.tv_wrong);
        tv_correct = findViewById(R.id.tv_correct);
        tv_go_start = findViewById(R.id.tv_go_start);
        tv_go_wrong = findViewById(R.id.tv_go_wrong);

        mBannerContainer = findViewById(R.id.banner_container);
        progress_layout = findViewById(R.id.progress_layout);
        progress_tv = findViewById(R.id.progress_tv);
        progress_bar = findViewById(R.id.progress_bar);

        findViewById(R.id.ti_sheng_tv).setOnClickListener(v -> {
            tiShengClick();
        });

        getStatusBarConfig().statusBarDarkFont(false).init();
        // The extras are read after the views are bound, and onResume and onClick depend on them
        // being set here.
        examinationType = getIntent().getStringExtra("examinationType");
        totalNum = getIntent().getStringExtra("totalNum");
        questType = getIntent().getStringExtra("questType");

        Log.d("train_aty", "examinationType " + examinationType + " , questType " + questType);
        setOnClickListener(tv_go_start, tv_go_wrong);

        // The ad loads only when all four checks pass: the feed ad is enabled, the
        // market-commented flag is off, getFreeAdTime is false and getShieldCloseAd is false. If
        // any check fails, the container simply stays empty.
        if (SPUtils.getInstance(this).getXinXiLiuAdShow()) {
            if (!SPUtils.getInstance(this).getMarketCommented()) {
                if (!AppApplication.getInstance().getFreeAdTime()) {
                    if (!ShieldUtils.getInstance().getShieldCloseAd()) {
                        AdXinXiLiuUtils.getInstance().showAd(this
                                , SPUtils.getInstance(this).getXinXiLiuAdId()
                                , SPUtils.getInstance(this).getXinXiLiuAdSpaceType()
                                , mBannerContainer);
                    }
                }
            }
        }
    }

    @Override
    protected void shieldCloseAd() {
        mBannerContainer.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread because it changes view visibility. The null check covers an
     * event arriving before initData has bound the container.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAdEvent(HideAdEvent event) {
        if (mBannerContainer != null) {
            if (mBannerContainer.getVisibility() != View.GONE) {
                mBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    public void tiShengClick() {
        Log.d("train_aty", "tiShengClick");
        // The exam type is forwarded unchanged and the second argument is the fixed value "7".
        QuestionsActivity.start(getContext(), examinationType, "7");
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == tv_go_start) {
            // Start index is the stored count minus one, never below zero. For example, 5 stored
            // subjects give index 4, and none give 0.
            int size = getSubject(examinationType).size();
            DriveExamsActivity.start(getContext()
                    , examinationType, questType, 1
                    , size > 0 ? size - 1 : 0);
        } else if (v == tv_go_wrong) {
            DriveExamsActivity.start(getContext()
                    , examinationType, questType, 2
                    , 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check repeats on every resume, so setting the flag on another screen hides the
        // banner when the user returns here.
        if (SPUtils.getInstance(this).getMarketCommented()) {
            mBannerContainer.setVisibility(View.GONE);
        }
        // Counts are recomputed from the database on each resume rather than once, so the figures
        // follow whatever has been saved since.
        setExaminationData(totalNum);
    }

    private void setExaminationData(String totalNum) {
        // Completed is the number of stored subjects of this exam type, and wrong is the subset
        // flagged wrong.
        List<SubjectEntity> subjectEntities = getSubject(examinationType);
        tv_completed.setText(String.valueOf(subjectEntities.size()));
        List<SubjectEntity> wrongSubject = getWrongSubject(subjectEntities);
        tv_wrong.setText(String.valueOf(wrongSubject.size()));

        // 正确率
        if (!subjectEntities.isEmpty()) {
            // Accuracy is right divided by total, scaled by 100. For example, 20 subjects with 3
            // wrong give 17 / 20 = 0.85, which is 85. When the list is empty this block is skipped
            // and tv_correct keeps its previous text.
            double divide = DoubleUtils.divide((double) (subjectEntities.size() - wrongSubject.size())
                    , (double) subjectEntities.size());
            String percent = DoubleUtils.mul(divide, 100d, 2) + "";
            tv_correct.setText(percent);
        }
    }

    private List<SubjectEntity> getSubject(String examinationType) {
        // The whole table is loaded on each call and filtered in memory. The result is a new list,
        // empty when nothing matches.
        List<SubjectEntity> subjectEntities = DbHelper.getInstance().getSubjectDbManager().loadAll();
        List<SubjectEntity> list = new ArrayList<>();
        if (!subjectEntities.isEmpty()) {
            for (int i = 0; i < subjectEntities.size(); i++) {
                SubjectEntity subjectEntity = subjectEntities.get(i);
                // The stored exam type is the receiver of equals, so the method parameter may be
                // null without throwing here.
                if (subjectEntity.getExaminationType().equals(examinationType)) {
                    list.add(subjectEntity);
                }
            }
        }
        return list;
    }

    private List<SubjectEntity> getWrongSubject(List<SubjectEntity> subjectEntities) {
        // Keeps the database order and returns an empty list for empty input.
        List<SubjectEntity> list = new ArrayList<>();
        if (!subjectEntities.isEmpty()) {
            for (int i = 0; i < subjectEntities.size(); i++) {
                SubjectEntity subjectEntity = subjectEntities.get(i);
                if (subjectEntity.getIsWrongSubject()) {
                    list.add(subjectEntity);
                }
            }
        }
        return list;
    }

}
