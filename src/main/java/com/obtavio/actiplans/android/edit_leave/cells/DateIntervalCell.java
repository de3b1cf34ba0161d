/*
 * Shows today's date as the today text and any other date in short month-day form, with the
 * undefined text when empty. It adds text colouring on top of the date picker base and offers
 * reset, which empties the cell without a listener call. Cancel does nothing, and
 * setCancelButtonTitle leaves the dialog's button untouched.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BaseDialogFragment;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

import org.joda.time.LocalDate;

/**
 * A date cell of the interval (start or end). The text is gray while empty and main-coloured once
 * a date is set.
 */
public final class DateIntervalCell extends CellWithDatePickerFragment {
    public DateIntervalCell(Context context) {
        super(context);
    }

    public DateIntervalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateIntervalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DateIntervalCell(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected String getDefaultValueText() {
        return getContext().getString(R.string.undefined);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void setCancelButtonTitle(BaseDialogFragment dialogFragment) {

    }

    @Override
    protected String getValueText() {
        // Runs only after a non-null date has been stored, since the base class calls it from
        // setDate while clear uses getDefaultValueText.
        if (date.equals(LocalDate.now())) {
            return getContext().getString(R.string.today);
        } else {
            return StringUtil.baseLocalToString(date, "MMM d");
        }
    }

    @Override
    protected String getBeforeMinDateErrorMessage() {
        return getContext().getString(R.string.too_old_date);
    }

    @Override
    public void init(Activity activity,
                     ClearFocusDelegate clearFocusDelegate,
                     String titleText,
                     LocalDate initialDate,
                     CellWithDatePickerListener listener)
    {
        super.init(activity, clearFocusDelegate, titleText, initialDate, listener);
    }

    @Override
    public void clear() {
        // super.clear sets the date to null, shows the undefined text and reports null to the
        // listener.
        super.clear();

        valueText.setTextColor(getResources().getColor(R.color.gray_text));
    }

    public void reset() {
        // Unlike clear, this makes no listener call, so the listener is not told the date is gone.
        date = null;

        valueText.setText(getDefaultValueText());
        valueText.setTextColor(getResources().getColor(R.color.gray_text));
    }

    @Override
    public void setDate(LocalDate date) {
        // The null branch matches what super.setDate would do, since its clear call dispatches to
        // this class's clear. The main colour is applied even when the date did not change.
        if (date == null) {
            clear();
        } else {
            super.setDate(date);
            valueText.setTextColor(getResources().getColor(R.color.main_text));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // CellWithDialogFragment.init writes titleText to the same view, so this label lasts only
        // until init runs.
        TextView titleTextView = ((TextView) findViewById(R.id.title));
        titleTextView.setText(APApplication.getContext().getString(R.string.bfrom));
    }
}
