/*
 * Forwards to the Context.registerReceiver overload that takes flags; UsbPrinter calls it only on
 * API 33 and later, passing RECEIVER_NOT_EXPORTED.
 */
package app.printer.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Registers a receiver with the given export flags. */
public final class ReceiverCompat {
    public static Intent registerReceiver(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }
}
