/*
 * Runnable posted to the main looper. It shows the no-network toast, with the service's app as
 * context, when sending to every display finds no connection.
 */
package com.dormevo.ixvovex;

import android.widget.Toast;

import app.res.ids.StringResIds;

class NoNetworkToastTask implements Runnable {

    final KDSSendOrderService owner;

    NoNetworkToastTask(KDSSendOrderService owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(KDSSendOrderService.getPosApp(this.owner), StringResIds.msgNoNetwork, Toast.LENGTH_LONG).show();
    }
}
