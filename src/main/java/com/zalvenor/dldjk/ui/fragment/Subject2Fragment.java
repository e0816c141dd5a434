/*
 * Shows one subject's study menu: five fixed menu rows that each open QuestionsActivity with a
 * numeric code, a sequential practice panel, a mock exam panel, and a score and pass-rate readout.
 * Each onResume rereads all stored exam and subject rows through DbHelper and keeps those matching
 * examinationType. It then sums the scores and computes the share of eligible exams before asking
 * HttpUtils for the question bank size. The asynchronous reply fills totalNum, which sxlxClick
 * later forwards to TrainActivity. onResume relies on the views and examinationType that initData
 * sets.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.DbHelper;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.base.TitleBarFragment;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.entity.SubjectMenu;
import com.zalvenor.dldjk.helper.DoubleUtils;
import com.zalvenor.dldjk.listener.OnSubjectMenuAdapterListener;
import com.zalvenor.dldjk.ui.activity.ExamsActivity;
import com.zalvenor.dldjk.ui.activity.QuestionsActivity;
import com.zalvenor.dldjk.ui.activity.TrainActivity;
import com.zalvenor.dldjk.ui.adapter.SubjectMenuAdapter;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.result.SubjectResult;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subject2Fragment extends TitleBarFragment<MActivity> implements OnSubjectMenuAdapterListener {

    /**
     * Packs both values into the arguments bundle; initData reads them back, with defaults "k1"
     * and "1" when a key is absent.
     */
    public static Subject2Fragment newInstance(String examinationType, String questType) {
        Bundle bundle = new Bundle();
        bundle.putString("examinationType", examinationType);
        bundle.putString("questType", questType);

        Subject2Fragment fragment = new Subject2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject_2;
    }

    /**
     * Menu rows in display order; each row's index is the position that onSubjectMenuClick
     * switches on.
     */
    private List<SubjectMenu> list = new ArrayList<>();
    private SubjectMenuAdapter adapter;

    RecyclerView recycler_view;

    TextView score_tv;
    //顺序练习
    TextView tv_sxlx;
    //模拟考试
    TextView tv_mlks;

    String examinationType;
    String questType;
    /**
     * Bank size from the latest successful getTotal reply, kept as text; null until the first
     * reply arrives, so a tap on the practice panel before then forwards null.
     */
    String totalNum;

    @Override
    protected void initData() {
        recycler_view = findViewById(R.id.recycler_view);
        score_tv = findViewById(R.id.score_tv);

        tv_sxlx = findViewById(R.id.tv_sxlx);
        tv_mlks = findViewById(R.id.tv_mlks);

        findViewById(R.id.sxlx_layout).setOnClickListener(view -> sxlxClick());
        findViewById(R.id.mnks_layout).setOnClickListener(view -> mnksClick());

        // questType must parse as an integer, because getTotal passes it to Integer.parseInt.
        examinationType = getBundle().getString("examinationType", "k1");
        questType = getBundle().getString("questType", "1");

        // Adding, removing or reordering rows shifts the positions mapped in onSubjectMenuClick.
        list.add(new SubjectMenu(R.mipmap.icon_bei_kao_500, "精简500题", "精简题库，知识秒懂"));
        list.add(new SubjectMenu(R.mipmap.icon_bei_kao_xgjq, "新规技巧", "精准预测，快速提分"));
        list.add(new SubjectMenu(R.mipmap.icon_bei_kao_yctj, "易错题集", "有效学习，记忆驾考知识"));
        list.add(new SubjectMenu(R.mipmap.icon_bei_kao_ywsxzx, "英文缩写专项", "形式灵活，高效学习"));
        list.add(new SubjectMenu(R.mipmap.icon_bei_kao_sjjq, "速记技巧", "理论速记，实时更新"));

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(manager);

        adapter = new SubjectMenuAdapter(getContext());
        adapter.setOnSubjectMenuAdapterListener(this);
        recycler_view.setAdapter(adapter);
        adapter.setList(list);
    }

    @Override
    public void onResume() {
        super.onResume();

        // All reads run on every resume, so counts and scores refresh after returning from a
        // practice or exam screen.
        List<ExamsEntity> examsType =getExamsType();
        List<SubjectEntity> subjectList = getSubject();
        List<ExamsEntity> examsList =getExams(examsType, true, examinationType);
        long score = getTotalScore(examsType);
        score_tv.setText(String.valueOf(score));

        // Skipped when no exam records exist for this type, which avoids a division by zero; the
        // label then keeps its previous text. Example: 4 stored exams with 3 eligible give a ratio
        // of 3/4, which is scaled by 100 before display.
        if (!examsType.isEmpty()) {
            Double passRate = DoubleUtils.divide(Double.valueOf(examsList.size()), Double.valueOf(examsType.size()));
            double percent = DoubleUtils.mul( passRate, 100.0, 2);
            tv_mlks.setText("通过率" + percent + "%");
        }

        // Passes the local count of stored subject rows, which becomes the left side of the
        // "count/total" label once the server replies.
        getTotal(subjectList.size());
    }


    /**
     * Adds every record's score into an int and widens it on return; for scores 90 and 100 the
     * result is 190. An empty list returns 0 directly, the same value the loop would give.
     */
    private long getTotalScore(List<ExamsEntity> list) {
        if (list.isEmpty()) {
            return 0;
        }
        int totalScore = 0;
        for (int i = 0; i < list.size(); i++) {
            totalScore += list.get(i).getScore();
        }
        return totalScore;
    }

    @Override
    public void onSubjectMenuClick(int position) {
        // Positions beyond the five rows match no case and do nothing.
        switch (position) {
            case 0: //精简500题
                QuestionsActivity.start(getContext(), examinationType, "7");
                break;
            case 1: //新规技巧
                QuestionsActivity.start(getContext(), examinationType, "4");
                break;
            case 2: //易错题集
                QuestionsActivity.start(getContext(), examinationType, "3");
                break;
            case 3: //英文缩写专项
                QuestionsActivity.start(getContext(), examinationType, "6");
                break;
            case 4: //速记技巧
                QuestionsActivity.start(getContext(), examinationType, "5");
                break;
        }
    }

    //顺序刷题
    public void sxlxClick() {
        // totalNum may still be null here if the bank size request has not yet succeeded.
        TrainActivity.start(getContext(), examinationType, "1", totalNum);
    }

    //模拟考试
    public void mnksClick() {
        ExamsActivity.start(getContext(), examinationType, "2");
    }

    private void getTotal(int item) {
        Map<String, Object> m = new HashMap<>();
        m.put("examinationType", examinationType);
        m.put("questType", questType);

        // Integer.parseInt throws NumberFormatException if questType is not numeric.
        HttpUtils.getInstance().jiaZhaoTiKu(Integer.parseInt(questType), examinationType, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                SubjectResult subjectResult = GsonUtil.stringToObject(result, SubjectResult.class);
                // Only a parsed reply with status 0 updates the view. A null parse result, any
                // other status, or onError leaves the label and totalNum unchanged.
                if (subjectResult != null && subjectResult.getStatus() == 0) {
                    if (subjectResult.getResult().getList() == null) {
                        totalNum = "0";
                    }else{
                        // The total is the size of the returned list: 12 stored rows and a
                        // 500-item list show "12/500".
                        totalNum = String.valueOf(subjectResult.getResult().getList().size());
                    }
                    tv_sxlx.setText(item+"/"+ totalNum);
                    Log.e("jia_zhao_ti_ku", "----------------- totalNum " + totalNum);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Loads every stored subject row and keeps those whose type equals examinationType. equals is
     * called on the row's value, so each row needs a non-null examination type.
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
     * Applies the same filter to exam records, but calls equals on examinationType, so a row with
     * a null type is skipped.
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
     * Keeps records whose eligibility flag equals isEligible and whose type matches the argument.
     * In onResume the input is already limited to this type, so only the flag narrows it.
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
