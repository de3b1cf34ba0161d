package com.obtavio.actiplans.android.lib.refreshable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout that puts the RefreshableHelper's header above its content. Pulling the content
 * down opens the header; releasing it past the arrived height starts a refresh, which
 * onCompleteRefresh ends. Each state change goes to the helper.
 */
public class RefreshableView extends LinearLayout {
    public static final int STATE_NORMAL = 0x21;
    public static final int STATE_NOT_ARRIVED = 0x22;
    public static final int STATE_ARRIVED = 0x23;
    public static final int STATE_REFRESHING = 0x24;

    // Read by a subclass's onInterceptTouchEvent: whether it judges each move itself, and whether
    // a child has last asked not to be intercepted.
    protected boolean interceptAllMoveEvents = true;
    protected boolean disallowIntercept;
    // Y of the gesture's start and of its latest move.
    protected float fromPosition;
    protected float toPosition;
    protected View refreshHeaderView;
    protected int refreshingHeight;

    private int refreshNormalHeight;
    private int refreshArrivedStateHeight;
    private int refreshState;
    private RefreshableHelper refreshableHelper;
    private boolean enabled = true;
    private ValueAnimator animator;

    public RefreshableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRefreshableHelper(RefreshableHelper refreshableHelper) {
        this.refreshableHelper = refreshableHelper;
    }

    public void setRefreshNormalHeight(int height) {
        refreshNormalHeight = height;
    }

    public void setRefreshingHeight(int height) {
        refreshingHeight = height;
    }

    public void setRefreshArrivedStateHeight(int height) {
        refreshArrivedStateHeight = height;
    }

    /**
     * While disabled, touches leave the header and the state alone.
     */
    public void enable(boolean enable) {
        enabled = enable;
    }

    /**
     * Closes the header after a refresh; normal state is reported once it is closed.
     */
    public void onCompleteRefresh() {
        if (refreshState == STATE_REFRESHING) {
            animateHeader(refreshNormalHeight);
        }
    }

    /**
     * The header is made on the first layout, once the helper is set, and the view starts in
     * normal state. A helper returning true from onInitRefreshHeight takes the header's own height
     * as both the arrived and refreshing heights.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (refreshHeaderView != null || refreshableHelper == null) {
            return;
        }
        refreshHeaderView = refreshableHelper.onInitRefreshHeaderView();
        refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int measuredHeight = refreshHeaderView.getMeasuredHeight();
        if (refreshableHelper.onInitRefreshHeight(measuredHeight)) {
            refreshNormalHeight = 0;
            refreshArrivedStateHeight = refreshingHeight = measuredHeight;
        }
        addView(refreshHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, refreshNormalHeight));
        changeViewHeight(refreshHeaderView, refreshNormalHeight);
        setRefreshState(STATE_NORMAL);
    }

    /**
     * Kept for the subclass to judge; not passed on, which would stop onInterceptTouchEvent calls.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * The header opens by half the distance pulled. Releasing it past the arrived height starts
     * the refresh; otherwise it closes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || refreshHeaderView == null || refreshState == STATE_REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fromPosition = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (animator != null) {
                    animator.cancel();
                }
                toPosition = event.getY();
                int height = refreshNormalHeight + Math.max(0, (int) ((toPosition - fromPosition) / 2));
                changeViewHeight(refreshHeaderView, height);
                setRefreshState(height >= refreshArrivedStateHeight ? STATE_ARRIVED : STATE_NOT_ARRIVED);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshState == STATE_ARRIVED) {
                    setRefreshState(STATE_REFRESHING);
                    animateHeader(refreshingHeight);
                } else {
                    animateHeader(refreshNormalHeight);
                }
                break;
        }
        return true;
    }

    protected void changeViewHeight(View target, int height) {
        target.getLayoutParams().height = height;
        target.requestLayout();
    }

    /**
     * Closing to the normal height ends in normal state, also when a new pull cancels it.
     */
    private void animateHeader(final int height) {
        animator = ValueAnimator.ofInt(refreshHeaderView.getLayoutParams().height, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeViewHeight(refreshHeaderView, (Integer) animation.getAnimatedValue());
            }
        });
        if (height == refreshNormalHeight) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setRefreshState(STATE_NORMAL);
                }
            });
        }
        animator.start();
    }

    private void setRefreshState(int state) {
        if (state != refreshState) {
            refreshState = state;
            refreshableHelper.onRefreshStateChanged(refreshHeaderView, state);
        }
    }
}
