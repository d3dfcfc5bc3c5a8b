/*
 * Schedules and cancels a single exact wake-up alarm that broadcasts to BackupReceiver at a given
 * wall-clock time.
 */
package com.dormevo.ixvovex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.ixvovex.BackupReceiver;
import app.alarm.AlarmHelper;
import app.ui.helpers.DateUtils;

public class BackupAlarmHelper {

    public static void schedule(Context context, long timeInMillis) {
        // Clearing the old alarm first keeps at most one backup alarm pending.
        cancel(context);
        DateUtils.formatTimestamp(timeInMillis);
        Intent intent = new Intent(context, BackupReceiver.class);
        // Request code -1 and the same intent are also used in cancel, so both build a matching
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when the alarm
        // fires.
        AlarmHelper.setExact(alarmManager, AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
    }

    public static void cancel(Context context) {
        Intent intent = new Intent(context, BackupReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

}
