/*
 * Drives the start, sign-in, tips and main screens through Robolectric against the test server
 * from TestSupport, checking which screen each one opens next and what the sign-in stores.
 * openLogin taps the already-a-user row and returns the intent the start screen fired.
 * assertStarted reads the next started intent, requires the launching screen to be finishing, and
 * returns the intent so the next screen can be built from it. submit fills the three fields and
 * taps the account button; assertSignedIn and assertAlert then poll with TestSupport.waitFor,
 * because the outcome is not there right after the click.
 */
package com.obtavio.actiplans.android.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtavio.actiplans.android.MainActivity;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.TestSupport;
import com.obtavio.actiplans.android.startup.tips.TipsActivity;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest extends TestSupport {
    @Test
    public void startShowsStartScreenUntilAnAccountIsStored() {
        // With no account stored, the start screen stays open and shows the already-a-user row,
        // whose inner text view is checked.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView oldUser = start.findViewById(R.id.old_user).findViewById(R.id.text);
        assertEquals(start.getString(R.string.already_user), oldUser.getText().toString());
        assertEquals(LoginActivity.class.getName(), openLogin(start).getComponent().getClassName());

        // Once signIn has stored an account, a freshly built start screen no longer waits; it
        // forwards to MainActivity and finishes itself.
        TestSupport.signIn(server, "john", "john123");
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertStarted(MainActivity.class, start);
    }

    @Test
    public void signInStoresTheAccountAndShowsTheTips() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent loginIntent = openLogin(start);
        // The login screen is built from the very intent the start screen fired, so its result can
        // be handed back to that start screen further down.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        submit(login, TestSupport.address(server), "john", "john123");
        assertSignedIn(login);
        assertEquals("john", Core.getStorage().getAccountSettingsStorage().getObject().getUsername());

        // Handing RESULT_OK back to the start screen is what makes it open the tips and finish;
        // the result carries no data.
        shadowOf(start).receiveResult(loginIntent, Activity.RESULT_OK, null);
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class,
                assertStarted(TipsActivity.class, start)).setup().get();
        TextView welcome = tips.findViewById(R.id.welcome);
        // The welcome line is the template filled with the capitalised name, although the login
        // was typed in lower case.
        assertEquals(String.format(tips.getString(R.string.welcome_tips), "John"), welcome.getText().toString());

        ((ViewPager) tips.findViewById(R.id.tips_pager)).setCurrentItem(3);
        // Idling the main looper lets the page change post its updates before the indicators are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Item index 3 is the fourth page, so with four pages the counter reads 4/4 and the fourth
        // radio button is the checked one.
        assertEquals("4/4", ((TextView) tips.findViewById(R.id.numericIndicatorPage)).getText().toString());
        assertTrue(((RadioButton) tips.findViewById(R.id.indicator4)).isChecked());
        tips.findViewById(R.id.get_started).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                assertStarted(MainActivity.class, tips)).setup().get();
        // The day pager is only checked once LeaveManager reports no update in progress.
        TestSupport.waitFor(() -> !LeaveManager.isUpdateInProgress());
        assertTrue(main.findViewById(R.id.day_info_pager).isShown());
    }

    @Test
    public void signInErrorsKeepTheScreenAndUpGoesBack() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent loginIntent = openLogin(start);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        String address = TestSupport.address(server);

        // Each bad attempt must raise its own alert, which assertAlert dismisses before the next
        // try; the first two pass a null title, so only their message is checked. An empty user
        // name comes first, then an address that is not the test server's.
        submit(login, address, "", "john123");
        assertAlert(null, login.getString(R.string.enter_username));
        submit(login, "server.example", "john", "john123");
        assertAlert(null, login.getString(R.string.incorrect_server_address));
        // A wrong password gives the login-failed alert, while a known user the server refuses
        // gives access denied.
        submit(login, address, "john", "wrong");
        assertAlert(login.getString(R.string.login_failed), login.getString(R.string.login_failed_description));
        submit(login, address, "bob", "bob123");
        assertAlert(login.getString(R.string.access_denied), login.getString(R.string.access_denied_description));
        // None of these errors closes the login screen.
        assertFalse(login.isFinishing());

        // Up ends the login screen with RESULT_CANCELED, and the start screen that receives this
        // stays open instead of finishing.
        shadowOf(login).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        shadowOf(start).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        assertFalse(start.isFinishing());

        // A later sign-in as another user than the one the failed attempt stored still goes on.
        login = Robolectric.buildActivity(LoginActivity.class, openLogin(start)).setup().get();
        submit(login, address, "john", "john123");
        assertSignedIn(login);

        // The user name is lower-cased as the server does it, whatever the device's language.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            login = Robolectric.buildActivity(LoginActivity.class, openLogin(start)).setup().get();
            submit(login, address, "ALICE", "alice123");
            assertSignedIn(login);
        } finally {
            // Restoring in finally keeps the Turkish default from leaking into later tests even
            // when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    /**
     * getNextStartedActivity takes the oldest pending started intent, so no other intent may be
     * pending when this is called.
     */
    private static Intent openLogin(StartActivity start) {
        start.findViewById(R.id.old_user).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    private static Intent assertStarted(Class<?> expected, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // A screen that opens the next one but stays open fails here.
        assertTrue(from.isFinishing());
        return next;
    }

    /**
     * All three fields are set on every call, so nothing from an earlier attempt is left behind.
     */
    private static void submit(LoginActivity login, String address, String username, String password) {
        ((EditText) login.findViewById(R.id.server_address)).setText(address);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_account).performClick();
    }

    /** Waits until the screen returns RESULT_OK and the sign-in has registered the device token. */
    private static void assertSignedIn(LoginActivity login) {
        TestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Waiting for a non-null token record keeps the next step from overlapping the rest of the
        // sign-in.
        TestSupport.waitFor(() -> Core.getStorage().getDeviceTokenInfoStorage().getObject() != null);
    }

    /** Waits for the alert (not the progress dialog), checks it and taps OK. */
    private static void assertAlert(String title, String message) {
        TestSupport.waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog can still be the progress dialog or an alert already dismissed, so
            // the wait requires a showing dialog that is not a ProgressDialog, which is itself an
            // AlertDialog.
            return alert != null && alert.isShowing() && !(alert instanceof ProgressDialog);
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // A null title skips the title check.
        if (title != null) {
            assertEquals(title, shadowOf(alert).getTitle().toString());
        }
        // The negative button is the OK button here; idling afterwards lets the dismissal finish,
        // so the next wait does not find this alert still showing.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
