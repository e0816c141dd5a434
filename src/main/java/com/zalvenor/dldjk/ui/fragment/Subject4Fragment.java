/*
 * Shows study progress for one exam type, chosen by the "examinationType" argument (default "k1"),
 * and opens the practice, mock-exam, question-list and collection screens from its buttons. On
 * each resume it loads the answered questions for that type from the local database, counts the
 * wrong ones, stores the wrong and right counts in AppApplication, and fills the undone, wrong and
 * percent-right views. It also asks HttpUtils for the question-bank total. The reply is handled on
 * the main thread and sets totalNum, which the practice screen receives as an extra. onResume and
 * the callback use the views and fields that initData sets up.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.zalvenor.dldjk.ui.activity.CollectionActivity;
import com.zalvenor.dldjk.ui.activity.ExamsActivity;
import com.zalvenor.dldjk.ui.activity.QuestionPracticeActivity;
import com.zalvenor.dldjk.ui.activity.QuestionsActivity;
import com.zalvenor.dldjk.widget.ProgressBarView;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.result.SubjectResult;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Subject4Fragment extends TitleBarFragment<MActivity> {

    TextView tv_sxlx;
    TextView percent_tv;
    TextView hgcs_tv;
    TextView hgl_tv;
    TextView yzts_tv;
    ProgressBarView progress_bar_view;
    TextView wei_zuo_tv;
    TextView zuo_cuo_tv;
    TextView progress_percent_tv;

    /**
     * Only "k1" is tested for; any other value takes the branches that read and write the KeMu4
     * totals.
     */
    private String examinationType;     // k1/k4
    /**
     * Parsed with Integer.parseInt in getTotal, so it must hold digits or that call throws.
     */
    private String questType;
    /**
     * Total as the server sends it, kept as text; null until the first successful response, and
     * passed unchanged to the practice screen.
     */
    private String totalNum;

    /**
     * Not reset on resume: when no answers are stored, the last computed value (initially 0) is
     * shown again.
     */
    private float percent = 0.0f;

    /**
     * The two values are read back in initData, which falls back to "k1" and "1" when a key is
     * missing.
     */
    public static Subject4Fragment newInstance(String examinationType, String questType) {
        Subject4Fragment subject4Fragment = new Subject4Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("examinationType", examinationType);
        bundle.putString("questType", questType);
        subject4Fragment.setArguments(bundle);
        return subject4Fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject_4;
    }

    @Override
    protected void initData() {
        // These views are bound once here and written later by onResume and by the network
        // callback.
        tv_sxlx = findViewById(R.id.tv_sxlx);
        percent_tv = findViewById(R.id.percent_tv);
        hgcs_tv = findViewById(R.id.hgcs_tv);
        hgl_tv = findViewById(R.id.hgl_tv);
        yzts_tv = findViewById(R.id.yzts_tv);
        progress_bar_view = findViewById(R.id.progress_bar_view);
        wei_zuo_tv = findViewById(R.id.wei_zuo_tv);
        zuo_cuo_tv = findViewById(R.id.zuo_cuo_tv);
        progress_percent_tv = findViewById(R.id.progress_percent_tv);

        // 顺序练习
        findViewById(R.id.sxlx_layout).setOnClickListener(view -> tklxClick());
        // Several views share one handler, so a tap on any of them opens the same practice screen.
        findViewById(R.id.qzt_tv).setOnClickListener(view -> tklxClick());
        findViewById(R.id.zt_view).setOnClickListener(view -> tklxClick());

        // 模拟考试
        findViewById(R.id.mnks_layout).setOnClickListener(view -> kcmnClick());
        findViewById(R.id.qcs_tv).setOnClickListener(view -> kcmnClick());

        // 精选500题
        findViewById(R.id.jj500t_cv).setOnClickListener(view -> jj500tClick());

        // 驾校题库
        findViewById(R.id.jxtv_tv).setOnClickListener(view -> jxtkClick());

        // 考前秘籍
        findViewById(R.id.kqmj_tv).setOnClickListener(view -> kqmjClick());

        findViewById(R.id.zxxf_iv).setOnClickListener(view -> zxxfClick());

        // 易错题速查
        findViewById(R.id.yctj_tv).setOnClickListener(view -> ctscClick());

        findViewById(R.id.tbjq_btn).setOnClickListener(view -> tbjqClick());

        // 我的收藏
        findViewById(R.id.wdsc_tv).setOnClickListener(view -> wdscClick());

        // Read after the listeners are set; a click can only use them once initData has finished.
        examinationType = getBundle().getString("examinationType", "k1");
        questType = getBundle().getString("questType", "1");
    }

    @Override
    public void onResume() {
        super.onResume();
        List<SubjectEntity> subjectList = getSubject();
        // Holds only the entries from subjectList whose wrong flag is set, so its size never
        // exceeds subjectList's size.
        List<SubjectEntity> wrongSubjectList = getWrongSubject(subjectList);
        // The request is asynchronous. Its callback runs after the rest of onResume, so on the
        // first load it sets wei_zuo_tv again from the fetched total and the answered count.
        getTotal(subjectList.size());

        int yiZuoCount;
        int zuoCuoCount;
        int zuoDuiCount;

        if (subjectList == null) {
            yiZuoCount = 0;
        } else {
            yiZuoCount = subjectList.size();
        }

        if (wrongSubjectList == null) {
            zuoCuoCount = 0;
        } else {
            zuoCuoCount = wrongSubjectList.size();
        }

        // Right = answered - wrong, e.g. 50 answered with 8 wrong gives 42.
        zuoDuiCount = yiZuoCount - zuoCuoCount;

        Log.d("subject_4_frg", "zuoDuiCount " + zuoDuiCount + " , zuoCuoCount " + zuoCuoCount + " , yiZuoCount " + yiZuoCount);

        // 存入到AppApplication
        AppApplication.getInstance().setTrainZuoCuoCount(zuoCuoCount);
        AppApplication.getInstance().setTrainZuoDuiCount(zuoDuiCount);

        // Undone = total - wrong - right, e.g. 1300 - 8 - 42 = 1250. The total is the one getTotal
        // stored for this fragment's exam type.
        wei_zuo_tv.setText(String.valueOf(("k1".equals(examinationType) ? AppApplication.getInstance().getTrainTotalCount() : AppApplication.getInstance().getKeMu4TotalCount())
                - AppApplication.getInstance().getTrainZuoCuoCount()
                - AppApplication.getInstance().getTrainZuoDuiCount()));

        zuo_cuo_tv.setText(String.valueOf(AppApplication.getInstance().getTrainZuoCuoCount()));

        if (yiZuoCount != 0) {
            // Share of right answers, e.g. 42 * 100 / (42 + 8) = 84.0; the sum equals yiZuoCount,
            // so the guard above keeps the divisor above zero.
            percent = AppApplication.getInstance().getTrainZuoDuiCount() * 100.0f
                    / (AppApplication.getInstance().getTrainZuoDuiCount() + AppApplication.getInstance().getTrainZuoCuoCount());
        }
        // The bar takes the rounded whole number, and the text below shows the same value
        // formatted with no decimals.
        progress_bar_view.setProgress(Math.round(percent));

        progress_percent_tv.setText(String.format("%.0f", percent));
    }

    /**
     * Walks the list in order and keeps each entity flagged as wrong; an empty list gives an empty
     * result.
     */
    private List<SubjectEntity> getWrongSubject(List<SubjectEntity> subjectEntityList) {
        List<SubjectEntity> wrongSubjectList = new ArrayList<>();
        if (!subjectEntityList.isEmpty()) {
            for (int i = 0; i < subjectEntityList.size(); i++) {
                SubjectEntity entity = subjectEntityList.get(i);
                if (entity.getIsWrongSubject()) {
                    wrongSubjectList.add(entity);
                }
            }
        }
        return wrongSubjectList;
    }

    /**
     * This is delivered on the main thread and opens the same screen as tklxClick, but it does not
     * store totalNum in AppApplication. Both pages receive it; only the one on show (resumed) answers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void beiKaoTopImageEvent(BeiKaoTopImageEvent event) {
        if (!isResumed()) return;
        Intent intent = new Intent(getContext(), QuestionPracticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", "1");
        intent.putExtra("totalNum", totalNum);
        getContext().startActivity(intent);
    }

    // 顺序练习
    public void tklxClick() {
        // Always sends questType "1", whatever questType this fragment was given; totalNum is null
        // if no response has arrived yet.
        Intent intent = new Intent(getContext(), QuestionPracticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", "1");
        intent.putExtra("totalNum", totalNum);
        getContext().startActivity(intent);

        // Stores the same string as the extra, including null before the first response.
        AppApplication.getInstance().setTrainTotalNumber(totalNum);

        Log.d("subject_3_fragment", "totalNum " + totalNum);
    }

    // 模拟考试
    public void kcmnClick() {
        // Each of these buttons passes its own fixed code string together with this fragment's
        // exam type.
        ExamsActivity.start(getContext(), examinationType, "2");
    }

    // 精选500题
    public void jj500tClick() {
        QuestionsActivity.start(getContext(), examinationType, "7");
    }

    // 驾校题库
    public void jxtkClick() {
        QuestionsActivity.start(getContext(), examinationType, "8");
    }

    // 考前秘籍
    public void kqmjClick() {
        QuestionsActivity.start(getContext(), examinationType, "10");
    }

    public void zxxfClick() {
        QuestionsActivity.start(getContext(), examinationType, "9");
    }

    // 易错题速查
    public void ctscClick() {
        QuestionsActivity.start(getContext(), examinationType, "3");
    }

    public void tbjqClick() {
        QuestionsActivity.start(getContext(), examinationType, "11");
    }

    public void wdscClick() {
        Intent intent = new Intent(getContext(), CollectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the fragment's own startActivity, unlike the other handlers, which start activities
        // through getContext().
        startActivity(intent);
    }

    private void getTotal(int totalLength) {
        // questType is parsed here on the calling thread, so a non-numeric value throws in
        // onResume before any request is made.
        HttpUtils.getInstance().jiaZhaoTiKu(Integer.parseInt(questType), examinationType, new OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                SubjectResult subjectResult = GsonUtil.stringToObject(data, SubjectResult.class);
                if (subjectResult != null) {
                    // Only a parsed result with status 0 changes anything; a failed parse or any
                    // other status leaves the views and totalNum as they are.
                    if (subjectResult.getStatus() == 0) {
                        // The views are written inside this posted Runnable so that the update
                        // runs on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                totalNum = subjectResult.getResult().getTotal();

                                // Stays 0 when totalNum is not a whole number, and that 0 is then
                                // stored as the total on first load.
                                int total = 0;
                                try {
                                    total = Integer.parseInt(totalNum);
                                } catch (Exception exception) {
                                }

                                // The first-load flag for each exam type is cleared here and never
                                // set back in this class, so only the first successful response
                                // stores the total and fills wei_zuo_tv with the undone count (the
                                // total less the totalLength answered). Later responses only update
                                // tv_sxlx.
                                if (examinationType.equals("k1")) {
                                    if (AppApplication.getInstance().getFirstLoadKeMu1Data()) {
                                        Log.d("subject_frg_net", "k1");
                                        AppApplication.getInstance().setFirstLoadKeMu1Data(false);
                                        AppApplication.getInstance().setTrainTotalCount(total);
                                        // Undone = total - answered, e.g. 1300 - 50 = 1250.
                                        wei_zuo_tv.setText(String.valueOf(total - totalLength));
                                    }
                                } else {
                                    if (AppApplication.getInstance().getFirstLoadKeMu4Data()) {
                                        Log.d("subject_frg_net", "k4");
                                        AppApplication.getInstance().setFirstLoadKeMu4Data(false);
                                        AppApplication.getInstance().setKeMu4TotalCount(total);
                                        wei_zuo_tv.setText(String.valueOf(total - totalLength));
                                    }
                                }

                                // Shows answered over total, e.g. "50/1300", using the total text
                                // exactly as received.
                                tv_sxlx.setText(totalLength + "/" + totalNum);
                                Log.e("jia_zhao_ti_ku", "----------------- totalNum " + totalNum);
                            }
                        });
                    }
                }
            }

            // On failure totalNum keeps its earlier value, which is null if no request has
            // succeeded.
            @Override
            public void onError(Throwable t) {
                // ignore
            }
        });
    }

    /**
     * Loads every stored answer and filters them in memory by this fragment's exam type; the
     * result keeps the order of loadAll and is empty when nothing matches.
     */
    private List<SubjectEntity> getSubject() {
        List<SubjectEntity> allList = DbHelper.getInstance().getSubjectDbManager().loadAll();
        List<SubjectEntity> resultList = new ArrayList<>();
        if (!allList.isEmpty()) {
            for (int i = 0; i < allList.size(); i++) {
                SubjectEntity entity = allList.get(i);
                if (entity.getExaminationType().equals(examinationType)) {
                    resultList.add(entity);
                }
            }
        }
        return resultList;
    }

    /**
     * Picks the exam records whose type matches the field; calling equals on the field lets
     * records with a null type simply fail the test.
     */
    private List<ExamsEntity> getExamsType() {
        List<ExamsEntity> examsList = new ArrayList<>();
        List<ExamsEntity> allList = DbHelper.getInstance().getExamsDbManager().loadAll();
        if (!allList.isEmpty()) {
            for (int i = 0; i < allList.size(); i++) {
                ExamsEntity entity = allList.get(i);
                if (examinationType.equals(entity.getExaminationType())) {
                    examsList.add(entity);
                }
            }
        }
        return examsList;
    }

    /**
     * The examinationType parameter hides the field, so the type filter uses whatever the caller
     * passes. An entry is kept only when both its eligibility flag and its type match.
     */
    private List<ExamsEntity> getExams(List<ExamsEntity> examsList, boolean isEligible, String examinationType) {
        List<ExamsEntity> list = new ArrayList<>();
        if (!examsList.isEmpty()) {
            for (int i = 0; i < examsList.size(); i++) {
                ExamsEntity entity = examsList.get(i);
                if (isEligible == entity.getIsEligible() && examinationType.equals(entity.getExaminationType())) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Same filter as the method above, but with the type passed in rather than taken from the
     * field.
     */
    private List<ExamsEntity> getExamsType(String examinationType) {
        List<ExamsEntity> examsList = new ArrayList<>();
        List<ExamsEntity> allList = DbHelper.getInstance().getExamsDbManager().loadAll();
        if (!allList.isEmpty()) {
            for (int i = 0; i < allList.size(); i++) {
                ExamsEntity entity = allList.get(i);
                if (examinationType.equals(entity.getExaminationType())) {
                    examsList.add(entity);
                }
            }
        }
        return examsList;
    }
}
