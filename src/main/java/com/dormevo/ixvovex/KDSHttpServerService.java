/*
 * Foreground service that keeps the kitchen display server running. Each start posts the
 * foreground notification, gets the KdsServiceManager instance for the app and sets the
 * server-started setting to true. Destruction releases that manager, if one was fetched, and sets
 * the setting back to false.
 */
package com.dormevo.ixvovex;

import android.content.Intent;

import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.KdsServiceManager;

public class KDSHttpServerService extends ForegroundNotificationService {

    private KdsServiceManager kdsServer;
    private AppSettings settings;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new AppSettings(this);
    }

    @Override
    public void onDestroy() {
        if (kdsServer != null) {
            kdsServer.release();
        }

        settings.setKdsServerStart(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification("SAMPLEKDSHTTPSERVER",
                "Sample KDS Server Notifications", 1);
        kdsServer = KdsServiceManager.getInstance(POSApp.getInstance());
        settings.setKdsServerStart(true);
        return START_NOT_STICKY;
    }
}
