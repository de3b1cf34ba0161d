/*
 * Pairs the message an alert shows with the listener to notify when that alert is dismissed; the
 * constructor stores both as given, null included.
 */
package com.obtavio.actiplans.mobilecore.util;

public class FieldsCheckerData {
    public String errorString;
    public FieldsChecker.FieldsCheckerAlertDismissListener listener;

    public FieldsCheckerData(String errorString, FieldsChecker.FieldsCheckerAlertDismissListener listener) {
        this.errorString = errorString;
        this.listener = listener;
    }
}
