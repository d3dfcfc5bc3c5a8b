package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a broadcast receiver on the cash drawer settings activity with the given flags.
 */
public final class CashDrawerReceiverRegistrar {

    /**
     * Uses the three-argument registerReceiver, whose flags set export visibility. Returns the
     * first matching sticky intent, or null.
     */
    public static Intent registerCashDrawerReceiver(SettingCashDrawerActivity activity,
                                                      BroadcastReceiver receiver,
                                                      IntentFilter filter,
                                                      int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}
