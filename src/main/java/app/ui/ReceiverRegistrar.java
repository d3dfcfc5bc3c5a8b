/*
 * Registers a broadcast receiver on the given LoginActivity, passing filter and flags through
 * unchanged. It returns whatever Intent that registerReceiver call returns, which is null when no
 * sticky broadcast matches.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.dormevo.ixvovex.LoginActivity;

public final class ReceiverRegistrar {
    public static Intent registerReceiver(LoginActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}
