/*
 * Shows a mock exam result from the intent extras "right", "wrong" and "time". It scores 5 points
 * per correct answer and passes at 90 or more. The same figures then appear in an
 * ExamStatusDialog, and both its right button and the restart button open a new
 * DriveExamsActivity.
 */
package com.zalvenor.dldjk.ui.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.widget.dialog.ExamStatusDialog;
import com.leon.core.base.BaseActivity;

public class ResultExamActivity extends BaseActivity {
    ImageView result_iv;
    TextView notify_tv;
    TextView score_tv;
    TextView count_tv;
    TextView time_tv;

    @Override
    protected int getViewId() {
        return R.layout.activity_result_exam;
    }

    @Override
    protected void initViews() {
        result_iv = findViewById(R.id.result_iv);
        notify_tv = findViewById(R.id.notify_tv);
        score_tv = findViewById(R.id.score_tv);
        count_tv = findViewById(R.id.count_tv);
        time_tv = findViewById(R.id.time_tv);

        findViewById(R.id.restart_btn).setOnClickListener(v -> restartBtnClick());
        findViewById(R.id.back_iv).setOnClickListener(v -> backClick());

        setStatusTextColorBlack(false);

        // Missing counts default to 0, which gives a score of 0 and a fail.
        int result_right = getIntent().getIntExtra("right", 0);
        int result_wrong = getIntent().getIntExtra("wrong", 0);
        String exam_time = getIntent().getStringExtra("time");

        // 18 right gives 90 and passes; 17 right gives 85 and fails, whatever the number wrong.
        int score = result_right * 5;
        boolean isPass = score >= 90;
        score_tv.setText(String.valueOf(score));
        // The count shown is the number answered, right plus wrong, not a fixed exam size.
        count_tv.setText(String.valueOf(result_right + result_wrong));
        time_tv.setText(exam_time);
        result_iv.setImageDrawable(ContextCompat.getDrawable(this,
                (isPass ? R.mipmap.icon_result_hg : R.mipmap.icon_result_bhg)));
        notify_tv.setText(isPass ? "恭喜通过考试，你太棒了！" : "一次失败不可怕，继续加油！");
        notify_tv.setTextColor(ContextCompat.getColor(this,
                (isPass ? R.color.color_12b858 : R.color.color_fc9228)));

        // The dialog opens every time the screen is created, on top of the result views filled
        // above.
        showExamStatusDialog(isPass, result_right, result_wrong, exam_time);
    }

    private void showExamStatusDialog(boolean isPass, int result_right, int result_wrong, String exam_time) {
        // The dialog gets the pass or the fail result, and shows 00:00 when no time was passed.
        new ExamStatusDialog.Builder(this, (isPass ? ExamStatusDialog.TYPE_PASS_RESULT : ExamStatusDialog.TYPE_FAIL_RESULT), result_right + result_wrong, result_right, exam_time == null ? "00:00" : exam_time)
                .setSubtitle(isPass ? "恭喜通过考试，你太棒了！" : "您已答错" + result_wrong + "题").setListener(new ExamStatusDialog.OnActionListener() {
                    @Override
                    public void onLeft(BaseDialog dialog) {
                        // The left button only closes the dialog and leaves the result screen
                        // showing.
                        if (dialog != null) dialog.dismiss();
                    }

                    @Override
                    public void onRight(BaseDialog dialog) {
                        // The dialog is dismissed before restarting so it is not left over this
                        // screen.
                        if (dialog != null) dialog.dismiss();
                        restartBtnClick();
                    }
                }).show();
    }

    /**
     * Always restarts with driveType 3 and bank "k1", whatever exam produced this result. This
     * screen is not finished, so backing out of the new exam returns here.
     */
    public void restartBtnClick() {
        Intent intent = new Intent(this, DriveExamsActivity.class);
        intent.putExtra("driveType", 3);
        intent.putExtra("examinationType", "k1");
        startActivity(intent);
    }

    /**
     * Closes only this result screen.
     */
    public void backClick() {
        finish();
    }
}
