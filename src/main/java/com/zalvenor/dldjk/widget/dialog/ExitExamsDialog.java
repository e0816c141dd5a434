/*
 * Shows a confirmation dialog before the user leaves an exam, with counts computed from the list
 * of subjects. The constructor uses getSubject to filter the answered subjects, and from those the
 * wrong ones. It derives the unanswered count and a score from these two counts. The confirm
 * button only calls OnListener.exit; the cancel button and the close area dismiss the dialog.
 */
package com.zalvenor.dldjk.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;
import com.zalvenor.dldjk.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

public final class ExitExamsDialog {

    public interface OnListener {
        void exit(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final TextView tv_sure;
        private final TextView tv_cancel;
        private final TextView tv_not_answer;
        private final TextView tv_wrong;
        private final TextView tv_score;
        private final TextView tv_content;
        private final RelativeLayout rl_close;

        private OnListener mListener;

        /**
         * Example: with 10 subjects, 7 with a non-empty reply and 2 of those not equal to their
         * answer, the dialog shows 3 unanswered, 2 wrong and a score of 5, or 10 when code is
         * "k4".
         */
        public Builder(Context context, List<SubjectEntity> list, String code) {
            super(context);
            setContentView(R.layout.exit_exams_tips_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            tv_sure = findViewById(R.id.tv_sure);
            tv_cancel = findViewById(R.id.tv_cancel);
            tv_not_answer = findViewById(R.id.tv_not_answer);
            tv_wrong = findViewById(R.id.tv_wrong);
            tv_score = findViewById(R.id.tv_score);
            tv_content = findViewById(R.id.tv_content);
            rl_close = findViewById(R.id.rl_close);

            // A subject counts as answered when its reply is non-empty.
            List<SubjectEntity> answeredList = getSubject(list, 1);
            tv_content.setText("您还有"+(list.size() - answeredList.size())+"道题未作答");
            tv_not_answer.setText(""+(list.size() - answeredList.size()));


            // Only the already answered subjects are filtered here, so an empty reply is never
            // counted as wrong.
            List<SubjectEntity> wrongList = getSubject(answeredList, 4);
            tv_wrong.setText(""+wrongList.size());

            // Answered minus wrong equals the number of replies that exactly match their answer.
            int score = answeredList.size() - wrongList.size();
            if ("k4".equals(code)) {
                score = score * 2;
            }
            tv_score.setText(score+"");

            setOnClickListener(tv_sure, tv_cancel, rl_close);
        }

        /**
         * Returns a new list of the matching subjects in their original order; an unknown status
         * code returns an empty list. Status 1 keeps subjects with a non-empty reply, 2 keeps
         * replies equal to the answer, 3 keeps empty replies, and 4 keeps non-empty replies that
         * differ from the answer.
         */
        private List<SubjectEntity> getSubject(List<SubjectEntity> subjects, int status){
            List<SubjectEntity> list = new ArrayList<>();

            // A null or empty input returns the empty list, so callers can always call size() on
            // the result.
            if (subjects == null || subjects.isEmpty()){
                return list;
            }

            for (int i = 0; i < subjects.size(); i++) {
                SubjectEntity subjectEntity = subjects.get(i);

                if (1 == status) {//答题数
                    if (!TextUtils.isEmpty(subjectEntity.getReply())) {
                        list.add(subjectEntity);
                    }

                } else if (2 == status) {//做对
                    if (!TextUtils.isEmpty(subjectEntity.getReply())) {
                        if (subjectEntity.getReply().equals(subjectEntity.getAnswer())) {
                            list.add(subjectEntity);
                        }
                    }

                } else if (3 == status) {//未答
                    if (TextUtils.isEmpty(subjectEntity.getReply())) {
                        list.add(subjectEntity);
                    }

                } else if (4 == status) {//做错
                    if (!TextUtils.isEmpty(subjectEntity.getReply())) {
                        // The comparison is a case-sensitive string equality, so "AB" and "BA"
                        // count as different.
                        if (!subjectEntity.getReply().equals(subjectEntity.getAnswer())) {
                            list.add(subjectEntity);
                        }
                    }
                }
            }
            return list;
        }


        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Cancelling and closing both just dismiss the dialog, without telling the listener.
            if (view == tv_cancel || view == rl_close) {
                dismiss();

            } else if (view == tv_sure) {
                // The dialog is not dismissed here; when no listener is set, tapping confirm
                // leaves it open.
                if (mListener != null) {
                    mListener.exit(getDialog());
                }
            }
        }

    }

}
