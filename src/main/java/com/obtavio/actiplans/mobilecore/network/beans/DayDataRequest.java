package com.obtavio.actiplans.mobilecore.network.beans;

import org.joda.time.LocalDate;

public class DayDataRequest extends RpcRequest {
    /**
     * serviceName is used as the service prefix, giving serviceName + ".getData"; params are date,
     * then durationId.
     */
    public DayDataRequest(String serviceName, LocalDate date, Integer durationId) {
        super(serviceName, "getData", date, durationId);
    }
}
