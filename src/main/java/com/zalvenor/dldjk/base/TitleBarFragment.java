/*
 * Routes BaseFragment's two setup hooks to the abstract getLayoutId and initData, made final so
 * subclasses supply only those two.
 */
package com.zalvenor.dldjk.base;

import android.os.Bundle;
import android.view.View;

import com.leon.core.base.BaseFragment;

/**
 * 带标题栏页面里的 Fragment 基类：getLayoutId 给出布局，initData 初始化，参数从 getBundle 读。
 */
public abstract class TitleBarFragment<A extends MActivity> extends BaseFragment {

    @Override
    protected final int getViewId() {
        return getLayoutId();
    }

    @Override
    protected final void initViews() {
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * The fragment's arguments; an empty bundle when none were set.
     */
    public Bundle getBundle() {
        Bundle arguments = getArguments();
        // With no arguments, every call returns a new Bundle that is not attached to the fragment,
        // so values put into it are lost.
        return arguments == null ? new Bundle() : arguments;
    }

    public <V extends View> V findViewById(int id) {
        return getFragmentView().findViewById(id);
    }
}
