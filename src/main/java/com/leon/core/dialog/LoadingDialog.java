/*
 * Shows a spinner with an optional message. setMessage may be called before the dialog is shown,
 * because the text is kept in mMessage and applied in onCreate once the view exists.
 */
package com.leon.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalvenor.dldjk.R;

/**
 * 加载中对话框：转圈和提示文字（默认“加载中...”），点外面不关闭，返回键可以关闭。
 */
public class LoadingDialog extends Dialog {

    private CharSequence mMessage;
    private TextView mMessageView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mMessageView = findViewById(R.id.loading_tv);
        // Applies a message that was stored before the view existed.
        setMessage(mMessage);
    }

    /**
     * 提示文字，空时用布局里的“加载中...”
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        // Before onCreate the view is null, so only mMessage is kept. An empty message set after a
        // non-empty one leaves the earlier text showing.
        if (mMessageView != null && !TextUtils.isEmpty(message)) {
            mMessageView.setText(message);
        }
    }
}
