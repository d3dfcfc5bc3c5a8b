/*
 * Static helper turning vibration on or off for a NotificationChannel.
 */
package com.dormevo.ixvovex;

import android.app.NotificationChannel;

public final class NotificationChannelVibrationSetter {

    public static void setVibrationEnabled(NotificationChannel channel, boolean vibrate) {
        channel.enableVibration(vibrate);
    }
}
