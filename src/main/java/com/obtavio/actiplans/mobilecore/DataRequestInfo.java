/*
 * Carries the result of a data request. The initiator is held weakly, so this record does not keep
 * it alive, and requestInitiator.get() can later return null.
 */
package com.obtavio.actiplans.mobilecore;

import java.lang.ref.WeakReference;

public class DataRequestInfo {
    public Exception exception;
    public WeakReference<Object> requestInitiator;
    public boolean showAlertIfError;
    public boolean contextChanged;

    public DataRequestInfo(Exception exception, Object initiator,
                           boolean showAlertIfError, boolean contextChanged) {
        this.exception = exception;
        this.requestInitiator = new WeakReference<Object>(initiator);
        this.showAlertIfError = showAlertIfError;
        this.contextChanged = contextChanged;
    }
}
