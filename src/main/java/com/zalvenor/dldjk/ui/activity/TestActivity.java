/*
 * Activity that only sets the activity_test layout and does nothing in initViews.
 */
package com.zalvenor.dldjk.ui.activity;

import com.zalvenor.dldjk.R;
import com.leon.core.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {

    }
}
