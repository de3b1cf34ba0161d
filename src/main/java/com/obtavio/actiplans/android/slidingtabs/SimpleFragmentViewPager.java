/*
 * Pager that adds one-page forward and back moves and a scroll-state field to the resizable pager;
 * init is an empty hook for subclasses and is not called by these constructors.
 */
package com.obtavio.actiplans.android.slidingtabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SimpleFragmentViewPager extends ResizableViewPager {

    protected int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public SimpleFragmentViewPager(Context context) {
        this(context, null);
    }

    public SimpleFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveForward() {
        int curPos = this.getCurrentItem();
        // The super call bypasses setCurrentItem overrides, so subclasses that remap positions
        // still move by exactly one absolute page.
        super.setCurrentItem(curPos + 1);
    }

    public void moveBack() {
        int curPos = this.getCurrentItem();
        super.setCurrentItem(curPos - 1);
    }

    protected void init() {}
}
