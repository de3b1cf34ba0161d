/*
 * Shows server-communication error alerts for the whole app. A single instance, created by
 * initReceiver and registered with ObservingService in its constructor, reacts to REQUEST_FAILED
 * notifications. It hands the request's exception to AndroidErrorHandler on the current activity's
 * UI thread.
 */
package com.obtavio.actiplans.android.common;

import android.app.Activity;

import com.obtavio.actiplans.android.AndroidErrorHandler;
import com.obtavio.actiplans.android.util.Notifications;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.DataRequestInfo;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.mobilecore.util.CurrentActivityManager;

public class AndroidErrorReceiver implements Observer {
    private static AndroidErrorReceiver receiver;

    public static void initReceiver() {
        // Later calls keep the first instance, so the observer is added only once.
        if (receiver == null) {
            receiver = new AndroidErrorReceiver();
        }
    }

    private AndroidErrorReceiver() {
        ObservingService.getService().addObserver(this);
    }

    @Override
    public void handleNotification(String notificationName, final Object data) {
        if (notificationName.equals(Notifications.REQUEST_FAILED)) {
            final AccountSettingsData settingsData = Core.getStorage().getAccountSettingsStorage().getObject();

            final Activity activity = CurrentActivityManager.getCurrentActivity();
            // With no current activity, the failure is not shown.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For REQUEST_FAILED the notification data must be a DataRequestInfo; any
                        // other type throws ClassCastException here.
                        DataRequestInfo requestInfo = (DataRequestInfo) data;

                        if (requestInfo.showAlertIfError) {
                            final Exception exception = requestInfo.exception;

                            // A null server context is passed when no account settings are stored.
                            AndroidErrorHandler.handleServerCommunicationError(exception, activity,
                                    settingsData != null ? settingsData.getServerContext() : null);
                        }
                    }
                });
            }
        }
    }
}
