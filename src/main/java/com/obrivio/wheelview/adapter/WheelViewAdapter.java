/*
 * Adapter for WheelView with a padding view at position 0 and at count + 1, and a single-line
 * centred TextView for each item in between. Items are copied in with refreshList. The selected
 * item is drawn in the focus colour and the others in the text colour. Sizes and colours come from
 * the shared config that WheelView also reads for its height and lines.
 */
package com.obrivio.wheelview.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivio.wheelview.listener.OnItemClickListener;
import com.obrivio.wheelview.viewHolder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a WheelView. A padding view sits before and after the items (half a page high when the
 * config shows padding), so adapter position = item position + 1.
 */
public class WheelViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PADDING = 0;
    private static final int TYPE_ITEM = 1;

    private final WheelViewConfig config;
    private final List<T> list = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    /**
     * Item position, not adapter position; starts at 0, so the first item is highlighted before
     * any selection.
     */
    private int selectedPosition;

    public WheelViewAdapter(WheelViewConfig config) {
        this.config = config;
    }

    public WheelViewConfig getConfig() {
        return config;
    }

    public void refreshList(List<T> newList) {
        // The given list is copied, so later changes to it are not seen until refreshList is
        // called again; null leaves the wheel empty.
        list.clear();
        if (newList != null) {
            list.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return list.size();
    }

    /**
     * The item drawn in the focus colour.
     */
    public void setSelectedPosition(int selectedPosition) {
        int old = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both rows are redrawn, the old one losing the focus colour and the new one gaining it;
        // the + 1 skips the leading padding view.
        notifyItemChanged(old + 1);
        notifyItemChanged(selectedPosition + 1);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Height of each padding view: the items above the centre of a page.
     */
    public int getPaddingHeight() {
        // With the default config this is 120 × (5 / 2) = 240 px, enough space above the first
        // item and below the last to bring either to the centre; without padding it is 0.
        return config.isShowPaddingView() ? config.getItemHeight() * (config.getPageCount() / 2) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first and the last adapter positions are padding; everything between is an
        // item.
        return position == 0 || position == list.size() + 1 ? TYPE_PADDING : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PADDING) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPaddingHeight()));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getItemHeight()));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTextSize());
        textView.setSingleLine(true);
        // The holder gets the click listener set at the time it is created.
        return new ItemViewHolder<>(textView, onItemClickListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder<T>) holder).refreshView(list.get(position - 1));
            ((TextView) holder.itemView).setTextColor(position - 1 == selectedPosition ? config.getFocusColor() : config.getTextColor());
        } else {
            // The padding height is set again on every bind, so each reused padding view follows
            // the config's current value.
            holder.itemView.getLayoutParams().height = getPaddingHeight();
        }
    }

    @Override
    public int getItemCount() {
        // The item count plus the two padding views.
        return list.size() + 2;
    }
}
