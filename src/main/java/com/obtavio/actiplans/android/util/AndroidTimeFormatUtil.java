/*
 * Reports whether the device is set to a 24-hour clock by reading the system TIME_12_24 setting.
 */
package com.obtavio.actiplans.android.util;

import android.provider.Settings;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.util.TimeFormatUtil;

public class AndroidTimeFormatUtil extends TimeFormatUtil {

    @Override
    public boolean is24HoursFormat() {
        // Starts as true, so a device without the setting is treated as 24-hour after the failure
        // is logged.
        boolean res = true;
        try {
            int timeFormatInt = android.provider.Settings.System.getInt(APApplication.getContext().getContentResolver(), android.provider.Settings.System.TIME_12_24);
            // Only the value 12 means 12-hour. For example, 24 or any other number gives true.
            res = timeFormatInt != 12;
        } catch (Settings.SettingNotFoundException e) {
            Core.log(TimeFormatUtil.class.getSimpleName() + " Failed to get time format setting: " + e.toString());
        }
        return res;
    }
}
