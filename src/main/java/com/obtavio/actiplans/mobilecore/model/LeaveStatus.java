package com.obtavio.actiplans.mobilecore.model;

import java.io.Serializable;

import org.joda.time.LocalTime;

/**
 * A late arrival (at toTime) or an early leave (from fromTime) on one day; either time may be
 * null.
 */
public class LeaveStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The names are the server's strings.
     */
    public enum Type {
        COMING_LATE, LEAVING_EARLY
    }

    public Type type;
    public LocalTime fromTime;
    public LocalTime toTime;

    public static LeaveStatus comingLate(LocalTime toTime) {
        LeaveStatus status = new LeaveStatus();
        status.type = Type.COMING_LATE;
        status.toTime = toTime;
        return status;
    }

    public static LeaveStatus leavingEarly(LocalTime fromTime) {
        LeaveStatus status = new LeaveStatus();
        status.type = Type.LEAVING_EARLY;
        status.fromTime = fromTime;
        return status;
    }
}
