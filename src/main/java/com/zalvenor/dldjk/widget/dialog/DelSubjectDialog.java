/*
 * Builds a centred confirm dialog with cancel and confirm buttons; it also closes on back or an
 * outside touch. Cancel always just closes it. Confirm hands the dialog to the listener, which
 * then decides when to dismiss it, or closes the dialog when no listener is set.
 */
package com.zalvenor.dldjk.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;

/**
 * Asks before a question is taken out of the wrong-question book.
 */
public final class DelSubjectDialog {

    public interface OnListener {
        /**
         * 移除 was tapped; the listener closes the dialog.
         */
        void onRemove(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final TextView tv_cancel;
        private final TextView tv_sure;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_del_subject);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            tv_cancel = findViewById(R.id.tv_cancel);
            tv_sure = findViewById(R.id.tv_sure);
            // Sends taps on both buttons to onClick below, which tells them apart by identity.
            setOnClickListener(tv_cancel, tv_sure);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == tv_cancel) {
                dismiss();
            } else if (view == tv_sure) {
                if (mListener != null) {
                    mListener.onRemove(getDialog());
                } else {
                    // Without a listener, confirm only closes the dialog.
                    dismiss();
                }
            }
        }
    }
}
