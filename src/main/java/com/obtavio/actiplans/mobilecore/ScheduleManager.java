package com.obtavio.actiplans.mobilecore;

import com.obtavio.actiplans.mobilecore.storage.ScheduleStorage;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

import java.util.Map;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Is responsible for providing information about work and non-work days.
 */
public class ScheduleManager {

	/**
	 * Keys are dates in the "dd MM yyyy" pattern; values are work minutes.
	 */
	private Map<String, Integer> schedule;

	private static ScheduleManager manager;

	private ScheduleManager() {
		schedule = Core.getStorage().getScheduleStorage().getObject();
	}

	/**
	 * The instance is created on first use and loads the schedule from storage.
	 */
	public static ScheduleManager getManager() {

		if (manager == null) {
			manager = new ScheduleManager();
		}

		return manager;
	}

	/**
	 * Reloads from storage into the existing instance, so getManager must have run first.
	 */
	public static void resetManager() {
		manager.schedule = Core.getStorage().getScheduleStorage().getObject();
	}

	public void updateSchedule(Map<String, Integer> schedule) {
		this.schedule = schedule;
	}

	/**
	 * @param date - must not be null
	 * @return Work duration in minutes based on date.
	 * If specified date not present in schedule model, then 0 for Sat, Sun and 480(8 * 60) for the others will be returned
	 */
	public Integer getWorkDurationForDate(final LocalDate date) {

		final String key = StringUtil.baseLocalToString(date, ScheduleStorage.keyFormat);

		// A missing schedule falls back to the weekday default, the same as a missing date.
		Integer duration = schedule != null ? schedule.get(key) : null;

		if (duration == null) {
			return date.getDayOfWeek() == DateTimeConstants.SATURDAY ||
					       date.getDayOfWeek() == DateTimeConstants.SUNDAY ? 0 : 480;
		}
		return duration;
	}
}
