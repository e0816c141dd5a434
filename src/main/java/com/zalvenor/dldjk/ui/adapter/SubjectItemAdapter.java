package com.zalvenor.dldjk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;

import java.util.List;

/**
 * Answer grid of a finished run: one numbered cell per question, green when answered right, red
 * when answered wrong and grey when not answered.
 */
public class SubjectItemAdapter extends RecyclerView.Adapter<SubjectItemAdapter.ViewHolder> {

    private Context context;
    private List<SubjectEntity> list;

    public SubjectItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list shows an empty grid.
     */
    public void setData(List<SubjectEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubjectEntity subjectEntity = list.get(position);
        holder.num_tv.setText(String.valueOf(position + 1));
        if (subjectEntity == null || TextUtils.isEmpty(subjectEntity.getReply())) {
            holder.num_tv.setBackgroundResource(R.drawable.shape_subject_item_none);
            holder.num_tv.setTextColor(ContextCompat.getColor(context, R.color.color_676f7d));
        } else if (subjectEntity.getIsWrongSubject()) {
            holder.num_tv.setBackgroundResource(R.drawable.shape_subject_item_wrong);
            holder.num_tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.num_tv.setBackgroundResource(R.drawable.shape_subject_item_right);
            holder.num_tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView num_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            num_tv = itemView.findViewById(R.id.num_tv);
        }
    }
}
