/*
 * Single-method callback for a back action; it takes no arguments.
 */
package com.leon.core.listener;

public interface OnHeaderViewListener {
    void onBack();
}
