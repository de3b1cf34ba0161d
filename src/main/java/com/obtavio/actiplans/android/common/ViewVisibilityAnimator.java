/*
 * Shows and hides a group of views together, with optional slide animations, and after a
 * slide-down can scroll a ScrollView so the last added view comes into sight. Callers add views,
 * optionally enable animation, and optionally set a scroll view with its activity, then call
 * setVisibility. One slide-up and one slide-down Animation object are shared by every view in the
 * group. The slide-up listener hides all views when the animation ends, and the slide-down
 * listener does the scrolling.
 */
package com.obtavio.actiplans.android.common;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.util.ViewUtil;

import java.util.ArrayList;

public class ViewVisibilityAnimator {

    private boolean isAnimationEnabled = false;
    private ScrollView scrollView = null;
    private Activity activity;

    private ArrayList<View> views = new ArrayList<>();
    private Animation slideUp = AnimationUtils.loadAnimation(APApplication.getContext(), R.anim.slide_up);
    private Animation slideDown = AnimationUtils.loadAnimation(APApplication.getContext(), R.anim.slide_down);

    public void addView(View view) {
        views.add(view);
    }

    public void setAnimationEnabled(boolean isAnimationEnabled) {
        this.isAnimationEnabled = isAnimationEnabled;
    }

    public ViewVisibilityAnimator() {
        // The animation only moves what is drawn, so the views must be set GONE here once the
        // slide-up ends.
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                for (View view : views) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Scrolling happens only after setScrollView. The action bar height is subtracted
                // from the visible height, treating the bar as covering the top of the scroll
                // view.
                if (scrollView != null) {
                    ActionBar actionBar = activity.getActionBar();
                    int actionBarHeight = 0;
                    if (actionBar != null) {
                        actionBarHeight = actionBar.getHeight();
                    }

                    // The last added view is the one brought into view; if it is a BaseCell, its
                    // parent cell serves as the top anchor.
                    View view = views.get(views.size() - 1);
                    View cell = null;
                    if (view instanceof BaseCell) {
                        cell = ((BaseCell)view).getParentCell();
                    }

                    int relativeTop = ViewUtil.getRelativeTop(view, scrollView);
                    int relativeBottom = relativeTop + view.getHeight();

                    int scrollViewHeight = scrollView.getHeight() - actionBarHeight;
                    if (cell != null) {
                        int cellRelativeTop = ViewUtil.getRelativeTop(cell, scrollView);
                        // If the span from the cell's top to the view's bottom exceeds the visible
                        // height, the cell top is aligned under the action bar. For example, with
                        // cell top 400, view bottom 1100, visible height 600, scrollY 100 and bar
                        // 50: 700 > 600, so it scrolls by 400-50-100 = 250.
                        if (relativeBottom - cellRelativeTop > scrollViewHeight) {
                            scrollView.smoothScrollBy(0, cellRelativeTop - actionBarHeight - scrollView.getScrollY());
                            return;
                        }

                    }
                    else {
                        // Without a parent cell, a view taller than the visible height has its own
                        // top aligned under the action bar instead.
                        if (view.getHeight() > scrollViewHeight) {
                            scrollView.smoothScrollBy(0, relativeTop - actionBarHeight - scrollView.getScrollY());
                            return;
                        }
                    }

                    // Otherwise, if the view's bottom lies below the visible part, it scrolls just
                    // far enough, using the full scroll view height. For example, with scrollY 0,
                    // height 800, bar 50 and bottom 900: 750 < 900, so it scrolls by 100.
                    if (scrollView.getScrollY() + scrollViewHeight < relativeBottom) {
                        scrollView.smoothScrollBy(0, relativeBottom - (scrollView.getScrollY() + scrollView.getHeight()));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public void setVisibility(int visibility) {
        // An empty group is left untouched.
        if (views.isEmpty()) {
            return;
        }

        // Only the first view is checked; the group is treated as sharing one visibility. A group
        // still sliding up is visible but about to hide, so showing it goes on.
        if (views.get(0).getVisibility() == visibility && views.get(0).getAnimation() != slideUp) {
            return;
        }

        if (isAnimationEnabled) {
            // Showing sets VISIBLE before sliding down so the animation is drawn. Hiding only
            // starts the slide-up, so the views stay visible until its end listener sets them
            // GONE.
            if (visibility == View.VISIBLE) {
                for (View view : views) {
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(slideDown);
                }
            }
            else {
                for (View view : views) {
                    view.startAnimation(slideUp);
                }
            }
        }
        else {
            // Without animation the given value is applied directly, so INVISIBLE stays distinct
            // from GONE. With animation, any non-VISIBLE value ends as GONE.
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * The scroll step reads this activity's action bar whenever a scroll view is set, so both are
     * passed together.
     */
    public void setScrollView(ScrollView scrollView, Activity activity) {
        this.scrollView = scrollView;
        this.activity = activity;
    }
}
