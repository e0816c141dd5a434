/*
 * Shows a subject's practice screen: text buttons that open QuestionsActivity with fixed numeric
 * codes, a sequential practice panel, a mock exam panel, and two progress bars. On each resume it
 * filters stored exam and subject rows by examinationType and sets the mock exam bar to the share
 * of eligible exams. It then requests the bank total from HttpUtils, and the reply fills totalNum
 * and the practice bar. totalNum is forwarded to QuestionPracticeActivity both by the practice
 * panel and by an EventBus event handler.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.db.DbHelper;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.base.TitleBarFragment;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.event.BeiKaoTopImageEvent;
import com.zalvenor.dldjk.ui.activity.ExamsActivity;
import com.zalvenor.dldjk.ui.activity.QuestionPracticeActivity;
import com.zalvenor.dldjk.ui.activity.QuestionsActivity;
import com.zalvenor.dldjk.widget.ProgressBarView;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.result.SubjectResult;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Subject3Fragment extends TitleBarFragment<MActivity> {
    /**
     * Stores both values as arguments; initData reads them back with defaults "k1" and "1".
     */
    public static Subject3Fragment newInstance(String examinationType, String questType) {
        Bundle bundle = new Bundle();
        bundle.putString("examinationType", examinationType);
        bundle.putString("questType", questType);
        Subject3Fragment fragment = new Subject3Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //顺序刷题
    TextView tv_sxlx;
    //顺序刷题、模拟考试进度
    ProgressBarView sxlx_pb, mnks_pb;

    private String examinationType;
    private String questType;
    /**
     * The server's total in text form; null until the first successful getTotal reply.
     */
    private String totalNum;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject_3;
    }

    @Override
    protected void initData() {
        tv_sxlx = findViewById(R.id.tv_sxlx);

        sxlx_pb = findViewById(R.id.sxlx_pb);
        mnks_pb = findViewById(R.id.mnks_pb);

        // Every click goes through one of the methods below, so each target screen and its code
        // are set in one place.
        findViewById(R.id.sxlx_layout).setOnClickListener(view -> tklxClick());
        findViewById(R.id.mnks_layout).setOnClickListener(view -> kcmnClick());
        findViewById(R.id.jj500t_tv).setOnClickListener(view -> jj500tClick());
        findViewById(R.id.jxtv_tv).setOnClickListener(view -> jxtkClick());
        findViewById(R.id.kqmj_tv).setOnClickListener(view -> kqmjClick());
        findViewById(R.id.zxxf_tv).setOnClickListener(view -> zxxfClick());
        findViewById(R.id.yctj_tv).setOnClickListener(view -> ctscClick());
        findViewById(R.id.tbjq_tv).setOnClickListener(view -> tbjqClick());

        examinationType = getBundle().getString("examinationType", "k1");
        // questType must be numeric because getTotal parses it.
        questType = getBundle().getString("questType", "1");
    }

    @Override
    public void onResume() {
        super.onResume();

        List<ExamsEntity> examsType = getExamsType();
        List<SubjectEntity> subjectList = getSubject();
        List<ExamsEntity> examsList = getExams(examsType, true, examinationType);

        // Starts the asynchronous request before the mock exam bar is set; the practice bar and
        // label are filled only when the reply arrives.
        getTotal(subjectList.size());

        // With no exam records for this type, the float division 0f/0 gives NaN rather than
        // throwing, and Math.round of NaN returns 0, so the bar shows 0. Example: 3 eligible of 4
        // gives 0.75, which becomes 75.
        float pnmks = 0;
        try {
            pnmks = ((float)examsList.size()/examsType.size());
        }catch (Exception e){
            e.printStackTrace();
        }
        mnks_pb.setProgress(Math.round(pnmks * 100));
    }

    /**
     * Delivered on the main thread. Opens the same screen with the same extras as tklxClick, but
     * does not store totalNum on AppApplication.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void beiKaoTopImageEvent(BeiKaoTopImageEvent event) {
        Intent intent = new Intent(getContext(), QuestionPracticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", "1");
        intent.putExtra("totalNum", totalNum);
        getContext().startActivity(intent);
    }

    //顺序刷题
    public void tklxClick() {
        Intent intent = new Intent(getContext(), QuestionPracticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", "1");
        // totalNum is passed as it is, including null when no successful reply has arrived yet.
        intent.putExtra("totalNum", totalNum);
        getContext().startActivity(intent);
        AppApplication.getInstance().setTrainTotalNumber(totalNum);
        Log.d("subject_3_fragment", "totalNum " + totalNum);
    }

    //模拟考试
    public void kcmnClick() {
        ExamsActivity.start(getContext(), examinationType, "2");
    }

    //精简500题
    public void jj500tClick() {
        // Code 7 matches the first menu row of Subject2Fragment.
        QuestionsActivity.start(getContext(), examinationType, "7");
    }

    public void jxtkClick() {
        QuestionsActivity.start(getContext(), examinationType, "8");
    }

    public void kqmjClick() {
        QuestionsActivity.start(getContext(), examinationType, "10");
    }

    public void zxxfClick() {
        QuestionsActivity.start(getContext(), examinationType, "9");
    }

    //曾错题
    public void ctscClick() {
        // Uses code 3, the same value Subject2Fragment sends for its third menu row.
        QuestionsActivity.start(getContext(), examinationType, "3");
    }

    public void tbjqClick() {
        QuestionsActivity.start(getContext(), examinationType, "11");
    }

    private void getTotal(int item) {
        Map<String, Object> m = new HashMap<>();
        m.put("examinationType", examinationType);
        m.put("questType", questType);

        HttpUtils.getInstance().jiaZhaoTiKu(Integer.parseInt(questType), examinationType, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                SubjectResult subjectResult = GsonUtil.stringToObject(result, SubjectResult.class);
                // Only status 0 updates anything. Any other status, a null parse result, or
                // onError leaves the bar, the label and totalNum as they were.
                if (subjectResult != null && subjectResult.getStatus() == 0) {
                    // Uses the server's total field rather than the size of the returned list, and
                    // keeps it as text for the label and the extras.
                    totalNum = subjectResult.getResult().getTotal();

                    int total = 0;
                    // A null or non-numeric total leaves total at 0.
                    try {
                        total = Integer.parseInt(totalNum);
                    } catch (Exception e) {
                    }

                    // Example: 50 stored rows out of a total of 200 give 0.25 * 100, so the bar
                    // shows 25.
                    int progress = Math.round(((float) item / total) * 100);
                    sxlx_pb.setProgress(progress);
                    tv_sxlx.setText(item + "/" + totalNum);
                    Log.e("jia_zhao_ti_ku", "----------------- totalNum " + totalNum);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Keeps stored subject rows of this examinationType; each row must have a non-null type
     * because equals is called on it.
     */
    private List<SubjectEntity> getSubject() {
        List<SubjectEntity> list = DbHelper.getInstance().getSubjectDbManager().loadAll();
        List<SubjectEntity> subjectList = new ArrayList<>();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                SubjectEntity subjectEntity = list.get(i);
                if (subjectEntity.getExaminationType().equals(examinationType)) {
                    subjectList.add(subjectEntity);
                }
            }
        }
        return subjectList;
    }

    /**
     * Keeps stored exam records of this examinationType; rows with a null type are skipped.
     */
    private List<ExamsEntity> getExamsType() {
        List<ExamsEntity> list = DbHelper.getInstance().getExamsDbManager().loadAll();
        List<ExamsEntity> examsList = new ArrayList<>();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ExamsEntity examsEntity = list.get(i);
                if (examinationType.equals(examsEntity.getExaminationType())) {
                    examsList.add(examsEntity);
                }
            }
        }
        return examsList;
    }

    /**
     * Narrows records to those whose eligibility flag equals isEligible and whose type matches.
     * onResume passes true, which gives the numerator of the mock exam ratio.
     */
    private List<ExamsEntity> getExams(List<ExamsEntity> list, boolean isEligible, String examinationType) {
        List<ExamsEntity> examsList = new ArrayList<>();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ExamsEntity examsEntity = list.get(i);
                if (isEligible == examsEntity.getIsEligible() && examinationType.equals(examsEntity.getExaminationType())) {
                    examsList.add(examsEntity);
                }
            }
        }
        return examsList;
    }
}
