/*
 * LinearLayout base for sections inside a ScrollView. A section shows or hides its controls
 * through a ViewVisibilityAnimator bound to that scroll view and the activity.
 */
package com.obtavio.actiplans.android.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 *         BaseSection class conducts animation of views
 *         inside a scroll view.
 */
public abstract class BaseSection extends LinearLayout {

    private ScrollView scrollView;
    protected ViewVisibilityAnimator animator;

    public BaseSection(Context context) {
        super(context);
    }

    public BaseSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public BaseSection(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    protected final ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * true uses GONE, so the hidden controls also give up their layout space; false makes them
     * visible again.
     */
    protected void hideControls(boolean isHide) {
        if (isHide) {
            animator.setVisibility(View.GONE);
        } else {
            animator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called before hideControls or enableAnimation, since both use the animator created
     * here.
     */
    protected void init(Activity activity, ScrollView scrollView) {
        animator = new ViewVisibilityAnimator();
        this.scrollView = scrollView;
        animator.setScrollView(scrollView, activity);
    }

    public void enableAnimation(boolean isEnable) {
        animator.setAnimationEnabled(isEnable);
    }
}
