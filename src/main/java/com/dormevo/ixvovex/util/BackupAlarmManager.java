package com.dormevo.ixvovex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dormevo.ixvovex.BackupReceiver;

import app.alarm.AlarmHelper;
import app.task.DataSyncTask;
import app.ui.helpers.DateUtils;

public class BackupAlarmManager {

    /**
     * Replaces any pending backup alarm with one at time, then stores the next backup time. The
     * request code and intent must match cancel so the same PendingIntent is replaced.
     */
    public static void schedule(Context context, long time) {
        // cancel any existing alarm
        cancel(context);

        // prepare next alarm time
        DateUtils.formatTimestamp(time);
        // schedule the best alarm based on sdk version
        PendingIntent pi = PendingIntent.getBroadcast(context,
                -1,
                new Intent(context, BackupReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On Android 12 and later, if exact alarms are not allowed, no alarm is set and the
        // permission is requested instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                AlarmHelper.setExact(alarmManager, AlarmManager.RTC_WAKEUP, time, pi);
            } else {
                DataSyncTask dataSyncTask = new DataSyncTask(context);
                dataSyncTask.requestExactAlarmPermission(3);
            }
        } else {
            AlarmHelper.setExact(alarmManager, AlarmManager.RTC_WAKEUP, time, pi);
        }
        // Save next backup time in preferences
        AppSettings pref = new AppSettings(context);
        // This is saved even when no alarm was set above.
        pref.setBackupNextTime(DateUtils.formatTimestamp(time));

    }


    public static void cancel(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context,
                -1, new Intent(context, BackupReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pi != null) {
            if (alarmManager != null) {
                alarmManager.cancel(pi);
            }
        }
    }


}
