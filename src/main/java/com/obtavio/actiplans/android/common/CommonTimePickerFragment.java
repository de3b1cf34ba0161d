/*
 * Concrete time picker dialog backed by the platform TimePicker from the time_picker layout.
 */
package com.obtavio.actiplans.android.common;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.obtavio.actiplans.android.R;

public final class CommonTimePickerFragment extends BaseTimePickerFragment {
    private TimePicker timePicker;


    @Override
    protected View getDialogView() {
        // Must run before the other methods, which all use the timePicker stored here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.time_picker, null);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        return view;
    }


    @Override
    protected int getCurrentHour() {
        // getHour and getMinute exist from API 23; older versions use the deprecated getters,
        // whose Integer result is unboxed here.
        if (Build.VERSION.SDK_INT < 23){
            return timePicker.getCurrentHour();
        } else {
            return timePicker.getHour();
        }
    }

    @Override
    protected int getCurrentMinute() {
        if (Build.VERSION.SDK_INT < 23){
            return timePicker.getCurrentMinute();
        } else {
            return timePicker.getMinute();
        }
    }

    @Override
    protected void initWithValues(int hours, int mins, boolean is24HourFormat) {
        timePicker.setIs24HourView(is24HourFormat);
        // setHour and setMinute likewise replace setCurrentHour and setCurrentMinute from API 23.
        if (Build.VERSION.SDK_INT < 23){
            timePicker.setCurrentHour(hours);
            timePicker.setCurrentMinute(mins);
        } else {
            timePicker.setHour(hours);
            timePicker.setMinute(mins);
        }
    }
}
