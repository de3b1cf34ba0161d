/*
 * Leave-records adapter for the several-days case. It passes both record lists and both click
 * listeners to BaseLeaveRecordsAdapter unchanged. It supplies only the apply and cancel titles,
 * read from the several-days string resources.
 */
package com.obtavio.actiplans.android.common;

import android.view.View;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;

import java.util.List;

public class SeveralDaysOverSeveralDaysLeaveRecordsAdapter extends BaseLeaveRecordsAdapter {

    public SeveralDaysOverSeveralDaysLeaveRecordsAdapter(List<LeaveRecord> downRecords,
                                                         List<LeaveRecord> upperRecords,
                                                         View.OnClickListener onApplyClickListener,
                                                         View.OnClickListener onCancelClickListener) {
        super(downRecords, upperRecords, onApplyClickListener, onCancelClickListener);
    }

    /**
     * Each title is resolved from the application-wide context on every call, so no Activity
     * context has to be kept by the adapter.
     */
    @Override
    protected String getApplyTitle() {
        return APApplication.getContext().getString(R.string.apply_several_days);
    }

    @Override
    protected String getCancelTitle() {
        return APApplication.getContext().getString(R.string.cancel_several_days);
    }
}
