/*
 * Holds the outcome of a login. A result code says whether it succeeded, and the remaining fields
 * carry the user id, server identity, push topic, enabled service names, trial and license
 * details, and the licence-management right.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

import com.obtavio.actiplans.mobilecore.model.User;

import java.util.List;

import org.joda.time.LocalDate;

public class LoginResult {
    /**
     * Under Gson's default enum mapping, each constant's name is its JSON value, so renaming a
     * constant changes which value it matches.
     */
    public enum ResultCode {
        ok,
        error_authentication_failed,
        error_account_disabled,
        error_trial_expired,
        error_no_active_license,
        error_license_violation,
        error_license_validation_failed,
        error_account_not_activated,
        error_has_no_password,
        error_too_many_login_failures
    }

    public ResultCode resultCode;
    /**
     * Stays 0 when unset, because it is a primitive int rather than a nullable Integer.
     */
    public int userId;
    public String serverUUID;
    public String pushNotificationsTopicName;
    public List<String> availableServices;
    public LocalDate trialExpirationDate;
    public String activeLicenseHash;
    public String justLoadedDemoDataName;
    /**
     * Unlike the other fields, this one is left out of toString.
     */
    public User userNameInfo;
    public boolean canManageLicenses;

    /**
     * Quotes the string fields and canManageLicenses but not the other values; a null string
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "resultCode=" + resultCode +
                ", userId=" + userId +
                ", serverUUID='" + serverUUID + '\'' +
                ", pushNotificationsTopicName='" + pushNotificationsTopicName + '\'' +
                ", availableServices=" + availableServices +
                ", trialExpirationDate=" + trialExpirationDate +
                ", activeLicenseHash='" + activeLicenseHash + '\'' +
                ", justLoadedDemoDataName='" + justLoadedDemoDataName + '\'' +
                ", canManageLicenses=" + "'" + canManageLicenses + "'" +
                '}';
    }
}
