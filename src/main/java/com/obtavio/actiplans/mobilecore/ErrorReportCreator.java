/*
 * Template for plain-text error reports. The shared method fixes the section order: report type,
 * incident time, app info, system info, stack trace, then logs. Subclasses supply the app, system
 * and log sections.
 */
package com.obtavio.actiplans.mobilecore;

import com.google.common.base.Throwables;

import java.util.Date;

public abstract class ErrorReportCreator {
    public enum ReportType {
        CRASH,
        UNEXPECTED_ERROR,
        DIAGNOSTIC;
    }

    public String createReportForThrowable(Throwable throwable, ReportType reportType) {
        StringBuilder sb = new StringBuilder();
        writeReportType(sb, reportType);
        // Date.toString uses the JVM default zone and format, so the timestamp matches the device
        // clock settings.
        writeLine(sb, "Incident date/time", new Date().toString());
        writeNewLine(sb);
        writeAppInfo(sb);
        writeNewLine(sb);
        writeSystemInfo(sb);
        writeNewLine(sb);
        writeCaption(sb, "Exception Details");
        // Guava renders the full stack trace, including any causes, as a single string.
        sb.append(Throwables.getStackTraceAsString(throwable));
        writeNewLine(sb);
        writeLogs(sb);
        return sb.toString();
    }

    protected abstract void writeAppInfo(StringBuilder sb);

    protected abstract void writeSystemInfo(StringBuilder sb);

    protected abstract void writeLogs(StringBuilder sb);

    protected void writeLine(StringBuilder sb, String property, String value) {
        sb.append(property);
        sb.append(": ");
        sb.append(value);
        writeNewLine(sb);
    }

    protected void writeCaption(StringBuilder sb, String text) {
        sb.append(text);
        // A caption is followed by a colon and one blank line, giving for example "Exception
        // Details:" and then an empty line before the trace.
        sb.append(":\n\n");
    }

    protected void writeNewLine(StringBuilder sb) {
        sb.append("\n");
    }

    private void writeReportType(StringBuilder sb, ReportType reportType) {
        // The null check runs first, so a null builder fails with a clear message before any
        // section is written.
        if (sb == null)
            throw new NullPointerException("StringBuilder must be not null.");
        String reportText;
        switch (reportType) {
            case CRASH:
                reportText = "Application crash";
                break;
            case DIAGNOSTIC:
                reportText = "Diagnostic";
                break;
            case UNEXPECTED_ERROR:
                reportText = "Unexpected communication error";
                break;
            default:
                reportText = "Unknown";
                break;
        }
        // For CRASH this emits "Report type: Application crash" followed by a blank line.
        writeLine(sb, "Report type", reportText);
        writeNewLine(sb);
    }
}
