/*
 * A subclass supplies its layout through getViewId and finds its views in init. onCreate sets the
 * content, then makes the window full screen width and as high as its content, sets bottom
 * gravity, the bottom animation and a transparent background, and calls init last.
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
 * Dialog that slides up from the bottom of the screen at full screen width, with a transparent
 * background.
 */
public class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context) {
        // Uses the dialog theme from the app's resources.
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must override getViewId, because the default 0 is not a layout.
        setContentView(getViewId());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Display width in pixels, so the dialog spans the whole screen width while its height
        // fits the content.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        // Transparent, so only the layout's own drawing shows around the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs last, so subclasses can already find views.
        init();
    }

    /**
     * Returns 0, which names no layout, so subclasses override it.
     */
    protected int getViewId() {
        return 0;
    }

    /**
     * Empty hook that subclasses override to find views and set listeners after the content is
     * set.
     */
    protected void init() {

    }
}
