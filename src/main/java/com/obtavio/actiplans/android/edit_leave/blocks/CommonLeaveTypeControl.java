/*
 * Leave-type block whose extra switch decides whether the entry is tracked as a leave type. Unlike
 * the whole-day block, it puts both the leave-type selector and the duration cell into the
 * animator, and switching tracking off calls hideControls(true). Each change is also reported
 * through trackAsLeaveType, and updateAll refreshes the base fields and then the switch.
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
import com.obtavio.actiplans.android.edit_leave.cells.EnableLeaveTypeCell;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;

public class CommonLeaveTypeControl extends BaseLeaveTypeControl {
    public interface CommonLeaveTypeControlListener extends LeaveTypeControlListener {
        void trackAsLeaveType(boolean track);
    }

    private EnableLeaveTypeCell enableLeaveTypeCell;

    public CommonLeaveTypeControl(Context context) {
        super(context);
    }

    public CommonLeaveTypeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonLeaveTypeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonLeaveTypeControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void updateAll(EditLeaveState editLeaveState) {
        super.updateAll(editLeaveState);
        updateTrackAsLeaveType(editLeaveState.trackAsLeaveType);
    }


    /**
     * Only the switch state is set here; this method does not call hideControls itself.
     */
    public void updateTrackAsLeaveType(boolean trackAsLeaveType) {
        enableLeaveTypeCell.updateCheckedState(trackAsLeaveType);
    }


    public void init(Activity activity,
                     ScrollView scrollView, ClearFocusDelegate clearFocusDelegate, View parentView,
                     EditLeaveState editLeaveState, CommonLeaveTypeControlListener listener) {
        // Base init runs first, since it assigns leaveTypeSelector and durationCell, which are
        // used below.
        super.init(activity, scrollView, clearFocusDelegate, parentView, editLeaveState, listener);
        animator.addView(leaveTypeSelector);
        animator.addView(durationCell);
        // Animation stays off during setup; enableAnimation can turn it on later for both the
        // section and the selector.
        animator.setAnimationEnabled(false);

        enableLeaveTypeCell = (EnableLeaveTypeCell) findViewById(R.id.track_as_leave_type_cell);
        enableLeaveTypeCell.init(editLeaveState.trackAsLeaveType, new CellWithSwitch.CellWithSwitchListener() {
            @Override
            public void checkedStateChanged(boolean checked) {
                // The sense is inverted: unchecked calls hideControls(true) and checked calls
                // hideControls(false).
                hideControls(!checked);
                listener.trackAsLeaveType(checked);
            }
        });
        // The duration cell is parented to the track switch cell.
        durationCell.setParentCell(enableLeaveTypeCell);
    }
}
