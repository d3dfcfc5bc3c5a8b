package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import app.util.TimeUtils;

/**
 * The daily order-number reset and the automatic backup: after a restart the boot receiver
 * schedules the reset when it is switched on and the backup alarm of the backup mode; the reset
 * clears the order number and records the day.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyResetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** The receivers that the alarms scheduled after a restart go to, earliest first. */
    private List<String> alarmsAfterBoot() {
        new BootReceiver().onReceive(context, new Intent("android.intent.action.BOOT_COMPLETED"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return receivers;
    }

    @Test
    public void resetClearsOrderNumber() {
        prefs.edit().putString("prefOrderNum", "57").commit();
        new AlarmReceiver().onReceive(context, new Intent());
        assertEquals("", prefs.getString("prefOrderNum", null));
        assertEquals(TimeUtils.getCurrentDate(), prefs.getString("prefOrderNumResetDate", null));
    }

    @Test
    public void bootSchedulesResetAndBackupAsSet() {
        prefs.edit().putBoolean("prefUseAutoResetOrderNum", false).putInt("backup_model", 3).commit();
        List<String> before = alarmsAfterBoot();
        assertFalse(before.contains(AlarmReceiver.class.getName()));
        assertFalse(before.contains(BackupReceiver.class.getName()));

        prefs.edit().putBoolean("prefUseAutoResetOrderNum", true).putInt("backup_model", 1)
                .putString("backupNextTime", "2030-01-02 02:00").commit();
        List<String> after = alarmsAfterBoot();
        assertTrue(after.contains(AlarmReceiver.class.getName()));
        assertTrue(after.contains(BackupReceiver.class.getName()));
    }
}
