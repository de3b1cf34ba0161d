package com.obtavio.actiplans.android;

/**
 * The value 2 stays distinct from Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
 */
public class ExtraResultCode {
    /*
     * Result code for reporting an error from child activities.
     */
    public static final int RESULT_ERROR = 2;
}
