/*
 * Coming-late page: the select-when time is stored as the state's toTime, and the switcher shows
 * the coming_late_title text.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.os.Bundle;
import android.view.View;

import com.obtavio.actiplans.android.R;

import org.joda.time.LocalTime;

public class LateLeaveFragment extends BaseEarlyLateLeaveFragment {
    @Override
    protected void setTimeRangeValue(LocalTime value) {
        // The late-arrival time is kept as the leave's end time.
        editLeaveState.toTime = value;
    }

    @Override
    protected LocalTime getTimeRangeValue() {
        return editLeaveState.toTime;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher.setText(getString(R.string.coming_late_title));
    }
}
