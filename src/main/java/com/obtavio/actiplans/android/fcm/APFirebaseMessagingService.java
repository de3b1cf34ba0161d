/*
 * Turns incoming push messages into local notifications and background syncs. When the data
 * carries a first and last name, it builds one notification from either single-day leave status
 * fields or date-range fields and passes it to the reporter held by Core. After that, whenever
 * account settings are stored, it marks the sync status as must-update and schedules a sync. A new
 * token is handed to FcmManager for upload. A server notice of deleted messages also triggers a
 * sync, through a job service from Lollipop on and a legacy service before it.
 */
package com.obtavio.actiplans.android.fcm;

import android.os.Build;

import com.obtavio.actiplans.android.bgsync.LegacySyncService;
import com.obtavio.actiplans.android.bgsync.SyncJobService;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.NotificationUIBuilder;
import com.obtavio.actiplans.mobilecore.ReporterNotifications;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.uimodel.NotificationUI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class APFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();

        Core.log("Received push notification.");
        // Both name keys are required for any notification; without them the method still falls
        // through to the sync step below.
        if(data.containsKey("userFirstName") && data.containsKey("userLastName")){
            String userFirstName = data.get("userFirstName");
            String userLastName = data.get("userLastName");
            String collapseId = data.get("collapseId");
            List<NotificationUI> notificationUIList = new ArrayList<>();

            // The single-day branch is tested first, so a payload with both key sets uses only
            // this one. With neither set, an empty list reaches the reporter.
            if(data.containsKey("leaveStatusType") && data.containsKey("leaveStatusDate")){
                String leaveStatusTypeStr = data.get("leaveStatusType");
                String leaveStatusDateStr = data.get("leaveStatusDate");
                String leaveStatusTimeFromStr = data.get("leaveStatusTimeFrom");
                String leaveStatusTimeToStr = data.get("leaveStatusTimeTo");
                String leaveTypeName = data.get("leaveTypeName");
                // valueOf throws on an unknown name and parse throws on a malformed date; nothing
                // catches these, so a bad payload ends the method before the sync step.
                LeaveStatus.Type leaveStatusType = LeaveStatus.Type.valueOf(leaveStatusTypeStr);
                LocalDate leaveStatusDate = LocalDate.parse(leaveStatusDateStr);
                // The times are optional; a missing key passes null on to the builder.
                LocalTime leaveStatusTimeFrom = leaveStatusTimeFromStr != null ? LocalTime.parse(leaveStatusTimeFromStr) : null;
                LocalTime leaveStatusTimeTo = leaveStatusTimeToStr != null ? LocalTime.parse(leaveStatusTimeToStr) : null;
                // buildText takes the end time before the start time, matching the argument order
                // of that overload.
                notificationUIList.add(new NotificationUIBuilder(leaveStatusDate,collapseId).buildTitle(userFirstName,userLastName).buildText(leaveStatusType,leaveStatusDate,leaveStatusTimeTo,leaveStatusTimeFrom, leaveTypeName).getNotificationUI());

            }else if(data.containsKey("leaveDateFrom") && data.containsKey("leaveDateTo") && data.containsKey("leaveDuration")){
                String leaveDurationStr = data.get("leaveDuration");
                String leaveDateFromStr = data.get("leaveDateFrom");
                String leaveDateToStr = data.get("leaveDateTo");
                String leaveDurationsDifferentStr = data.get("leaveDurationsDifferent");
                String leaveTypeName = data.get("leaveTypeName");
                // Any value other than exactly "true", or none, counts as false.
                boolean leaveDurationsDifferent = "true".equals(leaveDurationsDifferentStr);
                LocalDate leaveDateFrom = LocalDate.parse(leaveDateFromStr);
                LocalDate leaveDateTo = LocalDate.parse(leaveDateToStr);
                // Integer.valueOf throws NumberFormatException on a missing or non-numeric
                // duration, again skipping the sync step.
                int leaveDuration = Integer.valueOf(leaveDurationStr);

                notificationUIList.add(new NotificationUIBuilder(leaveDateFrom,collapseId).buildTitle(userFirstName,userLastName).buildText(leaveDuration,leaveDateFrom,leaveDateTo,leaveDurationsDifferent, leaveTypeName).getNotificationUI());
            }
            ReporterNotifications reporterNotifications = Core.getReporterNotification();
            // With no reporter registered, the built notifications are dropped without a log
            // entry.
            if(reporterNotifications != null){
                reporterNotifications.reportNotifications(notificationUIList);
            }
        }
        // The must-update flag is set before the sync is scheduled, and only once account settings
        // exist.
        if(Core.getStorage().getAccountSettingsStorage().getObject() != null) {
            Core.getStorage().getSyncStatusStorage().setMustUpdate(true);
            scheduleSync();
        }

    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        Core.log("onNewToken");

        FcmManager.asyncSendDeviceTokenToServerAndSave(newToken);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
       // Unlike onMessageReceived, this path neither checks account settings nor sets the
       // must-update flag.
       scheduleSync();
    }

    private void scheduleSync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SyncJobService.schedule(this);
        } else {
            LegacySyncService.start(this);
        }
    }
}
