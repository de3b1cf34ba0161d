/*
 * Declares one boolean check, checkConditions, for implementers to supply.
 */
package com.obtavio.actiplans.mobilecore;

public interface SubmitDataToServerDelegate {

    boolean checkConditions();

}
