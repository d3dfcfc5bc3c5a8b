package helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.async.AppUpdateChecker;

import task.PrintTask;

/**
 * Update check and sharing of the installed app.
 */
public class ApkInstaller {

    /**
     * Asks the update service for a newer version; AppUpdateChecker offers the download when there
     * is one.
     */
    public static void checkForUpdate(Activity activity) {
        new PrintTask(new AppUpdateChecker(activity, "16.12.2", "com.dormevo.ixvovex.apk"), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Opens the share chooser with the app name and its package name.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.appName));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.appName) + " " + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.appName)));
    }
}
