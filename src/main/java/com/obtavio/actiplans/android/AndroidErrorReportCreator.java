/*
 * Fills in the Android-specific sections of an error report for ErrorReportCreator. It writes
 * fixed app identity values, device and OS properties, and the lines of this process from the main
 * and events logcat buffers. The system section reads resources through APApplication's static
 * context, so the application must already be created.
 */
package com.obtavio.actiplans.android;

import android.os.Build;

import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.ErrorReportCreator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AndroidErrorReportCreator extends ErrorReportCreator {

    @Override
    protected void writeAppInfo(StringBuilder out) {
        writeLine(out, "Application ID", "com.obtavio.actiplans.android");
        writeLine(out, "Version code", String.valueOf(350));
        writeLine(out, "Version name", "1.4.5.350");
        writeLine(out, "Build type", "release");
    }

    @Override
    protected void writeSystemInfo(StringBuilder out) {
        writeLine(out, "Device manufacturer", Build.MANUFACTURER);
        writeLine(out, "Device model", Build.MODEL);
        writeLine(out, "Android version", Build.VERSION.RELEASE);
        writeLine(out, "Android build", Build.VERSION.INCREMENTAL);
        writeLine(out, "Android SDK", String.valueOf(Build.VERSION.SDK_INT));
        writeLine(out, "System fingerprint", String.valueOf(Build.FINGERPRINT));
        writeLine(out, "Configuration", String.valueOf(APApplication.getContext().getResources().getConfiguration()));
        writeLine(out, "Screen density", String.valueOf(APApplication.getContext().getResources().getDisplayMetrics().density));
        writeLine(out, "Time zone", String.valueOf(TimeZone.getDefault()));
    }

    @Override
    protected void writeLogs(StringBuilder out) {
        writeCaption(out, "Main Log");
        writeLog(out, "main");
        writeNewLine(out);
        writeCaption(out, "Events Log");
        writeLog(out, "events");
        writeNewLine(out);
    }

    private void writeLog(StringBuilder out, String logName) {
        try {
            // -d dumps the buffer and exits, so the read loop ends. -v threadtime prints the PID
            // and TID columns that the filter needs, and *:V keeps every tag at every level.
            Process process = Runtime.getRuntime().exec("logcat -d -v threadtime -b " + logName + " *:V");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Matches " <pid> <tid> <level> ". For example, with pid 1234 the line "01-02
            // 10:00:00.000  1234  1250 D Tag: msg" is kept, while lines from other processes are
            // dropped.
            Pattern ourPidLine = Pattern.compile(" " + android.os.Process.myPid() + " +\\d+ +\\w ");
            String line;
            while ((line = reader.readLine()) != null) {
                if (ourPidLine.matcher(line).find()) {
                    out.append(line);
                    out.append("\n");
                }
            }
            reader.close();
            process.destroy();
        } catch (IOException e) {
            // On failure the log section stays partial, and the rest of the report is still
            // written.
            Core.log("Failed to read application log: " + e);
        }
    }
}
