/*
 * Checks MainActivity's day view against the inherited server, signing in before each screen
 * opens. open() builds the activity for a date and keeps its controller, and finish() tears that
 * controller down after each test once any background update has ended. The helpers read what a
 * day's DayInfoFragment shows: page() finds the fragment for a date, shown() turns the pager
 * position into a date, and rows() flattens the list adapter into header and name strings. The
 * tests cover list contents, the order buttons, switching days, pull-to-refresh, quiet updates of
 * stale data and the trial and demo alerts.
 */
package com.obtavio.actiplans.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavio.actiplans.android.dayinfo.DateIndicatorFragmentPager;
import com.obtavio.actiplans.android.dayinfo.DayInfoFragment;
import com.obtavio.actiplans.android.edit_leave.LeaveEditorActivity;
import com.obtavio.actiplans.android.fcm.FcmManager;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.util.StringUtil;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;
import com.obtavio.actiplans.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The day view against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {
    /**
     * Read once per test instance; shown() counts pager positions from it, so position 0 must be
     * this day.
     */
    private final LocalDate today = LocalDate.now();
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        // Waits for LeaveManager before destroying, so a sync started by the test does not run on
        // into the next test.
        TestSupport.waitFor(() -> !LeaveManager.isUpdateInProgress());
        controller.pause().stop().destroy();
        // Clears the fake date the trial test sets, so later tests see no faked today.
        TimeUtil.setFakeToday(null);
    }

    /**
     * DISPLAYED_DATE_KEY carries the day to show; setup() takes the activity through create, start
     * and resume, and the controller is kept so finish() and the restarting tests can drive its
     * lifecycle.
     */
    private MainActivity open(LocalDate shown) {
        Intent intent = new Intent(APApplication.getContext(), MainActivity.class)
                .putExtra(MainActivity.DISPLAYED_DATE_KEY, shown);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The pager keeps several pages attached, so the fragment is picked by its date; an
     * AssertionError naming the date means no attached page shows that day.
     */
    private static View page(MainActivity activity, LocalDate date) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DayInfoFragment && ((DayInfoFragment) f).getDayInfoDate().equals(date)) {
                return f.getView();
            }
        }
        throw new AssertionError(date);
    }

    private LocalDate shown(MainActivity activity) {
        // Page index n stands for today plus n days, so item 0 is today and item 7 the same
        // weekday next week.
        return today.plusDays(((ViewPager) activity.findViewById(R.id.day_info_pager)).getCurrentItem());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list as shown: "#TITLE" for a section header, the name for a row, no bottom spacer. */
    private static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        // Each row is built through the adapter rather than read from the list's children, so rows
        // below the visible area count too; a row with neither id, such as the bottom spacer, is
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.text_view_header_title) != null) {
                rows.add("#" + text(row, R.id.text_view_header_title));
            } else if (row.findViewById(R.id.text_view_user_name) != null) {
                rows.add(text(row, R.id.text_view_user_name));
            }
        }
        return rows;
    }

    private static void idle(long millis) {
        // Advances Robolectric's main-looper clock by millis and runs every task due by then; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The message of the alert on screen, closed with its OK button; null when none is up. */
    private static String takeAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String message = shadowOf(dialog).getMessage().toString();
        // Idling after the click runs the dismissal, so a second call finds the dialog no longer
        // showing and returns null.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        return message;
    }

    /** A touch at x, y in the window. */
    private void touch(int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; the pull only depends on
        // positions, and recycle() returns the event to the pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        controller.get().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void todayListsOthersAndMyRecordWhichOpensTheEditor() {
        TestSupport.signIn(server, "mary", "mary123");
        MainActivity activity = open(today);
        View page = page(activity, today);

        assertTrue(text(page, R.id.text_view_my_leave_status).startsWith(activity.getString(R.string.absent_title)));
        assertEquals(activity.getString(R.string.approval_status_approved), text(page, R.id.text_view_my_approval_status));
        // Peter's status text and whether Alice shows depend on the time of day.
        List<String> others = rows(page);
        // Clark leads the default order; the signed-in user's own name is left out of the list,
        // her status being shown in the my-leave fields checked above.
        assertEquals("Clark, Susan", others.get(0));
        assertTrue(others.contains("Young, Peter J.") && !others.contains("Johnson, Mary Ann."));

        ListView list = page.findViewById(R.id.list_view);
        // getChildAt(0) is the first row view on screen, Susan's, so its subviews can be checked
        // directly.
        View susan = list.getChildAt(0);
        assertEquals("Absent for 4h", text(susan, R.id.text_view_how));
        assertEquals("Sick leave", text(susan, R.id.text_view_leave_type));
        assertEquals(activity.getColor(R.color.leave_type_3),
                ((ColorDrawable) susan.findViewById(R.id.leave_record_indicator).getBackground()).getColor());
        assertEquals("Doctor's appointment", text(susan, R.id.text_view_comment));
        View comment = susan.findViewById(R.id.text_view_comment);
        // Each tap toggles the row's comment; idle(1000) lets the work posted by the tap finish
        // before visibility is read.
        list.performItemClick(susan, 0, 0);
        idle(1000);
        assertEquals(View.VISIBLE, comment.getVisibility());
        list.performItemClick(susan, 0, 0);
        idle(1000);
        assertEquals(View.GONE, comment.getVisibility());

        // Tapping the my-leave area starts LeaveEditorActivity with the shown day and the user's
        // own record as extras.
        page.findViewById(R.id.my_leave_view).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaveEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(today, editor.getSerializableExtra("date_my_leave_record"));
        assertEquals(1, ((LeaveRecord) editor.getSerializableExtra("leave_record")).leaveTrack.leaveTypeId);
    }

    /** Tapping another button orders by it; tapping the active one flips it; a new screen keeps it. */
    @Test
    public void orderButtonsAndKeptChoice() {
        TestSupport.signIn(server, "john", "john123");
        LocalDate tomorrow = today.plusDays(1);
        MainActivity activity = open(tomorrow);
        // With nothing chosen yet, John's list for tomorrow comes in last-name order.
        assertEquals(Arrays.asList("Johnson, Mary Ann.", "Walker, Alice", "Young, Peter J."), rows(page(activity, tomorrow)));

        // The first tap on the type button groups by leave type with a header for each group; the
        // second tap on the now active button reverses the order of the groups.
        activity.findViewById(R.id.button_order_by_type).performClick();
        assertEquals(Arrays.asList("#VACATION", "Johnson, Mary Ann.", "#BUSINESS TRIP", "Walker, Alice",
                "#NO LEAVE TYPE", "Young, Peter J."), rows(page(activity, tomorrow)));
        activity.findViewById(R.id.button_order_by_type).performClick();
        List<String> descending = Arrays.asList("#NO LEAVE TYPE", "Young, Peter J.", "#BUSINESS TRIP",
                "Walker, Alice", "#VACATION", "Johnson, Mary Ann.");
        assertEquals(descending, rows(page(activity, tomorrow)));

        // Destroying and reopening shows that the chosen button and its direction outlive the
        // activity.
        controller.pause().stop().destroy();
        activity = open(tomorrow);
        assertTrue(activity.findViewById(R.id.button_order_by_type).isActivated());
        assertEquals(descending, rows(page(activity, tomorrow)));

        // Switching to status groups people by their status on the shown day; two people share the
        // absent header.
        activity.findViewById(R.id.button_order_by_status).performClick();
        assertEquals(Arrays.asList("#ABSENT TODAY", "Johnson, Mary Ann.", "Walker, Alice", "#COMING LATE",
                "Young, Peter J."), rows(page(activity, tomorrow)));
    }

    private static DatePickerDialog openPicker(View page) {
        // The page title opens the date picker; idle(0) lets it show before it is fetched as the
        // latest dialog.
        page.findViewById(R.id.title).performClick();
        idle(0);
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(DatePickerDialog picker, LocalDate date) {
        // DatePicker months count from 0 while Joda months run 1 to 12, hence the minus one.
        picker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static String refusal(MainActivity activity, int message, LocalDate limit) {
        // Expected toast text: the message resource with the limit date filled in using the
        // weekday, month, day, year pattern.
        return String.format(activity.getString(message), StringUtil.baseLocalToString(limit, "EEEE, MMM d, yyyy"));
    }

    @Test
    public void switchDayByDatePickerArrowsAndSwipe() {
        TestSupport.signIn(server, "john", "john123");
        MainActivity activity = open(today);

        // The picker refuses days before today and after ten years with a toast and stays open.
        DatePickerDialog picker = openPicker(page(activity, today));
        // One day past ten years and the day before today are the first dates outside the range;
        // the toasts name the last allowed day and today.
        pick(picker, today.plusYears(10).plusDays(1));
        assertEquals(refusal(activity, R.string.too_big_date, today.plusYears(10)), ShadowToast.getTextOfLatestToast());
        pick(picker, today.minusDays(1));
        assertEquals(refusal(activity, R.string.too_old_date, today), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // withDayOfWeek stays in the same Monday-to-Sunday week, so adding a week first keeps the
        // Saturday after today: 6 days ahead when today is Sunday, 12 when it is Monday.
        LocalDate saturday = today.plusWeeks(1).withDayOfWeek(DateTimeConstants.SATURDAY);
        pick(picker, saturday);
        assertEquals(saturday, shown(activity));
        assertEquals(saturday, ((DateIndicatorFragmentPager) activity.findViewById(R.id.day_info_pager)).getCurrentIndicator());
        // Only the picked day's page shows switcher_date_state; the page for the day before keeps
        // it gone.
        assertEquals(View.VISIBLE, page(activity, saturday).findViewById(R.id.switcher_date_state).getVisibility());
        assertEquals(View.GONE, page(activity, saturday.minusDays(1)).findViewById(R.id.switcher_date_state).getVisibility());
        // The picker's neutral button brings the view back to today.
        openPicker(page(activity, saturday)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(today, shown(activity));

        View first = page(activity, today);
        // Today's page hides its previous arrow, as the picker allows no earlier day.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.switcher_previous).getVisibility());
        first.findViewById(R.id.switcher_next).performClick();
        assertEquals(today.plusDays(1), shown(activity));
        page(activity, today.plusDays(1)).findViewById(R.id.switcher_previous).performClick();
        assertEquals(today, shown(activity));

        long time = 0;
        // x runs 280, 255 … 55, 30: eleven events, DOWN at 280, nine MOVEs, UP at 30, 10 ms apart,
        // a 250 px drag to the left at y 300 that moves the pager on by one day.
        for (int x = 280; x >= 30; x -= 25) {
            int action = x == 280 ? MotionEvent.ACTION_DOWN : x == 30 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, time += 10, action, x, 300, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(1000);
        assertEquals(today.plusDays(1), shown(activity));
    }

    @Test
    public void pullToRefreshAndSilentUpdateWhenOlderThan15Minutes() {
        TestSupport.signIn(server, "john", "john123");
        MainActivity activity = open(today);
        File leaveTypes = new File(activity.getFilesDir(), "leaves_types");
        // old lies a minute back; the wait after the pull needs getLastSync to rise above it.
        long old = System.currentTimeMillis() - 60_000;
        leaveTypes.setLastModified(old);

        // The pull starts on a person's row.
        int[] row = new int[2];
        ((ListView) page(activity, today).findViewById(R.id.list_view)).getChildAt(0).getLocationInWindow(row);
        // y runs 0 to 360 in steps of 10: DOWN at the first row, then 36 MOVEs dragging 360 px
        // down, which uncovers the header with the last-sync text before release.
        for (int y = 0; y <= 360; y += 10) {
            touch(y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, row[0] + 60, row[1] + 10 + y);
        }
        View header = (View) activity.findViewById(R.id.text_last_sync).getParent();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(text(header, R.id.text_last_sync).startsWith(activity.getString(R.string.last_sync)));
        // Releasing 370 px below the start triggers the refresh; the header hides once the sync
        // has ended.
        touch(MotionEvent.ACTION_UP, row[0] + 60, row[1] + 370);
        TestSupport.waitFor(() -> Core.getStorage().getLastSync() > old && !LeaveManager.isUpdateInProgress());
        idle(1000);
        assertEquals(View.GONE, header.getVisibility());

        // Back on screen: 16 minutes old data is updated quietly, fresh data is left alone.
        View smallProgress = activity.findViewById(R.id.progress_small);
        controller.pause();
        // Set while paused, so that on resume the data is 16 minutes old, beyond the 15 minute
        // limit, and a quiet update starts with only the small progress showing.
        long stale = System.currentTimeMillis() - 16 * 60_000;
        leaveTypes.setLastModified(stale);
        controller.resume();
        idle(100);
        assertEquals(View.VISIBLE, smallProgress.getVisibility());
        // The progress hides on the success notification, which comes after the sync's end.
        TestSupport.waitFor(() -> Core.getStorage().getLastSync() > stale && smallProgress.getVisibility() == View.GONE);
        long fresh = Core.getStorage().getLastSync();
        // A second resume right after the update finds the data fresh, so no update starts and the
        // last sync time is unchanged.
        controller.pause().resume();
        idle(100);
        assertEquals(View.GONE, smallProgress.getVisibility());
        assertEquals(fresh, Core.getStorage().getLastSync());
    }

    /** Trial alert once at a week and once the day before; the demo welcome only on the first screen. */
    @Test
    public void trialAlertThresholdsAndDemoWelcome() throws Exception {
        // end lies ten days out; faked todays 8, 7, 2 and 1 days before it walk past the one-week
        // and one-day thresholds.
        LocalDate end = today.plusDays(10);
        File data = File.createTempFile("trial", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), "UTF-8");
        // Inserts the trial and demo keys just after the JSON's first opening brace; replaceFirst
        // takes a regex, so the brace is escaped.
        Files.write(data.toPath(), json.replaceFirst("\\{",
                "{\"trialExpirationDate\": \"" + end + "\", \"demoDataName\": \"Sample\",").getBytes("UTF-8"));
        // Port 0 lets the server take a free port; the finally stops it whatever the assertions
        // do.
        StubServer trialServer = StubServer.start(0, data);
        try {
            TestSupport.signIn(trialServer, "john", "john123");
            // As after the account screen's sign-in: the device token's registration logs in again first.
            FcmManager.regenerateToken();
            TestSupport.waitFor(() -> Core.getStorage().getDeviceTokenInfoStorage().getObject() != null);
            // Eight days left is beyond one week, so the only alert is the demo welcome, and the
            // second takeAlert shows it came once.
            TimeUtil.setFakeToday(end.minusDays(8));
            MainActivity activity = open(today);
            assertEquals(activity.getString(R.string.demo_data_loaded), takeAlert());
            assertNull(takeAlert());

            String trialEnds = activity.getString(R.string.trial_expiration_notification);
            TimeUtil.setFakeToday(end.minusDays(7));
            // Each pause and resume makes the screen check the date again; at seven days left the
            // one-week alert shows.
            controller.pause().resume();
            assertEquals(String.format(trialEnds, activity.getString(R.string.in_one_week)), takeAlert());
            TimeUtil.setFakeToday(end.minusDays(2));
            controller.pause().resume();
            // Two days left: the week alert was shown already and the one-day threshold is not yet
            // reached.
            assertNull(takeAlert());
            TimeUtil.setFakeToday(end.minusDays(1));
            controller.pause().resume();
            assertEquals(String.format(trialEnds, "tomorrow"), takeAlert());
            // The one-day alert is not repeated on the next resume.
            controller.pause().resume();
            assertNull(takeAlert());

            controller.pause().stop().destroy();
            // A new screen shows neither the demo welcome nor a trial alert again.
            open(today);
            assertNull(takeAlert());
        } finally {
            trialServer.stop();
        }
    }
}
