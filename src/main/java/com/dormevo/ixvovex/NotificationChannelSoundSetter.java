/*
 * Sets a channel's sound and audio attributes; passing null for the sound, as
 * BaseNotificationService does, leaves the channel silent.
 */
package com.dormevo.ixvovex;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;

public final class NotificationChannelSoundSetter {

    public static void setChannelSound(NotificationChannel channel, Uri sound, AudioAttributes audioAttributes) {
        channel.setSound(sound, audioAttributes);
    }
}
