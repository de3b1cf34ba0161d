/*
 * Works with minute counts, clock times and dates: splitting signed minute totals into hours and
 * minutes for several display formats, converting between minutes, hour/minute pairs and
 * LocalTime, and supplying today's date, which tests can pin with setFakeToday.
 */
package com.obtavio.actiplans.mobilecore.util;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;

import java.security.InvalidAlgorithmParameterException;
import java.util.Locale;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class TimeUtil {
    /**
     * When set, today() returns this date instead of the device date; setting null restores the
     * real date.
     */
    private static LocalDate fakeToday;

    public static void setFakeToday(LocalDate today) {
        fakeToday = today;
    }

    public static LocalDate today(){
        return fakeToday != null ? fakeToday : LocalDate.now();
    }
    public static String formatDuration(int minutes, String delimiter)
    {
        int hours = getHoursPart(minutes);
        int mins = getMinutesPart(minutes);
        // The sign comes from minutes while both parts are absolute, e.g. -75 with a null
        // delimiter gives "-1:15", and 5 gives "0:05".
        return String.format(Locale.US, "%s%d%s%s%d", (minutes < 0 ? "-" : ""), hours, (delimiter != null ? delimiter : ":"), (mins < 10 ? "0" : ""), mins);
    }
    public static String formatDurationForNotification(int minutes)
    {
        int hours = getHoursPart(minutes);
        int mins = getMinutesPart(minutes);
        // Uses absolute parts, so no sign is shown; 120 gives "2" + hours_short, 45 gives "45" +
        // minutes_short, and 125 gives the hours then "05" minutes.
        if (mins==0)
            return String.format("%d%s",hours, APApplication.getContext().getResources().getString(R.string.hours_short));
        if (hours==0)
            return String.format("%d%s",mins, APApplication.getContext().getResources().getString(R.string.minutes_short));
        return String.format("%d%s %s%d%s",hours, APApplication.getContext().getResources().getString(R.string.hours_short),(mins < 10 ? "0" : ""), mins, APApplication.getContext().getResources().getString(R.string.minutes_short));
    }
    public static String formatDurationHMinFormat(int minutes, boolean isFixedMinutes, MinutesFormat minutesFormat){
        int hours = getHoursPart(minutes);
        int mins = getMinutesPart(minutes);
        StringBuilder durationBuilder = new StringBuilder();
        durationBuilder.append(String.format(Locale.US, "%s%d%s", (minutes < 0 ? "-" : ""), hours,APApplication.getContext().getString(R.string.hours_short)));
        // Minutes are added when nonzero or when isFixedMinutes forces them, so 60 gives only the
        // hour part unless fixed, and 65 gives a padded "05" minute part.
        if ((mins > 0 && !isFixedMinutes) || isFixedMinutes) {
            durationBuilder.append(" ");

            String typeMins=   "";
            switch (minutesFormat){
                case SHORT:typeMins = APApplication.getContext().getString(R.string.minutes_short);
                    break;
                case SHORTEST:typeMins = APApplication.getContext().getString(R.string.minutes_shortest);
                    break;
            }
            durationBuilder.append(String.format(Locale.US,"%s%d%s",(mins < 10 ? "0" : ""),mins,typeMins));
        }
        return durationBuilder.toString();
    }

    public static enum MinutesFormat{
        SHORT,SHORTEST
    }

    public static String formatDuration(int minutes)
    {
        return formatDuration(minutes, ":");
    }
    public static int getHoursPart(int minutes){
        // Integer division already truncates, so floor changes nothing; e.g. -75 yields 1 hour and
        // 15 minutes.
        return (int) Math.floor(Math.abs(minutes) / 60);
    }
    public static int getMinutesPart(int minutes){
        return Math.abs(minutes) % 60;
    }
    public static LocalTime hoursMinutesToLocalTime(Integer hour, Integer minute){
        if (hour==null||minute==null)
            return null;
        // Joda rejects hours outside 0-23 or minutes outside 0-59 with an exception.
        return new LocalTime(hour, minute);
    }
    public static Integer localTimeToMinutes(LocalTime localTime){
        if (localTime==null)
            return null;
        return localTime.getHourOfDay()*60+localTime.getMinuteOfHour();
    }
    public static LocalTime getDefaultTimeForDate(LocalDate date){
        // Compares with LocalDate.now(), not today(), so a fake today does not affect it; any
        // other date defaults to noon.
        if (date.equals(LocalDate.now()))
            return LocalTime.now();
        else
            return LocalTime.fromMillisOfDay(DateTimeConstants.MILLIS_PER_DAY/2);
    }
    public static int convert12HoursFormatTo24HoursFormat(int hours,boolean isAM) throws InvalidAlgorithmParameterException{
        if (hours<1||hours>12)
            throw new InvalidAlgorithmParameterException();
        int result=0;
        // 12 maps to 0 before the PM offset, so 12 AM gives 0, 12 PM gives 12, and 3 PM gives 15.
        result=hours==12?0:hours;
        result+=isAM?0:12;
        return result;
    }
    public static LocalTime timeInMinutesToLocalTime(Integer minutes){
        if (minutes==null)
            return null;
        // Negative totals lose their sign, and totals of 1440 or more give an hour Joda rejects;
        // 90 gives 1:30.
        return new LocalTime(getHoursPart(minutes),getMinutesPart(minutes));
    }
    public static int getDurationInMonths(LocalDate fromDate,LocalDate toDate){
        // Months are approximated as 30 days and rounded, so 44 days gives 1 and 45 gives 2.
        return Math.round(((float)Days.daysBetween(fromDate,toDate).getDays())/30);
    }

}
