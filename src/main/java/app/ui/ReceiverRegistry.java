/*
 * Static helper that registers a broadcast receiver on SettingPrinterActivity with the given
 * filter and flags, and returns the first matching sticky intent, or null when there is none.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.dormevo.ixvovex.SettingPrinterActivity;

public final class ReceiverRegistry {
    public static Intent registerPrinterReceiver(SettingPrinterActivity settingPrinterActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return settingPrinterActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }
}
