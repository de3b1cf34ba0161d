/*
 * Pager whose pages are addressed by indicator values of type T, backed by an
 * InfiniteIndicatorFragmentPagerAdapter. A listener added in the constructor steps the adapter's
 * current indicator to the next or previous relative one on each page selection, so the indicator
 * follows swipes. setCurrentIndicator works the other way: a subclass maps the indicator to a
 * position, jumpTo resets the adapter to it, and the pager moves there.
 */
package com.obtavio.actiplans.android.slidingtabs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public abstract class SimpleIndicatorFragmentPager<T> extends SimpleFragmentViewPager {

    public SimpleIndicatorFragmentPager(Context context) {
        this(context, null);
    }

    public SimpleIndicatorFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Read when the listener is built in the constructor, before any adapter can be set.
            private int lastSelectedPosition = getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                InfiniteIndicatorFragmentPagerAdapter adapter =
                        ((InfiniteIndicatorFragmentPagerAdapter) getAdapter());

                // Nothing steps until the adapter has instantiated at least one page.
                if (adapter != null && adapter.mOnScreenPages.size() > 0) {
                    // One step per selection whatever the distance: moving from 10 to 13 advances
                    // the indicator once, and an equal position counts as a backward move.
                    if (lastSelectedPosition < position) {
                        adapter.setCurrentIndicator(adapter.getNextRelativeCurrentIndicator());
                    } else {
                        adapter.setCurrentIndicator(adapter.getPreviousRelativeCurrentIndicator());
                    }
                }
                lastSelectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected abstract int getItemPosFromIndicator(T indicator);

    public final void setCurrentIndicator(T indicator) {
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter == null) {
            return;
        }

        InfiniteIndicatorFragmentPagerAdapter adapter =
                ((InfiniteIndicatorFragmentPagerAdapter) pagerAdapter);

        // Indicators of another runtime class are ignored; a null indicator throws
        // NullPointerException here.
        if ((adapter.getCurrentIndicator().getClass() != indicator.getClass())) {
            return;
        }

        int newPos = getItemPosFromIndicator(indicator);

        // The adapter is updated before the page changes, so pages built by the move get their
        // indicators. An onPageSelected fired by the move steps the indicator, so it is set again.
        adapter.jumpTo(newPos);
        this.setCurrentItem(newPos);
        adapter.setCurrentIndicator(indicator);
    }

    public final T getCurrentIndicator() {
        InfiniteIndicatorFragmentPagerAdapter adapter =
                ((InfiniteIndicatorFragmentPagerAdapter) getAdapter());

        // Unchecked cast to T; null when no adapter is set.
        return (adapter == null ? null : (T) adapter.getCurrentIndicator());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (!(adapter instanceof InfiniteIndicatorFragmentPagerAdapter)) {
            throw new IllegalArgumentException("Adapter should be an instance of " +
                                               "InfiniteIndicatorFragmentPagerAdapter.");
        }

        super.setAdapter(adapter);
    }

    protected void init() {
        super.init();
    }
}
