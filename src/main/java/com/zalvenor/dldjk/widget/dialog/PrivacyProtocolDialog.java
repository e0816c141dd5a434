/*
 * Shows a centred first-run consent dialog whose four text views all send their taps to onClick.
 * The two links go out over the default EventBus as SplashPrivacyEvent 1 for the user agreement
 * and 2 for the privacy policy. Agree and refuse are both reported to the listener through a
 * single boolean.
 */
package com.zalvenor.dldjk.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.SplashPrivacyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 首次启动的用户协议与隐私政策对话框
 */
public final class PrivacyProtocolDialog {

    public interface OnListener {
        /**
         * agree 为 true 表示点击了同意，false 表示不同意。对话框由调用方关闭。
         */
        void onResult(BaseDialog dialog, boolean agree);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView userAgreementTv;
        private final TextView privacyPolicyTv;
        private final TextView refuseTv;
        private final TextView agreeTv;

        private OnListener mListener;

        /**
         * 返回键和点击外部都不能关闭，用户必须选择同意或不同意
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_privacy_protocol);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            userAgreementTv = findViewById(R.id.privacy_user_agreement_tv);
            privacyPolicyTv = findViewById(R.id.privacy_policy_tv);
            refuseTv = findViewById(R.id.privacy_refuse_tv);
            agreeTv = findViewById(R.id.privacy_agree_tv);

            // All four views share onClick, which compares the tapped view with each field.
            setOnClickListener(userAgreementTv, privacyPolicyTv, refuseTv, agreeTv);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 两个链接通知启动页打开对应协议页面，对话框保持显示。
         * 没有监听时，同意和不同意都只关闭对话框。
         */
        @Override
        public void onClick(View view) {
            if (view == userAgreementTv) {
                EventBus.getDefault().post(new SplashPrivacyEvent(1));
            } else if (view == privacyPolicyTv) {
                EventBus.getDefault().post(new SplashPrivacyEvent(2));
            } else if (view == refuseTv || view == agreeTv) {
                if (mListener != null) {
                    // agree is true only for agreeTv; refuse makes the same call with false.
                    mListener.onResult(getDialog(), view == agreeTv);
                } else {
                    dismiss();
                }
            }
        }
    }
}
