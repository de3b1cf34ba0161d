package com.obtavio.actiplans.mobilecore.network.beans;

import org.joda.time.LocalDate;

public class UserScheduleRequest extends RpcRequest {
    /**
     * methodName is used as the service prefix; params are startDate, then endDate.
     */
    public UserScheduleRequest(String methodName, LocalDate startDate, LocalDate endDate) {
        super(methodName, "getUserSchedule", startDate, endDate);
    }
}
