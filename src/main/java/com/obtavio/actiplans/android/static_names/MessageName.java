/*
 * Fixed string names for a leave record, an exception and the date of one's own leave record.
 */
package com.obtavio.actiplans.android.static_names;

public class MessageName {

    public static final String leaveRecord = "leave_record";
    public static final String EXCEPTION = "exception";
    public static final String DATE_MY_LEAVE_RECORD = "date_my_leave_record";

}
