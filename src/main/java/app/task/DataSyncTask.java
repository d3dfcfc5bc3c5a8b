package app.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user for the exact-alarm permission (Android 13 and later) that the scheduled backup
 * and sync alarms need. From an activity the system screen is started for a result with the given
 * request code; from any other context it is started as a new task.
 */
public class DataSyncTask {

    private final Context context;

    public DataSyncTask(Context context) {
        this.context = context;
    }

    public void requestExactAlarmPermission(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + context.getPackageName()));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
