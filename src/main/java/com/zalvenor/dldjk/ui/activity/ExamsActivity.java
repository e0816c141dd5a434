/*
 * Shows an exam summary for one examination type, passed in through the Intent from start().
 * initData() binds the views and click handlers, and shows an ad in the banner container only when
 * four preference and app flags allow it. On every resume the screen reads the wrong-answer count
 * from preferences and loads all stored exam records from the database. It filters those records
 * to this type and shows the eligible count over the total and the average score. The banner is
 * hidden by a HideAdEvent on the main thread, by shieldCloseAd(), or on resume once ads are no
 * longer allowed.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.db.DbHelper;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.event.HideAdEvent;
import com.zalvenor.dldjk.helper.DoubleUtils;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamsActivity extends MActivity {
    TextView tv_score;
    TextView tv_eligible;
    TextView tv_go_start;
    TextView tv_wrong;
    FrameLayout mBannerContainer;

    String examinationType;
    String questType;

    public static void start(Context context, String examinationType, String questType) {
        Intent intent = new Intent(context, ExamsActivity.class);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", questType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exams;
    }

    @Override
    protected void initData() {
        tv_score = findViewById(R.id.tv_score);
        tv_eligible = findViewById(R.id.tv_eligible);
        tv_go_start = findViewById(R.id.tv_go_start);
        tv_wrong = findViewById(R.id.tv_wrong);
        mBannerContainer = findViewById(R.id.banner_container);

        findViewById(R.id.ti_sheng_tv).setOnClickListener(v->tiShengClick());
        setOnClickListener( tv_go_start);
        getStatusBarConfig().statusBarDarkFont(false).init();

        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        Log.d("exams_aty", "examinationType "+examinationType+" , questType "+questType);
        // All four must hold: the ad flag is on, the market comment is not recorded, no free-ad
        // time is active, and ShieldUtils does not request closing ads.
        if (SPUtils.getInstance(this).getXinXiLiuAdShow() && !SPUtils.getInstance(this).getMarketCommented() && !AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(this).getXinXiLiuAdId(), SPUtils.getInstance(this).getXinXiLiuAdSpaceType(), mBannerContainer);
        }
    }

    private void examsWrong(){
        int examsWrongCount = SPUtils.getInstance(this).getExamsWrongCount();
        tv_wrong.setText(String.valueOf(examsWrongCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAdEvent(HideAdEvent event) {
        if (mBannerContainer != null && mBannerContainer.getVisibility() != View.GONE) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void shieldCloseAd() {
        mBannerContainer.setVisibility(View.GONE);
    }


    public void tiShengClick(){
        // Opens QuestionsActivity for the current examination type with the fixed value "7" rather
        // than the questType received by this screen.
        QuestionsActivity.start(getContext(),examinationType,"7");
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view == tv_go_start){
            // Starts the exam with the received type and questType plus the fixed arguments 3 and
            // 0.
            DriveExamsActivity.start(getContext(),examinationType, questType, 3,0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume, so a state change while the screen was paused removes the ad
        // activity and hides the banner.
        if (ShieldUtils.getInstance().getShieldCloseAd() || SPUtils.getInstance(this).getMarketCommented()) {
            AppApplication.getInstance().finishAdActivity();
            mBannerContainer.setVisibility(View.GONE);
        }
        examsWrong();
        // Recomputed on each resume, so returning from an exam shows its new record. For example,
        // 5 records of this type with 3 eligible display "3/5".
        List<ExamsEntity> examsType = getExamsType(examinationType);
        List<ExamsEntity> examsEligible = getExams(examsType, true, examinationType);
        tv_eligible.setText(examsEligible.size()+"/"+examsType.size());

        // Guards the division; with no records the score text keeps its layout value. Scores of
        // 90, 80 and 100 give a total of 270, divided by 3 through DoubleUtils.divide.
        if (!examsType.isEmpty()){
            double totalScore = getTotalScore(examsType);
            double average_score = DoubleUtils.divide(totalScore, (double)examsType.size());
            tv_score.setText(average_score+"");
        }


    }


    /**
     * Scans every stored record and returns a new list, empty when none match; examinationType
     * must be non-null or equals() throws.
     */
    private List<ExamsEntity> getExamsType(String examinationType){
        List<ExamsEntity> examsList = new ArrayList<>();
        List<ExamsEntity> examsEntities = DbHelper.getInstance().getExamsDbManager().loadAll();
        if (!examsEntities.isEmpty()){
            for (int i=0;i<examsEntities.size();i++){
                ExamsEntity examsEntity = examsEntities.get(i);
                if (examinationType.equals(examsEntity.getExaminationType())){
                    examsList.add(examsEntity);
                }
            }
        }
        return examsList;
    }


    /**
     * Keeps records whose eligibility flag equals isEligible and whose type equals type; the input
     * list is not modified.
     */
    private List<ExamsEntity> getExams(List<ExamsEntity> examsList, boolean isEligible, String type){
        List<ExamsEntity> exams= new ArrayList<>();
        if (!examsList.isEmpty()){
            for (int i=0;i<examsList.size();i++){
                ExamsEntity examsEntity = examsList.get(i);
                if (isEligible==examsEntity.getIsEligible() && type.equals(examsEntity.getExaminationType())){
                    exams.add(examsEntity);
                }
            }
        }
        return exams;
    }

    /**
     * Sums each record's score as an int and returns it widened to long; an empty list gives 0.
     */
    private long getTotalScore(List<ExamsEntity> examsList){
        if (examsList.isEmpty())return 0;
        int score = 0;
        for (int i=0;i<examsList.size();i++){
            ExamsEntity examsEntity = examsList.get(i);
            score+=examsEntity.getScore();
        }
        return score;
    }


}
