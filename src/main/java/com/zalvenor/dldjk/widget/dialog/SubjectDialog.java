/*
 * Builds a bottom sheet from the question list and the counts passed in. The constructor counts
 * right and wrong answers from the list and fills the header from rightNum, wrongNum and
 * currentNum/totalNum. It sets up a five-column grid whose adapter colours each cell from its
 * question's reply and wrong flag. Taps go to onClick for the hand-in and close buttons, and to
 * goPos for a cell; without a listener every tap only dismisses the sheet.
 */
package com.zalvenor.dldjk.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;

import java.util.List;

/**
 * The answer sheet: the counts and one numbered cell per question (grey unanswered, green right,
 * red wrong, the current one outlined in blue); a tap jumps to that question. In the exam
 * (driveType 3) it also hands in.
 */
public final class SubjectDialog {

    public interface OnListener {
        /**
         * 交卷: score so far (5 points a right answer) and the wrong answers.
         */
        void handExams(BaseDialog dialog, int score, int wrong);

        /**
         * Jump to the question at position (from 0).
         */
        void goPos(BaseDialog dialog, int position);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final List<SubjectEntity> subjects;
        private final int currentNum;
        private final TextView tv_hand;
        private final TextView tv_close;
        private OnListener mListener;
        /**
         * right and wrong are counted from the list in the constructor, over answered questions
         * only. They feed handExams, not the header.
         */
        private int right;
        private int wrong;

        /**
         * @param currentNum the current question, counted from 1
         */
        public Builder(Context context, List<SubjectEntity> subjects, int driveType, int totalNum,
                       int currentNum, int wrongNum, int rightNum) {
            super(context);
            setContentView(R.layout.dialog_subject);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.BOTTOM);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            this.subjects = subjects;
            this.currentNum = currentNum;
            for (SubjectEntity subject : subjects) {
                // An empty or null reply means the question is unanswered and is left out of both
                // counts.
                if (!TextUtils.isEmpty(subject.getReply())) {
                    if (subject.getIsWrongSubject()) wrong++;
                    else right++;
                }
            }

            ((TextView) findViewById(R.id.tv_right_num)).setText(String.valueOf(rightNum));
            ((TextView) findViewById(R.id.tv_wrong_num)).setText(String.valueOf(wrongNum));
            ((TextView) findViewById(R.id.tv_current_num)).setText(currentNum + "/" + totalNum);
            tv_hand = findViewById(R.id.tv_hand);
            tv_close = findViewById(R.id.tv_close);
            // The hand-in button shows only for driveType 3.
            tv_hand.setVisibility(driveType == 3 ? View.VISIBLE : View.GONE);

            RecyclerView recyclerView = findViewById(R.id.subject_rv);
            // Five columns: 23 questions make 5 rows, the last with 3 cells.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setAdapter(new NumberAdapter());
            // currentNum counts from 1, so question 12 is at position 11; a value of 0 or less
            // skips the scroll.
            if (currentNum > 0) recyclerView.scrollToPosition(currentNum - 1);
            setOnClickListener(tv_hand, tv_close);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == tv_close) {
                dismiss();
            } else if (view == tv_hand) {
                if (mListener != null) {
                    // The score is right times 5: 18 right and 2 wrong give 90 and 2.
                    mListener.handExams(getDialog(), right * 5, wrong);
                } else {
                    dismiss();
                }
            }
        }

        private final class NumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_tag, parent, false);
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView tag_tv = holder.itemView.findViewById(R.id.tag_tv);
                SubjectEntity subject = subjects.get(position);
                // Cells are numbered from 1, while positions start at 0.
                tag_tv.setText(String.valueOf(position + 1));
                int color;
                int textColor = Color.WHITE;
                if (TextUtils.isEmpty(subject.getReply())) {
                    color = Color.parseColor("#F1F3F7");
                    textColor = Color.parseColor("#171819");
                } else {
                    color = Color.parseColor(subject.getIsWrongSubject() ? "#F85353" : "#12B858");
                }
                // The current question is drawn blue whatever its answer state, which hides its
                // right or wrong colour.
                if (position == currentNum - 1) {
                    color = Color.parseColor("#3273F7");
                    textColor = Color.WHITE;
                }
                tag_tv.setBackgroundColor(color);
                tag_tv.setTextColor(textColor);
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        // getAdapterPosition is read at tap time, not at binding, so it gives the
                        // holder's position when the tap happens.
                        mListener.goPos(getDialog(), holder.getAdapterPosition());
                    } else {
                        dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return subjects.size();
            }
        }
    }
}
