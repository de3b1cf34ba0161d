/*
 * Date helpers for leave records: choosing which day to show for a leave, and testing whether a
 * span exceeds one calendar year.
 */
package com.obtavio.actiplans.mobilecore.util;

import com.obtavio.actiplans.mobilecore.model.LeaveRecord;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateUtil {
	/**
	 * Returns the selected date when it lies within the leave's from..to range inclusive,
	 * otherwise the leave's start; without a complete range the selected date comes back
	 * unchanged.
	 */
	public static LocalDate getReturnDate(LeaveRecord myFutureLeaveRecord, LocalDate currentlySelectedDate) {
		if (myFutureLeaveRecord.leaveTrack != null && myFutureLeaveRecord.leaveTrack.fromDate != null && myFutureLeaveRecord.leaveTrack.toDate != null)
			return currentlySelectedDate.isEqual(myFutureLeaveRecord.leaveTrack.fromDate) || currentlySelectedDate.isAfter(myFutureLeaveRecord.leaveTrack.fromDate)
					&& (currentlySelectedDate.isEqual(myFutureLeaveRecord.leaveTrack.toDate) || currentlySelectedDate.isBefore(myFutureLeaveRecord.leaveTrack.toDate)) ? currentlySelectedDate
					: myFutureLeaveRecord.leaveTrack.fromDate;
		else
			return currentlySelectedDate;
	}
	public static boolean isPeriodGreaterThanYear(LocalDate registrationDate,LocalDate toCompareDate){
		// Compares the days up to toCompareDate with the days in the year after registration (365,
		// or 366 across a leap day); true only when strictly longer.
		return Days.daysBetween(registrationDate, registrationDate.plusYears(1)).getDays() < Days.daysBetween(registrationDate, toCompareDate).getDays();
	}
}
