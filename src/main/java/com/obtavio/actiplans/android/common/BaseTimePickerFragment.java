/*
 * Builds an AlertDialog around a time picker view that the subclass supplies, fills it with
 * default hours, minutes and 12/24-hour mode, and reports the chosen time or a cancel to a
 * TimePickerFragmentListener. An optional minimum time, in minutes since midnight, is checked when
 * OK is pressed. A time earlier than it shows a toast and keeps the dialog open. The setters'
 * values go into the saved state and are read back in onCreateDialog when the dialog is recreated.
 */
package com.obtavio.actiplans.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

/**
 * Base class for Time picker dialogues
 */
public abstract class BaseTimePickerFragment extends BaseDialogFragment {

    public static final String SAVED_DEFAULT_HOURS = "defaultHours";
    public static final String SAVED_DEFAULT_MINUTES = "defaultMinutes";
    public static final String SAVED_IS_24_HOURS_FORMAT = "is24HoursFormat";
    public static final String SAVED_MIN_TIME = "minTime";
    public static final String SAVED_ERROR_BEFORE_MIN_TIME = "errorBeforeMinTimeMessage";

    protected abstract View getDialogView();
    protected abstract int getCurrentHour();
    protected abstract int getCurrentMinute();
    protected abstract void initWithValues(int hours, int mins, boolean is24HourFormat);

    private TimePickerFragmentListener timePickerFragmentListener;
    private boolean is24HoursFormat = true;
    /**
     * Minutes since midnight; null means no lower bound.
     */
    private Integer minTime;
    /**
     * Format string whose placeholder receives the selected time, shown when the choice is before
     * minTime.
     */
    private String errorMessage;
    private int defaultHours;
    private int defaultMinutes;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cancelButtonTitle = savedInstanceState.getString(SAVED_CANCEL_BUTTON_TITLE);
            title = savedInstanceState.getString(SAVED_TITLE);
            defaultHours = savedInstanceState.getInt(SAVED_DEFAULT_HOURS);
            defaultMinutes = savedInstanceState.getInt(SAVED_DEFAULT_MINUTES);
            is24HoursFormat = savedInstanceState.getBoolean(SAVED_IS_24_HOURS_FORMAT);
            minTime = savedInstanceState.getInt(SAVED_MIN_TIME);
            errorMessage = savedInstanceState.getString(SAVED_ERROR_BEFORE_MIN_TIME);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getDialogView is called while this chain is built, so the subclass picker exists before
        // initWithValues runs. OK gets no listener here; its handler is attached in onShow so that
        // a failed check does not close the dialog, as AlertDialog's own button handling would.
        builder.setCancelable(true)
                .setView(getDialogView())
                .setTitle(title)
                .setPositiveButton(getString(R.string.ok), null)
                .setNegativeButton(cancelButtonTitle == null ? getString(R.string.cancel) : cancelButtonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // setListener must have been called before the user can cancel.
                        timePickerFragmentListener.onCancel();
                    }
                });

        initWithValues(defaultHours, defaultMinutes, is24HoursFormat);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Example: 9:30 gives 9 * 60 + 30 = 570; with minTime 600, which is 10:00,
                        // the toast shows and the dialog stays open.
                        int currentSelectedMinutes = getCurrentHour() * 60 + getCurrentMinute();

                        if ((minTime != null) && (currentSelectedMinutes < minTime)) {
                            createToastAndShow(errorMessage, currentSelectedMinutes);
                        } else {
                            timePickerFragmentListener.setTime(getCurrentHour(), getCurrentMinute());
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        return dialog;
    }

    private void createToastAndShow(String errorMessage, int currentSelectedMinutes) {
        Toast toast = Toast.makeText(getActivity(), String.format(errorMessage, TimeUtil.formatDuration(currentSelectedMinutes, ":")), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SAVED_DEFAULT_HOURS, defaultHours);
        outState.putSerializable(SAVED_DEFAULT_MINUTES, defaultMinutes);
        outState.putSerializable(SAVED_IS_24_HOURS_FORMAT, is24HoursFormat);
        // The error message is saved only together with a minimum time.
        if (minTime != null) {
            outState.putInt(SAVED_MIN_TIME, minTime);
            outState.putString(SAVED_ERROR_BEFORE_MIN_TIME, errorMessage);
        }
    }

    public void set24HoursFormat(boolean is24HoursFormat) {
        this.is24HoursFormat = is24HoursFormat;
    }

    public void setListener(TimePickerFragmentListener listener) {
        this.timePickerFragmentListener = listener;
    }

    public void setPickerValues(int hours, int minutes) {
        // Hours of 24 or more become 23:59, so 24:00 is shown as 23:59. Minutes are taken as
        // given.
        if (hours < 24) {
            this.defaultHours = hours;
            this.defaultMinutes = minutes;
        } else {
            this.defaultHours = 23;
            this.defaultMinutes = 59;
        }
    }

    /**
     * Compared with hour * 60 + minute when OK is pressed.
     */
    public void setMinTime(int minTime, String message) {
        this.minTime = minTime;
        errorMessage = message;
    }

    protected final boolean is24HoursFormat() {
        return is24HoursFormat;
    }

    public interface TimePickerFragmentListener {
        void setTime(int hours, int minutes);

        void onCancel();
    }
}
