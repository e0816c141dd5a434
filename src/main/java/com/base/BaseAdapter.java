/*
 * Binds each RecyclerView item by handing the position to its ViewHolder's onBindView, and lets
 * holders be built straight from a layout id. The adapter keeps the RecyclerView it is attached to
 * between onAttachedToRecyclerView and onDetachedFromRecyclerView. The inner ViewHolder is
 * non-static, so it reads that list and the adapter's context when it inflates its layout. On
 * attach the adapter also supplies a layout manager, linear by default, when the list has none, so
 * a list works without setting one.
 */
package com.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类：ViewHolder 由布局 id 创建，绑定交给 ViewHolder 自己完成。
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    /**
     * Set on attach and cleared on detach; the layout-id ViewHolder constructor uses it as the
     * inflate parent, so it is null for a holder built while detached.
     */
    private RecyclerView mRecyclerView;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The position is passed as is; being an inner class, the holder reads its own data
        // through the adapter.
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // 列表没有设置布局管理器时，用适配器给出的默认布局管理器
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = generateDefaultLayoutManager(mContext);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * 默认的布局管理器，子类可以复写
     */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * Non-static inner class, so each holder belongs to one adapter instance and can call its
     * getContext.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(int layoutId) {
            // The holder is created while the adapter is attached, so the list gives the parent's
            // layout params without adding the view to it.
            this(LayoutInflater.from(getContext()).inflate(layoutId, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        /**
         * The generic return lets callers assign the view without a cast; the type is only checked
         * at that assignment.
         */
        public final <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
