package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * Sets an exact alarm that also fires while the device idles.
 */
public class AlarmHelper {

    private AlarmHelper() {
    }

    public static void setExact(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
    }
}
