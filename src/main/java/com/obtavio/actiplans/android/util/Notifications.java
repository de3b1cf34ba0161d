package com.obtavio.actiplans.android.util;

/**
 * Action strings of request event notifications.
 */
public class Notifications {

    //request failed
    public static final String REQUEST_FAILED = "request_failed";

    //request succeeded
    public static final String REQUEST_SUCCESS = "request_success";

    //request started
    public static final String REQUEST_STARTED = "request_started";
}
