package com.obtavio.actiplans.mobilecore.network.beans;

import org.joda.time.LocalDate;

public class UserScheduleRequest extends RpcRequest {
    /**
     * serviceName is used as the service prefix; params are startDate, then endDate.
     */
    public UserScheduleRequest(String serviceName, LocalDate startDate, LocalDate endDate) {
        super(serviceName, "getUserSchedule", startDate, endDate);
    }
}
