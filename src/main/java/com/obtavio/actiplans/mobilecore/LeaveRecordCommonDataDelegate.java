/*
 * Contract for shared data of one leave record: newness, date and request id.
 */
package com.obtavio.actiplans.mobilecore;

import org.joda.time.LocalDate;

public interface LeaveRecordCommonDataDelegate {
    boolean isNewRecord();
    LocalDate getLeaveRecordDate();
    int getRequestId();
}
