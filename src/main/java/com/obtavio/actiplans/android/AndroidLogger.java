/*
 * Forwards Core log messages to the Android log through Retrofit's AndroidLog, tagged with this
 * class's simple name.
 */
package com.obtavio.actiplans.android;

import com.obtavio.actiplans.mobilecore.Logger;

import retrofit.android.AndroidLog;

public class AndroidLogger implements Logger {

    private static final AndroidLog retrofitLogger = new AndroidLog(AndroidLogger.class.getSimpleName());

    @Override
    public void log(String message) {
        retrofitLogger.log(message);
    }
}
