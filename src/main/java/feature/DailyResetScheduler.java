/*
 * Computes the next local midnight after the given time and registers a repeating wake-up alarm
 * for AlarmReceiver with an interval of one day, using the device's default time zone.
 */
package feature;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.ixvovex.AlarmReceiver;

import java.util.Calendar;

/**
 * Schedules the daily order-number reset: AlarmReceiver runs at the first midnight after the
 * given time and every day after it.
 */
public class DailyResetScheduler {

    private DailyResetScheduler() {
    }

    public static void schedule(Context context, long fromMillis) {
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(fromMillis);
        // Truncating to the start of the day and then adding one: from 15:30 on the 4th the first
        // run is 00:00 on the 5th, and from exactly 00:00 on the 4th it is also 00:00 on the 5th.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);

        // Request code 0 and the same intent on every call give an equal PendingIntent, so calling
        // schedule again replaces the earlier alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm is due.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, midnight.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }
}
