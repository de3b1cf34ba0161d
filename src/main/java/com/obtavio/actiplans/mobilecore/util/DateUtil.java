package com.obtavio.actiplans.mobilecore.util;

import com.obtavio.actiplans.mobilecore.model.LeaveRecord;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateUtil {
	public static LocalDate getReturnDate(LeaveRecord myFutureLeaveRecord, LocalDate mCurrentlySelectedDate) {
		// Without a leave track with both dates, the selected date is returned unchanged.
		if (myFutureLeaveRecord.leaveTrack != null && myFutureLeaveRecord.leaveTrack.fromDate != null && myFutureLeaveRecord.leaveTrack.toDate != null)
			return mCurrentlySelectedDate.isEqual(myFutureLeaveRecord.leaveTrack.fromDate) || mCurrentlySelectedDate.isAfter(myFutureLeaveRecord.leaveTrack.fromDate)
					&& (mCurrentlySelectedDate.isEqual(myFutureLeaveRecord.leaveTrack.toDate) || mCurrentlySelectedDate.isBefore(myFutureLeaveRecord.leaveTrack.toDate)) ? mCurrentlySelectedDate
					: myFutureLeaveRecord.leaveTrack.fromDate;
		else
			return mCurrentlySelectedDate;
	}
	/**
	 * The year length is counted from the registration date, so it is 365 or 366 days; only a
	 * strictly longer span gives true.
	 */
	public static boolean isPeriodGreaterThanYear(LocalDate registrationDate,LocalDate toCompareDate){
		return Days.daysBetween(registrationDate, registrationDate.plusYears(1)).getDays() < Days.daysBetween(registrationDate, toCompareDate).getDays();
	}
}
