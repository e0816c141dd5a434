package com.zalvenor.dldjk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.ExamsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Past mock exams: date, score (green when passed) and the time taken.
 */
public class PreExamAdapter extends RecyclerView.Adapter<PreExamAdapter.RecordHolder> {

    private final Context context;
    private final List<ExamsEntity> list = new ArrayList<>();

    public PreExamAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ExamsEntity> records) {
        list.clear();
        if (records != null) list.addAll(records);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.item_pre_exam, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        ExamsEntity entity = list.get(position);
        holder.date_tv.setText(entity.getDate());
        holder.score_tv.setText(entity.getScore() + "分");
        holder.score_tv.setTextColor(ContextCompat.getColor(context,
                entity.getScore() >= 90 ? R.color.color_12b858 : R.color.color_f85353));
        holder.duration_tv.setText(entity.getDuration());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static final class RecordHolder extends RecyclerView.ViewHolder {
        final TextView date_tv;
        final TextView score_tv;
        final TextView duration_tv;

        RecordHolder(View itemView) {
            super(itemView);
            date_tv = itemView.findViewById(R.id.date_tv);
            score_tv = itemView.findViewById(R.id.score_tv);
            duration_tv = itemView.findViewById(R.id.duration_tv);
        }
    }
}
