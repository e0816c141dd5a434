package com.zalvenor.dldjk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.ExamTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The exam's answer grid: one numbered cell per question, grey until answered, then green for a
 * right and red for a wrong answer.
 */
public class ExamTagAdapter extends RecyclerView.Adapter<ExamTagAdapter.TagHolder> {

    private final Context context;
    private final List<ExamTag> list = new ArrayList<>();

    public ExamTagAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ExamTag> tags) {
        list.clear();
        if (tags != null) list.addAll(tags);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(context).inflate(R.layout.item_exam_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        ExamTag tag = list.get(position);
        holder.tag_tv.setText(String.valueOf(tag.getNumber()));
        int background;
        int textColor = Color.WHITE;
        if (tag.getStatus() > 0) {
            background = Color.parseColor("#12B858");
        } else if (tag.getStatus() < 0) {
            background = Color.parseColor("#F85353");
        } else {
            background = Color.parseColor("#F1F3F7");
            textColor = Color.parseColor("#171819");
        }
        holder.tag_tv.setBackgroundColor(background);
        holder.tag_tv.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static final class TagHolder extends RecyclerView.ViewHolder {
        final TextView tag_tv;

        TagHolder(View itemView) {
            super(itemView);
            tag_tv = itemView.findViewById(R.id.tag_tv);
        }
    }
}
