/*
 * Holds an optional hours-and-minutes value and edits it in a time picker dialog. The value is
 * stored as two Integer fields that are either both null or both set, since setTime writes both
 * and clear nulls both. Picker results come back through setTime, and a cancel goes to the
 * subclass's onCancel. Subclasses can raise the minimum and give an error text by overriding
 * getMinTimeInMinutes and getErrorMessage.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obtavio.actiplans.android.common.BaseTimePickerFragment;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;
import com.obtavio.actiplans.android.static_names.DialogName;
import com.obtavio.actiplans.android.util.TimePickerUtil;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

import org.joda.time.LocalTime;

public abstract class CellWithTimePickerFragment extends CellWithDialogFragment {
    public interface CellWithTimePickerListener {
        void timeValueChanged(Integer hours, Integer minutes);
    }

    protected Integer hours = null;
    protected Integer minutes = null;
    private LocalTime defaultTime = null;
    protected CellWithTimePickerListener listener;

    public CellWithTimePickerFragment(Context context) {
        super(context);
    }

    public CellWithTimePickerFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellWithTimePickerFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CellWithTimePickerFragment(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    protected void init(final Activity activity,
                        ClearFocusDelegate clearFocusDelegate,
                        final String dialogTitle,
                        String titleText,
                        Integer initialTimeInMinutes,
                        final boolean is24HoursFormat,
                        CellWithTimePickerListener listener) {
        // super.init binds valueText before setTime or clear write to it. The listener is stored
        // first so that an initial value reaches it; a missing initial value produces no call,
        // because clear reports only a change.
        super.init(titleText, clearFocusDelegate);
        this.listener = listener;

        if (initialTimeInMinutes != null) {
            setTime(TimeUtil.getHoursPart(initialTimeInMinutes), TimeUtil.getMinutesPart(initialTimeInMinutes));
        } else {
            clear();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTimePickerFragment timePickerFragment =
                        TimePickerUtil.createTimePickerFragment(5);
                timePickerFragment.set24HoursFormat(is24HoursFormat);
                timePickerFragment.setTitle(dialogTitle);
                timePickerFragment.setMinTime(getMinTimeInMinutes(), getErrorMessage());
                timePickerFragment.setListener(new BaseTimePickerFragment.TimePickerFragmentListener() {
                    @Override
                    public void setTime(int hours, int minutes) {
                        CellWithTimePickerFragment.this.setTime(hours, minutes);
                    }

                    @Override
                    public void onCancel() {
                        CellWithTimePickerFragment.this.onCancel();
                    }
                });

                setCancelButtonTitle(timePickerFragment);
                timePickerFragment.show(activity.getFragmentManager(), DialogName.timePicker);

                // The current value takes precedence over defaultTime; with neither, the picker is
                // left at its own starting values.
                if (CellWithTimePickerFragment.this.hours != null && minutes != null) {
                    timePickerFragment.setPickerValues(CellWithTimePickerFragment.this.hours, CellWithTimePickerFragment.this.minutes);
                } else if (defaultTime != null) {
                    timePickerFragment.setPickerValues(defaultTime.getHourOfDay(), defaultTime.getMinuteOfHour());
                }
            }
        });
    }

    protected String getErrorMessage() {
        return null;
    }

    /**
     * A minimum of 0 minutes admits any time; DurationCell raises it to 1.
     */
    protected int getMinTimeInMinutes() {
        return 0;
    }

    @Override
    public void clear() {
        super.clear();
        // The listener hears (null, null) only when a value existed, so clearing an empty cell
        // makes no call.
        boolean pastValueWasSet = hours != null || minutes != null;

        hours = null;
        minutes = null;

        if (pastValueWasSet) {
            if (listener != null) {
                listener.timeValueChanged(null, null);
            }
        }
    }

    public void setTime(int hours, int minutes) {
        // Comparing an Integer field with an int unboxes it, so this compares values. A call on an
        // empty cell passes because both fields are null. For example, with 8 and 30 stored,
        // setTime(8, 30) does nothing, while setTime(8, 45) stores the value, notifies the
        // listener and rewrites the text.
        if (this.hours == null || this.minutes == null || this.hours != hours || this.minutes != minutes) {
            this.hours = hours;
            this.minutes = minutes;

            if (listener != null) {
                listener.timeValueChanged(hours, minutes);
            }

            valueText.setText(getValueText());
        }
    }

    /**
     * Used only as the picker's starting value when no time is set; it never becomes the cell's
     * value.
     */
    public void setDefaultTime(LocalTime defaultTime) {
        this.defaultTime = defaultTime;
    }
}
