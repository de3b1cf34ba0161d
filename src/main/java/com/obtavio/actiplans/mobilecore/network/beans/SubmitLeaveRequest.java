/*
 * Builds the submitLeave call on a service prefix the caller chooses, sending eight positional
 * params that describe one day's leave.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;

import org.joda.time.LocalDate;

public class SubmitLeaveRequest extends RpcRequest {
    /**
     * The boolean allowToDelete is boxed into the Object varargs array, and a null date,
     * durationId or endReason goes through as a null element.
     */
    public SubmitLeaveRequest(String serviceName, LocalDate date, LeaveStatus status,
                              LeaveTrack track, String description, LocalDate requestDate,
                              boolean allowToDelete, Integer durationId, String endReason) {
        // Params are positional: date, status, track, description, requestDate, allowToDelete,
        // durationId, endReason; keep this order.
        super(serviceName, "submitLeave", date, status, track, description, requestDate, allowToDelete, durationId, endReason);
    }
}
