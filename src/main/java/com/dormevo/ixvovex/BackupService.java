/*
 * Copies the app's database file to backup destinations each time the service is started: a local
 * folder or document tree when a backup path is set, and a Google Drive folder when an account is
 * signed in. onStart picks the file name and the next run time from the backup model. It runs the
 * local copy on the calling thread and hands the Drive upload to a single background thread. Each
 * destination that succeeds records the latest backup time and, unless the model is 3, schedules
 * the next alarm. On Android O and later the service also creates a notification channel and runs
 * in the foreground.
 */
package com.dormevo.ixvovex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import app.util2.FileExportUtils;
import app.util2.FileNameUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.dormevo.ixvovex.util.BackupAlarmScheduler;
import com.dormevo.ixvovex.util.GoogleDriveHelper;
import app.order.util.SettingsStore;

import com.google.android.gms.tasks.Tasks;

import app.util2.DateFormatUtil;

import androidx.core.app.NotificationCompat;

public class BackupService extends Service {

    /**
     * Absolute path of the app database, resolved in onCreate before any backup runs.
     */
    private String dbPath;
    private SettingsStore settings;

    /**
     * A folder under external storage is treated as a file path and copied to directly. Any other
     * value is parsed as a content URI and written through FileExportUtils. Any exception is
     * recorded with the folder value and skips the time update and the rescheduling.
     */
    private void backupToLocalFolder(int backupModel, String nextTimeShort,
                                     String nextTime, String fileName, String backupFolder) {
        try {
            if (backupFolder.startsWith(Environment.getExternalStorageDirectory()
                    .getAbsolutePath())) {
                String dbFileName = backupFolder + "/" + fileName;
                FileNameUtil.copyFile(dbPath, dbFileName);
                // Only model 1 writes dated files, so only model 1 prunes copies older than the
                // kept days.
                if (backupModel == 1) {
                    FileNameUtil.deleteFilesOlderThan(settings.getAutoBackupPath(), settings.getBackupKeepDay(),
                            "_autobackup.db");
                }
            } else {
                Uri uri = Uri.parse(backupFolder);
                FileExportUtils.saveAsBinary(this, uri, fileName, dbPath);
                if (backupModel == 1) {
                    FileExportUtils.deleteFilesOlderThan(this, backupFolder, settings.getBackupKeepDay(),
                            "_autobackup.db");
                }
            }
            // Stores the time taken in onStart when this run began, not the time the copy
            // finished.
            settings.setBackupLatestTime(nextTimeShort);
            if (backupModel != 3) {
                // schedule next backup time
                BackupAlarmScheduler.schedule(this, DateFormatUtil.toMillis(nextTime));
            }
        } catch (Exception e) {
            CrashReporter.recordErrorWithKey(e, "backupFolder", backupFolder);
        }

    }

    /**
     * The upload runs through Tasks.call on a new single-thread executor. shutdown blocks new
     * submissions but lets the queued task finish, so the thread ends after the backup.
     */
    private void startDriveBackup(final int backupModel, final String nextTimeShort,
                                  final String nextTime, final String fileName,
                                  GoogleSignInAccount googleSignInAccount) {
        // upload to Google Drive on a background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Tasks.call(executor,
                new BackupTask(this, googleSignInAccount, fileName, backupModel, nextTimeShort,
                        nextTime));
        executor.shutdown();
    }

    /**
     * Static entry point that runs the Drive backup on behalf of the given service.
     */
    static Object performBackup(BackupService service, GoogleSignInAccount googleSignInAccount,
                                String fileName, int backupModel, String nextTimeShort,
                                String nextTime) {
        // Forwards to the private backupToDrive so that code outside this class can run the Drive
        // backup.
        return service.backupToDrive(googleSignInAccount, fileName, backupModel, nextTimeShort,
                nextTime);
    }

    /**
     * Returns null on every path. Finds or creates the Drive folder, uploads the database under
     * the given name, and prunes old model-1 files. Then it records the time and reschedules, as
     * the local path does.
     */
    private Object backupToDrive(GoogleSignInAccount googleSignInAccount, String fileName,
                                 int backupModel, String nextTimeShort, String nextTime) {
        GoogleSignInClient googleSignInClient = null;
        try {
            GoogleDriveHelper googleDriveHelper = new GoogleDriveHelper(this,
                    googleSignInAccount.getAccount());
            // Looking the folder up by name first lets repeated runs reuse one folder rather than
            // creating another.
            String folderId = googleDriveHelper.findFolderId("WnOPOS_ST");
            if (folderId == null) {
                folderId = googleDriveHelper.createFolder("WnOPOS_ST");
            }
            googleDriveHelper.uploadFile(dbPath, fileName, folderId);
            // Only model 1 writes a new dated file on each run, so only model 1 deletes
            // the files older than the kept days that end in the suffix.
            if (backupModel == 1) {
                googleDriveHelper.deleteFilesOlderThan(folderId, settings.getBackupKeepDay(), "_autobackup.db");
            }
            settings.setBackupLatestTime(nextTimeShort);
            if (backupModel != 3) {
                // schedule next backup time
                BackupAlarmScheduler.schedule(this, DateFormatUtil.toMillis(nextTime));
            }
        } catch (UserRecoverableAuthIOException e) {
            // The account needs the user to grant access again, so the client signs out and
            // revokes access. Later runs then find no signed-in account and skip Drive.
            CrashReporter.logException(e);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);
            googleSignInClient.signOut();
            googleSignInClient.revokeAccess();
        } catch (Exception e) {
            // Any other failure is only logged; the time is not updated and no alarm is scheduled
            // from this path.
            CrashReporter.logException(e);
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        settings = new SettingsStore(this);
        dbPath = getDatabasePath("ixvovex.db").getAbsolutePath();
    }

    @Override
    public void onStart(Intent intent, final int startId) {
        int backupModel = settings.getBackupModel();
        // The current time serves both as the recorded backup time and as the base for the
        // interval models.
        String nextTimeShort = DateUtils.getCurrentDateTime();
        String nextTime;
        String fileName;
        if (backupModel == 1) {
            // Example: the date prefix followed by "_autobackup.db". The next run is tomorrow at
            // the configured backup clock.
            fileName = DateUtils.getDatePrefix() + "_autobackup.db";
            nextTime = DateUtils.addOneDay(
                    DateUtils.getCurrentDate() + " " + settings.getBackupTimeClock());
        } else {
            fileName = "auto_backup_ixvovex.db";
            // The interval counts half hours, so an interval of 2 passes 60 minutes to
            // addMinutes.
            nextTime = DateUtils.addMinutes(nextTimeShort, settings.getBackupTimePeriod() * 30);
        }
        String backupFolder = settings.getAutoBackupPath();
        // An empty or null path skips only the local copy; the Drive backup below still runs when
        // an account is signed in.
        if (!TextUtils.isEmpty(backupFolder)) {
            backupToLocalFolder(backupModel, nextTimeShort, nextTime, fileName, backupFolder);
        }
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(
                this);
        if (googleSignInAccount != null) {
            // Runs asynchronously, so onStart moves on to the notification without waiting for the
            // upload.
            startDriveBackup(backupModel, nextTimeShort, nextTime, fileName, googleSignInAccount);
        }

        // Channel creation and startForeground run only on O and later, where the channel classes
        // exist.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "WnOPOS_channel_backup";
            NotificationChannel channel;
            channel = new NotificationChannel(channelId, "WnOPOS",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Intent notificationIntent = new Intent(this, LoginActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(androidx.core.content.ContextCompat.getColor(this, R.color.standalone_color))
                    .setContentTitle(getString(R.string.prefAutoBackupDailyTitle))
                    .setShowWhen(false)
                    .setContentIntent(pendingIntent)
                    .build();
            // Notification id 2 identifies this foreground notification; startForeground does not
            // accept an id of 0.
            startForeground(2, notification);
        }
    }
}
