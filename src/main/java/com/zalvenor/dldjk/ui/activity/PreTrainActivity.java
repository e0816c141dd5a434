/*
 * Shows practice progress for the current subject type. Each resume shows a loading dialog and
 * requests the question bank through HttpUtils.tiKuXunLian. The callback converts every returned
 * question into a SubjectEntity, takes the count as the total and counts local answered rows and
 * the ones not marked wrong. It stores these in shared fields and posts message 1 to a handler
 * that holds the activity weakly. That handler calls updateUI, which dismisses the dialog and
 * fills the views, so the fields are written in the callback and read only after the message
 * arrives.
 */
package com.zalvenor.dldjk.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.DBManager;
import com.db.DbHelper;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.leon.core.base.BaseActivity;
import com.leon.core.dialog.LoadingDialog;
import com.leon.core.listener.OnTiKuListener;
import com.leon.core.model.Subject;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreTrainActivity extends BaseActivity {
    TextView rate_tv, answered_tv, total_tv, wrong_tv;
    View progress_view;
    /**
     * total is the number of questions converted from the server reply, answered the local rows
     * for this subject type, and right those rows not flagged wrong.
     */
    private int total, answered, right = 0;
    private LoadingDialog loadingDialog;
    /**
     * Created with the no-arg Handler constructor, so it delivers on the looper of the thread that
     * constructs the activity.
     */
    private final MyHandler myHandler = new MyHandler(this);

    @Override
    protected int getViewId() {
        return R.layout.activity_pre_train;
    }

    @Override
    protected void initViews() {
        rate_tv = findViewById(R.id.rate_tv);
        answered_tv = findViewById(R.id.answered_tv);
        total_tv = findViewById(R.id.total_tv);
        wrong_tv = findViewById(R.id.wrong_tv);
        progress_view = findViewById(R.id.progress_view);
        findViewById(R.id.start_btn).setOnClickListener(v -> startBtnClick());
        findViewById(R.id.back_iv).setOnClickListener(v -> backClick());
        loadingDialog = new LoadingDialog(this);
        updateProgressWidth(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches on every resume, so the counts are refreshed each time the screen returns to
        // the foreground.
        getTotal();
    }

    public void startBtnClick() {
        Intent it = new Intent(PreTrainActivity.this, DriveExamsActivity.class);
        it.putExtra("driveType", 1);
        it.putExtra("examinationType", "k1");
        startActivity(it);
    }

    public void backClick() {
        finish();
    }

    private void getTotal() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        int driveSubjectType = SPUtils.getInstance(this).getSubjectType();
        HttpUtils.getInstance().tiKuXunLian(driveSubjectType, new OnTiKuListener() {
            @Override
            public void onTiKu(List<Subject> subjects) {
                List<SubjectEntity> entities = new ArrayList<>();
                if (subjects != null && subjects.size() > 0) {
                    for (Subject subject : subjects) {
                        SubjectEntity entity = new SubjectEntity();
                        entity.setSubjectMatter(subject.getQuestion());
                        entity.setTitleCode(subject.getId());
                        entity.setSubject_type(String.valueOf(SPUtils.getInstance(PreTrainActivity.this).getSubjectType()));
                        String answer = "";
                        // True/false answers become option letters: "正确" maps to "A" and "错误" to
                        // "B". Any other answer string is kept as given.
                        if (subject.getAnswer().equals("正确") || subject.getAnswer().equals("错误")) {
                            answer = subject.getAnswer().equals("正确") ? "A" : "B";
                        } else {
                            answer = subject.getAnswer();
                        }
                        entity.setAnswer(answer);
                        String options = "";
                        // A question with all four options empty is treated as true/false: it gets
                        // the fixed two-option string and type "1".
                        if (TextUtils.isEmpty(subject.getOption1()) && TextUtils.isEmpty(subject.getOption2())
                                && TextUtils.isEmpty(subject.getOption3()) && TextUtils.isEmpty(subject.getOption4())) {
                            options = "A、正确，B、错误";
                            entity.setType("1");// 判断
                        } else {
                            if (!TextUtils.isEmpty(subject.getOption1())) {
                                // Each option is prefixed with its letter and "、" unless it
                                // already starts with that letter, and options 2 to 4 are preceded
                                // by "，". For example "Red" and "B、Blue" give "A、Red，B、Blue".
                                String s = subject.getOption1().startsWith("A") ? subject.getOption1() : "A、" + subject.getOption1();
                                options = options + s;
                            }
                            if (!TextUtils.isEmpty(subject.getOption2())) {
                                String s = subject.getOption2().startsWith("B") ? "，" + subject.getOption2() : "，B、" + subject.getOption2();
                                options = options + s;
                            }
                            if (!TextUtils.isEmpty(subject.getOption3())) {
                                String s = subject.getOption3().startsWith("C") ? "，" + subject.getOption3() : "，C、" + subject.getOption3();
                                options = options + s;
                            }
                            if (!TextUtils.isEmpty(subject.getOption4())) {
                                String s = subject.getOption4().startsWith("D") ? "，" + subject.getOption4() : "，D、" + subject.getOption4();
                                options = options + s;
                            }
                            // An answer longer than one character, such as "AC", marks the
                            // question as multiple choice ("3"); otherwise it is single choice
                            // ("2").
                            entity.setType(subject.getAnswer().length() > 1 ? "3" : "2");// 多选 单选
                        }
                        Log.e("exams_subject", options);
                        entity.setOptionContent(options);
                        entity.setFileUrl(subject.getPic());
                        entity.setExplains(subject.getExplain());
                        entity.setExaminationType("1");
                        entities.add(entity);
                    }
                }

                // Only the size of the converted list feeds the counts below; the answered and
                // right figures come from the local subject table filtered by the same subject
                // type.
                DBManager<SubjectEntity, Long> manager = DbHelper.getInstance().getSubjectDbManager();
                String sql = "where subject_type=" + SPUtils.getInstance(PreTrainActivity.this).getSubjectType();
                List<SubjectEntity> list = manager.queryRaw(sql);

                total = entities.size();
                // A null query result counts as zero answered, and the loop below is then skipped.
                answered = list == null ? 0 : list.size();
                right = 0;
                if (answered > 0) {
                    for (SubjectEntity subjectEntity : list) {
                        if (!subjectEntity.getIsWrongSubject()) {
                            right++;
                        }
                    }
                }
                Log.d("pre_train", "total=" + total + ", answered=" + answered + ", right=" + right);
                // what = 1 is the only message code the handler acts on.
                myHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * Runs via the handler after the request callback has set the counts. Wrong is answered minus
     * right. Accuracy is right/answered × 100, e.g. 30 of 40 gives 75. Bar progress is
     * answered/total, e.g. 40 of 200 gives 0.2.
     */
    private void updateUI() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Any exception is printed and swallowed, leaving the remaining views as they were.
        try {
            total_tv.setText(String.valueOf(total));
            wrong_tv.setText(String.valueOf(answered - right));
            answered_tv.setText(String.valueOf(answered));
            float rate = 0f;
            if (right > 0 && answered > 0) {
                rate = right / (float) answered * 100;
            }
            rate_tv.setText(String.valueOf(Math.round(rate)));
            float answeredRate = total > 0 ? answered / (float) total : 0f;
            updateProgressWidth(answeredRate);
            Log.d("pre_train", "rate " + rate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted so the parent's width is measured. The rate is clamped to 0..1 and scaled, and a
     * non-zero rate that rounds to zero width still gets 1 px.
     */
    private void updateProgressWidth(float rate) {
        progress_view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) progress_view.getParent();
                int w = parent.getWidth();
                int width = Math.round(w * Math.max(0, Math.min(rate, 1f)));
                if (rate > 0 && width == 0) {
                    width = 1;
                }
                ViewGroup.LayoutParams params = progress_view.getLayoutParams();
                params.width = width;
                progress_view.requestLayout();
            }
        });
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a finished activity
     * alive. A message arriving after the activity was collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PreTrainActivity> weakReference;

        MyHandler(PreTrainActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PreTrainActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                activity.updateUI();
            }
        }
    }
}
