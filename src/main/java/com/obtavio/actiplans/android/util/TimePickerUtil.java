package com.obtavio.actiplans.android.util;

import android.os.Build;

import com.obtavio.actiplans.android.common.BaseTimePickerFragment;
import com.obtavio.actiplans.android.common.CommonTimePickerFragment;
import com.obtavio.actiplans.android.common.CustomTimePickerFragment;

/**
 * Creates the common time picker on Lollipop and later,
 * and the custom one with the given minutes interval on older versions.
 */
public class TimePickerUtil {
    /**
     * minutesInterval is used only below Lollipop. From Lollipop on, CommonTimePickerFragment is
     * created without it.
     */
    public static BaseTimePickerFragment createTimePickerFragment(int minutesInterval) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new CommonTimePickerFragment();
        } else {
            CustomTimePickerFragment timePickerFragment = new CustomTimePickerFragment();
            timePickerFragment.setMinutesInterval(minutesInterval);
            return timePickerFragment;
        }

    }
}
