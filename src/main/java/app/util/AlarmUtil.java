package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import datetime.TimeFormatter;

public class AlarmUtil {
    /**
     * Sets a repeating alarm that starts at a given time and repeats at a given interval.
     *
     * @param context        The context.
     * @param startTimeMilis The time at which to start the alarm (in milliseconds).
     * @param interval       The interval between repeats (in seconds).
     * @param serviceClass   The service class to start.
     * @param action         The action to pass to the service intent.
     */
    public static void scheduleRepeatingAlarm(Context context, long startTimeMilis, long interval, Class<?> serviceClass, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);

        PendingIntent pendingIntent;
        // On Android 8.0 and later a foreground-service intent lets the alarm start the service
        // from the background; the service must then go foreground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            // For pre-Oreo, use updated flags as well
            pendingIntent = PendingIntent.getService(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }

        TimeFormatter.formatTime(startTimeMilis);

        // The interval is given in seconds, e.g. 300 becomes 300000 ms. RTC does not wake the
        // device, and repeats are inexact from API 19 on.
        alarmManager.setRepeating(AlarmManager.RTC, startTimeMilis, interval * 1000, pendingIntent);
    }

    public static void cancelAlarm(Context context, Class<?> serviceClass, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);

        // Must match the PendingIntent type used when scheduling
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // This finds the alarm only if the class and action equal those used when scheduling.
        alarmManager.cancel(pendingIntent);
    }
}
