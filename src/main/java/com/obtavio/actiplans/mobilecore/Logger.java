/*
 * Adds a plain message method to Retrofit's RestAdapter log interface.
 */
package com.obtavio.actiplans.mobilecore;

import retrofit.RestAdapter;

public interface Logger extends RestAdapter.Log {
    void log(String message);
}
