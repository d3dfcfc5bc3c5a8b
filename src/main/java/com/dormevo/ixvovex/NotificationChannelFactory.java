/*
 * Builds a NotificationChannel, so it may only be called on API 26 or later;
 * ForegroundNotificationService checks this before calling it.
 */
package com.dormevo.ixvovex;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel newChannel(String channelId, CharSequence channelName,
                                                 int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }
}
