/*
 * Static helper that sets a NotificationChannel's user-visible description to the given string.
 */
package com.dormevo.ixvovex;

import android.app.NotificationChannel;

public final class NotificationChannelDescriber {

    public static void setChannelDescription(NotificationChannel channel, String description) {
        channel.setDescription(description);
    }
}
