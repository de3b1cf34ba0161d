/*
 * Runs the day-data sync as a JobScheduler job. schedule registers a persisted job that needs a
 * network, and onStartJob starts the request and keeps the job open. The request's REQUEST_SUCCESS
 * or REQUEST_FAILED notification then closes the job through jobFinished. The service is an
 * observer only while a job is in progress.
 */
package com.obtavio.actiplans.android.bgsync;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import com.obtavio.actiplans.android.common.Observer;
import com.obtavio.actiplans.android.common.ObservingService;
import com.obtavio.actiplans.android.util.Notifications;
import com.obtavio.actiplans.mobilecore.Constants;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;

/**
 * JobScheduler equivalent of LegacySyncService; needs API 21. Job id SYNC_JOB_ID is shared by
 * schedule and unschedule.
 */
@TargetApi(21)
public class SyncJobService extends JobService implements Observer {
    /**
     * Set in onStartJob and handed back to jobFinished when the result notification arrives.
     */
    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(final JobParameters params) {
        Core.log(this + ": onStartJob");

        final AccountSettingsData accountSettings = Core.getStorage().getAccountSettingsStorage().getObject();
        if (accountSettings == null) {
            Core.log(this + ": no account settings, finishing");
            return false;
        }

        jobParameters = params;

        // Registering before the request is posted means the result notification cannot arrive
        // before the service is listening.
        ObservingService.getService().addObserver(this);

        // onStartJob runs on the main thread, so this Handler posts there, and the request starts
        // 100 ms later rather than inside onStartJob.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LeaveManager.retrieveAndSaveDayData(SyncJobService.this, false, false,
                        accountSettings);
            }
        }, 100);

        // Returning true tells JobScheduler that work is still running, which holds the job open
        // until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Core.log(this + ": onStopJob");
        // A stopped job is not finished later by the request's notification.
        ObservingService.getService().removeObserver(this);

        // Returning false asks JobScheduler not to reschedule the interrupted job.
        return false;
    }

    @Override
    public void handleNotification(String notificationName, Object object) {
        switch (notificationName) {
            case Notifications.REQUEST_SUCCESS:
                Core.log(this + ": sync successful");
                ObservingService.getService().removeObserver(this);
                jobFinished(jobParameters, false);
                break;
            case Notifications.REQUEST_FAILED:
                Core.log(this + ": sync failed, will retry later");
                ObservingService.getService().removeObserver(this);
                // Passing true asks JobScheduler to reschedule the job under its back-off policy.
                jobFinished(jobParameters, true);
                break;
        }
    }

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling with the same SYNC_JOB_ID replaces any pending job with that id. The job
        // waits at least 1000 ms, needs any network connection and is kept across device reboots.
        int result = scheduler.schedule(new JobInfo.Builder(Constants.SYNC_JOB_ID,
                new ComponentName(context.getPackageName(), SyncJobService.class.getName()))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setMinimumLatency(1000)
                .build());

        if (result == JobScheduler.RESULT_SUCCESS) {
            Core.log("Sync job scheduled");
        } else {
            Core.log("Failed to schedule sync job");
        }
    }

    public static void unschedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(Constants.SYNC_JOB_ID);
        Core.log("Sync job unscheduled");
    }
}
