/*
 * Builds a NotificationUI step by step. The constructor fixes the date and collapse id, buildTitle
 * sets "first last", and one of two buildText overloads sets the text; each returns the builder,
 * so calls chain before getNotificationUI. One overload words late arrival and early leaving, the
 * other words absences. Both compare the leave date with today to choose future or present
 * wording, then append any comment in parentheses. Dates read as today, tomorrow or a formatted
 * date, using string resources from the application context.
 */
package com.obtavio.actiplans.mobilecore;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.uimodel.NotificationUI;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import static com.obtavio.actiplans.mobilecore.util.StringUtil.baseLocalToString;

public class NotificationUIBuilder {

	/**
	 * Short month, comma, day; used for either end of a date range.
	 */
	private static final String DATE_FORMAT_WITH_COMMA = "MMM, d";
	/**
	 * Weekday, month and day; used when a single date is shown.
	 */
	private static final String DATE_FORMAT_WITH_DAY_WEEK = "EEE, MMM d";

	/**
	 * The same instance is returned every time, so a second buildText call replaces the earlier
	 * text.
	 */
	private NotificationUI notificationUI;

	public NotificationUIBuilder(LocalDate date, String collapseId) {
		notificationUI = new NotificationUI();
		notificationUI.date = date;
		notificationUI.collapseId = collapseId;
	}

	public NotificationUI getNotificationUI() {
		return notificationUI;
	}

	public NotificationUIBuilder buildTitle(String firstName, String lastName) {

		StringBuilder title = new StringBuilder();

		title.append(firstName);
		title.append(" ");
		title.append(lastName);

		notificationUI.title = title.toString();

		return this;
	}

	/**
	 * A leave date after today picks the will-forms; today or earlier picks present tense. A late
	 * arrival reads its time from fromTime, an early leave from toTime. With a time, the
	 * resource's two placeholders get the date phrase and the formatted time; without one, the
	 * plain phrase is followed by the date phrase. Any other type leaves the text empty apart from
	 * the comment.
	 */
	public NotificationUIBuilder buildText(LeaveStatus.Type type, LocalDate leaveDate,
	                                       LocalTime fromTime, LocalTime toTime, String comment) {

		StringBuilder text = new StringBuilder();
		final LocalDate today = new LocalDate();
		final String buildedDate;

		// A null leaveDate yields an empty date phrase.
		buildedDate = buildDateString(leaveDate);

		switch (type) {

			case COMING_LATE:
				if (leaveDate.isAfter(today)) {
					if (fromTime != null) {
						text.append(String.format(APApplication.getContext().getString(R.string.will_come_at),
														       buildedDate, baseLocalToString(fromTime, Core.getTimeFormatUtil().getStringTimeFormat())));
					} else {
						text.append(APApplication.getContext().getString(R.string.will_come_late));
						text.append(" ");
						text.append(buildedDate);
					}
				} else {
					if (fromTime != null) {
						text.append(String.format(APApplication.getContext().getString(R.string.comes_at_sm),
														       buildedDate, baseLocalToString(fromTime, Core.getTimeFormatUtil().getStringTimeFormat())));
					} else {
						text.append(APApplication.getContext().getString(R.string.is_coming_late));
						text.append(" ");
						text.append(buildedDate);
					}
				}
				break;

			case LEAVING_EARLY:
				if (leaveDate.isAfter(today)) {
					if (toTime != null) {
						text.append(String.format(APApplication.getContext().getString(R.string.will_leave_at),
														       buildedDate, baseLocalToString(toTime, Core.getTimeFormatUtil().getStringTimeFormat())));
					} else {
						text.append(APApplication.getContext().getString(R.string.will_leave_early));
						text.append(" ");
						text.append(buildedDate);
					}
				} else {
					if (toTime != null) {
						text.append(String.format(APApplication.getContext().getString(R.string.leaves_at_sm),
														       buildedDate, baseLocalToString(toTime, Core.getTimeFormatUtil().getStringTimeFormat())));
					} else {
						text.append(APApplication.getContext().getString(R.string.is_leaving_early));
						text.append(" ");
						text.append(buildedDate);
					}
				}
		}

		// A non-null comment is always appended, so an empty one still adds " ()".
		if (comment != null) {
			text.append(" (");
			text.append(comment);
			text.append(")");
		}

		notificationUI.text = text.toString();

		return this;
	}

	/**
	 * absentPartially picks the partly-absent wording whatever the duration. Otherwise a duration
	 * of -1 means whole days, and any other value is inserted through TimeUtil. fromDate must not
	 * be null; the date phrase follows after a space.
	 */
	public NotificationUIBuilder buildText(int duration, LocalDate fromDate, LocalDate toDate, boolean absentPartially, String comment) {

		StringBuilder text = new StringBuilder();
		final LocalDate today = new LocalDate();

		if (absentPartially) {

			// Leaves that started today or earlier are worded in present tense.
			if (fromDate.equals(today) || (fromDate.isBefore(today))) {

				text.append(APApplication.getContext().getString(R.string.is_partly_absent));

			} else {
				text.append(APApplication.getContext().getString(R.string.will_be_partly_absent));
			}
		} else {

			if (fromDate.equals(today) || (fromDate.isBefore(today))) {

				if (duration != -1) {   // partially absent
					text.append(String.format(APApplication.getContext().getString(R.string.is_absent_for),
															         TimeUtil.formatDurationForNotification(duration)));
				} else {
					text.append(APApplication.getContext().getString(R.string.is_absent));
				}
			} else {

				if (duration != -1) {   // partially absent
					text.append(String.format(APApplication.getContext().getString(R.string.will_be_absent_for),
																             TimeUtil.formatDurationForNotification(duration)));
				} else {
					text.append(APApplication.getContext().getString(R.string.will_be_absent));
				}
			}
		}

		text.append(" ");
		text.append(buildDateString(fromDate, toDate));

		if (comment != null) {
			text.append(" (");
			text.append(comment);
			text.append(")");
		}
		notificationUI.text = text.toString();
		return this;
	}

	/**
	 * Today and tomorrow get their lowercase words; any other date becomes the on-date word plus
	 * the weekday pattern.
	 */
	private String buildDateString(LocalDate date) {

		if (date == null) {
			return "";
		}

		StringBuilder result = new StringBuilder();

		if (date.equals(LocalDate.now())) {
			result.append(APApplication.getContext().getString(R.string.lc_today));
		} else if (date.equals(LocalDate.now().plusDays(1))) {
			result.append(APApplication.getContext().getString(R.string.lc_tomorrow));
		} else {
			result.append(APApplication.getContext().getString(R.string.on_date));
			result.append(" ");
			result.append(baseLocalToString(date, DATE_FORMAT_WITH_DAY_WEEK));
		}
		return result.toString();
	}

	/**
	 * A range exists only when toDate is non-null and differs from fromDate. Example: fromDate
	 * today, toDate three days later gives the from word, the today word, the to word and toDate
	 * in the comma pattern. A single day gives just the today or tomorrow word, or the on-date
	 * word with the weekday pattern. An end date before fromDate is not checked.
	 */
	private String buildDateString(LocalDate fromDate, LocalDate toDate) {

		if (fromDate == null) {
			return "";
		}

		StringBuilder result = new StringBuilder();
		if (fromDate.equals(LocalDate.now())) {

			if (toDate != null && !fromDate.equals(toDate)) {
				result.append(APApplication.getContext().getString(R.string.from));
				result.append(" ");
			}
			result.append(APApplication.getContext().getString(R.string.lc_today));
		} else if (fromDate.equals(LocalDate.now().plusDays(1))) {

			if (toDate != null && !fromDate.equals(toDate)) {
				result.append(APApplication.getContext().getString(R.string.from));
				result.append(" ");
			}
			result.append(APApplication.getContext().getString(R.string.lc_tomorrow));
		} else {

			if (toDate != null && !fromDate.equals(toDate)) {
				result.append(APApplication.getContext().getString(R.string.from));
				result.append(" ");
			} else {
				result.append(APApplication.getContext().getString(R.string.on_date));
				result.append(" ");
			}

			// Inside a range the start uses the shorter comma pattern, without the weekday.
			if (toDate != null && !fromDate.equals(toDate)) {
				result.append(baseLocalToString(fromDate, DATE_FORMAT_WITH_COMMA)); // using short date format
			} else {
				result.append(baseLocalToString(fromDate, DATE_FORMAT_WITH_DAY_WEEK));
			}
		}
		if (toDate != null && !fromDate.equals(toDate)) {
			result.append(" ");
			result.append(APApplication.getContext().getString(R.string.to));
			result.append(" ");

			// The end date uses the today or tomorrow word when it matches, otherwise the comma
			// pattern.
			if (toDate.equals(LocalDate.now())) {
				result.append(APApplication.getContext().getString(R.string.lc_today));
			} else if (toDate.equals(LocalDate.now().plusDays(1))) {
				result.append(APApplication.getContext().getString(R.string.lc_tomorrow));
			} else {
				result.append(baseLocalToString(toDate, DATE_FORMAT_WITH_COMMA));   // using short date format
			}
		}
		return result.toString();
	}

}
