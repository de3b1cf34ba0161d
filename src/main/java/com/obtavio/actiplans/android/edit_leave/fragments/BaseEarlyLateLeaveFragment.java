/*
 * Shared page for leaves tied to a single time of day; subclasses choose which EditLeaveState time
 * field the select-when cell reads and writes. The cell's default time is derived from the
 * delegate's record date whenever the fields are updated or the controls are built.
 */
package com.obtavio.actiplans.android.edit_leave.fragments;

import android.os.Bundle;
import android.view.View;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.edit_leave.cells.CellWithTimePickerFragment;
import com.obtavio.actiplans.android.edit_leave.cells.SelectWhenCell;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

import org.joda.time.LocalTime;

public abstract class BaseEarlyLateLeaveFragment extends BaseLeaveFragmentWithCommonLeaveTrack {
    private SelectWhenCell selectWhenCell;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectWhenCell = (SelectWhenCell) view.findViewById(R.id.select_when);
    }

    protected abstract void setTimeRangeValue(LocalTime value);
    protected abstract LocalTime getTimeRangeValue();

    @Override
    protected void updateFields() {
        super.updateFields();
        // A stored time fills the cell; when there is no time, the cell is reset to its idle
        // state.
        if (getTimeRangeValue() != null)
            selectWhenCell.setTime(getTimeRangeValue().getHourOfDay(), getTimeRangeValue().getMinuteOfHour());
        else
            selectWhenCell.clear();

        updateDefaultTime();
    }

    private void updateDefaultTime() {
        // Skipped when there is no delegate, since the record date comes from it.
        if (delegate != null) {
            selectWhenCell.setDefaultTime(TimeUtil.getDefaultTimeForDate(delegate.getLeaveRecordDate()));
        }
    }

    @Override
    protected void initControls() {
        super.initControls();

        selectWhenCell.init(getActivity(), clearFocusDelegate, getString(R.string.select_when), getTimeRangeValue(), new CellWithTimePickerFragment.CellWithTimePickerListener() {
            @Override
            public void timeValueChanged(Integer hours, Integer minutes) {
                // Picked hours and minutes are written back to the subclass's field as a
                // LocalTime.
                setTimeRangeValue(TimeUtil.hoursMinutesToLocalTime(hours, minutes));
            }
        });

        // Runs after init so that the freshly initialised cell also gets its default time.
        updateDefaultTime();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_base_early_late_leave;
    }
}
