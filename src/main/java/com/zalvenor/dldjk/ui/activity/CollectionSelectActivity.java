package com.zalvenor.dldjk.ui.activity;

import androidx.viewpager.widget.ViewPager;

import com.base.FragmentPagerAdapter;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.ui.fragment.CollectionFragment;
import com.zalvenor.dldjk.ui.fragment.WrongFragment;
import com.zalvenor.dldjk.widget.tablayout.DslTabLayout;
import com.zalvenor.dldjk.widget.tablayout.ViewPager1Delegate;
import com.leon.core.base.BaseActivity;
import com.leon.core.base.BaseFragment;

/**
 * 收藏：两个标签页，"我的收藏"（CollectionFragment）和"我的错题"（WrongFragment），点标签或滑动切换。
 */
public class CollectionSelectActivity extends BaseActivity {

    DslTabLayout tab_layout;
    ViewPager view_pager;

    private FragmentPagerAdapter<BaseFragment> mPagerAdapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_collection_select;
    }

    @Override
    protected void initViews() {
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());

        // Page order follows the tabs in the layout: 0 collection, 1 wrong questions.
        mPagerAdapter = new FragmentPagerAdapter<>(getSupportFragmentManager());
        mPagerAdapter.addFragment(new CollectionFragment());
        mPagerAdapter.addFragment(new WrongFragment());
        view_pager.setAdapter(mPagerAdapter);
        ViewPager1Delegate.Companion.install(view_pager, tab_layout, false);
    }
}
