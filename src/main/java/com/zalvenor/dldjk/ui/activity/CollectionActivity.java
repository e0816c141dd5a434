package com.zalvenor.dldjk.ui.activity;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.ui.fragment.CollectionFragment;
import com.leon.core.base.BaseActivity;

/**
 * 我的收藏: the collected questions, listed by CollectionFragment.
 */
public class CollectionActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_iv).setOnClickListener(view -> finish());
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new CollectionFragment())
                    .commitNow();
        }
    }
}
