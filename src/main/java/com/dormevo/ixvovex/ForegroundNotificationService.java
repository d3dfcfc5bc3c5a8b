package com.dormevo.ixvovex;

import a0.b_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.res.ResourceIds;

import z.m_2;

abstract class ForegroundNotificationService extends Service {

  protected String logTag;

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

    PendingIntent pi = PendingIntent.getActivity(
        this,
        0,
        intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    Notification notification = new m_2.d_2(this, channelId)
        .j(getString(ResourceIds.serviceNotificationTitle))
        .p(DrawableResIds.notificationIcon)
        .g(b_2.c(this, StringIds.notificationColor))
        .h(pi)
        .k(4)
        .n(1)
        .s(new long[]{0})
        .o(false)
        .b();

    startForeground(notifyId, notification);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    logTag = getClass().getSimpleName();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
