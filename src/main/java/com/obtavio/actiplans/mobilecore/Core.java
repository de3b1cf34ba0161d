/*
 * Static registry of app-wide services: logger, crash reporter, threads manager, storage, time
 * formatting, user agent and network helper. Startup code fills it through the setters, and the
 * getters return null until then. It also derives server URLs from the account settings in storage
 * and decides when to raise trial-expiration alerts, recording which alerts were shown in the
 * stored server info. It aligns Joda-Time's default zone with the system zone, and the date
 * helpers depend on that zone.
 */
package com.obtavio.actiplans.mobilecore;

import android.content.Context;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.mobilecore.model.ServerInfo;
import com.obtavio.actiplans.mobilecore.network.InternetUtil;
import com.obtavio.actiplans.mobilecore.network.UserAgent;
import com.obtavio.actiplans.mobilecore.storage.DataStorage;
import com.obtavio.actiplans.mobilecore.storage.ServerInfoStorage;
import com.obtavio.actiplans.mobilecore.util.TimeFormatUtil;
import com.obtavio.actiplans.mobilecore.util.TimeUtil;
import com.google.gson.Gson;

import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.LocalDate;

public class Core {

    private static String osName;
    private static boolean isDebugBuild;
    private static Logger logger;
    private static CrashReporter crashReporter;
    private static ThreadsManager threadsManager;
    private static DataStorage dataStorage;
    private static ReporterNotifications reporterNotification;
    private static TimeFormatUtil timeFormatUtil;

    private static UserAgent userAgent;

    private static InternetUtil internetUtil;
    
    /**
     * Generated on first request and held only in this static field, so a new process gets a new
     * id.
     */
    private static String temporaryDeviceId;

    //Trial expiration notification
    public static void showTrialExpirationNotificationIfNecessary(TrialExpirationAlertDelegate alertDelegate) {
        ServerInfoStorage storage = Core.getStorage().getServerInfoStorage();
        ServerInfo serverInfo = storage.getObject();

        boolean sevenDaysNotificationShown = false;
        boolean oneDayNotificationShown = false;
        LocalDate expirationDate = null;

        // A null serverInfo leaves expirationDate null, so the method returns at the null check
        // below, before anything is saved.
        if (serverInfo != null) {
            sevenDaysNotificationShown = serverInfo.trialExpiresInOneWeekNotificationShown;
            oneDayNotificationShown = serverInfo.trialExpiresInOneDayNotificationShown;
            expirationDate = serverInfo.trialExpirationDate;
        }

        if (sevenDaysNotificationShown && oneDayNotificationShown) {
            return;
        }

        if (expirationDate == null) return;

        // Counted in whole days from today, so an expiration tomorrow gives 1 and today gives 0.
        int daysToExpire = Days.daysBetween(TimeUtil.today(), expirationDate).getDays();

        if (daysToExpire > 7) return;

        // On or after the expiration day both flags are set without an alert, and they are saved
        // below so no late alert follows.
        if (daysToExpire <= 0) {
            sevenDaysNotificationShown = true;
            oneDayNotificationShown = true;
        }

        String text;
        Context ctx = APApplication.getContext();
        // For 2 to 7 days only the one-week alert applies, and it is shown once; if it was already
        // shown the method returns without saving.
        if (daysToExpire > 1) {
            if (sevenDaysNotificationShown) return;
            // For example, daysToExpire 7 uses the one-week string, while 4 formats the n-days
            // string with 4.
            String days = daysToExpire == 7 ? ctx.getString(R.string.in_one_week) : String.format(ctx.getString(R.string.in_n_days), daysToExpire);
            text = String.format(ctx.getString(R.string.trial_expiration_notification), days);
            alertDelegate.alert(text);
            sevenDaysNotificationShown = true;
        } else if (daysToExpire == 1) {
            // Reaching one day marks the one-week alert as done, so it never appears after the
            // one-day alert.
            if (!sevenDaysNotificationShown) {
                sevenDaysNotificationShown = true;
            }
            if (!oneDayNotificationShown) {
                text = String.format(ctx.getString(R.string.trial_expiration_notification), ctx.getString(R.string.tomorrow).toLowerCase());
                alertDelegate.alert(text);
                oneDayNotificationShown = true;
            }
        }

        // serverInfo is non-null here because a missing serverInfo left expirationDate null and
        // returned earlier.
        serverInfo.trialExpiresInOneDayNotificationShown = oneDayNotificationShown;
        serverInfo.trialExpiresInOneWeekNotificationShown = sevenDaysNotificationShown;
        storage.saveObject(serverInfo);
    }

    public static void setTimeFormatUtil(TimeFormatUtil timeFormatUtil) {
        Core.timeFormatUtil = timeFormatUtil;
    }

    public static TimeFormatUtil getTimeFormatUtil() {
        return timeFormatUtil;
    }

    public static String getDefaultServerAddress() {
        return isDebugBuild() ? "https://online-stage.service.example" : "https://online.service.example";
    }

    public static String getSiteAddress() {
        // The "siteAddress" system property overrides the debug or release default.
        return System.getProperty("siteAddress", isDebugBuild() ? "https://www.www-stage.service.example" : "https://www.service.example");
    }

    public static String getServerAddress() {
        AccountSettingsData accountSettings = Core.getStorage().getAccountSettingsStorage().getObject();
        // Yields an empty string when no account settings or no address are stored.
        return accountSettings != null && accountSettings.getServerAddress() != null
                            ? accountSettings.getServerAddress()
                            : "";
    }
    
    public static String getServerUrl(String path) {
        // With an empty server address, the path "api" gives "/api".
        return getServerAddress() + "/" + path;
    }

    public static void setInternetUtil( InternetUtil internetUtil) {
        Core.internetUtil = internetUtil;
    }

    public static InternetUtil getInternetUtil() {
        return internetUtil;
    }

    public static void setUserAgent(UserAgent aUserAgent) {
        userAgent = aUserAgent;
    }

    public static String getUserAgentString() {
        return userAgent.toString();
    }

    public static String getOsName() {
        return osName;
    }

    public static void setOsName(String osName) {
        Core.osName = osName;
    }

    public static boolean isDebugBuild() {
        return isDebugBuild;
    }

    public static void setIsDebugBuild(boolean isDebugBuild) {
        Core.isDebugBuild = isDebugBuild;
    }

    public static void setLogger(Logger logger) {
        Core.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void log(String message) {
        // Requires setLogger to have run; otherwise logger is null and this call throws.
        logger.log(message);
    }

    public static void log(Object message) {
        // String.valueOf turns a null message into "null".
        log(String.valueOf(message));
    }

    public static void setCrashReporter(CrashReporter crashReporter) {
        Core.crashReporter = crashReporter;
        // Installing the reporter also makes it the uncaught-exception handler at once, chaining
        // any handler set before.
        Core.crashReporter.setAsDefaultUncaughtExceptionHandler();
    }

    public static CrashReporter getCrashReporter() {
        return Core.crashReporter;
    }

    public static void setThreadsManager(ThreadsManager threadsManager) {
        Core.threadsManager = threadsManager;
    }

    public static ThreadsManager getThreadsManager() {
        return threadsManager;
    }

    public static DataStorage getStorage() {
        return Core.dataStorage;
    }

    public static void createDataStorage(String appPrivateDir) {
        // Replaces any previous storage instance, so objects obtained from the old one are no
        // longer what getStorage returns.
        Core.dataStorage = new DataStorage(appPrivateDir);
    }

    public static ReporterNotifications getReporterNotification() {
        return reporterNotification;
    }

    public static void setReporterNotification(ReporterNotifications reporterNotification) {
        Core.reporterNotification = reporterNotification;
    }

    public static void updateTimeZone() {
        TimeZone currentTimeZone = TimeZone.getDefault();
        Core.log("System time zone: " + currentTimeZone.getID());
        DateTimeZone timeZone;
        // Joda throws IllegalArgumentException for a zone ID it does not know, and UTC is used in
        // that case.
        try {
            timeZone = DateTimeZone.forTimeZone(currentTimeZone);
        } catch (IllegalArgumentException error) {
            Core.log("System time zone unrecognized by Joda, let's try UTC.");
            timeZone = DateTimeZone.UTC;
        }
        Instant nowInstant = Instant.now();
        // Both offsets are taken at the same instant, so a UTC fallback or differing zone rules
        // show up as a mismatch.
        int timeZoneOffsetForNow = timeZone.getOffset(nowInstant);
        int systemOffsetForNow = currentTimeZone.getOffset(nowInstant.getMillis());
        if (timeZoneOffsetForNow != systemOffsetForNow) {
            // Offsets disagree: fall back to a fixed offset matching the system one.
            Core.log("Joda-time & system time zone offsets differ for the current moment, switching to a generic fixed time-zone.");
            timeZone = DateTimeZone.forOffsetMillis(systemOffsetForNow);
        }

        // A fixed-offset zone set here does not follow later daylight-saving changes, so the
        // offset is correct only for the moment this ran.
        DateTimeZone.setDefault(timeZone);
        Core.log("Using Joda time zone " + timeZone.getID());
    }

    public static String getTemporaryDeviceId() {
        if (temporaryDeviceId == null) {
            temporaryDeviceId = UUID.randomUUID().toString();
        }
        return temporaryDeviceId;
    }

    public static Gson getGson() {
        return CustomGson.get();
    }
}
