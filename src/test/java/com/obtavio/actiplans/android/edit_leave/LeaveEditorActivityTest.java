/*
 * Drives LeaveEditorActivity through its paged form as a user would, with "john" signed in before
 * every test. Each test opens the editor through open, which moves to a page by clicking
 * switcher_next until the wanted title shows. The helpers fill cells by tapping a view, answering
 * the dialog it opened, and then idling the main looper so posted callbacks run before the next
 * step. send taps Send and waits for the progress dialog to close. Results are then checked three
 * ways: the activity's result, the locally stored DayInfo read through LeaveManager, and the
 * records the stub server holds.
 */
package com.obtavio.actiplans.android.edit_leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.TestSupport;
import com.obtavio.actiplans.android.util.ViewUtil;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.DayInfo;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveType;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The leave editor, opened as the day view opens it, against the server stand-in; each test has its own days. */
@RunWith(RobolectricTestRunner.class)
public class LeaveEditorActivityTest extends TestSupport {
    /**
     * All test dates are offsets from this value; future offsets are the reportable cases, and
     * minusDays(1) is the past-date case.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Replaced by each open call; every page and dialog helper reads from the current editor.
     */
    private LeaveEditorActivity editor;

    /**
     * Runs before each test against the one server that TestSupport starts for the whole class, so
     * records made by earlier tests remain.
     */
    @Before
    public void signIn() {
        TestSupport.signIn(server, "john", "john123");
    }

    @Test
    public void reportsAnAbsenceForOneDayAndForSeveralDays() {
        LocalDate day = TODAY.plusDays(30);
        open(day, R.string.absent_title);
        pickType("Sick leave");
        // Turning off the whole-day switch makes the duration cell apply. The time 2:30 is then
        // stored as 150 minutes, as checked below.
        click(R.id.whole_day_cell, R.id.switchControl);
        setTime(R.id.duration_cell, 2, 30);
        ((TextView) page().findViewById(R.id.comments)).setText("dentist");
        send();
        assertReturned(day);
        // The type ids asserted here (2 for "Sick leave", 3 for "Personal time") are those in the
        // stub server's data.
        assertEquals(2, mine(day).leaveTrack.leaveTypeId);
        assertEquals(150, mine(day).leaveTrack.duration);
        assertEquals("dentist", mine(day).comment);

        open(day.plusDays(1), R.string.absent_title);
        // The several-days choice is located by its upper-cased string, which is the form the page
        // shows.
        clickText(page(), string(R.string.several_days).toUpperCase());
        pickType("Vacation");
        pickDate(R.id.from_date_cell, day.plusDays(2));
        pickDate(R.id.till_date_cell, day.plusDays(4));
        send();
        // The result date is the range's start, day+2, and not the day+1 the editor was opened on.
        assertReturned(day.plusDays(2));
        // A multi-day range stores duration -1, and every day in the range, here day+4, carries
        // the range's start as fromDate.
        assertEquals(-1, mine(day.plusDays(4)).leaveTrack.duration);
        assertEquals(day.plusDays(2), mine(day.plusDays(4)).leaveTrack.fromDate);
    }

    @Test
    public void reportsComingLateAndLeavingEarly() {
        LocalDate day = TODAY.plusDays(40);
        open(day, R.string.coming_late_title);
        setTime(R.id.select_when, 10, 30);
        send();
        assertReturned(day);
        // A late arrival is stored as leaveStatus.toTime, while leaving early is stored as
        // fromTime.
        assertEquals(new LocalTime(10, 30), mine(day).leaveStatus.toTime);

        open(day.plusDays(1), R.string.leaving_early_title);
        setTime(R.id.select_when, 15, 0);
        // The track-as-leave switch adds a leave type and a duration to the early leave.
        click(R.id.track_as_leave_type_cell, R.id.switchControl);
        pickType("Personal time");
        setTime(R.id.duration_cell, 1, 0);
        send();
        assertReturned(day.plusDays(1));
        LeaveRecord mine = mine(day.plusDays(1));
        assertEquals(new LocalTime(15, 0), mine.leaveStatus.fromTime);
        assertEquals(3, mine.leaveTrack.leaveTypeId);
        assertEquals(60, mine.leaveTrack.duration);
    }

    @Test
    public void removesMyLeaveOnADay() {
        LocalDate day = TODAY.plusDays(45);
        open(day, R.string.coming_late_title);
        send();
        assertNotNull(mine(day));

        // Reopening the same day loads its stored record, so the no-leave page has something to
        // remove and Send is enabled there.
        open(day, R.string.coming_late_title);
        toPage(R.string.no_leave_title);
        assertTrue(sendEnabled());
        send();
        assertReturned(day);
        assertNull(mine(day));
        // The removal is checked both in local storage and on the server.
        assertNull(server.getRecord("john", day));
    }

    @Test
    public void changesTheDate() {
        LocalDate day = TODAY.plusDays(50);
        LocalDate vacation = TODAY.plusDays(9);
        open(day, R.string.no_leave_title);
        // Day +9 holds a vacation for john in the server's data, so picking it switches the editor
        // to the absent page with that type filled in.
        pickDate(R.id.calendar, vacation);
        assertEquals(string(R.string.absent_title), pageTitle());
        assertTrue(hasText(page().findViewById(R.id.select_leave_type_cell), "Vacation"));

        pickDate(R.id.calendar, day);
        toPage(R.string.coming_late_title);
        setTime(R.id.select_when, 9, 30);
        // There is now an unsent edit and the picked date has a record, so the editor asks for
        // confirmation. The negative answer keeps the edited page.
        pickDate(R.id.calendar, vacation);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.confirm_new_date), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(string(R.string.coming_late_title), pageTitle());

        // Moving to a date without a record carries the 9:30 edit over, and sending stores it on
        // the new date.
        pickDate(R.id.calendar, day.plusDays(1));
        send();
        assertReturned(day.plusDays(1));
        assertEquals(new LocalTime(9, 30), mine(day.plusDays(1)).leaveStatus.toTime);
    }

    /** On a short screen, a scrolled page brings the type cell just under the bar with its table. */
    @Test
    @Config(qualifiers = "h400dp")
    public void openingTheTypeTableScrollsItsCellUnderTheBar() {
        open(TODAY.plusDays(70), R.string.absent_title);
        ScrollView scroll = page().findViewById(R.id.scroll);
        View cell = page().findViewById(R.id.select_leave_type_cell);
        // The animation is read right after the click and before idling, while the slide is still
        // set on the table.
        cell.performClick();
        Animation slide = page().findViewById(R.id.leaveTable).getAnimation();
        idle();
        // Forces a scrolled page, so the check below has to account for scrollY.
        scroll.scrollTo(0, 100);
        // The slide's last frame, drawn after the table's layout as on a device.
        slide.setStartTime(0);
        slide.getTransformation(slide.getDuration(), new Transformation());
        // The cell's top inside the scroll content, minus the scroll offset, must equal the action
        // bar height. For example, with a bar of 56 px and scrollY of 100, the cell must sit at
        // 156.
        assertEquals(editor.getActionBar().getHeight(), ViewUtil.getRelativeTop(cell, scroll) - scroll.getScrollY());
    }

    @Test
    public void sendIsEnabledOnlyWhenThePageIsComplete() {
        open(TODAY.plusDays(60), R.string.no_leave_title);
        // A day without a record has nothing to remove, so the no-leave page keeps Send disabled.
        assertFalse(sendEnabled());
        toPage(R.string.coming_late_title);
        assertTrue(sendEnabled());
        click(R.id.track_as_leave_type_cell, R.id.switchControl);
        // Once tracking as leave is on, both a type and a duration are needed before Send is
        // enabled again.
        assertFalse(sendEnabled());
        pickType("Training");
        assertFalse(sendEnabled());
        setTime(R.id.duration_cell, 0, 45);
        assertTrue(sendEnabled());

        open(TODAY.plusDays(60), R.string.absent_title);
        assertFalse(sendEnabled());
        pickType("Training");
        assertTrue(sendEnabled());
        click(R.id.whole_day_cell, R.id.switchControl);
        assertFalse(sendEnabled());
        setTime(R.id.duration_cell, 4, 0);
        assertTrue(sendEnabled());
        clickText(page(), string(R.string.several_days).toUpperCase());
        // Switching to several days needs a till date, which the following pick supplies.
        assertFalse(sendEnabled());
        pickDate(R.id.till_date_cell, TODAY.plusDays(62));
        assertTrue(sendEnabled());
    }

    @Test
    public void showsTheServersAnswers() {
        LocalDate day = TODAY.plusDays(80);
        open(day, R.string.absent_title);
        clickText(page(), string(R.string.several_days).toUpperCase());
        pickType("Training");
        // A till date one year and one day away is rejected with an alert and no server call, so
        // Send is clicked directly instead of through send, which waits on a progress dialog.
        pickDate(R.id.till_date_cell, day.plusYears(1).plusDays(1));
        editor.findViewById(R.id.sendButton).performClick();
        assertAlert(R.string.request_is_too_long);
        assertNull(server.getRecord("john", day));
        pickDate(R.id.till_date_cell, day.plusDays(1));
        send();

        open(day.minusDays(1), R.string.absent_title);
        clickText(page(), string(R.string.several_days).toUpperCase());
        pickType("Vacation");
        // The vacation from day-1 to day overlaps day's Training record, so the server's answer
        // lists it in the list alert.
        pickDate(R.id.till_date_cell, day);
        send();
        assertTrue(hasText(listAlert(), "Training"));
        clickText(listAlert(), string(R.string.cancel_several_days));
        assertNull(editor.getFragmentManager().findFragmentByTag("fragment_with_list"));
        // Cancelling leaves the server's Training record (type 5) in place.
        assertEquals(5, server.getRecord("john", day).leaveTrack.leaveTypeId);
        send();
        clickText(listAlert(), string(R.string.apply_several_days));
        // Applying sends again in the background, so the test waits for the editor to finish
        // before it checks the result.
        TestSupport.waitFor(() -> editor.isFinishing());
        assertReturned(day.minusDays(1));
        // Day now holds the vacation (type 1), and the Training that ran to day+1 is gone from
        // both days.
        assertEquals(1, mine(day).leaveTrack.leaveTypeId);
        assertNull(mine(day.plusDays(1)));

        List<LeaveType> types = LeaveManager.getAllLeaveTypes();
        for (LeaveType type : types) {
            // Marks every cached type active, so "Old bonus day" is offered in the table and the
            // server answers leave_type_archived.
            type.active = true; // as cached before the server archived one
        }
        Core.getStorage().getLeaveTypeStorage().saveObject(types);
        open(day.plusDays(10), R.string.absent_title);
        pickType("Old bonus day");
        send();
        assertAlert(R.string.leave_type_archived);
        // Leaving with Back after the alert still returns RESULT_OK with the opened date.
        editor.onBackPressed();
        assertReturned(day.plusDays(10));

        open(TODAY.minusDays(1), R.string.coming_late_title);
        send();
        assertAlert(R.string.leave_time_cannot_be_reported_for_past_dates);
    }

    /** Opens the editor with the intent the day view builds for my record, then goes to a page. */
    private void open(LocalDate date, int pageTitleId) {
        // getDayInfo can be null for a day with no stored data, and the record extra is then null.
        DayInfo info = LeaveManager.getDayInfo(date);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveEditorActivity.class)
                .putExtra("leave_record", info == null ? null : info.myLeaveRecord)
                .putExtra("date_my_leave_record", date);
        editor = Robolectric.buildActivity(LeaveEditorActivity.class, intent).setup().get();
        idle();
        toPage(pageTitleId);
    }

    private View page() {
        ViewPager pager = editor.findViewById(R.id.container);
        // Each page is tagged with its index as a string, so the current page is found through the
        // pager's current item.
        return pager.findViewWithTag(String.valueOf(pager.getCurrentItem()));
    }

    private String pageTitle() {
        return ((TextView) page().findViewById(R.id.switcher_title)).getText().toString();
    }

    private void toPage(int titleId) {
        // Pages are cycled with switcher_next, and the loop ends only once the current page shows
        // the wanted title.
        while (!pageTitle().equals(string(titleId))) {
            click(R.id.switcher_next, View.NO_ID);
        }
    }

    /** Taps a view of the current page, or a child of it. */
    private void click(int id, int childId) {
        View view = page().findViewById(id);
        (childId == View.NO_ID ? view : view.findViewById(childId)).performClick();
        idle();
    }

    private void pickType(String name) {
        click(R.id.select_leave_type_cell, View.NO_ID);
        clickText(page().findViewById(R.id.leaveTable), name);
    }

    private void setTime(int cellId, int hours, int minutes) {
        click(cellId, View.NO_ID);
        // The cell's click has just opened the time dialog, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setHour(hours);
        picker.setMinute(minutes);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks a date in a date cell of the page or, for R.id.calendar, the editor's own date. */
    private void pickDate(int id, LocalDate date) {
        (id == R.id.calendar ? editor.getActionBar().getCustomView() : page()).findViewById(id).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based while Joda's are one-based, so a date in March is
        // passed as month 2.
        dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private boolean sendEnabled() {
        return editor.findViewById(R.id.sendButton).isEnabled();
    }

    /** Taps Send and waits until the "sending" progress closes. */
    private void send() {
        editor.findViewById(R.id.sendButton).performClick();
        // The progress dialog is captured right after the click, and waitFor idles the main looper
        // until it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    private void assertReturned(LocalDate date) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(date, shadowOf(editor).getResultIntent().getSerializableExtra("date_my_leave_record"));
    }

    private void assertAlert(int messageId) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(string(messageId), shadowOf(alert).getMessage().toString());
        // The negative button closes the alert, so the next step sees the editor again.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(); // the button's click is delivered through the main looper
    }

    /** The shown LeaveRecordAlertFragment's views. */
    private View listAlert() {
        // The alert fragment is looked up by the tag it is shown with.
        DialogFragment alert = (DialogFragment) editor.getFragmentManager().findFragmentByTag("fragment_with_list");
        return alert.getDialog().getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LeaveRecord mine(LocalDate day) {
        DayInfo info = LeaveManager.getDayInfo(day);
        return info == null ? null : info.myLeaveRecord;
    }

    private String string(int id) {
        return editor.getString(id);
    }

    private static boolean hasText(View view, String text) {
        return findText(view, text) != null;
    }

    /** Taps the clickable view that shows the text. */
    private static void clickText(View root, String text) {
        View view = findText(root, text);
        // Walks up from the matched text to the first ancestor with a click listener; for example,
        // a label inside a cell row is tapped through the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
