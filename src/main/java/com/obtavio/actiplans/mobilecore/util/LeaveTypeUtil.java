/*
 * Checks a date's leave types against the full list of leave types known to LeaveManager.
 */
package com.obtavio.actiplans.mobilecore.util;

import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class LeaveTypeUtil {

	/**
	 * True when every leave type id on the day is among all known leave type ids; a day without
	 * info counts as matching only if there are no leave types at all.
	 */
	public static boolean isDayLeaveTypesEqualsToCommonLeaveTypes(LocalDate date) {
		DayInfo dayInfo = LeaveManager.getDayInfo(date);
		List<LeaveType> leaveTypes = LeaveManager.getAllLeaveTypes();
		List<Integer> orgLeaveTypes = new ArrayList<Integer>();
		for (LeaveType leaveType : leaveTypes) {
			orgLeaveTypes.add(leaveType.id);
		}
		if (dayInfo == null) {
			return orgLeaveTypes.isEmpty();
		}
		for (Integer type : dayInfo.getLeaveTypesIds()) {
			if (!orgLeaveTypes.contains(type)) {
				return false;
			}
		}
		return true;
	}

}
