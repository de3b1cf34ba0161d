/*
 * Turns communication exceptions into dialogs for the user. Each public overload chooses an
 * endpoint string and passes it to handleCommunicationError: the account's server URL, the server
 * address joined with a path, or null for the site. handleCommunicationError asks
 * InteractionErrorDescription for a title and text. Errors flagged as unexpected get a dialog that
 * offers to send a report built from the exception, while the rest get a plain alert.
 * handleCrashReportIfPresent shows a pending crash report before it hands control back through its
 * listener.
 */
package com.obtavio.actiplans.android;

import android.app.Activity;

import com.obtavio.actiplans.android.util.AlertDialogUtil;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.ErrorHandler;
import com.obtavio.actiplans.mobilecore.ErrorReportCreator;
import com.obtavio.actiplans.mobilecore.network.InteractionErrorDescription;

import java.io.IOException;

public class AndroidErrorHandler extends ErrorHandler {

    public static void handleServerCommunicationError(Exception e, Activity activity) {
        // The cast picks the listener overload, since a bare null would also match the overload
        // that takes a String.
        handleServerCommunicationError(e, activity, (AlertDialogUtil.AlertListener) null);
    }

    public static void handleServerCommunicationError(Exception e, Activity activity, AlertDialogUtil.AlertListener listener) {
        handleCommunicationError(e, activity, Core.getServerUrl(Core.getStorage().getAccountSettingsStorage().getObject().getServerContext()), listener);
    }

    public static void handleServerCommunicationError(Exception e, Activity activity, String address) {
        // For example, address "plans/list" gives the server address followed by "/plans/list".
        handleCommunicationError(e, activity, Core.getServerAddress() + '/' + address, null);
    }

    public static void handleSiteCommunicationError(Exception e, Activity activity) {
        handleCommunicationError(e, activity, null, null);
    }

    private static void handleCommunicationError(Exception e, Activity activity, String endPoint, AlertDialogUtil.AlertListener listener) {
        InteractionErrorDescription errorDescription = InteractionErrorDescription.descriptionForException(e, endPoint);
        // When no description comes back, no dialog is shown and the listener is never called.
        if (errorDescription != null) {
            if (errorDescription.isReportAsUnexpected()) {
                // The report is built from the same exception, marked as an unexpected error.
                String report = new AndroidErrorReportCreator().createReportForThrowable(e, ErrorReportCreator.ReportType.UNEXPECTED_ERROR);
                ErrorReporterAlertCreator.createReporterAlert(activity, errorDescription.getTitle(), errorDescription.getDescription(),
                        report, listener).show();
            } else {
                AlertDialogUtil.alert(activity, errorDescription.getDescription(), errorDescription.getTitle(), listener);
            }
        }
    }

    /**
     * The listener is reached through onCrashReportHandleComplete after the dialog closes, through
     * handleReadReportException if reading fails, or at once when nothing is pending.
     */
    public static void handleCrashReportIfPresent(final Activity activity, final ErrorHandler.ErrorHandlerListener listener) {
        if (Core.getCrashReporter().hasPendingReport()) {
            try {
                final String report = Core.getCrashReporter().getReport();
                ErrorReporterAlertCreator.createReporterAlert(activity, null, activity.getString(R.string.crash_report_message),
                        report, new AlertDialogUtil.AlertListener() {
                    @Override
                    public void alertDismissed() {
                        onCrashReportHandleComplete(listener);
                    }
                }).show();
            } catch (IOException e) {
                handleReadReportException(e, listener);
            }
        } else {
            listener.handleComplete();
        }
    }

}
