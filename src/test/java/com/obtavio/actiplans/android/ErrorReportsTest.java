/*
 * Drives the app's three error-report paths through Robolectric against the inherited server. A
 * crash on a background thread leaves a pending report that the next StartActivity offers. A
 * special value in the login address field offers a diagnostic report. An unknown RPC error posted
 * as a failed request offers an unexpected-error report. Each offer is an AlertDialog: send()
 * checks its message, taps Send and waits for the upload, and lastReport() reads the newest file
 * the server received. The siteAddress property routes uploads to the server before each test.
 */
package com.obtavio.actiplans.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.obtavio.actiplans.android.common.ObservingService;
import com.obtavio.actiplans.android.startup.LoginActivity;
import com.obtavio.actiplans.android.startup.StartActivity;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.DataRequestInfo;
import com.obtavio.actiplans.mobilecore.network.beans.RpcError;
import com.obtavio.actiplans.mobilecore.network.exceptions.RpcException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportsTest extends TestSupport {
    @BeforeClass
    public static void keepCrashesInProcess() {
        // Set before the app wraps the default handler: stands in for the system's, which would
        // end the process after a crash.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> { });
    }

    /**
     * Removes the property set before each test and changed by the diagnostic test, so later test
     * classes in the same JVM do not inherit it.
     */
    @AfterClass
    public static void clearSiteAddress() {
        System.clearProperty("siteAddress");
    }

    /**
     * Runs before every test because the diagnostic test leaves siteAddress on a closed port;
     * resetting it here keeps test order from mattering.
     */
    @Before
    public void pointSiteAtServer() {
        System.setProperty("siteAddress", TestSupport.address(server));
    }

    @Test
    public void crashReportIsOfferedAtTheNextStartThenSentOrDropped() throws Exception {
        crash("Crash to report");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        send(start.getString(R.string.crash_report_message));
        assertTrue(lastReport().contains("Application crash"));
        assertTrue(lastReport().contains("Crash to report"));
        assertFalse(Core.getCrashReporter().hasPendingReport());
        assertTrue(start.findViewById(R.id.old_user).isShown());

        // Second half: the count of received reports taken now lets the declined offer be shown to
        // upload nothing.
        int sent = server.getErrorReports().size();
        crash("Crash not to report");
        Robolectric.buildActivity(StartActivity.class).setup();
        // Declining drops the pending report; idling the main looper runs the posted dismissal
        // work before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Core.getCrashReporter().hasPendingReport());
        assertEquals(sent, server.getErrorReports().size());
    }

    @Test
    public void diagnosticReportIsSentOrTheFailureToastShows() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.server_address)).setText("\\senddiagreport\\");
        ((EditText) login.findViewById(R.id.username)).setText("john");
        ((EditText) login.findViewById(R.id.password)).setText("john123");
        // With that value in the address field, the account button offers a diagnostic report, as
        // the next line checks, instead of signing in.
        login.findViewById(R.id.btn_account).performClick();
        send("Send diagnostic report to app vendor?");
        assertTrue(lastReport().startsWith("Report type: Diagnostic"));

        // Port 0 makes the OS pick a free port, and closing the socket at the end of the try
        // leaves nothing listening there, so the second upload fails and the failure toast shows.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("siteAddress", "http://127.0.0.1:" + closed.getLocalPort());
        }
        login.findViewById(R.id.btn_account).performClick();
        send("Send diagnostic report to app vendor?");
        assertEquals(login.getString(R.string.error_report_send_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unexpectedErrorOffersItsReport() throws Exception {
        LoginActivity login = openLogin();
        // An RPC error the app does not know (the stand-in's answer to a call with no valid
        // session), reported as a failed sync reports it.
        RpcError error = new RpcError();
        error.trace = "java.lang.IllegalStateException: No valid session";
        ObservingService.getService().postNotification("request_failed",
                new DataRequestInfo(new RpcException(error), login, true, false));
        assertEquals(login.getString(R.string.unexpected_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        send(login.getString(R.string.unexpected_error_description));
        assertTrue(lastReport().startsWith("Report type: Unexpected communication error"));
        assertTrue(lastReport().contains("No valid session"));
    }

    /**
     * join() returns only after the thread has died, so the uncaught-exception handlers, including
     * the app's, have run before the test reads the reporter.
     */
    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    private static LoginActivity openLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.old_user).performClick();
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** Checks the offer, taps Send and waits until the upload has ended. */
    private static void send(String message) {
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Send replaces the offer with a progress dialog; the first wait sees that new dialog
        // appear, the second waits for it to close.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    private static String lastReport() throws Exception {
        List<File> reports = server.getErrorReports();
        // Takes the last entry of the server's list as the newest report; with no report received
        // the get fails with an index error.
        return Files.readString(reports.get(reports.size() - 1).toPath());
    }
}
