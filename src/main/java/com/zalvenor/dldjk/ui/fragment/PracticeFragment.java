/*
 * Shows the user's practice progress for the currently selected subject type and links to the
 * practice, exam, favourites and information screens. On every resume it re-reads the subject type
 * from SPUtils and refreshes two sets of numbers. Training progress comes from an asynchronous
 * question-bank fetch through HttpUtils, whose callback counts the questions and the locally
 * stored answers, then hands the redraw to MyHandler. Mock-exam statistics come straight from the
 * local exams table in the same call.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.db.DBManager;
import com.db.DbHelper;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.ui.activity.ChangJianWenTiActivity;
import com.zalvenor.dldjk.ui.activity.CollectionActivity;
import com.zalvenor.dldjk.ui.activity.PreExamActivity;
import com.zalvenor.dldjk.ui.activity.PreTrainActivity;
import com.zalvenor.dldjk.ui.activity.QuestionsActivity;
import com.zalvenor.dldjk.ui.activity.SubjectSelectActivity;
import com.zalvenor.dldjk.ui.activity.ZhengCeJieDuActivity;
import com.zalvenor.dldjk.utils.ExamSPUtils;
import com.leon.core.base.BaseFragment;
import com.leon.core.listener.OnTiKuListener;
import com.leon.core.model.Subject;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends BaseFragment {

    /**
     * Cached copies of the subject type; onResume refreshes them on every resume, so a choice made
     * in SubjectSelectActivity appears when the user returns.
     */
    private int subject_type;
    private String subject_type_name;
    /**
     * Written inside the question-bank callback and read only by updateTrainUI after MyHandler
     * receives message 1.
     */
    private int trainTotal;
    private int trainAnswered;

    TextView subject_tv;
    TextView lszgf_tv;
    TextView mncs_tv;
    TextView hgcs_tv;
    TextView ylxt_tv;
    TextView sxlx_tv;
    TextView kcmn_tv;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    protected int getViewId() {
        return R.layout.fragment_practice;
    }

    @Override
    protected void initViews() {

        subject_tv = getFragmentView().findViewById(R.id.subject_tv);
        lszgf_tv = getFragmentView().findViewById(R.id.lszgf_tv);
        mncs_tv = getFragmentView().findViewById(R.id.mncs_tv);
        hgcs_tv = getFragmentView().findViewById(R.id.hgcs_tv);
        ylxt_tv = getFragmentView().findViewById(R.id.ylxt_tv);
        sxlx_tv = getFragmentView().findViewById(R.id.sxlx_tv);
        kcmn_tv = getFragmentView().findViewById(R.id.kcmn_tv);

        // Each row forwards to a public click method so the navigation target for that row lives
        // in one place.
        getFragmentView().findViewById(R.id.subject_select_layout).setOnClickListener(view -> subjectSelectClick());
        getFragmentView().findViewById(R.id.sxlx_layout).setOnClickListener(view -> sxlxClick());
        getFragmentView().findViewById(R.id.kcmn_layout).setOnClickListener(view -> kcmnClick());
        getFragmentView().findViewById(R.id.yctj_layout).setOnClickListener(view -> yctjClick());
        getFragmentView().findViewById(R.id.wdsc_layout).setOnClickListener(view -> wdscClick());
        getFragmentView().findViewById(R.id.zcjd_btn).setOnClickListener(view -> zcjdClick());
        getFragmentView().findViewById(R.id.wtdy_layout).setOnClickListener(view -> wtdyClick());
    }

    @Override
    public void onResume() {
        super.onResume();

        subject_type = SPUtils.getInstance(getContext()).getSubjectType();
        subject_type_name = SPUtils.getInstance(getContext()).getSubjectTypeName();
        subject_tv.setText(subject_type_name);

        // The training request is asynchronous and fills sxlx_tv later, while getExamData reads
        // the database synchronously and fills its views before onResume returns.
        getTrainData();
        getExamData();
    }

    public void subjectSelectClick() {
        Intent intent = new Intent(getContext(), SubjectSelectActivity.class);
        // The extra tells SubjectSelectActivity it was opened from this screen; its value is only
        // ever set to 1 here.
        intent.putExtra("from_practice_frg", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void sxlxClick() {
        startActivity(PreTrainActivity.class);
    }

    public void kcmnClick() {
        startActivity(PreExamActivity.class);
    }

    public void yctjClick() {
        QuestionsActivity.start(getContext(), "1", "3");
    }

    public void wdscClick() {
        Intent intent = new Intent(getContext(), CollectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void zcjdClick() {
        startActivity(ZhengCeJieDuActivity.class);
    }

    public void wtdyClick() {
        startActivity(ChangJianWenTiActivity.class);
    }

    private void getTrainData() {
        // The subject type is read from SPUtils again instead of the cached field, so the request
        // uses the stored value at call time.
        HttpUtils.getInstance().tiKuXunLian(SPUtils.getInstance(getContext()).getSubjectType(), new OnTiKuListener() {
            @Override
            public void onTiKu(List<Subject> subjects) {

                List<SubjectEntity> subjectsList = new ArrayList<>();
                // A null or empty reply leaves subjectsList empty, so trainTotal becomes 0 and the
                // row shows "answered/0".
                if (subjects != null && subjects.size() > 0) {
                    for (Subject subject : subjects) {
                        SubjectEntity sub = new SubjectEntity();
                        sub.setSubjectMatter(subject.getQuestion());
                        sub.setTitleCode(subject.getId());
                        sub.setSubject_type(String.valueOf(SPUtils.getInstance(getContext()).getSubjectType()));
                        // true/false answers are mapped to options A/B
                        String answer = subject.getAnswer().equals("对") || subject.getAnswer().equals("错") ?
                                (subject.getAnswer().equals("对") ? "A" : "B") :
                                subject.getAnswer();
                        // Answers other than the two true/false words pass through unchanged, for
                        // example "AC" stays "AC".
                        sub.setAnswer(answer);
                        String option_content = "";
                        // When all four options are empty, the question is stored as type "1" with
                        // fixed two-option text, which matches the A/B answer mapping above.
                        if (TextUtils.isEmpty(subject.getOption1()) && TextUtils.isEmpty(subject.getOption2()) && TextUtils.isEmpty(subject.getOption3()) && TextUtils.isEmpty(subject.getOption4())) {
                            option_content = "A、正确，B、错误";
                            sub.setType("1");
                        } else {
                            // An option that already starts with its letter is appended as is;
                            // otherwise the letter and separator are added. For example, option1
                            // "Stop" becomes "A、Stop", and option2 "B、Go" is appended after "，".
                            if (!TextUtils.isEmpty(subject.getOption1())) {
                                if (subject.getOption1().startsWith("A")) {
                                    option_content += subject.getOption1();
                                } else {
                                    option_content = option_content + "A、" + subject.getOption1();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption2())) {
                                if (subject.getOption2().startsWith("B")) {
                                    option_content = option_content + "，" + subject.getOption2();
                                } else {
                                    option_content = option_content + "，B、" + subject.getOption2();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption3())) {
                                if (subject.getOption3().startsWith("C")) {
                                    option_content = option_content + "，" + subject.getOption3();
                                } else {
                                    option_content = option_content + "，C、" + subject.getOption3();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption4())) {
                                if (subject.getOption4().startsWith("D")) {
                                    option_content = option_content + "，" + subject.getOption4();
                                } else {
                                    option_content = option_content + "，D、" + subject.getOption4();
                                }
                            }

                            // An answer longer than one character marks a multiple-answer
                            // question, type "3". For example, "AB" gives 3 and "C" gives 2.
                            sub.setType(subject.getAnswer().length() > 1 ? "3" : "2");
                        }
                        Log.e("exams_subject", option_content);
                        sub.setOptionContent(option_content);
                        sub.setFileUrl(subject.getPic());
                        sub.setExplains(subject.getExplain());
                        sub.setExaminationType("1");
                        subjectsList.add(sub);
                    }
                }

                // The answered count is the number of rows in the subject table for this subject
                // type. A null result counts as 0.
                List<SubjectEntity> list = DbHelper.getInstance().getSubjectDbManager().queryRaw("where subject_type="+SPUtils.getInstance(getContext()).getSubjectType());
                trainTotal = subjectsList.size();
                trainAnswered = (list == null ? 0 : list.size());
                // The views are not updated here. The callback's thread is decided by HttpUtils,
                // so the redraw goes through the handler.
                myHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    public void updateTrainUI() {
        // Shows progress as answered over total. For example, 12 stored answers out of 500 fetched
        // questions shows "12/500".
        sxlx_tv.setText(trainAnswered + "/" + trainTotal);
    }

    /**
     * Runs synchronously on the calling thread and writes directly to five views, so it must be
     * called after initViews has bound them.
     */
    public void getExamData() {
        DBManager<ExamsEntity, Long> manager = DbHelper.getInstance().getExamsDbManager();
        String where = "where subject_type = " + SPUtils.getInstance(getContext()).getSubjectType();
        List<ExamsEntity> examsEntityList = manager.queryRaw(where);
        Log.d("exam_data", "list size " + (examsEntityList == null ? 0 : examsEntityList.size()));
        int size = examsEntityList == null ? 0 : examsEntityList.size();
        // Both counters start at 0, so an empty or null table shows 0 for the best score and "0/0"
        // for the pass ratio.
        int highest_score = 0;
        int passCount = 0;
        if (examsEntityList != null && examsEntityList.size() > 0) {
            for (ExamsEntity entity : examsEntityList) {
                Log.d("exam_data", "" + entity.getScore());
                if (entity.getScore() > highest_score) {
                    highest_score = entity.getScore();
                }
                // A score of 90 or more counts as a pass. For example, scores 85, 92 and 95 give a
                // best of 95, passCount 2 and "2/3".
                if (entity.getScore() >= 90) {
                    passCount++;
                }
            }
        }
        lszgf_tv.setText(String.valueOf(highest_score));
        mncs_tv.setText(String.valueOf(size));
        hgcs_tv.setText(String.valueOf(passCount));
        // The answered-question count comes from ExamSPUtils, not from the exams table.
        ylxt_tv.setText(String.valueOf(ExamSPUtils.getInstance().getExamAnsweredCount()));
        kcmn_tv.setText(passCount + "/" + size);
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while a message is still queued; in that
         * case the message is dropped.
         */
        WeakReference<PracticeFragment> weakReference;

        public MyHandler(PracticeFragment practiceFragment) {
            weakReference = new WeakReference<>(practiceFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PracticeFragment frg = weakReference.get();
            // Only message 1 is handled, and it is only ever sent by the question-bank callback.
            if (frg != null && msg.what == 1) {
                frg.updateTrainUI();
            }
        }
    }
}
