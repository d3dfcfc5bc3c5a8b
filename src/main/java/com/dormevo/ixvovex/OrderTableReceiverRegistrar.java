package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a broadcast receiver on the table screen with the given flags.
 */
public final class OrderTableReceiverRegistrar {

    public static Intent registerTableReceiver(Activity activity,
                                                 BroadcastReceiver receiver,
                                                 IntentFilter filter,
                                                 int flags) {
        // Flags set the receiver's export visibility. Returns the first matching sticky broadcast,
        // or null if none matches.
        return activity.registerReceiver(receiver, filter, flags);
    }
}
