/*
 * Base class for the app's fragments. onCreateView inflates the layout named by getViewId.
 * onViewCreated registers the fragment on the default EventBus and then runs initDialogs and
 * initViews, and onDestroyView unregisters it. Between those two points a ShieldCloseAdEvent
 * reaches the fragment and calls shieldCloseAd, which subclasses override to hide their own ads.
 */
package com.leon.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.leon.core.shield.ShieldCloseAdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有Fragment的基类：加载 getViewId 的布局，初始化对话框和视图，并接收事件。
 */
public class BaseFragment extends Fragment {

    private View mFragmentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 0 means no layout; the fragment then has no view of its own.
        if (getViewId() <= 0) {
            // When null is returned the framework skips onViewCreated, so such a fragment is never
            // registered and its initDialogs and initViews never run.
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mFragmentView = inflater.inflate(getViewId(), container, false);
        return mFragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws when an object registers twice, so this check keeps a repeated
        // onViewCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Dialogs first, so views wired in initViews can already use them.
        initDialogs();
        initViews();
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the view means a fragment on the back stack, whose view is
        // gone, receives no events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * The shield closed the ads: every fragment that has its view hides its own (fragments are
     * registered only while their view exists).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shieldCloseAdEvent(ShieldCloseAdEvent event) {
        shieldCloseAd();
    }

    /**
     * 子类复写，隐藏自己的广告
     */
    protected void shieldCloseAd() {

    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public View getFragmentView() {
        return mFragmentView;
    }

    /**
     * 布局，0 表示没有布局
     */
    protected int getViewId() {
        return 0;
    }

    protected void initDialogs() {

    }

    protected void initViews() {

    }
}
