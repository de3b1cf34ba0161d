/*
 * Callback contract for reporting an exception raised while handling a request.
 */
package com.obtavio.actiplans.mobilecore;

public interface BaseRequestListener {
    public void onExceptionOccurred(final Exception exception);
}
