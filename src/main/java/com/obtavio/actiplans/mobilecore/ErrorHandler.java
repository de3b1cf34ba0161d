/*
 * Both completion paths delete the pending crash report before notifying the listener, so a report
 * is consumed at most once. The read-failure path also logs the exception first.
 */
package com.obtavio.actiplans.mobilecore;

public class ErrorHandler {

    protected static void handleReadReportException(Exception exception, ErrorHandlerListener listener) {
        String message = " Failed to open crash report: ";
        Core.log(message + exception.toString());
        Core.getCrashReporter().purgePendingReport();
        listener.handleComplete();
    }

    protected static void onCrashReportHandleComplete(ErrorHandlerListener listener) {
        Core.getCrashReporter().purgePendingReport();

        listener.handleComplete();
    }

    public interface ErrorHandlerListener {
        void handleComplete();
    }
}
