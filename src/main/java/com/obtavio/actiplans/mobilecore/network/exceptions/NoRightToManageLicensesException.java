/*
 * Checked exception for lacking the licence-management right; it can be created with or without a
 * cause.
 */
package com.obtavio.actiplans.mobilecore.network.exceptions;

public class NoRightToManageLicensesException extends InteractingException {
    public NoRightToManageLicensesException() {
    }

    public NoRightToManageLicensesException(Throwable cause) {
        super(cause);
    }
}
