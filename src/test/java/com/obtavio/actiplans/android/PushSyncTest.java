/*
 * Checks push-driven syncing. Data pushes to APFirebaseMessagingService produce notifications and
 * schedule a sync job, SyncJobService and LegacySyncService run the sync, and the day view
 * registers the device token with the server. push() puts the tag in the payload's collapseId and
 * reads back the notification posted under that tag. A finished sync is read from storage:
 * markStale() sets mustUpdate and deletes the stored day info, and synced() holds only after a
 * sync has cleared the flag and stored today's day info again. Failure cases sign in to a second
 * server and then stop it.
 */
package com.obtavio.actiplans.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.obtavio.actiplans.android.bgsync.LegacySyncService;
import com.obtavio.actiplans.android.bgsync.SyncJobService;
import com.obtavio.actiplans.android.fcm.APFirebaseMessagingService;
import com.obtavio.actiplans.mobilecore.Constants;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.stubserver.StubServer;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushSyncTest extends TestSupport {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers a data push to the app's messaging service; returns the notification with this tag. */
    private static Notification push(String tag, String... keysAndValues) {
        // keysAndValues alternates key and value; with an odd count the last key's value lookup
        // throws ArrayIndexOutOfBoundsException.
        Map<String, String> data = new HashMap<>();
        data.put("collapseId", tag);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service instance for each push gets onMessageReceived directly; the notification
        // is looked up with id 0, and null comes back when nothing was posted under the tag.
        Robolectric.buildService(APFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(tag, 0);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Marks the data stale, so a finished sync shows by the flag being cleared. */
    private static void markStale() {
        // Deleting the day info too makes synced() need a fresh download, not just the cleared
        // flag.
        Core.getStorage().getSyncStatusStorage().setMustUpdate(true);
        Core.getStorage().getDayInfoStorage().deleteStorage();
    }

    private static boolean synced() {
        return !Core.getStorage().getSyncStatusStorage().isMustUpdate()
                && LeaveManager.getDayInfo(LocalDate.now()) != null;
    }

    @Test
    public void pushShowsNotificationOpeningItsDayAndSchedulesSync() {
        TestSupport.signIn(server, "john", "john123");
        LocalDate day = LocalDate.now().plusDays(5);
        // The from and to dates are the same day five days out, the day the notification's tap
        // should open.
        Notification n = push("mary-leave", "userFirstName", "Mary", "userLastName", "Brown",
                "leaveDateFrom", day.toString(), "leaveDateTo", day.toString(),
                "leaveDuration", "-1", "leaveDurationsDifferent", "false");

        assertEquals("Mary Brown", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.aplans_white, n.getSmallIcon().getResId());
        assertEquals(app().getColor(R.color.ap_green), n.color);
        assertEquals("Leave requests", app().getSystemService(NotificationManager.class)
                .getNotificationChannel(n.getChannelId()).getName());
        // getSavedIntent reads the Intent wrapped in the PendingIntent; its displayed_date extra
        // is the pushed day.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(day, tap.getSerializableExtra("displayed_date"));

        assertTrue(Core.getStorage().getSyncStatusStorage().isMustUpdate());
        // runJob() and jobParameters() find the job by this same fixed id.
        JobInfo job = app().getSystemService(JobScheduler.class).getPendingJob(Constants.SYNC_JOB_ID);
        assertEquals(SyncJobService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void payloadVariantsGiveTheirTexts() {
        LocalDate today = LocalDate.now();
        LocalDate later = today.plusDays(10);
        // Days after tomorrow appear as month and day in the US locale; today and tomorrow appear
        // as words.
        String laterShort = later.toString("MMM, d", Locale.US);

        // Coming late uses the "to" time, leaving early the "from" time.
        assertEquals("Will come tomorrow at 10:30 (Doctor)", text(push("late",
                "userFirstName", "Mary", "userLastName", "Brown", "leaveStatusType", "COMING_LATE",
                "leaveStatusDate", today.plusDays(1).toString(), "leaveStatusTimeFrom", "09:00",
                "leaveStatusTimeTo", "10:30", "leaveTypeName", "Doctor")));
        assertEquals("Leaves today at 15:00", text(push("early",
                "userFirstName", "Mary", "userLastName", "Brown", "leaveStatusType", "LEAVING_EARLY",
                "leaveStatusDate", today.toString(), "leaveStatusTimeFrom", "15:00",
                "leaveStatusTimeTo", "18:00")));
        // Without the durations-different key the durations count as equal.
        assertEquals("Is absent for 4h from today to " + laterShort, text(push("range",
                "userFirstName", "Mary", "userLastName", "Brown", "leaveDateFrom", today.toString(),
                "leaveDateTo", later.toString(), "leaveDuration", "240")));
        assertEquals("Will be partly absent from tomorrow to " + laterShort + " (Vacation)", text(push("partly",
                "userFirstName", "Mary", "userLastName", "Brown", "leaveDateFrom", today.plusDays(1).toString(),
                "leaveDateTo", later.toString(), "leaveDuration", "-1", "leaveDurationsDifferent", "true",
                "leaveTypeName", "Vacation")));

        // Without both names nothing is shown; without an account no sync is scheduled.
        assertNull(push("nameless", "userFirstName", "Mary", "leaveDateFrom", today.toString(),
                "leaveDateTo", today.toString(), "leaveDuration", "-1", "leaveDurationsDifferent", "false"));
        assertNull(app().getSystemService(JobScheduler.class).getPendingJob(Constants.SYNC_JOB_ID));
    }

    /** The parameters the scheduler hands the service for the pending job (the system's constructor). */
    private static JobParameters jobParameters() {
        JobInfo job = app().getSystemService(JobScheduler.class).getPendingJob(Constants.SYNC_JOB_ID);
        // Only the pending job's id and extras are passed; every other argument is null, 0 or
        // false.
        return new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
    }

    private static ShadowJobService runJob() {
        // Scheduling first gives jobParameters() a pending job; onStartJob returning true means
        // the work goes on in the background, so the looper is idled and the test waits until the
        // job reports it has finished.
        SyncJobService.schedule(app());
        SyncJobService service = Robolectric.buildService(SyncJobService.class).create().get();
        assertTrue(service.onStartJob(jobParameters()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowJobService job = shadowOf(service);
        TestSupport.waitFor(job::getIsJobFinished);
        return job;
    }

    @Test
    public void syncJobStoresDataOrAsksForRetry() throws Exception {
        TestSupport.signIn(server, "john", "john123");
        markStale();
        // With the server up, the job finishes without asking for a reschedule and storage shows a
        // completed sync.
        assertFalse(runJob().getIsRescheduleNeeded());
        assertTrue(synced());

        // Signing in and then stopping the server leaves an account whose address refuses
        // connections, so the job asks for a reschedule and the stale marks stay.
        StubServer stopped = TestSupport.startServer();
        TestSupport.signIn(stopped, "john", "john123");
        stopped.stop();
        markStale();
        assertTrue(runJob().getIsRescheduleNeeded());
        assertFalse(synced());
    }

    @Test
    public void legacyServiceSyncsAndStops() {
        // Without an account it stops at once and starts no sync.
        ServiceController<LegacySyncService> idle =
                Robolectric.buildService(LegacySyncService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(idle.get()).isStoppedBySelf());
        // No LeaveManager start-of-sync log line shows that no sync began.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.equals("LeaveManager: Starting sync")));
        idle.destroy();

        TestSupport.signIn(server, "john", "john123");
        markStale();
        ServiceController<LegacySyncService> controller =
                Robolectric.buildService(LegacySyncService.class).create().startCommand(0, 1);
        // Signed in, the service syncs and then stops itself; the wait is on that stop.
        TestSupport.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(synced());
    }

    /** Starts the day view and waits until the token sent from it has its answer, then closes it. */
    private static void startDayView(String logged) {
        // setup() takes the activity to resumed, where the token is sent; the logged prefix tells
        // which outcome the token call had.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(logged)));
        // Also waits for any update the screen started, so destroying it does not cut that update
        // off.
        TestSupport.waitFor(() -> !LeaveManager.isUpdateInProgress());
        main.pause().stop().destroy();
    }

    @Test
    public void dayViewRegistersTheDeviceTokenOnceTheServerAcceptsIt() throws Exception {
        StubServer stopped = TestSupport.startServer();
        TestSupport.signIn(stopped, "john", "john123");
        stopped.stop();
        // With the server down the token call logs an error and nothing is stored, which leaves
        // the token to be sent again by the next screen.
        startDayView("asyncSendDeviceTokenToServerAndSave error");
        assertNull(Core.getStorage().getDeviceTokenInfoStorage().getObject());

        TestSupport.signIn(server, "john", "john123");
        startDayView("asyncSendDeviceTokenToServerAndSave success");
        String stored = Core.getStorage().getDeviceTokenInfoStorage().getObject().deviceToken;
        String senderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();
        // The stored token must be the one Firebase gives for the project's sender id with the FCM
        // scope, and the server must hold that same token for john.
        assertEquals(FirebaseInstanceId.getInstance().getToken(senderId, "FCM"), stored);
        assertEquals(stored, server.getDeviceToken("john"));
    }
}
