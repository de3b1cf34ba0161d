/*
 * Leaving-early page: the select-when time is stored as the state's fromTime, and the switcher
 * shows the leaving_early_title text.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.os.Bundle;
import android.view.View;

import com.obtavio.actiplans.android.R;

import org.joda.time.LocalTime;

public class EarlyLeaveFragment extends BaseEarlyLateLeaveFragment {
    @Override
    protected void setTimeRangeValue(LocalTime value) {
        // The early-leave time is kept as the leave's start time.
        editLeaveState.fromTime = value;
    }

    @Override
    protected LocalTime getTimeRangeValue() {
        return editLeaveState.fromTime;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitcher.setText(getString(R.string.leaving_early_title));
    }
}
