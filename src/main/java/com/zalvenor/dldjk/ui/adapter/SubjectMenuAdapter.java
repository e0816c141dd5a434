package com.zalvenor.dldjk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectMenu;
import com.zalvenor.dldjk.listener.OnSubjectMenuAdapterListener;

import java.util.List;

/**
 * Vertical menu of question sets; a tap reports the row's position to the listener.
 */
public class SubjectMenuAdapter extends RecyclerView.Adapter<SubjectMenuAdapter.ViewHolder> {

    private Context context;
    private List<SubjectMenu> list;
    private OnSubjectMenuAdapterListener onSubjectMenuAdapterListener;

    public SubjectMenuAdapter(Context context) {
        this.context = context;
    }

    public void setOnSubjectMenuAdapterListener(OnSubjectMenuAdapterListener onSubjectMenuAdapterListener) {
        this.onSubjectMenuAdapterListener = onSubjectMenuAdapterListener;
    }

    public void setList(List<SubjectMenu> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubjectMenu subjectMenu = list.get(position);
        holder.icon_iv.setImageResource(subjectMenu.getIcon());
        holder.title_tv.setText(subjectMenu.getTitle());
        holder.content_tv.setText(subjectMenu.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubjectMenuAdapterListener != null) {
                    onSubjectMenuAdapterListener.onSubjectMenuClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_iv;
        TextView title_tv;
        TextView content_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon_iv = itemView.findViewById(R.id.icon_iv);
            title_tv = itemView.findViewById(R.id.title_tv);
            content_tv = itemView.findViewById(R.id.content_tv);
        }
    }
}
