/*
 * Runs a cross-screen flow: the day view, then settings, then back to the day view, with the
 * server refusing licence info and the account switching from john to mary. The day view is first
 * moved to tomorrow, so the later check that it returns to today means something. A stored
 * canManageLicenses is set to true beforehand, so the settings screen's refresh to false can be
 * observed. SettingsActivity is built from the very intent MainActivity started, and its result is
 * handed back to MainActivity by hand. The test then waits for both the leave sync and the push
 * token registration before reading the reloaded day.
 */
package com.obtavio.actiplans.android.settings;

import static com.obtavio.actiplans.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavio.actiplans.android.MainActivity;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.TestSupport;
import com.obtavio.actiplans.android.dayinfo.DateIndicatorFragmentPager;
import com.obtavio.actiplans.android.dayinfo.DayInfoFragment;
import com.obtavio.actiplans.android.dayinfo.DayInfoPagerAdapter;
import com.obtavio.actiplans.android.startup.AccountActivity;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.LicensesManagementInfo;
import com.obtavio.actiplans.mobilecore.storage.LicensesManagementStorage;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends TestSupport {
    /**
     * The server refuses the licence info: the screen shows no licence lines, stores that the
     * user can't manage licences, and still signs in as another user; the day view then shows
     * that user's own leave, back on today.
     */
    @Test
    public void licenceRefusalThenSignInAsAnotherUserReloadsDayView() {
        TestSupport.signIn(server, "john", "john123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the update that MainActivity starts when it is created.
        waitFor(() -> !LeaveManager.isUpdateInProgress());
        // john has no approval status on today, so the line is hidden.
        assertEquals(View.GONE, currentDay(main).getView().findViewById(R.id.text_view_my_approval_status).getVisibility());
        currentDay(main).getView().findViewById(R.id.switcher_next).performClick();
        waitFor(() -> currentDay(main).getDayInfoDate().equals(LocalDate.now().plusDays(1)));

        LicensesManagementStorage licences = Core.getStorage().getLicensesManagementStorage();
        LicensesManagementInfo info = licences.getObject();
        // Set to true so that the wait below can only end after the settings screen stores the
        // server's refusal.
        info.canManageLicenses = true;
        licences.saveObject(info);

        main.findViewById(R.id.button_settings).performClick();
        // This is the intent the settings button started; Robolectric does not launch it, so the
        // activity is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        waitFor(() -> !licences.getObject().canManageLicenses);
        // The screen shows the account that is signed in.
        assertEquals("john", ((EditText) settings.findViewById(R.id.username)).getText().toString());

        ((EditText) settings.findViewById(R.id.username)).setText("mary");
        ((EditText) settings.findViewById(R.id.password)).setText("mary123");
        settings.findViewById(R.id.btn_account).performClick();
        waitFor(settings::isFinishing);
        // With licence management refused, both licence lines are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.licence_users).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.licence_excess).getVisibility());
        assertFalse(licences.getObject().canManageLicenses);
        // This result code is what makes MainActivity reload for the new user.
        assertEquals(AccountActivity.RESULT_USER_OR_SERVER_CHANGED, shadowOf(settings).getResultCode());

        // Delivers the settings screen's result to MainActivity with no data, as when settings
        // returns.
        shadowOf(main).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        // The sign-in also registers a new push token with the server on its own threads.
        waitFor(() -> !LeaveManager.isUpdateInProgress()
                && Core.getStorage().getDeviceTokenInfoStorage().getObject() != null);
        DayInfoFragment today = currentDay(main);
        // The reload brings the pager back to today from the tomorrow chosen earlier.
        assertEquals(LocalDate.now(), today.getDayInfoDate());
        TextView approval = today.getView().findViewById(R.id.text_view_my_approval_status);
        assertEquals(View.VISIBLE, approval.getVisibility());
        // mary's own leave today is shown as approved, which confirms the day view now reads the
        // new user's data.
        assertEquals(main.getString(R.string.approval_status_approved), approval.getText().toString());
    }

    private static DayInfoFragment currentDay(MainActivity main) {
        DateIndicatorFragmentPager pager = main.findViewById(R.id.day_info_pager);
        return ((DayInfoPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
    }
}
