/*
 * Edits a from/till pair of dates with two date-picker cells that keep the interval ordered. When
 * a new choice puts from after till the till cell is cleared, and when till falls before from the
 * from cell is cleared; equal dates are allowed. The from date also serves as the till cell's
 * default, both at setup and whenever from changes. Every change is then reported through the
 * listener, and update reloads both cells from an EditLeaveState.
 */
package com.obtavio.actiplans.android.edit_leave.blocks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BaseSection;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.edit_leave.cells.CellWithDatePickerFragment;
import com.obtavio.actiplans.android.edit_leave.cells.DateIntervalCell;
import com.obtavio.actiplans.mobilecore.Dates;
import com.obtavio.actiplans.mobilecore.uimodel.EditLeaveState;

import org.joda.time.LocalDate;

public class DateIntervalControl extends BaseSection {
    public interface DateIntervalControlListener {
        void fromDateChanged(LocalDate date);

        void toDateChanged(LocalDate date);
    }

    private DateIntervalCell fromDateCell, tillDateCell;

    public DateIntervalControl(Context context) {
        super(context);
    }

    public DateIntervalControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateIntervalControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DateIntervalControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Activity activity, ScrollView scrollView, ClearFocusDelegate clearFocusDelegate, EditLeaveState editLeaveState,
                     final DateIntervalControlListener listener) {
        super.init(activity, scrollView);

        fromDateCell = (DateIntervalCell) findViewById(R.id.from_date_cell);
        // Both cells share the same lower bound from Dates.getMinDate.
        fromDateCell.setMinDate(Dates.getMinDate());
        fromDateCell.init(activity, clearFocusDelegate,
                getContext().getString(R.string.bfrom),
                editLeaveState.fromDate,
                new CellWithDatePickerFragment.CellWithDatePickerListener() {
                    @Override
                    public void dateChanged(LocalDate newDate) {
                        // tillDateCell is assigned only after this cell's init, so the null checks
                        // keep an early callback from failing; the comparison uses the cells'
                        // stored dates and is strict, so equal dates survive.
                        if (tillDateCell != null &&
                                fromDateCell.getDate() != null &&
                                tillDateCell.getDate() != null &&
                                fromDateCell.getDate().isAfter(tillDateCell.getDate()))
                            tillDateCell.clear();

                        // The till picker's default follows newDate on every from change.
                        if (tillDateCell != null)
                            tillDateCell.setDefaultDate(newDate);

                        listener.fromDateChanged(newDate);
                    }
                });

        tillDateCell = (DateIntervalCell) findViewById(R.id.till_date_cell);
        tillDateCell.setMinDate(Dates.getMinDate());
        tillDateCell.init(activity, clearFocusDelegate,
                getContext().getString(R.string.bto),
                editLeaveState.toDate,
                new CellWithDatePickerFragment.CellWithDatePickerListener() {
                    @Override
                    public void dateChanged(LocalDate newDate) {
                        // Mirrors the from rule: only a till date strictly before from clears the
                        // from cell, and the till default is left as it is.
                        if (fromDateCell.getDate() != null &&
                                tillDateCell.getDate() != null &&
                                tillDateCell.getDate().isBefore(fromDateCell.getDate()))
                            fromDateCell.clear();
                        listener.toDateChanged(newDate);
                    }
                });

        // Runs after both cells exist and gives the till picker the initial from date as its
        // default.
        tillDateCell.setDefaultDate(fromDateCell.getDate());
    }

    public void update(EditLeaveState editLeaveState) {
        // Both cells are reset before either gets its new date, and the till default is refreshed
        // last, as at the end of init.
        fromDateCell.reset();
        tillDateCell.reset();
        fromDateCell.setDate(editLeaveState.fromDate);
        tillDateCell.setDate(editLeaveState.toDate);
        tillDateCell.setDefaultDate(editLeaveState.fromDate);
    }
}
