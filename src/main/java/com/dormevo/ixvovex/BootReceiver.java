/*
 * After the device boots, schedules the app's alarms again. It restores the daily order-number
 * reset when that is enabled, and the next backup for models 1 and 2 at the stored next backup
 * time.
 */
package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import com.dormevo.ixvovex.util.BackupAlarmScheduler;
import feature.DailyResetScheduler;
import app.order.util.SettingsStore;

import app.ui.helpers.DateUtils;


/**
 * receive the event of boot completed.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other broadcast delivered to this receiver is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            SettingsStore settings = new SettingsStore(context);

            if (settings.isUseAutoResetOrderNum()) {
                // The current time is passed as the starting point for the reset schedule.
                DailyResetScheduler.schedule(context, Calendar.getInstance().getTimeInMillis());
            }

            int backupModel = settings.getBackupModel();
            long mills = DateUtils.toMillis(settings.getBackupNextTime());
            // Models 1 and 2 reschedule the same way; model 3 and any other value schedule
            // nothing.
            if (backupModel == 1) {

                //schedule next backup
                BackupAlarmScheduler.schedule(context, mills);

            } else if (backupModel == 2) {

                //schedule next backup
                BackupAlarmScheduler.schedule(context, mills);
            }

        }
    }
}
