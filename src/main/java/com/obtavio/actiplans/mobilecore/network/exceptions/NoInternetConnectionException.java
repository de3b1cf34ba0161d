/*
 * Checked exception with no message or cause, raised when there is no connection.
 */
package com.obtavio.actiplans.mobilecore.network.exceptions;

public class NoInternetConnectionException extends InteractingException {
    public NoInternetConnectionException() {

    }
}
