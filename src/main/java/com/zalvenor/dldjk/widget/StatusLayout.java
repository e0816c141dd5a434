/*
 * Inflates a status view into this frame the first time show is called, then only switches its
 * visibility. show brings it in front of the content, hide sets it gone, and isShow reports its
 * state. setHint reaches only the inflated hint, so text set before the first show is lost. A
 * listener set before then is still used for taps, but the retry button's visibility changes only
 * when a listener is set after inflation.
 */
package com.zalvenor.dldjk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvenor.dldjk.R;

/**
 * Holds the page's content and lays a status view (a hint and a retry button) over it when
 * shown.
 */
public class StatusLayout extends FrameLayout {

    private ViewGroup mMainLayout;
    private TextView mHintView;
    private View mRetryView;
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示状态页
     */
    public void show() {
        if (mMainLayout == null) {
            initLayout();
        }
        // A second show while the view is visible returns here, so the view is not brought to the
        // front again.
        if (isShow()) {
            return;
        }
        // The status view is the last child, so it covers the content.
        mMainLayout.bringToFront();
        mMainLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏状态页
     */
    public void hide() {
        // Before the first show there is nothing to hide.
        if (mMainLayout == null || !isShow()) {
            return;
        }
        mMainLayout.setVisibility(GONE);
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    public void setHint(CharSequence text) {
        if (mHintView != null) {
            mHintView.setText(text);
        }
    }

    /**
     * 重试按钮的回调；没有回调时不显示重试按钮
     */
    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
        if (mRetryView != null) {
            mRetryView.setVisibility(listener == null ? GONE : VISIBLE);
        }
    }

    private void initLayout() {
        // Passing this frame with attachToRoot false gives the layout's params from the frame; the
        // view is then added by hand below.
        mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
        mHintView = mMainLayout.findViewById(R.id.status_hint_tv);
        mRetryView = mMainLayout.findViewById(R.id.status_retry_tv);
        // The status view takes the touches, so the content under it cannot be tapped.
        mMainLayout.setClickable(true);
        // The listener is read at tap time, so replacing it later takes effect without touching
        // this view.
        mRetryView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRetry(this);
            }
        });
        addView(mMainLayout);
    }

    /**
     * 重试监听
     */
    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }
}
