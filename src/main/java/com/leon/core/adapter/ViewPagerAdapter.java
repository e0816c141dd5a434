/*
 * Adds each fragment of the given list to the base pager adapter in list order.
 */
package com.leon.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.base.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments (the main tabs, the study videos).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter<Fragment> {

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Order matters: the fragments are added in the order they are listed.
        for (Fragment fragment : fragments) {
            addFragment(fragment);
        }
    }
}
