/*
 * Base for foreground services that post a silent, low-importance notification: a subclass calls
 * startForegroundWithNotification, which first ensures the channel exists, then builds a
 * notification that opens LoginActivity when tapped and promotes the service to the foreground.
 * onCreate records the runtime subclass's simple name in serviceName, and onBind returns null so
 * clients cannot bind.
 */
package com.dormevo.ixvovex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dormevo.ixvovex.StringIds;
import resources.DrawableIds;

abstract class BaseNotificationService extends Service {

    protected String serviceName;

    private void createChannel(String channelId, String channelName) {
        // Notification channels are only available in OREO and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with null sound, no lights and no vibration keeps the channel silent;
            // these must be set before registration, since Android ignores most later changes to
            // an existing channel.
            NotificationChannel notificationChannel =
                    NotificationChannelFactory.newChannel(
                            channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationChannelDescriber.setChannelDescription(notificationChannel, "no sound");
            NotificationChannelSoundSetter.setChannelSound(notificationChannel, null, null);
            NotificationChannelLightsSetter.setLightsEnabled(notificationChannel, false);
            NotificationChannelVibrationSetter.setVibrationEnabled(notificationChannel, false);

            NotificationManager manager = getSystemService(NotificationManager.class);
            NotificationChannelRegistrar.registerChannel(manager, notificationChannel);
        }
    }

    void startForegroundWithNotification(String channelId, String channelName, int notificationId) {
        createChannel(channelId, channelName);

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent across calls.
        Intent resultIntent = new Intent(this, LoginActivity.class);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, flag);

        int colorId = ColorRes.notificationColor;

        // On Oreo and later the channel decides sound, lights and vibration, so defaults, priority
        // and vibrate only take effect on older releases.
        Notification notification =
                new androidx.core.app.NotificationCompat.Builder(this, channelId)
                        .setContentTitle(getString(StringIds.serviceNotificationTitle))
                        .setSmallIcon(DrawableIds.notificationIcon)
                        .setColor(androidx.core.content.ContextCompat.getColor(this, colorId))
                        .setContentIntent(resultPendingIntent)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(new long[]{0L})
                        .setShowWhen(false)
                        .build();

        startForeground(notificationId, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceName = getClass().asSubclass(getClass()).getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
