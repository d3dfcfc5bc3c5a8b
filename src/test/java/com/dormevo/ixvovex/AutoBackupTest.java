/*
 * Sets up the database file and backup preferences, triggers the receiver by hand, then runs the
 * service it started and checks the copied file, the pruned old copy and the alarm that was set.
 * The receiver only starts the service; the copy is made when the service receives its start
 * command, so both steps are needed.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Calendar;

import app.dao.DatabaseManager;
import app.ui.helpers.DateUtils;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * The daily automatic backup: when its alarm goes off, the database is copied into the backup
 * folder under the day's name, copies older than the days kept are removed, and the next backup
 * is set for tomorrow at the backup time.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestDatabase.init(app);
        // Opening and releasing once leaves the database file on disk, so its length can be
        // compared with the backup's.
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().release();
    }

    @Test
    public void alarmBacksUpToTheFolderAndSetsTheNextBackup() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "posbackup");
        folder.mkdirs();
        File old = new File(folder, "20000101_autobackup.db");
        old.createNewFile();
        // Marks the old copy as three days old; with backupKeepDay at 1 it is past the days kept
        // and must be removed.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("backup_model", 1).putString("autoBackupPath", folder.getAbsolutePath())
                .putString("backupTime_clock", "02:00").putInt("backupKeepDay", 1).commit();

        new BackupReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        // The service runs only from its start command; flags 0 and start id 1 are enough for a
        // single run.
        Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);

        File backup = new File(folder, DateUtils.getDatePrefix() + "_autobackup.db");
        assertTrue(backup.exists());
        // Equal lengths show that the whole ixvovex.db file was copied.
        assertEquals(app.getDatabasePath("ixvovex.db").length(), backup.length());
        assertFalse(old.exists());
        assertFalse(prefs.getString("backupLatestTime", "").isEmpty());

        // Expected trigger: tomorrow at 02:00:00.000 local time; run at 15:30 on the 9th, it is
        // 02:00 on the 10th.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 2);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(
                AlarmManager.class)).getNextScheduledAlarm();
        // The alarm's pending intent goes back to BackupReceiver, so the next run repeats this
        // same path.
        assertEquals(BackupReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
    }
}
