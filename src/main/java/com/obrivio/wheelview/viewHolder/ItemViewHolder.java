/*
 * Binds one data item into a TextView row and passes taps on that row to an optional click
 * listener.
 */
package com.obrivio.wheelview.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivio.wheelview.listener.OnItemClickListener;

public class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    private TextView mContent;
    private OnItemClickListener<T> mOnItemClickListener;

    public ItemViewHolder(TextView itemView, OnItemClickListener<T> onItemClickListener) {
        super(itemView);
        mContent = itemView;
        mOnItemClickListener = onItemClickListener;
    }

    public void refreshView(final T data) {
        // Row text comes from data.toString(), so a null item throws NullPointerException here.
        mContent.setText(data.toString());
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the adapter position minus one, so adapter row 3 arrives as 2. A
                    // null listener makes taps do nothing.
                    mOnItemClickListener.onItemClick(data, getAdapterPosition() - 1);
                }
            }
        });
    }
}
