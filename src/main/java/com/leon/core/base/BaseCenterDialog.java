/*
 * Shows a centered dialog whose layout comes from a subclass. onCreate sets the content view from
 * getViewId, sizes and places the window, and then calls init so the subclass can wire its views.
 * Subclasses override getViewId and init; no other state is shared.
 */
package com.leon.core.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalvenor.dldjk.R;

/**
 * Dialog shown in the middle of the screen at most of the screen width, with a transparent
 * background and the scale animation.
 */
public class BaseCenterDialog extends Dialog {

    public BaseCenterDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must override getViewId, because the default 0 is not a layout.
        setContentView(getViewId());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Integer math with the multiplication done before the division: a 1080 px wide screen
        // gives 1080 * 5 / 6 = 900 px.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 5 / 6;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The size is changed on the object the window returned and written back here, so the new
        // size takes effect.
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.ScaleAnimStyle);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs last, so subclasses can already find views.
        init();
    }

    protected int getViewId() {
        return 0;
    }

    protected void init() {

    }
}
