/*
 * Page base for leaves edited through the common leave type control, which adds a
 * track-as-leave-type switch to the duration, type and comment fields. Readiness is judged from
 * the state by EditLeaveStateUtil.isCommonLeaveReadyToSubmit.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.view.View;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.edit_leave.blocks.BaseLeaveTypeControl;
import com.obtavio.actiplans.android.edit_leave.blocks.CommonLeaveTypeControl;
import com.obtavio.actiplans.android.util.EditLeaveStateUtil;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

public abstract class BaseLeaveFragmentWithCommonLeaveTrack extends BaseLeaveWithTypeFragment  {
    @Override
    public boolean isReadyToSubmit() {
        return EditLeaveStateUtil.isCommonLeaveReadyToSubmit(editLeaveState);
    }

    @Override
    protected BaseLeaveTypeControl findLeaveTypeControl(View rootView) {
        // Looks the control up by the leave_type_control id in the page's root view.
        return (CommonLeaveTypeControl) rootView.findViewById(R.id.leave_type_control);
    }

    @Override
    protected void initLeaveTypeControl(BaseLeaveTypeControl leaveTypeControl) {
        ((CommonLeaveTypeControl)leaveTypeControl).init(getActivity(), getScrollView(), clearFocusDelegate, getView(), editLeaveState, new CommonLeaveTypeControl.CommonLeaveTypeControlListener() {
            @Override
            public void trackAsLeaveType(boolean trackAsLeaveType) {
                editLeaveState.trackAsLeaveType = trackAsLeaveType;
                if (isFragmentActive)
                    readyListener.readyToSend(isReadyToSubmit());
            }
            @Override
            public void durationChanged(Integer duration) {
                onDurationChanged(duration);
            }
            @Override
            public void leaveTypeChanged(LeaveType leaveType) {
                onLeaveTypeChanged(leaveType);
            }
            @Override
            public void onCommentChanged(String comment) {
                // Qualified with the outer class because the listener declares its own
                // onCommentChanged.
                BaseLeaveFragmentWithCommonLeaveTrack.this.onCommentChanged(comment);
            }
        });
    }
}
