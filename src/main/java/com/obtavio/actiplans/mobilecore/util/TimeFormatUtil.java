/*
 * Chooses a Joda time pattern, 12-hour with AM/PM marker or 24-hour, by the subclass's
 * is24HoursFormat answer.
 */
package com.obtavio.actiplans.mobilecore.util;

public abstract class TimeFormatUtil {
    public String getStringTimeFormat() {
        if (!is24HoursFormat()) {
            return "h:mm a";
        }
        return "H:mm";
    }

    public abstract boolean is24HoursFormat();
}
