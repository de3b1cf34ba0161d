/*
 * Edit page for an absence leave that offers a one-day or a several-days mode through two tabs,
 * with a date interval that is shown only outside one-day mode. Each edit from the date control,
 * the tabs or the absent leave type control is written into the shared EditLeaveState. While the
 * page is active, readiness is then reported to readyListener. Readiness depends on the state and
 * on whether the several-days tab is selected.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.os.Bundle;
import android.view.View;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.edit_leave.blocks.AbsentLeaveTypeControl;
import com.obtavio.actiplans.android.edit_leave.blocks.BaseLeaveTypeControl;
import com.obtavio.actiplans.android.edit_leave.blocks.DateIntervalControl;
import com.obtavio.actiplans.android.edit_leave.blocks.tabs_control.TabsControl;
import com.obtavio.actiplans.android.util.EditLeaveStateUtil;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class AbsentLeaveFragment extends BaseLeaveWithTypeFragment {
    private DateIntervalControl dateIntervalControl;
    private TabsControl tabsControl;

    @Override
    protected void updateFields() {
        // The base class refreshes the leave type control first, then the dates and the selected
        // tab are updated from the state.
        super.updateFields();

        dateIntervalControl.update(editLeaveState);
        tabsControl.setSelectedItem(editLeaveState.absentLeavePage);
    }

    @Override
    public boolean isReadyToSubmit() {
        // The tabs are found in onViewCreated, so until then the page reports not ready instead of
        // failing.
        if (tabsControl == null)
            return false;

        return EditLeaveStateUtil.isAbsentLeaveReadyToSubmit(editLeaveState,
                tabsControl.getSelectedItem() == EditLeaveState.SEVERAL_DAYS_PAGE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are only looked up here; initControls, run later from onViewStateRestored in the
        // base class, wires them up.
        dateIntervalControl = (DateIntervalControl) view.findViewById(R.id.date_interval);
        tabsControl = (TabsControl) view.findViewById(R.id.tabControl);

        mSwitcher.setText(getString(R.string.absent_title));
    }

    @Override
    protected void initControls() {
        super.initControls();

        // Each date change updates the state first, so the readiness check that follows sees the
        // new value.
        dateIntervalControl.init(getActivity(), getScrollView(), clearFocusDelegate, editLeaveState, new DateIntervalControl.DateIntervalControlListener() {
            @Override
            public void fromDateChanged(LocalDate fromDate) {
                editLeaveState.fromDate = fromDate;
                if (isFragmentActive)
                    readyListener.readyToSend(isReadyToSubmit());
            }

            @Override
            public void toDateChanged(LocalDate toDate) {
                editLeaveState.toDate = toDate;
                if (isFragmentActive)
                    readyListener.readyToSend(isReadyToSubmit());
            }
        });

        // pageSelected compares the page index with the EditLeaveState page constants, so the
        // order of these labels has to agree with those constants.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.one_day));
        tabs.add(getString(R.string.several_days));
        tabsControl.init(tabs, new TabsControl.TabControlListener() {
            @Override
            public void pageSelected(int page) {
                editLeaveState.absentLeavePage = page;
                // One-day mode hides the date interval; any other page shows it.
                if (page == EditLeaveState.ONE_DAY_PAGE) {
                    dateIntervalControl.setVisibility(View.GONE);
                } else {
                    dateIntervalControl.setVisibility(View.VISIBLE);
                }

                if (isFragmentActive)
                    readyListener.readyToSend(isReadyToSubmit());
            }
        });
        // Applies the page stored in the state once the listener is attached.
        tabsControl.setSelectedItem(editLeaveState.absentLeavePage);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_absent_leave;
    }

    @Override
    protected BaseLeaveTypeControl findLeaveTypeControl(View rootView) {
        return (AbsentLeaveTypeControl) rootView.findViewById(R.id.absent_leave_type_control);
    }

    @Override
    protected void initLeaveTypeControl(BaseLeaveTypeControl leaveTypeControl) {
        ((AbsentLeaveTypeControl)leaveTypeControl).init(getActivity(), getScrollView(), clearFocusDelegate, getView(), editLeaveState, new AbsentLeaveTypeControl.AbsentLeaveTypeControlListener() {
            @Override
            public void onSetWholeDay(boolean wholeDay) {
                editLeaveState.wholeDay = wholeDay;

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
                AbsentLeaveFragment.this.onCommentChanged(comment);
            }
        });
    }
}
