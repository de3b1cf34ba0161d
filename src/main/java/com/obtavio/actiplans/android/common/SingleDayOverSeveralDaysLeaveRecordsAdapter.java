/*
 * Leave-records adapter for the single-day case. It hands both record lists and both listeners
 * straight to BaseLeaveRecordsAdapter. It differs from the several-days variant only in its
 * titles, which come from the one-day string resources.
 */
package com.obtavio.actiplans.android.common;

import android.view.View;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;

import java.util.List;

public class SingleDayOverSeveralDaysLeaveRecordsAdapter extends BaseLeaveRecordsAdapter {

    public SingleDayOverSeveralDaysLeaveRecordsAdapter(List<LeaveRecord> downRecords,
                                                       List<LeaveRecord> upperRecords,
                                                       View.OnClickListener onApplyClickListener,
                                                       View.OnClickListener onCancelClickListener) {
        super(downRecords, upperRecords, onApplyClickListener, onCancelClickListener);
    }

    /**
     * Each title is resolved from the application-wide context on every call, so the adapter keeps
     * no Activity context.
     */
    @Override
    protected String getApplyTitle() {
        return APApplication.getContext().getString(R.string.apply_one_day);
    }

    @Override
    protected String getCancelTitle() {
        return APApplication.getContext().getString(R.string.cancel_one_day);
    }
}
