/*
 * Shows the dialog_permission layout with a title and a content text that a caller fills through
 * setPermission; tapping outside closes it.
 */
package com.zalvenor.dldjk.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zalvenor.dldjk.R;
import com.leon.core.base.BaseTopDialog;

public class PermissionDialog extends BaseTopDialog {

    private TextView title_tv, content_tv;

    public PermissionDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_permission;
    }

    @Override
    protected void init() {
        title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
    }

    /**
     * The text views stay null until init looks them up, and before that this call changes
     * nothing, so it has to come after init has run.
     */
    public void setPermission(String title, String content) {
        if (title_tv != null)
            title_tv.setText(title);
        if (content_tv != null)
            content_tv.setText(content);
    }
}
