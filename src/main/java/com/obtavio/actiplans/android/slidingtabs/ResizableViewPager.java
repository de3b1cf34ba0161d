package com.obtavio.actiplans.android.slidingtabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Use this class to implement adaptive height of ViewPager.
 */
public class ResizableViewPager extends ViewPager {

    public ResizableViewPager(Context context) {
        super(context);
    }

    public ResizableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Pages must carry their position as a decimal string tag. Otherwise no child is found and
        // the content height is 0.
        View curView = this.findViewWithTag(String.format("%d", this.getCurrentItem()));
        int contentHeight = 0;

        if (curView != null) {
            // The child is measured with the pager's own specs to get its natural height.
            curView.measure(widthMeasureSpec, heightMeasureSpec);
            contentHeight = curView.getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, contentHeight));
    }

    /**
     * Determines the height of the ViewPager based on provided specs and
     * measured height of the content.
     */
    private int measureHeight(int measureSpec, int measuredHeight) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // An exact spec wins. Otherwise the page height is used, capped by an AT_MOST spec.
        // Example: AT_MOST 800 with a 300 px page gives 300.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = measuredHeight;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
