/*
 * Callback given a clicked item and its position.
 */
package com.obrivio.wheelview.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);

}
