/*
 * Looks up leave records through LeaveManager's per-day info: collecting other requests that
 * overlap a given leave, extracting request ids, and finding a given user's record on a date.
 */
package com.obtavio.actiplans.mobilecore.util;

import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;

public class LeaveRecordUtil {

	/**
	 * Walks every day from the leave's from date to its to date inclusive and collects each day's
	 * myLeaveRecord when it belongs to a different request; the leave must have a leaveTrack with
	 * both dates set.
	 */
	public static List<LeaveRecord> getRecordsListWhichCrossRecord(LeaveRecord leaveRecord) {
		List<LeaveRecord> listResult = new ArrayList();
		LocalDate currentDate = leaveRecord.leaveTrack.fromDate;
		while (!currentDate.isAfter(leaveRecord.leaveTrack.toDate)) {
			DayInfo dayInfo = LeaveManager.getDayInfo(currentDate);
			if (dayInfo != null) {
				LeaveRecord dayRecord = dayInfo.myLeaveRecord;
				if (dayRecord != null && dayRecord.leaveTrack != null) {
					if (leaveRecord.leaveTrack.requestId != dayRecord.leaveTrack.requestId) {
						// One request usually covers several days, so records are deduplicated by
						// request id, keeping the first one met.
						if (!isContainsLeaveRecord(listResult, dayRecord)) {
							listResult.add(dayRecord);
						}
					}
				}
			}
			currentDate = currentDate.plusDays(1);
		}
		return listResult;
	}

	/*
	 * Return true if a record with the same request id is in list
	 */
	private static boolean isContainsLeaveRecord(List<LeaveRecord> list, LeaveRecord record) {
		Iterator<LeaveRecord> it = list.iterator();
		while (it.hasNext()) {
			LeaveRecord cur = it.next();
			if (cur.leaveTrack.requestId == record.leaveTrack.requestId)
				return true;
		}
		return false;
	}
	/**
	 * Returns -1 when the record or its track is missing.
	 */
	public static int getRequestIdFromRecord(LeaveRecord leaveRecord){
	    if (leaveRecord!=null&&leaveRecord.leaveTrack!=null)
            return leaveRecord.leaveTrack.requestId;
        else
            return -1;
	}
	/**
	 * Searches the day's otherLeaveRecords, not myLeaveRecord, for the first whose user id
	 * matches; null when the day has no info, no list or no match.
	 */
	public static LeaveRecord findRecord(LocalDate date,Integer userId){
    	DayInfo info = LeaveManager.getDayInfo(date);
        if (info==null)
            return null;
        List<LeaveRecord> records = LeaveManager.getDayInfo(date).otherLeaveRecords;
        if(records!=null)
        for (LeaveRecord record:records){
            if (record.user.id==userId)
                return record;
        }
        return null;
    }

}
