/*
 * Keeps a list of fragments for a ViewPager and hands them by position to the androidx
 * FragmentPagerAdapter, which attaches them and resumes only the current one. Outside lazy mode,
 * startUpdate raises the pager's offscreen limit to the page count on each update pass, so every
 * page is created and kept. setLazyMode belongs before the first update: once the limit has been
 * raised, turning lazy mode on does not lower it.
 */
package com.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器。只有当前页进入 resumed 状态；
 * 默认所有页面一次创建好，懒加载模式下只创建当前页和 ViewPager 预加载范围内的页面。
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * List order is page order; getItem indexes it directly.
     */
    private final List<F> mFragmentSet = new ArrayList<>();

    private boolean mLazyMode;

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public FragmentPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        // Outside lazy mode every page is created at once and kept alive.
        if (!mLazyMode && container instanceof ViewPager) {
            ViewPager pager = (ViewPager) container;
            // Example: 4 pages with the default limit of 1 raise the limit to 4; adding a fifth
            // page raises it to 5 on the next pass.
            if (pager.getOffscreenPageLimit() < getCount()) {
                pager.setOffscreenPageLimit(getCount());
            }
        }
    }

    public void addFragment(F fragment) {
        mFragmentSet.add(fragment);
        // Makes the pager ask getCount again, so the new page appears at the end.
        notifyDataSetChanged();
    }

    /**
     * 懒加载模式：true 时只创建当前页和预加载范围内的页面
     */
    public void setLazyMode(boolean lazy) {
        mLazyMode = lazy;
    }
}
