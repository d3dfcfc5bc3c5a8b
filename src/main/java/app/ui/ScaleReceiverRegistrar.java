/*
 * Static helper that registers a broadcast receiver on the given Bluetooth scale settings
 * activity. It passes the int flags through unchanged and returns the activity's result.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.dormevo.ixvovex.SettingScaleBluetoothActivity;

public final class ScaleReceiverRegistrar {
    public static Intent registerReceiver(SettingScaleBluetoothActivity settingScaleBluetoothActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return settingScaleBluetoothActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }
}
