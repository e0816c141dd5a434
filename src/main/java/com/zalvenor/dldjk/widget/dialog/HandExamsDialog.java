/*
 * Builds a submit-exam confirmation dialog that summarizes progress over a list of subject
 * entities and shows a countdown. The constructor inflates the layout, sorts the subjects into
 * answered, correct, unanswered and wrong lists through getSubject, and scores five points per
 * correct subject. It then starts a countdown from the given remaining milliseconds that rewrites
 * the time label on each tick. Dismissing the dialog stops that timer. The confirm view passes the
 * score and counts to the listener set by setListener, while the cancel and close views dismiss.
 */
package com.zalvenor.dldjk.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.helper.Utils;
import com.zalvenor.dldjk.helper.countdown.CountDownTimerSupport;
import com.zalvenor.dldjk.helper.countdown.OnCountDownTimerListener;

import java.util.ArrayList;
import java.util.List;

public final class HandExamsDialog {
    /**
     *  Dialog Builder类
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final TextView tv_sure;
        private final TextView tv_cancel;
        private final TextView tv_score;
        private final TextView tv_content;
        private final TextView tv_time;
        private final RelativeLayout rl_close;
        private final TextView tv_not_answer;
        private final TextView tv_wrong;


        /**
         * Stays null until setListener is called; in that case the confirm view does nothing.
         */
        private OnListener mListener;
        /**
         * These three counts are computed once in the constructor and are not recomputed if the
         * subjects change later.
         */
        int score;
        int notAnswerNum;
        int wrongNum;
        CountDownTimerSupport timerSupport;

        /**
         * surplusTime is the remaining time in milliseconds that the countdown starts from.
         */
        public Builder(Context context
                , List<SubjectEntity> subjectData, long surplusTime, String examinationType) {
            super(context);
            setContentView(R.layout.hand_exams_tips_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            tv_sure = findViewById(R.id.tv_sure);
            tv_cancel = findViewById(R.id.tv_cancel);
            tv_score = findViewById(R.id.tv_score);
            tv_content = findViewById(R.id.tv_content);
            tv_time = findViewById(R.id.tv_time);
            rl_close = findViewById(R.id.rl_close);
            tv_not_answer = findViewById(R.id.tv_not_answer);
            tv_wrong = findViewById(R.id.tv_wrong);
            // A subject counts as answered when its reply is non-empty. With 10 subjects and 7
            // replies, the label reads "7/10".
            List<SubjectEntity> finishSubjects =getSubject(subjectData,1);
            tv_content.setText("当前做题进度"+finishSubjects.size()+"/"+subjectData.size()+"道");


            // Correct and wrong are drawn only from answered subjects, while unanswered uses the
            // full list. With 7 answered and 5 correct, the score is 25, unanswered is 3 and wrong
            // is 2.
            List<SubjectEntity> trueSubjects = getSubject(finishSubjects, 2);
            List<SubjectEntity> notAnswerSubjects = getSubject(subjectData, 3);
            List<SubjectEntity> wrongSubjects = getSubject(finishSubjects, 4);

            Log.d("hand_exams_dialog",
                    "总数 "+(subjectData==null?0:subjectData.size())+" , "
                            +"已做 "+(finishSubjects==null?0:finishSubjects.size())+" , "
                            +"正确 "+trueSubjects.size()+" , "
                            +"未做 "+notAnswerSubjects.size()+" , "
                            +"错题 "+wrongSubjects.size());

            // 每题5分
            this.score = trueSubjects.size()*5;
            this.notAnswerNum = notAnswerSubjects.size();
            this.wrongNum =  wrongSubjects.size();

            tv_score.setText(score+"");
            tv_not_answer.setText(this.notAnswerNum+"");
            tv_wrong.setText(this.wrongNum+"");


            // Routes taps on all three views to onClick below.
            setOnClickListener(tv_sure, tv_cancel, rl_close);

            // Stops the countdown when the dialog closes, so the timer no longer updates the label
            // after dismissal.
            addOnDismissListener(dialog -> {
                if (timerSupport != null) {
                    timerSupport.stop();
                }
            });
            //倒计时提示
            intervalExecution(surplusTime);

        }

        /**
         * Returns a new list in input order holding the entries that match the type code. The list
         * is empty for null or empty input or for a code other than 1 to 4.
         */
        private List<SubjectEntity> getSubject(List<SubjectEntity> subjectData, int type) {
            List<SubjectEntity> list = new ArrayList<>();

//            1:已完成,2:已决策正确 ,3:未作答,4:已决策错误

            if (subjectData != null && !subjectData.isEmpty()) {
                for (int i = 0; i < subjectData.size(); i++) {
                    SubjectEntity entity = subjectData.get(i);
                    if (1 == type) {
                        //finish
                        if (!TextUtils.isEmpty(entity.getReply())) {
                            list.add(entity);
                        }
                    } else if (2 == type) {
                        //true
                        if ("3".equals(subjectData.get(i).getType())) { //判断是多选
                            // For type "3", each "、" in the reply becomes a comma before an exact
                            // comparison. So the reply "A、B" matches the answer "A,B", but "B、A"
                            // does not, because order must match.
                            if (!TextUtils.isEmpty(entity.getReply()) && entity.getReply().replaceAll("、",",").equals(entity.getAnswer())) {
                                list.add(entity);
                            }
                        } else {
                            // Other types need the reply to equal the answer exactly, case and
                            // spacing included.
                            if (!TextUtils.isEmpty(entity.getReply()) && entity.getReply().equals(entity.getAnswer())) {
                                list.add(entity);
                            }
                        }
                    } else if (3 == type) {
                        //notAnswer
                        if (TextUtils.isEmpty(entity.getReply())) {
                            list.add(entity);
                        }

                    } else if (4 == type) {
                        //wrong
                        if ("3".equals(subjectData.get(i).getType())) { //判断是多选
                           // This is the exact complement of the correct check among non-empty
                           // replies. Every answered subject is therefore either correct or wrong,
                           // never both.
                           if (!TextUtils.isEmpty(entity.getReply()) && !entity.getReply().replaceAll("、",",").equals(entity.getAnswer())) {
                                list.add(entity);
                            }

                        } else {
                            if (!TextUtils.isEmpty(entity.getReply()) && !entity.getReply().equals(entity.getAnswer())) {
                                list.add(entity);
                            }
                        }
                    }

                }

            }
            return list;
        }

        /**
         * Shows the full remaining time right away, before the first tick arrives, then counts
         * down in 1000 ms steps.
         */
        private void intervalExecution(long oldMillis) {
            timerSupport = new CountDownTimerSupport(oldMillis, 1000L);
            tv_time.setText("倒计时"+Utils.formatTimeHourMinute(oldMillis));
            timerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    String text = Utils.formatTimeHourMinute(millisUntilFinished);
                    tv_time.setText("倒计时"+text);
                }

                // Nothing happens on finish or cancel, so the label keeps the last ticked value.
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
            timerSupport.start();
        }

        /**
         * Returns this so the call can be chained with the other builder setters.
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // Dismissing here also fires the dismiss listener that stops the countdown.
            if (v == tv_cancel || v== rl_close) {
                dismiss();
            } else if (v == tv_sure) {
                // Confirming does not dismiss the dialog itself; the listener gets the dialog and
                // decides. The values sent are the ones fixed at construction.
                if (mListener != null) {
                    mListener.hand(getDialog(),score,notAnswerNum,wrongNum);
                }
            }
        }
    }


    public interface OnListener {

        /**
         * 交卷
         */
        void hand(BaseDialog dialog,int score, int notAnswerNum, int wrongNum);
    }

}
