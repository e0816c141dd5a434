/*
 * Centered confirm dialog built from the dialog_yes_no layout. Its cancel and confirm text views
 * share one onClick handler. Confirm calls the listener's onConfirm and then dismisses. Cancel
 * only dismisses, without calling the listener.
 */
package com.leon.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvenor.dldjk.R;
import com.leon.core.base.BaseCenterDialog;
import com.leon.core.listener.OnYesNoDialogListener;

public class YesNoDialog extends BaseCenterDialog implements View.OnClickListener {

    private OnYesNoDialogListener onYesNoListener;
    private TextView title_tv;
    private TextView confirm_tv;
    private TextView cancel_tv;

    public YesNoDialog(Context context, OnYesNoDialogListener onYesNoListener) {
        super(context);
        this.onYesNoListener = onYesNoListener;
    }

    @Override
    protected void init() {
        title_tv = this.findViewById(R.id.title_tv);
        cancel_tv = this.findViewById(R.id.cancel_tv);
        confirm_tv = this.findViewById(R.id.confirm_tv);

        cancel_tv.setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
    }

    /**
     * Does nothing while title_tv is still null, that is before init has run, so the text passed
     * in is dropped.
     */
    public void setTitle(String title) {
        if (title_tv != null) {
            title_tv.setText(title);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_yes_no;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            this.dismiss();
        } else if (id == R.id.confirm_tv) {
            // The listener may be null; the dialog still dismisses on confirm.
            if (onYesNoListener != null) {
                onYesNoListener.onConfirm();
            }
            this.dismiss();
        }
    }
}
