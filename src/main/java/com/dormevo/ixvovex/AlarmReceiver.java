package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.PreferenceEditor;

import app.pos.setting.PreferenceStore;

import app.ui.helpers.DateUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceEditor editor = new PreferenceStore(context);
        String currentDate = DateUtils.getCurrentDate();
        POSApp.getInstance();
        // Clears the stored order number and records today as the reset date.
        editor.putString("prefOrderNum", "");
        editor.putString("prefOrderNumResetDate", currentDate);
    }
}
