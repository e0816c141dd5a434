/*
 * Keeps a ViewPager and a DslTabLayout in step by listening to both. A tab tap calls
 * onTabSelected, which moves the pager or undoes the tab mark. A page change calls onPageSelected,
 * which marks the tab. setCurrentItem on the tab layout does not call its listener, so the two
 * directions cannot loop.
 */
package com.zalvenor.dldjk.widget.tablayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Joins a ViewPager and a DslTabLayout: a tapped tab shows its page, a page change marks its tab.
 */
public class ViewPager1Delegate implements ViewPager.OnPageChangeListener, DslTabLayout.OnTabSelectedListener {

    private final ViewPager viewPager;
    private final DslTabLayout tabLayout;
    private final boolean smoothScroll;

    /**
     * Registers itself on both views and marks the tab for the pager's current page. This replaces
     * any listener the tab layout already had.
     */
    public ViewPager1Delegate(ViewPager viewPager, DslTabLayout tabLayout, boolean smoothScroll) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.smoothScroll = smoothScroll;
        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setCurrentItem(viewPager.getCurrentItem());
    }

    public static class Companion {

        /**
         * Only wraps the constructor.
         */
        public static ViewPager1Delegate install(ViewPager viewPager, DslTabLayout tabLayout, boolean smoothScroll) {
            return new ViewPager1Delegate(viewPager, tabLayout, smoothScroll);
        }
    }

    /**
     * A tab beyond the pager's pages selects nothing.
     */
    @Override
    public void onTabSelected(int index) {
        // The tab layout has already marked the tapped index before this runs. When there is no
        // adapter or the index is out of range, the mark is reset to the pager's page. For
        // example, with 3 pages, tapping tab 4 goes back to the current page.
        if (viewPager.getAdapter() != null && index >= 0 && index < viewPager.getAdapter().getCount()) {
            // When the page actually changes, onPageSelected then marks the same tab again, which
            // is harmless.
            viewPager.setCurrentItem(index, smoothScroll);
        } else {
            tabLayout.setCurrentItem(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Also runs for swipes, so the tab follows the pager however the page changed.
        tabLayout.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
