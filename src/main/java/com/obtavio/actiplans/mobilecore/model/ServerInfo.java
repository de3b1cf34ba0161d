package com.obtavio.actiplans.mobilecore.model;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * What the last successful login told about the server, stored in the server_info file.
 */
public class ServerInfo {
    public String serverUUID;
    public int userId;
    public String activeLicenseHash;
    public List<String> availableServices;
    /**
     * Null when the server is not on a trial.
     */
    public LocalDate trialExpirationDate;
    public boolean reportDemoDataLoaded;
    public boolean trialExpiresInOneDayNotificationShown;
    public boolean trialExpiresInOneWeekNotificationShown;
}
