/*
 * Runnable posted to the main looper. It shows the no-network toast, with the service's app as
 * context, when refreshing every display finds no connection.
 */
package com.dormevo.ixvovex;

import android.widget.Toast;

import app.res.ids.StringResIds;

class NoNetworkToastPrintTask implements Runnable {

    final KDSSendOrderService owner;

    NoNetworkToastPrintTask(KDSSendOrderService owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(KDSSendOrderService.getPosApp(this.owner), StringResIds.msgNoNetwork, Toast.LENGTH_LONG).show();
    }
}
