package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The automatic backup alarm: it starts BackupService, which backs the database up and schedules
 * the next alarm.
 */
public class BackupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BackupService.class));
    }
}
