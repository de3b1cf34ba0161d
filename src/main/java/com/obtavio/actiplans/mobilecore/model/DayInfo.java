package com.obtavio.actiplans.mobilecore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The leave records of one day: the user's own and everyone else's.
 */
public class DayInfo {
    public LeaveRecord myLeaveRecord;
    public List<LeaveRecord> otherLeaveRecords;

    /**
     * The leave type ids of every record on the day that has a track.
     */
    public List<Integer> getLeaveTypesIds() {
        List<Integer> ids = new ArrayList<>();
        addLeaveTypeId(ids, myLeaveRecord);
        if (otherLeaveRecords != null) {
            for (LeaveRecord record : otherLeaveRecords) {
                addLeaveTypeId(ids, record);
            }
        }
        return ids;
    }

    private static void addLeaveTypeId(List<Integer> ids, LeaveRecord record) {
        if (record != null && record.leaveTrack != null) {
            ids.add(record.leaveTrack.leaveTypeId);
        }
    }
}
