/*
 * Single-method callback that delivers a date as a string.
 */
package com.leon.core.listener;

public interface OnDateListener {
    void onDate(String date);
}
