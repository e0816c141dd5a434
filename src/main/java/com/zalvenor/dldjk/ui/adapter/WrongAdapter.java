package com.zalvenor.dldjk.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of questions: number and text, the options, the right answer and the explanation.
 */
public class WrongAdapter extends RecyclerView.Adapter<WrongAdapter.SubjectHolder> {

    private final List<SubjectEntity> list = new ArrayList<>();

    public WrongAdapter() {
    }

    public void setList(List<SubjectEntity> subjects) {
        list.clear();
        if (subjects != null) list.addAll(subjects);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SubjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wrong, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectHolder holder, int position) {
        SubjectEntity entity = list.get(position);
        holder.subject_tv.setText((position + 1) + ". " + entity.getSubjectMatter());
        String options = entity.getOptionContent();
        holder.options_tv.setText(options == null ? "" : options.replace("，", "\n"));
        String answer = entity.getAnswer() == null ? "" : entity.getAnswer();
        if ("1".equals(entity.getType())) {
            // True/false questions keep their answer as A (正确) or B (错误).
            answer = "A".equals(answer) ? "正确" : "错误";
        }
        holder.answer_tv.setText("答案：" + answer);
        holder.explains_tv.setText(entity.getExplains());
        holder.explains_tv.setVisibility(TextUtils.isEmpty(entity.getExplains()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static final class SubjectHolder extends RecyclerView.ViewHolder {
        final TextView subject_tv;
        final TextView options_tv;
        final TextView answer_tv;
        final TextView explains_tv;

        SubjectHolder(View itemView) {
            super(itemView);
            subject_tv = itemView.findViewById(R.id.subject_tv);
            options_tv = itemView.findViewById(R.id.options_tv);
            answer_tv = itemView.findViewById(R.id.answer_tv);
            explains_tv = itemView.findViewById(R.id.explains_tv);
        }
    }
}
