/*
 * Makes a fragment pager look endless by keeping it near the middle of the adapter's long page
 * range. setAdapter accepts only an InfiniteFragmentViewPagerAdapter and moves to the middle copy
 * of type 0. Both setCurrentItem overloads map the requested index through calculateMiddlePos in
 * the same way. The listener registered in init forwards scroll, selection and scroll-state events
 * to one OnInfinitePageChangeListener, records each selected position in prevPos and keeps the
 * inherited mScrollState current. Both constructors call init, so that listener is always in
 * place.
 */
package com.obtavio.actiplans.android.slidingtabs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteFragmentViewPager extends SimpleFragmentViewPager {

    public static interface OnInfinitePageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        public void onPageSelected(int position);
        public void onPageScrollStateChanged(int state);
    }

    /**
     * Null until an adapter is set; after that, the last position reported as selected, or the
     * middle start position.
     */
    private Integer prevPos;
    private OnInfinitePageChangeListener onPageChangeListener;

    public InfiniteFragmentViewPager(Context context) {
        super(context);
        init();
    }

    public InfiniteFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Keeps the type (pos modulo the type count) and adds half the page count, which is a multiple
     * of the type count, so the type is preserved. Example: 3 types give 15000 pages; pos 7 gives
     * 1 + 7500 = 7501, and 7501 % 3 is 1.
     */
    private int calculateMiddlePos(int pos) {
        InfiniteFragmentViewPagerAdapter adapter = (InfiniteFragmentViewPagerAdapter)getAdapter();
        int typePos = pos % adapter.getFragmentTypesCount();
        return typePos + (adapter.getCount() / 2);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (!(adapter instanceof InfiniteFragmentViewPagerAdapter)) {
            throw new IllegalArgumentException("Adapter should be an instance of " +
                                               "InfiniteFragmentViewPagerAdapter.");
        }
        super.setAdapter(adapter);
        int midPos = calculateMiddlePos(0);
        prevPos = midPos;
        super.setCurrentItem(midPos);
    }

    public void setOnPageChangeListener(OnInfinitePageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public Integer getPreviousPosition() {
        return prevPos;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(calculateMiddlePos(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(calculateMiddlePos(item), smoothScroll);
    }

    protected void init() {
        super.init();

        this.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Example with 3 types: reaching position 14999 calls setCurrentItem(14999), which
                // maps to 2 + 7500 = 7502.
                int count = getAdapter().getCount();
                // At either end there is no next page to swipe to, so the pager jumps to the
                // middle copy of the same type; that jump reports the page it shows.
                if (position == count - 1 || position == 0) {
                    InfiniteFragmentViewPager.this.setCurrentItem(position);
                    return;
                }

                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }

                prevPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }
}
