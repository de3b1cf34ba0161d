/*
 * Callback that receives a single alert message as a string.
 */
package com.obtavio.actiplans.mobilecore;

public interface TrialExpirationAlertDelegate {

    void alert(String message);

}
