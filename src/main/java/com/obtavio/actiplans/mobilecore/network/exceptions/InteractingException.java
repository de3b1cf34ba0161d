/*
 * Common checked base for the network exceptions; its two constructors take either no cause or a
 * wrapped cause.
 */
package com.obtavio.actiplans.mobilecore.network.exceptions;

public class InteractingException extends Exception {
    public InteractingException() {

    }

    public InteractingException(Throwable cause) {
        super(cause);
    }
}
