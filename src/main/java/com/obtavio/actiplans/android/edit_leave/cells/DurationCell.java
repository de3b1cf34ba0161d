/*
 * Edits a duration in a 24-hour picker and shows it as hours and minutes through TimeUtil. It
 * requires at least one minute and colours its text main when set and gray when empty. Cancel
 * leaves the value as it is, and the cancel button title is not changed.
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
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

public final class DurationCell extends CellWithTimePickerFragment {
    public DurationCell(Context context) {
        super(context);
    }

    public DurationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DurationCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DurationCell(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected String getDefaultValueText() {
        return getContext().getString(R.string.undefined);
    }

    @Override
    protected int getMinTimeInMinutes() {
        // Passed to the picker with the duration_error text as the minimum, giving it a one-minute
        // floor.
        return 1;
    }

    @Override
    protected String getErrorMessage() {
        return getContext().getString(R.string.duration_error);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void setCancelButtonTitle(BaseDialogFragment dialogFragment) {
    }

    @Override
    protected String getValueText() {
        // Runs only after setTime, so both fields are set; for example, 2 hours 15 minutes gives
        // 135.
        int durationInMinutes = hours * 60 + minutes;
        return TimeUtil.formatDurationHMinFormat(durationInMinutes, false, TimeUtil.MinutesFormat.SHORT);
    }

    @Override
    public void setTime(int hours, int minutes) {
        // The colour is set even when super.setTime found no change.
        super.setTime(hours, minutes);

        valueText.setTextColor(APApplication.getContext().getResources().getColor(R.color.main_text));
    }

    @Override
    public void clear() {
        super.clear();

        valueText.setTextColor(APApplication.getContext().getResources().getColor(R.color.gray_text));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TextView titleTextView = ((TextView) findViewById(R.id.title));
        // Replaced by titleText once init runs.
        titleTextView.setText(getContext().getString(R.string.duration));
    }

    public void init(Activity activity, ClearFocusDelegate clearFocusDelegate, String dialogTitle, String titleText, Integer initialTimeInMinutes, CellWithTimePickerListener listener) {
        // The 24-hour flag is fixed to true here.
        super.init(activity, clearFocusDelegate, dialogTitle, titleText, initialTimeInMinutes, true, listener);
    }
}
