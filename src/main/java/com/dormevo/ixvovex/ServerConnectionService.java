/*
 * Checks on a worker thread whether the server at the address in the start extras is ready, then
 * broadcasts the answer only within this app's package. The broadcast carries the incoming extras
 * plus a bundleStatus flag. The service stops itself after each check, whether it succeeds or
 * throws. A start intent with no extras does nothing and never enters the foreground.
 */
package com.dormevo.ixvovex;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.dormevo.core.business.service.LoginService;

public class ServerConnectionService extends ForegroundNotificationService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String bundleIP = extras.getString("bundleIP");
            startForegroundNotification("W&OPOSSERVERCONNECTION", "W&OPOS Server Connection Notifications",
                    13);
            // The network check runs off the main thread. The same extras Bundle is later filled
            // in and reused for the broadcast.
            new Thread(() -> sendConnectionStatus(bundleIP, extras)).start();
        }

        return Service.START_NOT_STICKY;
    }


    private void sendConnectionStatus(String bundleIP, Bundle extras) {
        try {
            LoginService request = new LoginService(this);
            String status = request.serverReady(bundleIP).getStatus();
            Intent intent = new Intent("broadcastServerConn");
            // Only the status string "1" counts as ready. Any other value, including null, gives
            // false.
            boolean bundleStatus = "1".equals(status);
            extras.putBoolean("bundleStatus", bundleStatus);
            intent.putExtras(extras);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } finally {
            // Stopping in finally ends the service even when serverReady or getStatus throws; in
            // that case no broadcast is sent.
            stopSelf();
        }
    }
}
