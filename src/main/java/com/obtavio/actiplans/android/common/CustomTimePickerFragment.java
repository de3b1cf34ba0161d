/*
 * A time-picker dialog body built from three NumberPickers for hour, minute and AM/PM.
 * getDialogView inflates the layout and stores the pickers, and initWithValues needs it to have
 * run first. initWithValues then fills the hour and minute pickers with display strings and
 * selects the given time. getCurrentHour and getCurrentMinute read the chosen indices back through
 * those same string arrays. In 12-hour mode the AM/PM picker is shown, and its value is combined
 * with the hour through TimeUtil.
 */
package com.obtavio.actiplans.android.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

import java.security.InvalidAlgorithmParameterException;

public class CustomTimePickerFragment extends BaseTimePickerFragment {

    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private NumberPicker amPmPicker;

    /**
     * Minute step; the picker offers 60 / minutesInterval entries, e.g. 5 gives 12 entries 00 to
     * 55. It must be positive and set before initWithValues, which divides by it.
     */
    private int minutesInterval = 5;


    /**
     * Display strings indexed by picker value; parsing them back yields the hour or minute, so the
     * getters depend on the arrays built in initWithValues.
     */
    private String[] hoursValues;
    private String[] minutesValues;
    private String[] amPmValues;

    public void setMinutesInterval(int minutesInterval) {
        this.minutesInterval = minutesInterval;
    }

    @Override
    protected View getDialogView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.custom_time_picker, null);

        hoursPicker = (NumberPicker) dialogView.findViewById(R.id.hours_picker);
        // Blocking descendant focus keeps the picker's inner edit field from taking focus, so
        // values are chosen by scrolling rather than typing.
        hoursPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        minutesPicker = (NumberPicker) dialogView.findViewById(R.id.minutes_picker);
        minutesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        amPmPicker = (NumberPicker) dialogView.findViewById(R.id.am_pm_picker);
        amPmPicker.setMinValue(0);
        amPmPicker.setMaxValue(1);

        // Index 0 is AM and 1 is PM; getCurrentHour and initWithValues both rely on this order.
        amPmValues = new String[]{getString(R.string.am), getString(R.string.pm)};
        amPmPicker.setDisplayedValues(amPmValues);
        amPmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        amPmPicker.setVisibility(is24HoursFormat() ? View.GONE : View.VISIBLE);

        return dialogView;
    }

    @Override
    protected int getCurrentHour() {
        if (is24HoursFormat()) {
            return Integer.parseInt(hoursValues[hoursPicker.getValue()]);
        } else {
            // In 12-hour mode the picker shows 1 to 12, e.g. index 2 shows "3", and with index 1
            // (PM) on the AM/PM picker TimeUtil receives 3 with a false AM flag.
            int h12Format = Integer.parseInt(hoursValues[hoursPicker.getValue()]);
            try {
                return TimeUtil.convert12HoursFormatTo24HoursFormat(h12Format, amPmPicker.getValue() == 0);
            } catch (InvalidAlgorithmParameterException e) {
                Core.log(e.getMessage());
            }
        }
        // Reached only when the conversion throws; the message is logged and 0 is returned.
        return 0;
    }

    @Override
    protected int getCurrentMinute() {
        return Integer.parseInt(minutesValues[minutesPicker.getValue()]);

    }

    @Override
    protected void initWithValues(int hour, int minute, boolean is24HoursFormat) {
        hoursPicker.setMinValue(0);
        minutesPicker.setMinValue(0);

        if (!is24HoursFormat) {
            // 12-hour mode: indices 0 to 11 display 1 to 12.
            hoursPicker.setMaxValue(11);
            hoursValues = new String[12];
            for (int i = 0; i < 12; i++) {
                hoursValues[i] = String.format("%d", i + 1);
            }

            // Maps a 24-hour value to an index: 0 goes to index 11 showing 12, 13 to index 0
            // showing 1, 9 to index 8 showing 9, and 12 to index 11 showing 12 with PM selected
            // below.
            if (hour == 0) {
                hoursPicker.setValue(11);
            } else {
                if (hour > 12) {
                    hoursPicker.setValue(hour - 12 - 1);
                } else {
                    hoursPicker.setValue(hour - 1);
                }
            }


        } else {
            // 24-hour mode: the index equals the hour, displayed as 0 to 23.
            hoursPicker.setMaxValue(23);
            hoursValues = new String[24];
            for (int i = 0; i < 24; i++) {
                hoursValues[i] = String.format("%d", i);
            }

            hoursPicker.setValue(hour);
        }
        hoursPicker.setDisplayedValues(hoursValues);

        // E.g. interval 15 gives 4 entries 00, 15, 30, 45; an interval that does not divide 60
        // stops short of the hour, e.g. 7 gives 8 entries up to 49.
        int minuteValuesCount = (60) / minutesInterval;
        minutesPicker.setMaxValue(minuteValuesCount - 1);
        minutesValues = new String[minuteValuesCount];
        for (int i = 0; i < minuteValuesCount; i++) {
            int value = i * minutesInterval;
            // Values under 10 get a leading zero so minutes always show two digits.
            if (value >= 10) {
                minutesValues[i] = String.format("%d", value);
            } else {
                minutesValues[i] = "0" + String.format("%d", value);
            }
        }
        minutesPicker.setDisplayedValues(minutesValues);
        // Rounds the minute down to its step: 37 with interval 5 selects index 7, shown as 35.
        minutesPicker.setValue(minute / minutesInterval);

        // Set in both modes; in 24-hour mode the picker is hidden and getCurrentHour does not read
        // it.
        amPmPicker.setValue(hour >= 12 ? 1 : 0);

    }
}
