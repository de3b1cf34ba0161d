package com.obtavio.actiplans.mobilecore;

public class Constants {

    //number of free licenses for users
    public static final int FREE_USERS_COUNT = 5;

    public static final int DATE_OFFSET = 1;

    public static final int MAX_LENGTH = 2000;

    /**
     * Multiplied as int before widening to long; 900,000 fits, but much longer intervals would
     * overflow.
     */
    public static final long UPDATE_INTERVAL = 1000*60*15; //15 minutes in millis

    public static final int ACCOUNT_FIELD_MAX_LENGTH = 127;

    public static final int TIMEOUT = 45;

    public static final int SYNC_JOB_ID = 1001;
}
