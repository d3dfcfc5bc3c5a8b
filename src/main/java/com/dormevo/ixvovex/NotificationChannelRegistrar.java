/*
 * Registers a NotificationChannel with the given NotificationManager; notifications posted to a
 * channel need it registered first.
 */
package com.dormevo.ixvovex;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationChannelRegistrar {

    public static void registerChannel(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }
}
