/*
 * Shows the outcome of a practice run. Counts, current position and drive type arrive as int
 * extras, while the answered subject list (as JSON) and the elapsed time are read from
 * AppApplication. initData computes the accuracy, fills the summary views, formats the elapsed
 * time and picks a remark, then initRecyclerView fills per-type counts and lays the subjects out
 * in a seven-column grid. The start button only finishes the screen.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.helper.GridSpaceItemDecoration;
import com.zalvenor.dldjk.helper.WGridLayoutManager;
import com.zalvenor.dldjk.ui.adapter.SubjectItemAdapter;
import com.leon.core.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainResultActivity extends MActivity {

    TextView tv_progress,
            tv_wrong,
            tv_go_start,
            tv_total, tv_time, accuracy_remark_tv, tv_wrong_num, tv_right_num, tv_weida_num
            , tv_current_num, tv_total_num;

    RecyclerView recycler_view;

    private int subjectCurrentSelectedPos;//当前题目位置
    private int subjectRightNum;
    private int subjectWrongNum;
    private int subjectDriveType;//驾考类型
    private int subjectTotalNum;
    /**
     * Treated as milliseconds by formatTimeDifference, which divides it by 1000.
     */
    private long disTime;
    private SubjectItemAdapter adapter;

    private String subjectListJson;

    /**
     * Accuracy in the range 0 to 100, shown rounded and compared against 90 for the remark.
     */
    private float percent;

    /**
     * Starts empty and is replaced only when the JSON from AppApplication is non-empty. It is then
     * handed to the adapter.
     */
    private List<SubjectEntity> subjectList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_result;
    }

    public static void start(Context context, int rightNum, int wrongNum, int subjectCurrentSelectedPos
            , int subjectRightNum, int subjectWrongNum, int subjectDriveType, int subjectTotalNum) {
        Intent intent = new Intent(context, TrainResultActivity.class);
        // These keys must match the getIntExtra keys in initData. Any missing extra reads as 0
        // there.
        intent.putExtra("rightNum", rightNum);
        intent.putExtra("wrongNum", wrongNum);
        intent.putExtra("subjectCurrentSelectedPos", subjectCurrentSelectedPos);// 当前题目 位置
        intent.putExtra("subjectRightNum", subjectRightNum);
        intent.putExtra("subjectWrongNum", subjectWrongNum);
        intent.putExtra("subjectDriveType", subjectDriveType);
        intent.putExtra("subjectTotalNum", subjectTotalNum);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        tv_progress = findViewById(R.id.tv_progress);
        tv_wrong = findViewById(R.id.tv_wrong);
        tv_go_start = findViewById(R.id.tv_go_start);
        tv_total = findViewById(R.id.tv_total);
        tv_time = findViewById(R.id.tv_time);
        accuracy_remark_tv = findViewById(R.id.accuracy_remark_tv);
        tv_right_num = findViewById(R.id.tv_right_num);
        tv_wrong_num = findViewById(R.id.tv_wrong_num);
        tv_weida_num = findViewById(R.id.tv_weida_num);
        recycler_view = findViewById(R.id.recycler_view);
        tv_current_num = findViewById(R.id.tv_current_num);
        tv_total_num = findViewById(R.id.tv_total_num);

        subjectCurrentSelectedPos = getIntent().getIntExtra("subjectCurrentSelectedPos", 0);
        subjectRightNum = getIntent().getIntExtra("subjectRightNum", 0);
        subjectWrongNum = getIntent().getIntExtra("subjectWrongNum", 0);
        subjectDriveType = getIntent().getIntExtra("subjectDriveType", 0);
        subjectTotalNum = getIntent().getIntExtra("subjectTotalNum", 0);
        // The list is taken from AppApplication as JSON rather than from the intent. subjectList
        // stays empty when that string is empty.
        subjectListJson = AppApplication.getInstance().getTrainSubjectEntities();
        if (!TextUtils.isEmpty(subjectListJson)) {
            subjectList = GsonUtil.stringToListObject(subjectListJson, SubjectEntity.class);
        }

        Log.d("drive_exams_aty", "TrainResultActivity subjectRightNum " + subjectRightNum
                + " , subjectWrongNum " + subjectWrongNum
                + " , subjectDriveType " + subjectDriveType
                + " , subjectTotalNum " + subjectTotalNum);

        // Read from AppApplication rather than the intent, so it must be stored there before this
        // screen starts.
        disTime = AppApplication.getInstance().getTrainDisTime();
        Log.e("train_result_aty", "------- disTime " + disTime);

        setOnClickListener(tv_go_start);
        getStatusBarConfig().statusBarDarkFont(false).init();
        // The cast to float comes before the division, so this is not integer division. For
        // example, 17 right and 3 wrong give 85.0; none answered gives 0.
        percent = subjectWrongNum + subjectRightNum == 0 ? 0 : (float) subjectRightNum / (subjectWrongNum + subjectRightNum) * 100;

        // "%.0f" rounds to a whole number, so 85.0 shows as "85" and 84.6 as "85".
        tv_progress.setText(String.format("%.0f", percent));
        tv_wrong.setText(subjectWrongNum + "");
        // Total here means answered questions (right plus wrong), not subjectTotalNum.
        tv_total.setText(String.valueOf(subjectWrongNum + subjectRightNum));

        // Elapsed time is written only when positive and gets the smaller size. Otherwise the text
        // is left as laid out and only enlarged to 28.
        if (disTime > 0) {
            String timeStr = formatTimeDifference();
            tv_time.setText(timeStr);
            tv_time.setTextSize(22);
        } else {
            tv_time.setTextSize(28);
        }

        // The threshold is inclusive: exactly 90 gets the first remark.
        accuracy_remark_tv.setText(percent >= 90 ? "非常棒，再接再厉！" : "正确率不高，继续加油！");

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Types 3 and 1 use the same formulas. Unanswered is total minus right minus wrong, so 100
        // total with 17 right and 3 wrong gives 80. Any other type leaves these three views
        // unchanged.
        if (subjectDriveType == 3) {
            tv_wrong_num.setText("" + subjectWrongNum);
            tv_right_num.setText("" + subjectRightNum);
            tv_weida_num.setText(String.valueOf(subjectTotalNum - subjectRightNum - subjectWrongNum));
        } else if (2 == subjectDriveType) //错题
        {
            // For type 2 the wrong count is the size of the stored list, and right is fixed at 0.
            tv_wrong_num.setText("" + subjectList.size());
            tv_right_num.setText("0");
            tv_weida_num.setText(String.valueOf(subjectTotalNum - subjectList.size() - 0));
        } else if (1 == subjectDriveType) //顺序
        {
            tv_wrong_num.setText("" + subjectWrongNum);
            tv_right_num.setText("" + subjectRightNum);
            tv_weida_num.setText(String.valueOf(subjectTotalNum - subjectRightNum - subjectWrongNum));
        }

        tv_total_num.setText("/" + subjectTotalNum);
        // Position 0 is shown as "1". Other positions are shown as passed, without adding one.
        tv_current_num.setText(subjectCurrentSelectedPos == 0 ? "1" : "" + subjectCurrentSelectedPos);

        // 设置间距
        int spanCount = 7; // 一行有7个item
        int spacing = 20; // 间距大小
        boolean includeEdge = false; // 是否包括边框的间距
        // Added on each call to initRecyclerView, which initData calls once.
        recycler_view.addItemDecoration(new GridSpaceItemDecoration(spacing, includeEdge));

        recycler_view.setLayoutManager(new WGridLayoutManager(this, spanCount));

        adapter = new SubjectItemAdapter(this);
        // RecyclerView does not allow stable IDs to change once the adapter has observers, so this
        // must come before setAdapter.
        adapter.setHasStableIds(true);
        recycler_view.setAdapter(adapter);


        adapter.setData(subjectList);
    }


    public String formatTimeDifference() {
        // The absolute value makes a negative difference display the same as a positive one. For
        // example, 3725000 ms is 3725 s, which is 1 h 2 min 5 s and gives "01时02分05", while 125000
        // ms gives "02分05". Hours are not wrapped at 24.
        long seconds = Math.abs(disTime) / 1000; // 获取绝对值
        long hours = seconds / 3600; // 小时数
        long minutes = (seconds % 3600) / 60; // 分钟数
        long remainingSeconds = seconds % 60; // 秒数

        if (hours > 0) {
            return String.format("%02d时%02d分%02d", hours, minutes, remainingSeconds);
        } else {
            return String.format("%02d分%02d", minutes, remainingSeconds);
        }
    }


    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == tv_go_start) {
            finish();
        }
    }

}
