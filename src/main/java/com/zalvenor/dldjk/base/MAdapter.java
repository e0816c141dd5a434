/*
 * Adapter base that holds its items in a list and gives BaseAdapter its item count. Subclasses
 * read the items through getItem or getData when binding.
 */
package com.zalvenor.dldjk.base;

import android.content.Context;

import com.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带数据列表的适配器基类
 */
public abstract class MAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /**
     * Never null: it starts empty and setData swaps null for a new empty list.
     */
    private List<T> mDataSet = new ArrayList<>();

    public MAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * The adapter keeps the given list itself (not a copy), so changes made to the items show on
     * the next bind. A null list empties the adapter.
     */
    public void setData(List<T> data) {
        mDataSet = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the live list, so changes to it are seen by the adapter but need a notify call
        // before the rows are redrawn.
        return mDataSet;
    }

    /**
     * Null for a position outside the list.
     */
    public T getItem(int position) {
        if (position < 0 || position >= mDataSet.size()) {
            return null;
        }
        return mDataSet.get(position);
    }
}
