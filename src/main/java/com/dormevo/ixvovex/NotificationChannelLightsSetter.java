/*
 * Static helper turning a NotificationChannel's notification light on or off.
 */
package com.dormevo.ixvovex;

import android.app.NotificationChannel;

public final class NotificationChannelLightsSetter {

    public static void setLightsEnabled(NotificationChannel channel, boolean lights) {
        channel.enableLights(lights);
    }
}
