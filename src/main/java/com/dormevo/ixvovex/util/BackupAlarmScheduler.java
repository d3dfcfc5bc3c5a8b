package com.dormevo.ixvovex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.ixvovex.BackupReceiver;

import app.alarm.AlarmHelper;
import app.ui.helpers.DateUtils;

public class BackupAlarmScheduler {

    /**
     * Replaces any pending backup alarm with an exact wake-up alarm at alarmTime. On Android 12
     * and later, while exact alarms are not allowed, AlarmHelper sets it inexact. No next time is
     * stored.
     */
    public static void schedule(Context context, long alarmTime) {
        // cancel any existing alarm
        cancel(context);

        // prepare next alarm time
        DateUtils.formatTimestamp(alarmTime);

        Intent intent = new Intent(context, BackupReceiver.class);

        // Request code -1 and this intent must match cancel, so cancel finds this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context,
                -1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        AlarmHelper.setExact(alarmManager, AlarmManager.RTC_WAKEUP, alarmTime, pi);
    }

    public static void cancel(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context,
                -1, new Intent(context, BackupReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pi != null) {
            if (alarmManager != null)
                alarmManager.cancel(pi);
        }
    }


}
