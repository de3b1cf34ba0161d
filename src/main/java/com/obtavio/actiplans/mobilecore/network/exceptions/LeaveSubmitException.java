/*
 * Abstract base for leave-submit failures. Because both constructors are private, only classes
 * nested in this file can extend it.
 */
package com.obtavio.actiplans.mobilecore.network.exceptions;

public abstract class LeaveSubmitException extends InteractingException {

    private LeaveSubmitException(Throwable cause) {
        super(cause);
    }

    private LeaveSubmitException(){}

    /**
     * The only subtype here; it can be thrown with or without a cause.
     */
    public static class TooEarlyDate extends LeaveSubmitException {

        public TooEarlyDate(Throwable cause) {
            super(cause);
        }

        public TooEarlyDate(){}
    }
}
