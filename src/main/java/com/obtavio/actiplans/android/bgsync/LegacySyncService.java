/*
 * Runs one background sync as a started service: onStartCommand checks for stored account settings
 * and, when they exist, asks LeaveManager to retrieve and save day data. The service listens to
 * ObservingService from onCreate to onDestroy and stops itself when a REQUEST_SUCCESS or
 * REQUEST_FAILED notification arrives, so the request's notification is what ends it.
 */
package com.obtavio.actiplans.android.bgsync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obtavio.actiplans.android.common.Observer;
import com.obtavio.actiplans.android.common.ObservingService;
import com.obtavio.actiplans.android.util.Notifications;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;

public class LegacySyncService extends Service implements Observer {

    @Override
    public void onCreate() {
        super.onCreate();

        ObservingService.getService().addObserver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Core.log(this + ": onStartCommand");

        final AccountSettingsData accountSettings = Core.getStorage().getAccountSettingsStorage().getObject();
        // Without settings there is nothing to sync, and START_NOT_STICKY keeps the system from
        // recreating the service for this start.
        if (accountSettings == null) {
            Core.log(this + ": no account settings, finishing");
            stopSelf();
            return START_NOT_STICKY;
        }

        loadData();

        // START_STICKY lets the system recreate the service if its process is killed before a
        // result notification stops it.
        return START_STICKY;
    }

    private void loadData() {
        LeaveManager.retrieveAndSaveDayData(this, false, false,
                Core.getStorage().getAccountSettingsStorage().getObject());
    }

    @Override
    public void handleNotification(String notificationName, Object object) {
        // The notification object is not inspected, so a success or failure from any request ends
        // the service; other names are ignored.
        switch (notificationName) {
            case Notifications.REQUEST_SUCCESS:
                Core.log(this + ": Sync successful.");
                stopSelf();
                break;
            case Notifications.REQUEST_FAILED:
                Core.log(this + ": Sync failed.");
                stopSelf();
                break;
        }
    }

    @Override
    public void onDestroy() {
        ObservingService.getService().removeObserver(this);
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startService(new Intent(context, LegacySyncService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
