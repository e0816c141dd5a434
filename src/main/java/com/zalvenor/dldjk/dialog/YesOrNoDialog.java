/*
 * Extends YesNoDialog so that a tap on the cancel view reports onCancel to the listener before the
 * base dialog handles the click as usual.
 */
package com.zalvenor.dldjk.dialog;

import android.content.Context;
import android.view.View;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.listener.OnYesNoListener;
import com.leon.core.dialog.YesNoDialog;

/**
 * YesNoDialog whose cancel button also tells the listener.
 */
public class YesOrNoDialog extends YesNoDialog {

    private OnYesNoListener onYesNoListener;

    public YesOrNoDialog(Context context, OnYesNoListener onYesNoListener) {
        super(context, onYesNoListener);
        this.onYesNoListener = onYesNoListener;
    }

    @Override
    public void onClick(View v) {
        // Other views, or a null listener, go straight to the base handling.
        if (v.getId() == R.id.cancel_tv && onYesNoListener != null) {
            onYesNoListener.onCancel();
        }
        super.onClick(v);
    }
}
