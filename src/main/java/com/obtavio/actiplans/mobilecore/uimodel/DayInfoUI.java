/*
 * Holds one day's data for display: a non-working flag, the current user's own leave record, and
 * nested lists of other leave records.
 */
package com.obtavio.actiplans.mobilecore.uimodel;

import java.util.List;

public class DayInfoUI {

    public boolean nonworkingDay;
    public MyLeaveRecordUI myLeaveRecord;
    public List<List<LeaveRecordUI>> otherLeaveRecords;

    @Override
    public String toString() {
        return "DayInfoUI{" +
                "nonworkingDay=" + nonworkingDay +
                ", myLeaveRecord=" + myLeaveRecord +
                ", otherLeaveRecords=" + otherLeaveRecords +
                '}';
    }
}
