/*
 * Posts each NotificationUI as a system notification. For every entry it builds an intent that
 * opens MainActivity at that entry's date, wraps it in a pending intent, fills one shared builder,
 * and on Android O or later registers a low-importance channel. Each notification is posted with
 * its collapseId as tag and a fixed ID of 0, so a later notification with the same tag replaces
 * the earlier one.
 */
package com.obtavio.actiplans.android.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.MainActivity;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.ReporterNotifications;
import com.obtavio.actiplans.mobilecore.uimodel.NotificationUI;

import java.util.List;

public class ReporterNotificationsImpl implements ReporterNotifications {

    private static final String NOTIFICATION_CHANNEL_ID = "ACTIPLANS_NOTIFICATION_CHANNEL_ID";

    @Override
    public void reportNotifications(List<NotificationUI> notificationList) {

        NotificationManager nManager = (NotificationManager) APApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder serves every entry; each pass overwrites all the fields it sets.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(APApplication.getContext(), NOTIFICATION_CHANNEL_ID);
        if (notificationList == null || nManager == null)
            return;

        for (NotificationUI notificationUI : notificationList) {
            Intent intent = new Intent(APApplication.getContext(), MainActivity.class)
                    .putExtra(MainActivity.DISPLAYED_DATE_KEY, notificationUI.date)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code keeps days apart: 2019-03-05 gives 2019 * 1000 + 64 = 2019064, and
            // because the day of year is at most 366 no two dates collide.
            PendingIntent pendingIntent = PendingIntent.getActivity(APApplication.getContext(), (notificationUI.date.getYear() * 1000) + notificationUI.date.getDayOfYear(), intent, 0);

            notificationBuilder.setSmallIcon(R.drawable.aplans_white)
                    .setContentTitle(notificationUI.title)
                    .setContentText(notificationUI.text)
                    .setAutoCancel(true)
                    .setColor(APApplication.getContext().getResources().getColor(R.color.ap_green))
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationUI.text));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Creating a channel whose ID already exists leaves its importance unchanged, so
                // repeating this on each pass is harmless.
                NotificationChannel mChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, APApplication.getContext().getResources().getString(R.string.leave_requests), NotificationManager.IMPORTANCE_LOW);
                nManager.createNotificationChannel(mChannel);
                notificationBuilder.setChannelId(mChannel.getId());
            }

            nManager.notify(notificationUI.collapseId,  /* tag of notification */
                    0,/* ID of notification */
                    notificationBuilder.build());
        }
    }
}
