/*
 * Keeps LookFitService alive by pairing a directly started service with a scheduled job. When
 * started, onStartCommand posts a foreground notification on Android O and later, starts
 * LookFitService, and replaces job 100 with a fresh one that points back at this class. Each time
 * that job runs or is stopped early, the service asks ServiceUtils whether LookFitService is
 * running and starts it again if not.
 */
package com.belvinor.www.fireboltt.mvp.view.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.belvinor.www.fireboltt.LookFitApp;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.ServiceUtils;

/**
 * 被定时器调用的服务，会判断LookFitService是否在运行，如果没有则将其拉起
 *
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobHandlerService extends JobService {

    /**
     * A channel is created and startForeground called only from Android O, using notification id
     * 2323 on channel CoolBandService_Channel at low importance; below O the service stays a plain
     * background service.
     */
    private void startForegroundNotice() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Sets the ID of the notification channel.
            String channelId = "CoolBandService_Channel";
            //Initializes NotificationChannel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder myNotification = new Notification.Builder(
                    getApplicationContext(), channelId);
            Notification notification = myNotification.build();
            startForeground(2323, notification);
        }
    }

    /**
     * On O and later startForegroundService is used, and the platform then requires LookFitService
     * to call startForeground soon after it starts; older versions use plain startService, both
     * through the LookFitApp instance.
     */
    private void startLookFitService() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LookFitApp.getInstance().startForegroundService(new Intent(this, LookFitService.class));
        } else {
            LookFitApp.getInstance().startService(new Intent(this, LookFitService.class));
        }
    }

    /**
     * Runs when the service is started directly rather than by the scheduler, and returns
     * START_STICKY so the system recreates it after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(getClass().getSimpleName(), "JobHandlerService onStartCommand");
        startForegroundNotice();

        startLookFitService();

        /* 通过JobScheduler每30秒检测一次 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // Cancelling id 100 before scheduling means repeated starts leave one pending job
            // under that id.
            mJobScheduler.cancel(100);
            JobInfo.Builder mJobBuilder = new JobInfo.Builder(100,
                    new ComponentName(getPackageName(),
                            JobHandlerService.class.getName()));

            // From Android N the job is one-shot: minimum latency and override deadline are both
            // 30 seconds, so it runs about 30 seconds after scheduling, and a retry backs off
            // linearly from 30 seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mJobBuilder.setMinimumLatency(30 * 1000);
                mJobBuilder.setOverrideDeadline(30 * 1000);
                mJobBuilder.setMinimumLatency(30 * 1000);
                mJobBuilder.setBackoffCriteria(30 * 1000,
                        JobInfo.BACKOFF_POLICY_LINEAR);
            } else {
                // Below N the job repeats every 30 seconds instead, but it also waits for the
                // device to be idle.
                mJobBuilder.setPeriodic(30 * 1000);
                mJobBuilder.setRequiresDeviceIdle(true);
            }
            mJobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // On every version the job also waits for any network and for the device to be
            // charging, and setPersisted keeps it scheduled across reboots, which needs the
            // boot-completed permission.
            mJobBuilder.setRequiresCharging(true);
            mJobBuilder.setPersisted(true);
            mJobScheduler.schedule(mJobBuilder.build());
        }

        return START_STICKY;
    }

    /**
     * A running LookFitService is left alone; it is started only when ServiceUtils reports it
     * absent.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (!ServiceUtils.isServiceRunning(getApplicationContext(), LookFitService.class.getName())) {
            startLookFitService();
        }
        // The work above is done synchronously, so returning false marks the job as finished.
        return false;
    }

    /**
     * Called when the system stops the job before it finishes; the same restart check runs, and
     * returning true asks the scheduler to reschedule the job under its backoff criteria.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        if (!ServiceUtils.isServiceRunning(getApplicationContext(), LookFitService.class.getName())) {
            startLookFitService();
        }
        return true;
    }

}
