/*
 * Leave-type block that adds a whole-day switch on top of the base class's comment, duration and
 * leave-type controls. Flipping the switch passes its new state to hideControls and reports it
 * through onSetWholeDay. updateAll refreshes the base fields first and then the switch, both from
 * the same state.
 */
package com.obtavio.actiplans.android.edit_leave.blocks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.edit_leave.cells.CellWithSwitch;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;

public class AbsentLeaveTypeControl extends BaseLeaveTypeControl {
    public interface AbsentLeaveTypeControlListener extends LeaveTypeControlListener {
        public void onSetWholeDay(boolean wholeDay);
    }

    private CellWithSwitch wholeDayCell;

    public AbsentLeaveTypeControl(Context context) {
        super(context);
    }

    public AbsentLeaveTypeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsentLeaveTypeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsentLeaveTypeControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Activity activity, ScrollView scrollView, ClearFocusDelegate clearFocusDelegate, View parentView,
                     EditLeaveState editLeaveState, AbsentLeaveTypeControlListener listener) {
        // Base init must run first because it assigns durationCell, which is added to the animator
        // next; animation starts disabled.
        super.init(activity, scrollView, clearFocusDelegate, parentView, editLeaveState, listener);
        animator.addView(durationCell);
        animator.setAnimationEnabled(false);

        wholeDayCell = (CellWithSwitch) findViewById(R.id.whole_day_cell);
        wholeDayCell.init(editLeaveState.wholeDay, new CellWithSwitch.CellWithSwitchListener() {
            @Override
            public void checkedStateChanged(boolean checked) {
                // checked is passed as is, so turning whole day on calls hideControls(true), the
                // opposite sense to the track switch in CommonLeaveTypeControl.
                hideControls(checked);
                listener.onSetWholeDay(checked);
            }
        });
        // The duration cell is linked to the whole-day switch as its parent cell.
        durationCell.setParentCell(wholeDayCell);
    }


    @Override
    public void updateAll(EditLeaveState editLeaveState) {
        super.updateAll(editLeaveState);
        wholeDayCell.updateCheckedState(editLeaveState.wholeDay);
    }
}
