/*
 * On each alarm broadcast, clears the stored order number and records today's date as its last
 * reset date, both through PreferenceStore.
 */
package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


import app.util2.PreferenceStore;

import app.util.TimeUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceStore editor = new PreferenceStore(context);
        String currentDate = TimeUtils.getCurrentDate();
        POSApp.getInstance();
        editor.putString("prefOrderNum", "");
        editor.putString("prefOrderNumResetDate", currentDate);
    }
}
