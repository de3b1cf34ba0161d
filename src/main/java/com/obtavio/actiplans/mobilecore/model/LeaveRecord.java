package com.obtavio.actiplans.mobilecore.model;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * One person's leave on a day: a status, a track, or both; neither means no leave.
 */
public class LeaveRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null on the user's own record.
     */
    public User user;
    public LeaveStatus leaveStatus;
    public LeaveTrack leaveTrack;
    public String comment;
    /**
     * The last day of the absence, as the server tells it.
     */
    public LocalDate absentTill;
}
