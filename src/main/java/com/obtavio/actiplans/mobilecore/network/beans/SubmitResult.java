/*
 * Pairs a submit outcome code with the refreshed DailyData returned alongside it.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class SubmitResult {

    public enum Code {
        OK,
        LEAVE_TYPE_ARCHIVED,
        LEAVE_TYPE_NOT_EXISTS,
        LEAVE_REQUEST_DELETE_WARNING,
        LEAVE_REQUEST_APPROVED_AND_FINISHED,

    }

    public Code code;
    /**
     * Declared independently of code, so callers cannot assume it is set for any particular code.
     */
    public DailyData dailyData;
}
