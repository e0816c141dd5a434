/*
 * Shows an exam score on a ring, with pass/fail artwork and text chosen from a threshold, and
 * offers a button that restarts the exam. initData reads six Intent extras and fills the views
 * from them. The start helper builds an Intent for ExamsResult2Activity carrying those same six
 * extras, so that screen falls back to its defaults for the subject-related extras.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.widget.CircularProgressBar;

public class ExamsResultActivity extends MActivity {
    CircularProgressBar cp_bar;
    TextView tv_progress;
    TextView tv_not_answer;
    TextView tv_wrong;
    TextView tv_tips;
    TextView tv_go_start;
    ImageView iv_image;

    String examinationType;
    String questType;
    private int scoreNum;
    private int notAnswerNum;
    private int wrongNum;
    private String duration;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, since the platform requires
     * a task to start into.
     */
    public static void start(Context context, int scoreNum, int notAnswerNum, int wrongNum, String examinationType, String questType, String duration) {
        Intent intent = new Intent(context, ExamsResult2Activity.class);
        intent.putExtra("scoreNum", scoreNum);
        intent.putExtra("notAnswerNum", notAnswerNum);
        intent.putExtra("wrongNum", wrongNum);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", questType);
        intent.putExtra("duration", duration);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        cp_bar = findViewById(R.id.cp_bar);
        tv_progress = findViewById(R.id.tv_progress);
        tv_not_answer = findViewById(R.id.tv_not_answer);
        tv_wrong = findViewById(R.id.tv_wrong);
        tv_tips = findViewById(R.id.tv_tips);
        tv_go_start = findViewById(R.id.tv_go_start);
        iv_image = findViewById(R.id.iv_image);

        getStatusBarConfig().statusBarDarkFont(false).init();

        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        scoreNum = getIntent().getIntExtra("scoreNum", 0);
        notAnswerNum = getIntent().getIntExtra("notAnswerNum", 0);
        wrongNum = getIntent().getIntExtra("wrongNum", 0);
        duration = getIntent().getStringExtra("duration");

        // onClick handles only this view, which it identifies by reference.
        setOnClickListener(tv_go_start);

        // 90 is the pass mark, the same threshold ExamsResult2Activity uses; it chooses both the
        // artwork and the tip text.
        if (scoreNum >= 90) {
            iv_image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_trian_bg));
            tv_tips.setText("恭喜您，成绩合格！");
        } else {
            iv_image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_right_bg));
            tv_tips.setText("很遗憾，成绩不合格");
        }

        tv_progress.setText(scoreNum + "");
        tv_not_answer.setText(notAnswerNum + "");
        tv_wrong.setText(wrongNum + "");

        // The ring and the number both show the raw scoreNum.
        cp_bar.setProgress(scoreNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exams_result;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view == tv_go_start) {
            // Restarts the exam with the stored examination and question types, drive type 3 and
            // 0, then finishes this screen so back does not return to it.
            DriveExamsActivity.start(getContext(), examinationType, questType, 3, 0);
            finish();
        }
    }
}
