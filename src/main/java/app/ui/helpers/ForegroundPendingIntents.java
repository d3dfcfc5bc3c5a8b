/*
 * Returns a PendingIntent that starts its service as a foreground service;
 * PendingIntent.getForegroundService exists only from API 26, so callers check the version first.
 */
package app.ui.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class ForegroundPendingIntents {

    public static PendingIntent getForegroundPendingIntent(
            Context context,
            int requestCode,
            Intent intent,
            int flags) {

        return PendingIntent.getForegroundService(context, requestCode, intent, flags);
    }
}
