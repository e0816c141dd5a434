package com.zalvenor.dldjk.listener;

/**
 * Called when the user confirms leaving the exam.
 */
public interface OnDriveExitListener {
    void onDriveExit();
}
