/*
 * Adds a leave type control to a leave page. The control is found in onViewCreated, filled from
 * the state in updateFields and wired by the subclass in initControls, and it is passed
 * end-of-edit, animation and keyboard events. Duration and type changes update the state and
 * report readiness while the page is active; comment changes only update the state.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.obtavio.actiplans.android.edit_leave.blocks.BaseLeaveTypeControl;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

public abstract class BaseLeaveWithTypeFragment extends BaseLeaveFragment {
    protected BaseLeaveTypeControl leaveTypeControl;

    @Override
    protected void updateFields() {
        leaveTypeControl.updateAll(editLeaveState);
    }

    @Override
    protected void initControls() {
        initLeaveTypeControl(leaveTypeControl);
    }

    protected void onDurationChanged(Integer duration) {
        editLeaveState.duration = duration;
        // The state is updated first so that the readiness check sees the new duration.
        if (isFragmentActive) {
            readyListener.readyToSend(isReadyToSubmit());
        }
    }

    protected void onLeaveTypeChanged(LeaveType leaveType) {
        editLeaveState.leaveType = leaveType;
        if (isFragmentActive)
            readyListener.readyToSend(isReadyToSubmit());
    }

    protected void onCommentChanged(String comment) {
        editLeaveState.comment = comment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leaveTypeControl = findLeaveTypeControl(view);
    }

    @Override
    public void refresh() {
        leaveTypeControl.refreshLeaveTypesSelector();
    }

    @Override
    public void applyAnimationStateChange(boolean active) {
        // setActive can run from init before the view is created, while the control is still null.
        if (leaveTypeControl != null)
            leaveTypeControl.enableAnimation(active);
    }

    @Override
    public void endEdit() {
        super.endEdit();
        leaveTypeControl.endEdit();
    }

    @Override
    protected void onKeyboardOpen(Rect visibleFrame) {
        super.onKeyboardOpen(visibleFrame);
        // Only the active page passes keyboard opening to its control, while keyboard closing is
        // passed on in every case.
        if (isFragmentActive)
            leaveTypeControl.onKeyboardOpen(visibleFrame);
    }

    @Override
    protected void onKeyboardClose() {
        super.onKeyboardClose();
        leaveTypeControl.onKeyboardClose();
    }

    protected abstract BaseLeaveTypeControl findLeaveTypeControl(View rootView);
    protected abstract void initLeaveTypeControl(BaseLeaveTypeControl leaveTypeControl);
}
