package com.obtavio.actiplans.mobilecore.model;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * A leave request of one leave type over fromDate to toDate.
 */
public class LeaveTrack implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The names are the server's strings.
     */
    public enum ApprovalStatus {
        WAITING_FOR_APPROVAL, APPROVED
    }

    public int leaveTypeId;
    /**
     * Minutes per day; -1 means the whole day.
     */
    public int duration;
    public LocalDate fromDate;
    public LocalDate toDate;
    /**
     * -1 for a request not yet on the server.
     */
    public int requestId;
    public ApprovalStatus approvalStatus;
}
