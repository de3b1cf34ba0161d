/*
 * Turns leave data into the view models for a day: one entry per colleague, a one-line summary for
 * the current user, and the day wrapper that holds both. dayInfo2dayInfoUI is the entry point. It
 * sends the user's own record through leaveRecord2myLeaveRecordUI and each other record through
 * leaveRecord2leaveRecordUI. Both of those ask createLeaveStatusUI to classify the leave. That
 * method reads the partial-day status first and falls back to the multi-day track through
 * createAbsentLeaveStatusUI. All texts come from Android string resources and the time format held
 * by Core, so the application context must be available.
 */
package com.obtavio.actiplans.mobilecore;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;
import com.obtavio.actiplans.mobilecore.model.User;
import com.obtavio.actiplans.mobilecore.uimodel.DayInfoUI;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveRecordUI;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveStatusUI;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveStatusUI.LeaveStatusType;
import com.obtavio.actiplans.mobilecore.uimodel.MyLeaveRecordUI;
import com.obtavio.actiplans.mobilecore.util.StringUtil;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;
import com.obtavio.actiplans.mobilecore.util.TimeUtil.MinutesFormat;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ModelConverter {

	/**
	 * Joda pattern for the date ranges in the user's own summary: short month name, then day.
	 */
	private static final String DATE_FORMAT = "MMM d";
	/**
	 * Same as DATE_FORMAT but with a comma after the month; used for the absent-till date.
	 */
	private static final String DATE_FORMAT_WITH_COMMA = "MMM, d";

	/**
	 * Returns null when the record has neither track nor status, or when createLeaveStatusUI drops
	 * it because a late arrival time has already passed today. leaveRecord and its user must not
	 * be null.
	 */
	public static LeaveRecordUI leaveRecord2leaveRecordUI(LeaveRecord leaveRecord, LocalDate date) {

		LeaveTrack leaveTrack = leaveRecord.leaveTrack;
		LeaveStatus leaveStatus = leaveRecord.leaveStatus;

		if (leaveTrack == null && leaveStatus == null) {
			return null;
		}

		LeaveStatusUI statusUI = createLeaveStatusUI(leaveRecord, date);

		if (statusUI == null) {
			return null;
		}

		User user = leaveRecord.user;
		// With last name L, first name F and middle name M the result is "L, F M."; a null or
		// empty middle name leaves "L, F".
		String displayName = user.lastName + ", " + user.firstName;

		if (user.middleName != null && !user.middleName.equals("")) {
			displayName += " " + user.middleName + ".";
		}

		int leaveTypeId;

		if (leaveTrack != null) {
			leaveTypeId = leaveTrack.leaveTypeId;
		} else {
			// A status-only record (late arrival or early leave) has no track, so 0 stands for no
			// leave type.
			leaveTypeId = 0;
		}

		return new LeaveRecordUI(user.id, displayName, leaveRecord.comment, statusUI, leaveTypeId);
	}

	/**
	 * A null record, or one with neither track nor status, yields MyLeaveRecordUI.noLeave().
	 * Otherwise the status type chooses a title, and dates, times or a duration are added in
	 * parentheses.
	 */
	public static MyLeaveRecordUI leaveRecord2myLeaveRecordUI(LeaveRecord leaveRecord, LocalDate date) {

		StringBuilder statusText = new StringBuilder();

		if (leaveRecord != null) {

			LeaveTrack leaveTrack = leaveRecord.leaveTrack;
			LeaveStatus leaveStatus = leaveRecord.leaveStatus;

			if (leaveTrack == null && leaveStatus == null) {
				return MyLeaveRecordUI.noLeave();
			}

			LeaveTrack.ApprovalStatus approvalStatus = null;

			// Without a user, createLeaveStatusUI keeps leaves that are already over for today
			leaveRecord.user = null;
			LeaveStatusUI leaveStatusUI = createLeaveStatusUI(leaveRecord, date);

			// With the user cleared, createLeaveStatusUI has no path that returns null, so
			// getType() can be called directly.
			switch (leaveStatusUI.getType()) {

				case ABSENT_SEVERAL_DAYS:

					// This type arises here only from the track path, so leaveTrack is set. From 3
					// Mar to 5 Mar gives the absent title followed by "(Mar 3 - Mar 5)". Equal
					// dates show the whole-day text in the parentheses instead.
					LocalDate fromDate = leaveTrack.fromDate;
					LocalDate toDate = leaveTrack.toDate;

					statusText.append(APApplication.getContext().getString(R.string.absent_title));
					if (fromDate != null && toDate != null) {
						statusText.append(" (");

						if (!fromDate.equals(toDate)) {
							statusText.append(StringUtil.baseLocalToString(fromDate, DATE_FORMAT));
							statusText.append(" - ");
							statusText.append(StringUtil.baseLocalToString(toDate, DATE_FORMAT));
						} else {
							statusText.append(APApplication.getContext().getString(R.string.whole_day_s));
						}
						statusText.append(")");
					}
					break;

				case ABSENT_PARTIAL_DAY: {

					statusText.append(APApplication.getContext().getString(R.string.absent_title));

					// Status times take precedence; without a status, the track's duration in
					// minutes is shown instead.
					if (leaveStatus != null) {

						LocalTime fromTime = leaveStatus.fromTime;
						LocalTime toTime = leaveStatus.toTime;

						if (fromTime != null && toTime != null) {
							statusText.append(" (");
							statusText.append(StringUtil.baseLocalToString(fromTime, Core.getTimeFormatUtil().getStringTimeFormat()));
							statusText.append(" - ");
							statusText.append(StringUtil.baseLocalToString(toTime, Core.getTimeFormatUtil().getStringTimeFormat()));
							statusText.append(")");
						} else {    //invalid data
							return MyLeaveRecordUI.noLeave();
						}

					} else {
						if (leaveTrack != null) {
							int duration = leaveTrack.duration;
							// A duration of -1 marks no partial duration, so only the title is
							// shown. Any other value is formatted by TimeUtil in its shortest
							// minutes form.
							if (duration > -1) {
								statusText.append(" (");
								statusText.append(formatDuration(duration));
								statusText.append(")");
							}
						} else {    //invalid data
							return MyLeaveRecordUI.noLeave();
						}
					}
				}
				break;

				case COMING_LATE: {

					// For a late arrival the status's toTime is the arrival time; a late arrival
					// without a time shows just the title.
					LocalTime toTime = leaveStatus.toTime;

					statusText.append(APApplication.getContext().getString(R.string.coming_late_title));

					if (toTime != null) {
						statusText.append(" (at ");
						statusText.append(StringUtil.baseLocalToString(toTime, Core.getTimeFormatUtil().getStringTimeFormat()));
						statusText.append(")");
					}
				}
				break;

				case LEAVING_EARLY: {

					LocalTime fromTime = leaveStatus.fromTime;

					statusText.append(APApplication.getContext().getString(R.string.leaving_early_title));

					if (fromTime != null) {
						statusText.append(" (at ");
						statusText.append(StringUtil.baseLocalToString(fromTime, Core.getTimeFormatUtil().getStringTimeFormat()));
						statusText.append(")");
					}
				}
				break;

				// Uses the leaving-early title with the departure time, then continues into the
				// empty default.
				case LEFT_FOR_A_DAY: {

					LocalTime fromTime = leaveStatus.fromTime;

					statusText.append(APApplication.getContext().getString(R.string.leaving_early_title));

					if (fromTime != null) {
						statusText.append(" (at ");
						statusText.append(StringUtil.baseLocalToString(fromTime, Core.getTimeFormatUtil().getStringTimeFormat()));
						statusText.append(")");
					}
				}

				default:
				 //nothing
			}

			// Only a track carries an approval status, so status-only records pass null.
			if (leaveTrack != null) {
				approvalStatus = leaveRecord.leaveTrack.approvalStatus;
			}

			return new MyLeaveRecordUI(statusText.toString(), approvalStatus, false);

		}
		return MyLeaveRecordUI.noLeave();
	}

	/**
	 * Always returns a DayInfoUI whose otherLeaveRecords is non-null. When dayInfo is null,
	 * myLeaveRecord is left unset and only nonworkingDay is filled.
	 */
	public static DayInfoUI dayInfo2dayInfoUI(DayInfo dayInfo, LocalDate date) {

		DayInfoUI dayInfoUI = new DayInfoUI();

		// A day counts as non-working when the schedule gives it 0 minutes of work.
		dayInfoUI.nonworkingDay = ScheduleManager.getManager().getWorkDurationForDate(date) == 0;

		if (dayInfo != null) {

			dayInfoUI.myLeaveRecord = leaveRecord2myLeaveRecordUI(dayInfo.myLeaveRecord, date);

			if (dayInfo.otherLeaveRecords != null && dayInfo.otherLeaveRecords.size() > 0) {

				dayInfoUI.otherLeaveRecords = new ArrayList<>();
				// All colleagues' entries go into a single inner list at index 0. Records that
				// convert to null are skipped, so this list can end up empty.
				dayInfoUI.otherLeaveRecords.add(new ArrayList<LeaveRecordUI>());

				for (LeaveRecord leaveRecord : dayInfo.otherLeaveRecords) {

					final LeaveRecordUI leaveRecordUI = leaveRecord2leaveRecordUI(leaveRecord, date);
					if (leaveRecordUI != null) {
						dayInfoUI.otherLeaveRecords.get(0).add(leaveRecordUI);
					}
				}
			}
		}

		// Without any other records the outer list is empty rather than holding an empty group.
		if (dayInfoUI.otherLeaveRecords == null) {
			dayInfoUI.otherLeaveRecords = new ArrayList<>();
		}

		return dayInfoUI;
	}

	/**
	 * A non-null user marks a colleague's record; a null user marks the caller's own. Only a
	 * colleague's late arrival whose time has passed today returns null. A record with neither
	 * part, or a status of another type, gets a null type, an empty description and the EMPTY
	 * indicator.
	 */
	private static LeaveStatusUI createLeaveStatusUI(LeaveRecord leaveRecord, LocalDate date) {

		StringBuilder description = new StringBuilder();

		LeaveStatusUI.TypeIndicator typeIndicator = LeaveStatusUI.TypeIndicator.EMPTY;
		final LeaveStatus leaveStatus = leaveRecord.leaveStatus;
		final User user = leaveRecord.user;
		LeaveStatusType type = null;

		if (leaveStatus != null) {

			LocalTime fromTime = leaveStatus.fromTime;
			LocalTime toTime = leaveStatus.toTime;

			switch (leaveStatus.type) {

				case COMING_LATE: {

					if (toTime != null) {

						if (user != null) {
							// Example: arrival at 10:00, now 10:30, date today, so the entry is
							// dropped; on any other date it is kept.
							if (LocalTime.now().compareTo(toTime) > 0 && LocalDate.now().equals(date)) {
								return null;
							}
						}

						description.append(APApplication.getContext().getString(R.string.comes_at));
						description.append(" ");
						description.append(StringUtil.baseLocalToString(toTime, Core.getTimeFormatUtil().getStringTimeFormat()));
					} else {
						description.append(APApplication.getContext().getString(R.string.coming_late_title_other));
					}

					type = LeaveStatusType.COMING_LATE;
					typeIndicator = LeaveStatusUI.TypeIndicator.RIGHT_SIDE;
				}
				break;

				case LEAVING_EARLY: {

					if (fromTime != null) {

						// Once today's departure time has passed, the entry reads as left for the
						// day. For a colleague who is also off all of tomorrow, according to
						// LeaveManager, it is shown as an absence instead.
						if (LocalTime.now().compareTo(fromTime) > 0 && LocalDate.now().equals(date)) {

							if (user != null) {
								if (LeaveManager.isTomorrowWholeDayLeave(leaveRecord)) {
									return createAbsentLeaveStatusUI(leaveRecord);
								}
							}

							description.append(APApplication.getContext().getString(R.string.left_for_a_day));
							type = LeaveStatusUI.LeaveStatusType.LEFT_FOR_A_DAY;
							typeIndicator = LeaveStatusUI.TypeIndicator.EMPTY;

						} else {
							description.append(APApplication.getContext().getString(R.string.leaves_at));
							description.append(" ");
							description.append(StringUtil.baseLocalToString(fromTime, Core.getTimeFormatUtil().getStringTimeFormat()));
							type = LeaveStatusUI.LeaveStatusType.LEAVING_EARLY;
							typeIndicator = LeaveStatusUI.TypeIndicator.LEFT_SIDE;
						}

					} else {
						description.append(APApplication.getContext().getString(R.string.leaving_early));
						type = LeaveStatusUI.LeaveStatusType.LEAVING_EARLY;
						typeIndicator = LeaveStatusUI.TypeIndicator.LEFT_SIDE;
					}
				}
				break;

			}

		} else {
			// A track without a status is always shown as an absence.
			if (leaveRecord.leaveTrack != null) {
				return createAbsentLeaveStatusUI(leaveRecord);
			}
		}
		return new LeaveStatusUI(type, description.toString(), typeIndicator);
	}

	private static String createSeveralDaysLeaveStatusDescription(LeaveRecord leaveRecord) {
		return APApplication.getContext().getString(R.string.absent_till) + " " + StringUtil.baseLocalToString(leaveRecord.absentTill, DATE_FORMAT_WITH_COMMA);
	}

	/**
	 * Single-day track, not followed by a whole-day leave tomorrow: a duration gives partial
	 * absence with hours and the DOTTED indicator, otherwise the absent-till text. Any other track
	 * with a duration gets the hours text. Everything else gets the absent-till text.
	 */
	private static LeaveStatusUI createAbsentLeaveStatusUI(LeaveRecord leaveRecord) {

		StringBuilder description = new StringBuilder();

		LeaveStatusUI.TypeIndicator typeIndicator;
		LeaveStatusType type;
		LocalDate fromDate = null;
		LocalDate toDate = null;

		LeaveTrack leaveTrack = leaveRecord.leaveTrack;
		if (leaveTrack != null) {
			toDate = leaveTrack.toDate;
			fromDate = leaveTrack.fromDate;
		}

		// equals returns false for a null toDate. A non-null fromDate implies leaveTrack is set,
		// so the duration read below is reached only with a track.
		if (fromDate != null && fromDate.equals(toDate) && !LeaveManager.isTomorrowWholeDayLeave(leaveRecord)) {

			if (leaveTrack.duration > -1) { // absent partially
				description.append(buildAbsentForHours(leaveTrack.duration));
				typeIndicator = LeaveStatusUI.TypeIndicator.DOTTED;
				type = LeaveStatusType.ABSENT_PARTIAL_DAY;
			} else { // whole day absent
				description.append(createSeveralDaysLeaveStatusDescription(leaveRecord));
				typeIndicator = LeaveStatusUI.TypeIndicator.EMPTY;
				type = LeaveStatusType.ABSENT_SEVERAL_DAYS;
			}
		} else if (leaveTrack != null && leaveTrack.duration > -1 && !LeaveManager.isTomorrowWholeDayLeave(leaveRecord)) {
			description.append(buildAbsentForHours(leaveTrack.duration));
			typeIndicator = LeaveStatusUI.TypeIndicator.DOTTED;
			// The own record (user cleared) stays ABSENT_SEVERAL_DAYS, so
			// leaveRecord2myLeaveRecordUI shows its date range rather than the hours.
			if (leaveRecord.user == null) {
				type = LeaveStatusType.ABSENT_SEVERAL_DAYS;
			} else {
				type = LeaveStatusType.ABSENT_PARTIAL_DAY;
			}

		} else {
			description.append(createSeveralDaysLeaveStatusDescription(leaveRecord));
			typeIndicator = LeaveStatusUI.TypeIndicator.EMPTY;
			type = LeaveStatusType.ABSENT_SEVERAL_DAYS;
		}
		return new LeaveStatusUI(type, description.toString(), typeIndicator);
	}

	private static String buildAbsentForHours(int duration) {
		return APApplication.getContext().getString(R.string.absent_for) + " " + formatDuration(duration);
	}

	/**
	 * duration is in minutes; TimeUtil renders hours and minutes in its shortest form.
	 */
	private static String formatDuration(int duration) {
		return TimeUtil.formatDurationHMinFormat(duration, false, MinutesFormat.SHORTEST);
	}
}
