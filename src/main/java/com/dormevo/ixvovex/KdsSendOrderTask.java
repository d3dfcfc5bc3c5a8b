/*
 * Runnable that, when run, calls the static KDSSendOrderService.sendOrders with the service given
 * at construction.
 */
package com.dormevo.ixvovex;

public final class KdsSendOrderTask implements Runnable {

    public final KDSSendOrderService service;

    public KdsSendOrderTask(KDSSendOrderService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        KDSSendOrderService.sendOrders(service);
    }
}
