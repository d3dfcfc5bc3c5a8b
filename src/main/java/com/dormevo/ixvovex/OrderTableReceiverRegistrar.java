package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a broadcast receiver on the table activity with the given flags.
 */
public final class OrderTableReceiverRegistrar {

    public static Intent registerTableReceiver(OrderTableActivity activity,
                                                 BroadcastReceiver receiver,
                                                 IntentFilter filter,
                                                 int flags) {
        // Flags set the receiver's export visibility. Returns the first matching sticky broadcast,
        // or null if none matches.
        return activity.registerReceiver(receiver, filter, flags);
    }
}
