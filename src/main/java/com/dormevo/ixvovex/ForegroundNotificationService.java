/*
 * Base for services that run in the foreground behind a silent, low-importance notification. A
 * subclass calls startForegroundNotification with a channel id, a channel name and a notification
 * id. That call registers the channel first, then builds a notification whose tap opens
 * LoginActivity, then promotes the service with startForeground. onCreate sets logTag, and onBind
 * returns null, so clients cannot bind to the service.
 */
package com.dormevo.ixvovex;

import androidx.core.content.ContextCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.res.ResourceIds;

import androidx.core.app.NotificationCompat;

abstract class ForegroundNotificationService extends Service {

  protected String logTag;

  /**
   * Creates the channel only on API 26 and later, because NotificationChannel does not exist below
   * that. There, the channel's settings for sound, lights and vibration override what the builder
   * below sets.
   */
  private void createChannel(String channelId, String channelName) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel = NotificationChannelFactory.newChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
      mChannel.setDescription("no sound");
      mChannel.setSound(null, null);
      mChannel.enableLights(false);
      mChannel.enableVibration(false);
      NotificationManager nm = getSystemService(NotificationManager.class);
      nm.createNotificationChannel(mChannel);
    }
  }

  void startForegroundNotification(
      String channelId,
      String channelName,
      int notifyId) {

    createChannel(channelId, channelName);
    final Intent intent = new Intent(this, LoginActivity.class);

    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
    // refresh it. FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
    PendingIntent pi = PendingIntent.getActivity(
        this,
        0,
        intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    Notification notification = new NotificationCompat.Builder(this, channelId)
        .setContentTitle(getString(ResourceIds.serviceNotificationTitle))
        .setSmallIcon(DrawableResIds.notificationIcon)
        .setColor(ContextCompat.getColor(this, StringIds.notificationColor))
        .setContentIntent(pi)
        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setVibrate(new long[]{0})
        .setShowWhen(false)
        .build();

    // notifyId must not be 0, because startForeground rejects a zero notification id.
    startForeground(notifyId, notification);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Uses the runtime class, so each subclass gets its own simple name rather than this base
    // class's name.
    logTag = getClass().getSimpleName();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
