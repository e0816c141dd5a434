/*
 * Shows the result of a finished exam. It reads scores, counts, a duration and a JSON list of
 * subjects from the launching Intent, then fills the score arc, the counters and a seven-column
 * subject grid. On each resume it computes the share of stored exam records marked eligible and
 * uses it to place a pass-rate bar and its label. start writes the extras that initViews reads
 * back under the same keys, so the two must change together. initRecyclerView relies on
 * subjectList and the counters that initViews sets before calling it.
 */
package com.zalvenor.dldjk.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.db.DbHelper;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.helper.DoubleUtils;
import com.zalvenor.dldjk.helper.GridSpaceItemDecoration;
import com.zalvenor.dldjk.helper.WGridLayoutManager;
import com.zalvenor.dldjk.ui.adapter.SubjectItemAdapter;
import com.zalvenor.dldjk.widget.DecibelArcView;
import com.leon.core.base.BaseActivity;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamsResult2Activity extends BaseActivity {
    private String examinationType;
    private String questType;
    /**
     * Used only for the pass/fail remark; the large score number comes from subjectRightNum
     * instead.
     */
    private int scoreNum;
    private int notAnswerNum;
    private int wrongNum;
    private String duration;

    TextView score_tv;
    TextView tv_not_answer;
    TextView score_remark_tv;
    TextView duration_tv;

    DecibelArcView arc_view;
    TextView tv_wrong;

    LinearLayout progress_layout;
    TextView progress_tv;
    ProgressBar progress_bar;

    TextView tv_current_num;
    TextView tv_total_num;
    TextView tv_right_num;
    TextView tv_wrong_num;
    TextView tv_weida_num;
    RecyclerView recycler_view;

    TextView total_tv;
    TextView date_time_tv;
    TextView type_tv;

    private LinearLayout.LayoutParams params;
    private int width_progress_bar;
    private int width_progress_tv;
    /**
     * Pass rate as a fraction from 0 to 1. It is kept between resumes, so when there are no stored
     * records the previous value (initially 0) is shown again.
     */
    private double progress;

    /**
     * Formats the moment this screen is built, not the moment the exam ended.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH.mm");

    private List<SubjectEntity> subjectList;
    /**
     * A value of 0 is shown as question 1; any other value is shown as is.
     */
    private int subjectCurrentSelectedPos;
    private int subjectRightNum;
    private int subjectWrongNum;
    private int subjectTotalNum;
    /**
     * Picks one of three counter layouts in initRecyclerView (1, 2 or 3); any other value leaves
     * those counters unset.
     */
    private int subjectDriveType;
    private SubjectItemAdapter adapter;
    private String subjectListJson;

    /**
     * Every key here must match a get...Extra call in initViews; a missing int extra is read there
     * as 0 and a missing string as null.
     */
    public static void start(Context context, int scoreNum, int notAnswerNum, int wrongNum, String examinationType, String questType,
                             String duration, int subjectCurrentSelectedPos, int subjectRightNum, int subjectWrongNum, int subjectDriveType, int subjectTotalNum, String subjectListJson) {
        Intent intent = new Intent(context, ExamsResult2Activity.class);
        intent.putExtra("scoreNum", scoreNum);
        intent.putExtra("notAnswerNum", notAnswerNum);
        intent.putExtra("wrongNum", wrongNum);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", questType);
        intent.putExtra("duration", duration);
        intent.putExtra("subjectCurrentSelectedPos", subjectCurrentSelectedPos);
        intent.putExtra("subjectRightNum", subjectRightNum);
        intent.putExtra("subjectWrongNum", subjectWrongNum);
        intent.putExtra("subjectDriveType", subjectDriveType);
        intent.putExtra("subjectTotalNum", subjectTotalNum);
        intent.putExtra("subjectListJson", subjectListJson);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
        // that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        score_tv = findViewById(R.id.score_tv);
        tv_not_answer = findViewById(R.id.tv_not_answer);
        score_remark_tv = findViewById(R.id.score_remark_tv);
        duration_tv = findViewById(R.id.duration_tv);
        arc_view = findViewById(R.id.arc_view);
        tv_wrong = findViewById(R.id.tv_wrong);
        progress_layout = findViewById(R.id.progress_layout);
        progress_tv = findViewById(R.id.progress_tv);
        progress_bar = findViewById(R.id.progress_bar);
        tv_current_num = findViewById(R.id.tv_current_num);
        tv_total_num = findViewById(R.id.tv_total_num);
        tv_right_num = findViewById(R.id.tv_right_num);
        tv_wrong_num = findViewById(R.id.tv_wrong_num);
        tv_weida_num = findViewById(R.id.tv_weida_num);
        recycler_view = findViewById(R.id.recycler_view);
        total_tv = findViewById(R.id.total_tv);
        date_time_tv = findViewById(R.id.date_time_tv);
        type_tv = findViewById(R.id.type_tv);

        findViewById(R.id.re_exams_tv).setOnClickListener(v -> reExamsClick());
        findViewById(R.id.back_iv).setOnClickListener(v -> backClick());

        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        scoreNum = getIntent().getIntExtra("scoreNum", 0);
        notAnswerNum = getIntent().getIntExtra("notAnswerNum", 0);
        wrongNum = getIntent().getIntExtra("wrongNum", 0);
        duration = getIntent().getStringExtra("duration");

        subjectCurrentSelectedPos = getIntent().getIntExtra("subjectCurrentSelectedPos", 0);
        subjectRightNum = getIntent().getIntExtra("subjectRightNum", 0);
        subjectWrongNum = getIntent().getIntExtra("subjectWrongNum", 0);
        subjectDriveType = getIntent().getIntExtra("subjectDriveType", 0);
        subjectTotalNum = getIntent().getIntExtra("subjectTotalNum", 0);
        subjectListJson = getIntent().getStringExtra("subjectListJson");
        // A null or empty JSON string leaves subjectList null.
        if (!TextUtils.isEmpty(subjectListJson)) {
            subjectList = GsonUtil.stringToListObject(subjectListJson, SubjectEntity.class);
        }

        Log.d("exams_result_2", "subjectRightNum " + subjectRightNum + " , subjectWrongNum " + subjectWrongNum);

        // The score shows right answers and the total shows right plus wrong, so unanswered
        // questions are not part of the total.
        score_tv.setText(String.valueOf(subjectRightNum));
        total_tv.setText(String.valueOf(subjectRightNum + subjectWrongNum));
        // Sets the arc to the percentage of answered questions that were right. For example, 45
        // right and 5 wrong gives 45/50 = 0.9, which rounds to 90. If both are zero, the float
        // division yields NaN and Math.round returns 0.
        arc_view.setAngle(Math.round(((float) subjectRightNum / (float) (subjectRightNum + subjectWrongNum)) * 100));

        // The verdict uses scoreNum with 90 as the pass mark, independent of the counts shown
        // beside it.
        if (scoreNum >= 90) {
            score_remark_tv.setText("恭喜您，成绩合格！");
        } else {
            score_remark_tv.setText("很遗憾，成绩不合格");
        }

        tv_not_answer.setText(notAnswerNum + "");
        tv_wrong.setText(wrongNum + "");
        duration_tv.setText(duration);
        date_time_tv.setText(sdf.format(new Date()));

        initRecyclerView();
    }

    private void initRecyclerView() {
        // In type 3, unanswered equals the total minus right minus wrongNum; for example, 100 - 80
        // - 15 = 5.
        if (subjectDriveType == 3) {
            tv_wrong_num.setText("" + subjectWrongNum);
            tv_right_num.setText("" + subjectRightNum);
            tv_weida_num.setText(String.valueOf(subjectTotalNum - subjectRightNum - wrongNum));
        } else if (2 == subjectDriveType) {
            tv_wrong_num.setText("" + subjectList.size());
            tv_right_num.setText("0");
            tv_weida_num.setText(String.valueOf(subjectTotalNum - subjectList.size() - 0));
        } else if (1 == subjectDriveType) {
            tv_wrong_num.setText("" + wrongNum);
            tv_right_num.setText("" + subjectRightNum);
            tv_weida_num.setText(String.valueOf(subjectTotalNum - subjectRightNum - wrongNum));
        }
        tv_total_num.setText("/" + subjectTotalNum);
        tv_current_num.setText(subjectCurrentSelectedPos == 0 ? "1" : "" + subjectCurrentSelectedPos);
        recycler_view.addItemDecoration(new GridSpaceItemDecoration(20, false));
        recycler_view.setLayoutManager(new WGridLayoutManager(this, 7));
        adapter = new SubjectItemAdapter(this);
        // RecyclerView throws if stable ids are changed once the adapter has observers, so this
        // call must come before setAdapter.
        adapter.setHasStableIds(true);
        recycler_view.setAdapter(adapter);
        adapter.setData(subjectList);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so records saved while this screen was in the background are
        // included.
        List<ExamsEntity> examsTypes = getExamsType();
        List<ExamsEntity> examsEligible = getExams(examsTypes, true, examinationType);
        // Skips the division when there are no records, which leaves progress at its previous
        // value.
        if (!examsTypes.isEmpty()) {
            // For example, 3 eligible out of 4 records gives 0.75; mul turns that into 75.0, and
            // dividing by 100 returns 0.75.
            Double divide = DoubleUtils.divide(Double.valueOf(examsEligible.size()), Double.valueOf(examsTypes.size()));
            // 保留百分比两位小数，progress 为 0~1 的比例
            progress = DoubleUtils.mul(divide, 100.0, 2) / 100.0;
        }
        // Clamping to 0..1 keeps both the bar value and the label offset within range.
        if(progress<0){
            progress=0;
        }
        if(progress>1){
            progress=1;
        }
        // The bar takes a whole percent, with the fraction cut off, while the label shows the
        // percent that mul returns at scale 2.
        progress_bar.setProgress((int) (progress * 100));
        progress_tv.setText(DoubleUtils.mul(progress, 100.0, 2) + "%");

        Log.d("exams_result_2","通过率 "+progress);

        // The bar spans the screen width minus dp_30 on each side; the label is dp_28 wide.
        width_progress_bar = ScreenUtils.getInstance().getScreenWidth(this) - (int) getResources().getDimension(R.dimen.dp_30) * 2;
        width_progress_tv = (int) getResources().getDimension(R.dimen.dp_28);
        Log.e("exams_result_2", "width_progress_bar " + width_progress_bar + " , width_progress_tv " + width_progress_tv);
        // The label moves right by the same fraction of the bar width, capped so it cannot run
        // past the bar's end. For example, a 1000 px bar, an 84 px label and progress 0.95 give
        // 950, which is capped to 916.
        int leftMargin = (int) (width_progress_bar * progress);
        if(leftMargin>(width_progress_bar-width_progress_tv)){
            leftMargin = (width_progress_bar-width_progress_tv);
        }
        Log.d("exams_result_2", "leftMargin " + leftMargin);
        // With a duration of 0 the animator just sets translationX to the offset at once; the
        // value is absolute, so repeated resumes do not add up.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progress_layout, "translationX", 0, leftMargin);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * 读取全部考试记录
     */
    private List<ExamsEntity> getExamsType() {
        List<ExamsEntity> list = new ArrayList<>();
        // Copies every stored exam record into a new list, in the order loadAll returns them.
        List<ExamsEntity> loadAll = DbHelper.getInstance().getExamsDbManager().loadAll();
        if (!loadAll.isEmpty()) {
            for (int i = 0; i < loadAll.size(); i++) {
                ExamsEntity examsTypeBean = loadAll.get(i);
                list.add(examsTypeBean);
            }
        }
        return list;
    }

    /**
     * 按是否合格筛选考试记录
     */
    private List<ExamsEntity> getExams(List<ExamsEntity> exams, boolean isEligible, String examType) {
        // Keeps the records whose eligibility flag equals isEligible, in their original order; an
        // empty input gives an empty list.
        List<ExamsEntity> list = new ArrayList<>();
        if (!exams.isEmpty()) {
            for (int i = 0; i < exams.size(); i++) {
                ExamsEntity examsEntity = exams.get(i);
                if (isEligible == examsEntity.getIsEligible()) {
                    list.add(examsEntity);
                }
            }
        }
        return list;
    }

    /**
     * 重新考试
     */
    public void reExamsClick() {
        // Asks the application to finish the exam screen, opens a new exam with driveType 3 and
        // the same examination type, then closes this result so back does not return to it.
        AppApplication.getInstance().finishDriveExamsActivity();
        Intent intent = new Intent(this, DriveExamsActivity.class);
        intent.putExtra("driveType", 3);
        intent.putExtra("examinationType", examinationType);
        startActivity(intent);
        finish();
    }

    public void backClick() {
        finish();
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_exams_result_2;
    }
}
