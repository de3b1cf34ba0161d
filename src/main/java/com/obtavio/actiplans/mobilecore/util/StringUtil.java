/*
 * Formats Joda local dates and times and builds the user-count label from the application's string
 * resources.
 */
package com.obtavio.actiplans.mobilecore.util;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.Core;

import java.util.Locale;

import org.joda.time.LocalTime;
import org.joda.time.base.BaseLocal;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StringUtil {


    public static String baseLocalToString(BaseLocal date,String format) {
        // Locale.US keeps month names and the AM/PM marker in English whatever the device locale.
        DateTimeFormatter fmt = DateTimeFormat.forPattern(format).withLocale(Locale.US);
        return date.toString(fmt);
    }

    public static String timeToString(LocalTime time) {
        // The pattern comes from Core's TimeFormatUtil, and lowercasing turns e.g. "3:05 PM" into
        // "3:05 pm".
        return baseLocalToString(time, Core.getTimeFormatUtil().getStringTimeFormat()).toLowerCase();
    }
    public static String numOfUsersString(Integer usersCount){
        StringBuilder str = new StringBuilder();
        // -1 stands for an unlimited count; usersCount must not be null, since the comparisons
        // unbox it.
        if (usersCount!=-1) {
            str.append(String.format("%d ",usersCount));
        }
        else {
            str.append(APApplication.getContext().getString(R.string.unlimited));
            str.append(" ");
        }
        str.append(APApplication.getContext().getString(R.string.user_accounts));
        // Counts from 1 to 5 are marked free, e.g. 3 gives "3 " + user_accounts + " (" + free +
        // ")"; 0, -1 and 6 or more get no suffix.
        if (usersCount<=5&&usersCount>0){
            str.append(" (");
            str.append(APApplication.getContext().getString(R.string.free));
            str.append(")");
        }
        return str.toString();
    }

}
