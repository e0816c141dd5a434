/*
 * Shows a dialog built from the dialog_ad_complaint layout; its only wired control is close_tv,
 * which dismisses it.
 */
package com.zalvenor.dldjk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvenor.dldjk.R;
import com.leon.core.base.BaseCenterDialog;

public class AdComplaintDialog extends BaseCenterDialog {

    public AdComplaintDialog(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_ad_complaint;
    }

    @Override
    protected void init() {
        TextView close_tv = findViewById(R.id.close_tv);
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only action here; nothing is reported back to the caller.
                dismiss();
            }
        });
    }
}
