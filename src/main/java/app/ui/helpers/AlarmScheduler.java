/*
 * Registers and cancels a repeating wall-clock alarm that starts a given service class with a
 * given action. Both methods build an equal intent and a PendingIntent with request code 0, which
 * lets cancelAlarm find the alarm that scheduleRepeating set. From API 26 the PendingIntent starts
 * a foreground service; below that it starts a plain service.
 */
package app.ui.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.DateHelper;

public class AlarmScheduler {

    public static void scheduleRepeating(
            Context context,
            long triggerAtMillis,
            long intervalSeconds,
            Class<?> serviceClass,
            String action)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);

        // This branch must stay the same as the one in cancelAlarm, since a foreground-service
        // PendingIntent does not match a plain service one built from the same intent.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ForegroundPendingIntents.getForegroundPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        DateHelper.formatTimestamp(triggerAtMillis);

        // The interval is given in seconds, e.g. 900 becomes 900000 ms; RTC counts wall-clock time
        // and does not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalSeconds * 1000, pendingIntent);
    }

    public static void cancelAlarm(
            Context context,
            Class<?> serviceClass,
            String action)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);

        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ForegroundPendingIntents.getForegroundPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Cancels any alarm whose PendingIntent matches by action and component; extras are not
        // compared.
        alarmManager.cancel(pendingIntent);
    }
}
