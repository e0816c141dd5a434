/*
 * Shows the dialog_drive_exit layout with two buttons: fou_btn only dismisses, while shi_btn calls
 * the optional OnDriveExitListener and then dismisses.
 */
package com.zalvenor.dldjk.dialog;

import android.content.Context;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.listener.OnDriveExitListener;
import com.leon.core.base.BaseCenterDialog;

public class DriveExitDialog extends BaseCenterDialog {

    private OnDriveExitListener onDriveExitListener;

    public DriveExitDialog(Context context, OnDriveExitListener onDriveExitListener) {
        super(context);
        this.onDriveExitListener = onDriveExitListener;
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_drive_exit;
    }

    @Override
    protected void init() {
        findViewById(R.id.fou_btn).setOnClickListener(view -> fouClick());
        findViewById(R.id.shi_btn).setOnClickListener(view -> shiClick());
    }

    public void fouClick() {
        dismiss();
    }

    /**
     * The listener runs before dismiss, so it is notified while the dialog is still showing; with
     * a null listener the button just closes the dialog.
     */
    public void shiClick() {
        if (onDriveExitListener != null) {
            onDriveExitListener.onDriveExit();
        }
        dismiss();
    }
}
