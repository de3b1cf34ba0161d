/*
 * Stores DayInfo records directly in the day storage and reads them back through
 * LeaveManager.getDayInfoUI, checking the status text each row gets and how rows group and order
 * for each OrderBy. Helpers build users, records, tracks and leave types field by field.
 * saveOthers writes five records for the test day in an order unlike any sorted one, so the
 * checked order can only come from sorting. groups renders the grouped rows as bracketed last
 * names, and s and date build the expected strings from the app resources and a US-locale date
 * pattern.
 */
package com.obtavio.actiplans.mobilecore;

import static org.junit.Assert.assertEquals;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.LeaveManager.OrderBy;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.model.User;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveRecordUI;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The day view's texts and orders, from day files stored as a sync stores them. The days lie in
 * the future, so no rule that compares with the clock hides anything.
 */
@RunWith(RobolectricTestRunner.class)
public class DayInfoUITest {

    /**
     * Ten days ahead keeps every date used here, from one day before to three days after, in the
     * future.
     */
    private final LocalDate day = LocalDate.now().plusDays(10);

    @Test
    public void statusTextsOfOthers() {
        saveOthers();
        // Ascending USER order puts every other record in one group, so group 0 holds all five
        // rows, sorted by last name.
        List<LeaveRecordUI> rows = LeaveManager.getDayInfoUI(day, OrderBy.USER, false).otherLeaveRecords.get(0);

        // The whole-day record ends on the day itself, and the several-day one two days later; its
        // track starting a day earlier does not change this. The 90-minute track reads as 1 hour
        // 30 minutes.
        assertEquals(s(R.string.absent_till) + " " + date(day, "MMM, d"), text(rows.get(0)));
        assertEquals(s(R.string.absent_till) + " " + date(day.plusDays(2), "MMM, d"), text(rows.get(1)));
        assertEquals(s(R.string.absent_for) + " 1" + s(R.string.hours_short) + " 30" + s(R.string.minutes_shortest), text(rows.get(2)));
        // The full name is last name, comma, first name, then the middle initial with a dot. The
        // coming-late time has no leading zero on the hour.
        assertEquals("Lee, Ann K.", rows.get(3).getUserFullName());
        assertEquals(s(R.string.comes_at) + " 9:05", text(rows.get(3)));
        // This record also has a two-hour track, but its leaving-early status decides the text.
        assertEquals(s(R.string.leaves_at) + " 15:00", text(rows.get(4)));
    }

    @Test
    public void statusTextsOfMyOwnRecord() {
        LeaveRecord severalDays = record(null, null, track(1, -1, day.minusDays(1), day.plusDays(2)));
        severalDays.absentTill = day.plusDays(2);
        severalDays.leaveTrack.approvalStatus = LeaveTrack.ApprovalStatus.WAITING_FOR_APPROVAL;
        // Your own text uses the pattern MMM d without a comma, unlike others' MMM, d, and shows
        // the track's full range.
        assertEquals(s(R.string.absent_title) + " (" + date(day.minusDays(1), "MMM d") + " - " + date(day.plusDays(2), "MMM d") + ")",
                myStatusText(severalDays, day));
        // The approval status is passed through unchanged from the record stored on the day just
        // above.
        assertEquals(LeaveTrack.ApprovalStatus.WAITING_FOR_APPROVAL,
                LeaveManager.getDayInfoUI(day, OrderBy.USER, false).myLeaveRecord.getApprovalStatus());

        LeaveRecord wholeDay = record(null, null, track(1, -1, day.plusDays(1), day.plusDays(1)));
        wholeDay.absentTill = day.plusDays(1);
        // A one-day whole-day track shows the whole-day text instead of a date range.
        assertEquals(s(R.string.absent_title) + " (" + s(R.string.whole_day_s) + ")", myStatusText(wholeDay, day.plusDays(1)));

        LeaveRecord late = record(null, LeaveStatus.comingLate(new LocalTime(10, 30)), null);
        // With only a status and no track, the text is the title plus the time after a literal
        // "at". Each case uses its own date, so each stored DayInfo stands alone.
        assertEquals(s(R.string.coming_late_title) + " (at 10:30)", myStatusText(late, day.plusDays(2)));

        LeaveRecord early = record(null, LeaveStatus.leavingEarly(new LocalTime(15, 0)), null);
        assertEquals(s(R.string.leaving_early_title) + " (at 15:00)", myStatusText(early, day.plusDays(3)));
    }

    @Test
    public void sortOrders() {
        saveOthers();
        // Types rank by their place in the stored list: 2 before 1.
        Core.getStorage().getLeaveTypeStorage().saveObject(Arrays.asList(type(2), type(1)));

        // Descending USER order keeps one group and reverses the names.
        assertEquals("[Ng Lee Kay Fox Doe]", groups(OrderBy.USER, true));
        // Names stay ascending within a group; Lee has no type, so goes last, or first when
        // descending.
        assertEquals("[Fox Ng][Doe Kay][Lee]", groups(OrderBy.LEAVE_TYPE, false));
        // Descending reverses only the order of the groups.
        assertEquals("[Lee][Doe Kay][Fox Ng]", groups(OrderBy.LEAVE_TYPE, true));

        // Status groups come in the order of their titles in the current resources, so the
        // expected string is built from a TreeMap keyed by title instead of being fixed. The
        // record with both a track and a leaving-early status falls in the leaving-early group.
        TreeMap<String, String> byTitle = new TreeMap<>();
        byTitle.put(s(R.string.absent_for_today), "[Doe Fox Kay]");
        byTitle.put(s(R.string.coming_late), "[Lee]");
        byTitle.put(s(R.string.leaving_early), "[Ng]");
        assertEquals(String.join("", byTitle.values()), groups(OrderBy.LEAVE_STATUS, false));
    }

    /** Whole day, several days, part of a day, coming late, leaving early with a track. */
    private void saveOthers() {
        LeaveRecord wholeDay = record(user("Doe", "Cy", null), null, track(1, -1, day, day));
        wholeDay.absentTill = day;
        LeaveRecord severalDays = record(user("Fox", "Di", ""), null, track(2, -1, day.minusDays(1), day.plusDays(2)));
        severalDays.absentTill = day.plusDays(2);
        LeaveRecord partly = record(user("Kay", "Eve", null), null, track(1, 90, day, day));
        LeaveRecord late = record(user("Lee", "Ann", "K"), LeaveStatus.comingLate(new LocalTime(9, 5)), null);
        LeaveRecord early = record(user("Ng", "Bo", null), LeaveStatus.leavingEarly(new LocalTime(15, 0)), track(2, 120, day, day));
        DayInfo info = new DayInfo();
        info.otherLeaveRecords = Arrays.asList(early, severalDays, late, partly, wholeDay);
        Core.getStorage().getDayInfoStorage().saveDayInfo(day, info);
    }

    private String myStatusText(LeaveRecord mine, LocalDate date) {
        DayInfo info = new DayInfo();
        info.myLeaveRecord = mine;
        Core.getStorage().getDayInfoStorage().saveDayInfo(date, info);
        // The DayInfo on the date is replaced by one holding only your own record, and its status
        // string is read back.
        return LeaveManager.getDayInfoUI(date, OrderBy.USER, false).myLeaveRecord.getLeaveStatusString();
    }

    /** Last names, one bracket per group. */
    private String groups(OrderBy orderBy, boolean descending) {
        StringBuilder sb = new StringBuilder();
        for (List<LeaveRecordUI> group : LeaveManager.getDayInfoUI(day, orderBy, descending).otherLeaveRecords) {
            sb.append('[');
            for (LeaveRecordUI row : group) {
                // The first row of a group gets no leading space; the last name is the text before
                // the first comma of the full name.
                sb.append(row == group.get(0) ? "" : " ").append(row.getUserFullName().split(",")[0]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    private static String text(LeaveRecordUI row) {
        return row.getLeaveStatus().getStatusDescription();
    }

    private static String s(int id) {
        return APApplication.getContext().getString(id);
    }

    private static String date(LocalDate date, String pattern) {
        // The US locale keeps month abbreviations in English whatever the default locale is.
        return date.toString(pattern, Locale.US);
    }

    private static User user(String lastName, String firstName, String middleName) {
        User user = new User();
        user.lastName = lastName;
        user.firstName = firstName;
        user.middleName = middleName;
        return user;
    }

    private static LeaveRecord record(User user, LeaveStatus status, LeaveTrack track) {
        LeaveRecord record = new LeaveRecord();
        record.user = user;
        record.leaveStatus = status;
        record.leaveTrack = track;
        return record;
    }

    /**
     * In these tests, -1 marks a whole-day record, and a positive duration is minutes, so 90 reads
     * as 1 hour 30 minutes.
     */
    private static LeaveTrack track(int leaveTypeId, int duration, LocalDate from, LocalDate to) {
        LeaveTrack track = new LeaveTrack();
        track.leaveTypeId = leaveTypeId;
        track.duration = duration;
        track.fromDate = from;
        track.toDate = to;
        return track;
    }

    private static LeaveType type(int id) {
        LeaveType type = new LeaveType();
        // The name is only filler; the ranking comes from the position in the stored list.
        type.id = id;
        type.name = "type " + id;
        return type;
    }
}
