/*
 * Groups per-day info, leave types and workday durations into one value, which SubmitResult
 * carries as its dailyData. toString prints all three lists, and any that is null prints as
 * "null".
 */
package com.obtavio.actiplans.mobilecore.network.beans;

import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

import java.util.List;

public class DailyData {
    public List<DayInfo> daysInfo;
    public List<LeaveType> leaveTypes;
    public List<Integer> workdayDurations;

    @Override
    public String toString() {
        return "DailyData{" +
                "daysInfo=" + daysInfo +
                ", leaveTypes=" + leaveTypes +
                ", workdayDurations=" + workdayDurations +
                '}';
    }
}
