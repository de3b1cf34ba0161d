package com.obtavio.actiplans.mobilecore.network.beans;

import org.joda.time.LocalDate;

public class DayDataRequest extends RpcRequest {
    /**
     * methodName is used as the service prefix, giving methodName + ".getData"; params are date,
     * then durationId.
     */
    public DayDataRequest(String methodName, LocalDate date, Integer durationId) {
        super(methodName, "getData", date, durationId);
    }
}
