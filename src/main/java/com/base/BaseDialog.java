/*
 * Spreads the one platform dismiss callback over a list of listeners, and gives a fluent Builder
 * that gathers content view, gravity, animation, cancel flags and dismiss listeners before the
 * dialog exists. Each Builder setter stores its value and, once create() has built the dialog,
 * also applies it to the live dialog, so setters work before and after creation. create() builds
 * the dialog once and caches it, and show() goes through create(). The content view must be set
 * first, since create() and findViewById throw otherwise. Builder subclasses pass their own type
 * as B, so chained setters keep returning the subclass.
 */
package com.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框基类，由 {@link Builder} 组装内容、位置和动画后创建。
 */
public class BaseDialog extends Dialog {

    /** 缩放动画 */
    public static final int ANIM_SCALE = R.style.ScaleAnimStyle;

    /**
     * Listeners run in the order they were added; a listener added twice is called twice.
     */
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Registered through super so this dispatcher holds the single platform slot; a later
        // setOnDismissListener call on the dialog would replace it and the added listeners would
        // stop being called.
        super.setOnDismissListener(dialog -> {
            // Iterating over a copy lets a listener add another listener during dismissal without
            // a ConcurrentModificationException; one added that way first runs on the next
            // dismissal.
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismiss(BaseDialog.this);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        if (listener != null) {
            mDismissListeners.add(listener);
        }
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        /**
         * Null until create(); each setter checks it to decide whether to also change the live
         * dialog.
         */
        private BaseDialog mDialog;
        private View mContentView;

        /**
         * 0 means no custom animation, and create() then leaves the window animations set by the
         * theme.
         */
        private int mAnimStyle = 0;
        private int mGravity = Gravity.CENTER;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * The layout is inflated at once, so the builder's constructor can look its views up.
         */
        public B setContentView(int layoutId) {
            // The throwaway FrameLayout parent gives the root view layout params from its XML
            // width and height without attaching it; create() hands those params on to the dialog.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            mAnimStyle = animStyle;
            if (mDialog != null) {
                mDialog.getWindow().setWindowAnimations(animStyle);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            if (mDialog != null) {
                mDialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        /**
         * Before create() listeners are queued here, and create() moves them to the dialog and
         * clears the queue, so none is added twice; a queued null is dropped during that move.
         */
        public B addOnDismissListener(OnDismissListener listener) {
            if (mDialog != null) {
                mDialog.addOnDismissListener(listener);
            } else {
                mDismissListeners.add(listener);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            // Works before create() and needs only the content view, so a subclass constructor can
            // look up views right after setContentView.
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            return mContentView.findViewById(id);
        }

        /**
         * The given views report their clicks to {@link #onClick(View)}.
         */
        public void setOnClickListener(View... views) {
            // Null entries are skipped, so optional views can be passed in directly.
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // 子类复写处理点击
        }

        /**
         * Builds the dialog once; later calls return the same one.
         */
        public BaseDialog create() {
            // A second call returns the cached dialog; settings changed after that reach it
            // through the setters, not through this method.
            if (mDialog != null) {
                return mDialog;
            }
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            mDialog = new BaseDialog(mContext, R.style.dialog);
            // Comes before setContentView because a Dialog refuses window features once content
            // has been added.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Passes the params from the inflate in setContentView, so the root keeps its XML
            // size.
            mDialog.setContentView(mContentView, mContentView.getLayoutParams());
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            for (OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            mDismissListeners.clear();

            Window window = mDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The window wraps its content instead of taking the theme's size, and sits at the
                // chosen gravity, centre by default.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = mGravity;
                if (mAnimStyle != 0) {
                    params.windowAnimations = mAnimStyle;
                }
                window.setAttributes(params);
            }
            return mDialog;
        }

        /**
         * Creates the dialog if needed and shows it; nothing is shown over a finishing activity.
         */
        public BaseDialog show() {
            BaseDialog dialog = create();
            // Over a finishing or destroyed activity the dialog is created but left hidden, and
            // the caller still gets it back.
            if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
                return dialog;
            }
            // Calling show twice leaves one dialog on screen.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public void dismiss() {
            // Does nothing before create(); the dialog stays cached, so a later show() brings the
            // same dialog back.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
}
