/*
 * Builds a centered, scale-animated exam result dialog in one of three modes: a pass result, a
 * fail result, or a fail warning that lets the user keep answering. The constructor finds the
 * views, lets bindType fill the title, subtitle, icon and button labels for the chosen mode, and
 * then shows the answered count, correct count and time. A caller can then replace the subtitle
 * and attach an OnActionListener. Clicks on the close icon or the left button go to onLeft, and
 * clicks on the right button go to onRight.
 */
package com.zalvenor.dldjk.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;

/**
 * 考试状态对话框
 */
public final class ExamStatusDialog {

    /**
     * Mode codes for the constructor's type argument: bindType checks only for 2 and 3, so 1 and
     * any other value show the warning layout.
     */
    public static final int TYPE_FAIL_WARNING = 1;
    public static final int TYPE_PASS_RESULT = 2;
    public static final int TYPE_FAIL_RESULT = 3;

    /**
     * Each callback receives the dialog itself, because once a listener is set, onClick no longer
     * dismisses it and the listener decides.
     */
    public interface OnActionListener {
        void onLeft(BaseDialog dialog);
        void onRight(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleTv;
        private final TextView subtitleTv; // 副标题
        private final ImageView closeIv;
        private final ImageView statusIv;
        private final TextView answeredValueTv; // 已答几题数值
        private final TextView correctValueTv; // 答对几题数值
        private final TextView timeValueTv; // 计时数值
        private final TextView leftBtnTv;
        private final TextView rightBtnTv;

        private OnActionListener mListener;

        /**
         * The views are looked up before bindType runs because bindType writes into them. For
         * example, answeredCount 7 is shown as the text "7", while time is shown exactly as
         * passed.
         */
        public Builder(Context context, int type, int answeredCount, int correctCount, String time) {
            super(context);

            setContentView(R.layout.dialog_exam_status);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            setCancelable(true);
            // The dialog stays open when the user taps outside it.
            setCanceledOnTouchOutside(false);

            titleTv = findViewById(R.id.exam_status_title_tv);
            subtitleTv = findViewById(R.id.exam_status_subtitle_tv);
            closeIv = findViewById(R.id.exam_status_close_iv);
            statusIv = findViewById(R.id.exam_status_iv);
            answeredValueTv = findViewById(R.id.exam_status_answered_value_tv);
            correctValueTv = findViewById(R.id.exam_status_correct_value_tv);
            timeValueTv = findViewById(R.id.exam_status_time_value_tv);
            leftBtnTv = findViewById(R.id.exam_status_left_btn);
            rightBtnTv = findViewById(R.id.exam_status_right_btn);

            // This runs before setSubtitle can be called, so any subtitle the caller sets later
            // replaces the one bindType writes here.
            bindType(type, context);

            answeredValueTv.setText(String.valueOf(answeredCount));
            correctValueTv.setText(String.valueOf(correctCount));
            timeValueTv.setText(time);

            // Registers the close icon and both buttons so that their taps reach onClick.
            setOnClickListener(closeIv, leftBtnTv, rightBtnTv);
        }

        /**
         * The pass mode uses the blue title color; both fail modes use red. The two fail modes
         * differ only in their button labels.
         */
        private void bindType(int type, Context context) {
            if (type == TYPE_PASS_RESULT) {
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_3273f7));
                bindContent(
                        "考试通过",
                        "恭喜通过考试，你太棒了！",
                        R.mipmap.exam_status_pass,
                        "关闭",
                        "再考一次"
                );
            } else if (type == TYPE_FAIL_RESULT) {
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_f85353));
                bindContent(
                        "考试不合格",
                        "您已答错3题",
                        R.mipmap.exam_status_fail,
                        "关闭",
                        "再考一次"
                );
            } else {
                // 默认为考试失败，还可以继续考试的提示对话框
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_f85353));
                bindContent(
                        "考试不合格",
                        "您已答错3题",
                        R.mipmap.exam_status_fail,
                        "继续答题",
                        "现在交卷"
                );
            }
        }

        /**
         * Overwrites the subtitle text chosen by bindType, for example with the real number of
         * wrong answers.
         */
        public Builder setSubtitle(String subtitle) {
            subtitleTv.setText(subtitle);
            return this;
        }

        /**
         * Writes the texts and the icon in one place so that every mode fills the same set of
         * views.
         */
        private void bindContent(String title, String subtitle, int resId, String left, String right) {
            titleTv.setText(title);
            subtitleTv.setText(subtitle);
            statusIv.setImageResource(resId);
            leftBtnTv.setText(left);
            rightBtnTv.setText(right);
        }

        public Builder setListener(OnActionListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == closeIv || view == leftBtnTv) {
                if (mListener != null) {
                    mListener.onLeft(getDialog());
                } else {
                    dismiss();
                }
            } else if (view == rightBtnTv) {
                if (mListener != null) {
                    mListener.onRight(getDialog());
                } else {
                    dismiss();
                }
            }
        }

    }


}
