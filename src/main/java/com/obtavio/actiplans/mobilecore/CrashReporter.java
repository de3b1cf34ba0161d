/*
 * Keeps one crash report in a file in the app's private directory. Once installed, the handler
 * writes a report for any uncaught throwable and then passes the throwable on to the handler it
 * replaced. If there was no earlier handler, it prints the stack trace and exits. The other
 * methods let callers test for, read and delete the file.
 */
package com.obtavio.actiplans.mobilecore;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/*
 * Crash reports are written to a file and kept there until purged.
 */
public class CrashReporter {

    private static final String REPORT_FILE_NAME = "crash_report";

    private final File reportFile;

    private ErrorReportCreator reportCreator;

    public CrashReporter(ErrorReportCreator errorReportCreator, File privateDirectory) {
        this.reportCreator = errorReportCreator;
        reportFile = new File(privateDirectory, REPORT_FILE_NAME);
    }

    public void setAsDefaultUncaughtExceptionHandler() {
        // Captured before replacement so the new handler can delegate to it.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Any failure while building or writing the report is caught and logged, so the
                // previous handler still runs.
                try {
                    createReportForThrowable(throwable);
                } catch (Throwable t) {
                    Core.log("Could not create error report because of " + t);
                }
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                } else {
                    throwable.printStackTrace();
                    System.exit(0);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public boolean hasPendingReport() {
        return reportFile.exists();
    }

    public void purgePendingReport() {
        reportFile.delete();
    }

    public String getReport() throws IOException {
        // Reads the whole file as UTF-8 and throws IOException when no report exists.
        return Files.toString(reportFile, Charsets.UTF_8);
    }

    private void createReportForThrowable(Throwable throwable) throws FileNotFoundException {
        String report = reportCreator.createReportForThrowable(throwable, ErrorReportCreator.ReportType.CRASH);
        // FileOutputStream truncates the file, so only the most recent crash is kept.
        PrintWriter printWriter = new PrintWriter(new FileOutputStream(reportFile));
        printWriter.write(report);
        printWriter.close();
    }
}
