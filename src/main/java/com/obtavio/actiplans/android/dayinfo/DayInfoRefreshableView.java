/*
 * A RefreshableView whose touch interception lets a downward drag start a pull-to-refresh only
 * when a StateUserList reports the inner list is not being touched, or is locked while touched. It
 * also turns the header's height into the RefreshHeaderView's progress-wheel value.
 * setStateUserList must be called before move events arrive while interceptAllMoveEvents is set.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtavio.actiplans.android.lib.refreshable.RefreshableView;

public class DayInfoRefreshableView extends RefreshableView {
    /**
     * Minimum downward drag, in MotionEvent Y units (pixels), before an untouched list lets this
     * view take the gesture.
     */
    private final int START_REFRESH_DISTANCE = 30;

    private StateUserList mStateUserList;

    public DayInfoRefreshableView(Context context) {
        super(context);
    }

    public DayInfoRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateUserList(StateUserList stateUserList){
        this.mStateUserList = stateUserList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without interceptAllMoveEvents, the decision is just the inverse of disallowIntercept,
        // whatever the event.
        if(!interceptAllMoveEvents){
            return !disallowIntercept;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            fromPosition = ev.getY();
            toPosition = fromPosition;
        }
        if (MotionEvent.ACTION_MOVE == ev.getAction()) {
            // Non-positive Y values are ignored, so dragging above the view's top keeps the last
            // recorded position.
            if (ev.getY() > 0) {
                toPosition = ev.getY();
            }
            if (!mStateUserList.isTouched()){
                // A down at Y 100 and a move to 135 gives 35 > 30, so the gesture is intercepted;
                // a move to 120 gives 20 and is not.
                return (toPosition - fromPosition > START_REFRESH_DISTANCE);
            } else{
                return mStateUserList.isLocked();
            }
        } else {
            return false;
        }
    }

    @Override
    public void enable(boolean enable) {
        super.enable(enable);
    }

    @Override
    protected void changeViewHeight(View target, int height){
        ((RefreshHeaderView)refreshHeaderView).setProgress((int)(refreshHeaderView.getMeasuredHeight() * (360d / refreshingHeight)));
        super.changeViewHeight(target, height);
    }

    public interface StateUserList{
        boolean isTouched();

        boolean isLocked();
    }
}
