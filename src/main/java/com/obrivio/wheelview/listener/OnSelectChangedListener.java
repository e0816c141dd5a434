/*
 * Callback reporting a newly selected position as an int.
 */
package com.obrivio.wheelview.listener;

public interface OnSelectChangedListener {
    void onSelectChanged(int pos);
}
