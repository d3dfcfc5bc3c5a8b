/*
 * Keeps one process-wide KdsHttpServer running and handles the cook orders it receives. Each
 * posted cook is parsed, saved through KdsOrderFacade, and, if the save reports status "1",
 * announced with an optional sound, a package-scoped broadcast and an order-change notice.
 * release() stops the server so that the next getInstance call builds a new one.
 */
package com.dormevo.ixvovex.util;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.facade.KdsOrderFacade;
import app.order.util.SettingsStore;
import app.util2.CrashReporter;

import com.dormevo.pos.bean.KDSCook;
import com.dormevo.ixvovex.POSApp;

import java.io.IOException;

public class KdsServiceManager {

    /**
     * Cleared by release(); until then every getInstance call returns the same manager, whatever
     * context is passed.
     */
    private static KdsServiceManager instance;
    private static Ringtone ringtone;
    private final POSApp context;
    private KdsHttpServer server;

    private KdsServiceManager(POSApp context) {
        this.context = context;
        SettingsStore prefs = new AppPreferences(context);

        if (server == null) {
            try {
                server = new KdsHttpServer();

                // The port is published only after the server has started.
                prefs.setPort("");
                if (!server.isAlive()) {
                    server.start();
                }
                // If start() throws, this line is skipped and the stored port stays "", so the
                // port is set to "8978" only for a server that started.
                prefs.setPort("8978");

                server.setCallback(new KdsHttpServer.OrderCallback() {
                    @Override
                    public void onOrderPosted(String postData, String url) {
                        KDSCook cook = PosUtils.parseKdsCook(postData);
                        // Cook handling runs on the HTTP request thread, before the server sends
                        // its "1" reply.
                        KdsServiceManager.this.onCookReceived(cook);
                    }
                });

            } catch (IOException e) {
                CrashReporter.recordException2(e);
            }
        }
    }

    private void onCookReceived(KDSCook cook) {
        KdsOrderFacade kdsOrderFacade = new KdsOrderFacade(context);
        // Nothing is played, broadcast or notified unless the facade reports status "1".
        if ("1".equals(kdsOrderFacade.saveKdsCook(cook).getStatus())) {
            // Only action 1 triggers the sound; other saved actions still broadcast and notify.
            if (cook.getAction() == 1) {
                playAlert();
            }
            Intent intent = new Intent("broadcastKDSCook");
            // Limiting the intent to this package keeps the broadcast inside the app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            ActivityUtils.notifyOrdersChanged(context);
        }
    }

    public static KdsServiceManager getInstance(POSApp context) {
        if (instance == null) {
            instance = new KdsServiceManager(context);
        }
        return instance;
    }

    private void playAlert() {
        // Default notification sound.
        Uri alter =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (alter == null) {
            return;
        }

        // The static field holds the most recently started ringtone, and each alert replaces it.
        ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), alter);
        ringtone.play();
    }

    public void release() {
        if (server != null && server.isAlive()) {
            server.stop();
        }
        // Dropping the instance lets a later getInstance create a new server and publish the port
        // again.
        instance = null;
    }
}
