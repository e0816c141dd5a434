/*
 * Base activity that maps BaseActivity's layout and init hooks onto getLayoutId and initData, and
 * adds a few helpers. It provides click wiring, main-thread posting, a single reused loading
 * dialog and toasts. Posted callbacks and the dialog are tied to the page's lifetime and cleared
 * in onDestroy.
 */
package com.zalvenor.dldjk.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.base.toast.ToastUtils;
import com.leon.core.base.BaseActivity;
import com.leon.core.dialog.LoadingDialog;

/**
 * App 页面基类：getLayoutId 给出布局，initData 初始化；带点击、主线程投递、加载框和吐司的便捷方法。
 */
public abstract class MActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to the main looper, so posted runnables always run on the UI thread, whatever thread
     * posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LoadingDialog mDialog;

    @Override
    protected final int getViewId() {
        // Final so that subclasses supply their layout only through getLayoutId.
        return getLayoutId();
    }

    @Override
    protected final void initViews() {
        // Final so that subclasses do their setup only in initData.
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * The given views report their clicks to {@link #onClick(View)}.
     */
    public void setOnClickListener(View... views) {
        // Null views are skipped, so optional views can be passed as they are.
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

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    /**
     * Shows the loading dialog with the given text; nothing is shown over a finishing page.
     */
    public void showDialog(String message) {
        // A dialog shown over an activity that is finishing or destroyed can fail, so the call is
        // dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog is created once and reused; a second call only updates the message.
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Posted work must not reach views of a destroyed page, and the dialog must not outlive it.
        mHandler.removeCallbacksAndMessages(null);
        hideDialog();
        super.onDestroy();
    }
}
