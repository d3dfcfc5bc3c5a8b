/*
 * Registers a broadcast receiver on the POSApp context with explicit flags and returns the first
 * sticky Intent matching the filter, or null.
 */
package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final class ReceiverRegistrar {

    public static Intent registerReceiver(POSApp app, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return app.registerReceiver(receiver, filter, flags);
    }
}
