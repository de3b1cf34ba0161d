/*
 * Base for the leave editing pages of a pager; it holds the EditLeaveState being edited, the
 * record delegate, and whether this page is the active one. The state is saved with the instance
 * and read back in onViewStateRestored, which then builds the controls. When the page becomes
 * active, its readiness to submit is pushed to a ReadyStateListener.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.os.Bundle;
import android.widget.ScrollView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BasePagerFragment;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.static_names.SavedInstanceName;
import com.obtavio.actiplans.mobilecore.LeaveRecordCommonDataDelegate;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;

public abstract class BaseLeaveFragment extends BasePagerFragment {
    protected EditLeaveState editLeaveState;
    protected ReadyStateListener readyListener;
    protected LeaveRecordCommonDataDelegate delegate;

    protected boolean isFragmentActive = false;

    protected ClearFocusDelegate clearFocusDelegate;
    private ScrollView scrollView;

    public final void setEditLeaveState(EditLeaveState editLeaveState) {
        this.editLeaveState = editLeaveState;
        // A new state gets the record date as its start date, while a restored state keeps its own
        // even when that date is empty; delegate must already be set at this point.
        if (this.editLeaveState.fromDate == null && !this.editLeaveState.restored) {
            this.editLeaveState.fromDate = delegate.getLeaveRecordDate();
        }

        if (mInstantiated)
            updateFields();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SavedInstanceName.editLeaveState, editLeaveState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            editLeaveState = (EditLeaveState) savedInstanceState.getSerializable(SavedInstanceName.editLeaveState);
        }

        // The focus delegate and scroll view are created here, before initControls, because
        // subclasses pass both to their controls.
        clearFocusDelegate = new ClearFocusDelegate(getContext());
        scrollView = (ScrollView) getView().findViewById(R.id.scroll);

        initControls();

        applyAnimationStateChange(isFragmentActive);
    }

    protected abstract void updateFields();
    protected abstract void initControls();
    protected abstract void applyAnimationStateChange(boolean active);

    public abstract boolean isReadyToSubmit();

    public boolean isPossibleToSend() {
        return true;
    }

    public void init(int position, EditLeaveState editLeaveState, boolean active, ReadyStateListener readyListener, LeaveRecordCommonDataDelegate leaveRecordCommonDataDelegate) {
        super.init(position);
        // The delegate is stored before setEditLeaveState, which reads it. readyListener is
        // assigned after setActive, so that first setActive call reports nothing.
        this.delegate = leaveRecordCommonDataDelegate;
        setEditLeaveState(editLeaveState);
        setActive(active);
        this.readyListener = readyListener;
    }

    public EditLeaveState getEditLeaveState() {
        return editLeaveState;
    }

    public final void setActive(boolean active) {
        isFragmentActive = active;
        applyAnimationStateChange(isFragmentActive);
        // Readiness is pushed only when the page becomes active, never when it is deactivated.
        if (active && readyListener != null) {
            readyListener.readyToSend(isReadyToSubmit());
        }
    }

    public void endEdit() {
        // Relies on clearFocusDelegate, which is created in onViewStateRestored.
        clearFocusDelegate.clearFocus();
    }

    public abstract void refresh();

    public interface ReadyStateListener {
        void readyToSend(boolean ready);
    }

    protected final ScrollView getScrollView() {
        return scrollView;
    }
}
