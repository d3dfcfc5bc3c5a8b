/*
 * Runnable for one display on the send-to-every-display path. It asks the service's order manager
 * for the orders still pending for that display, then sends them through the service using the
 * sound list the service holds when the task runs.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.Order;

import java.util.List;

class KitchenOrderSendTask implements Runnable {

    final KDSSendOrderService owner;
    final List orders;
    final KitchenDisplay display;

    KitchenOrderSendTask(KDSSendOrderService owner, List orders, KitchenDisplay display) {
        this.owner = owner;
        this.orders = orders;
        this.display = display;
    }

    public void run() {
        List<Order> pendingOrders = KDSSendOrderService.getOrderService(owner).getPendingKitchenOrders(this.orders, this.display.getId() + "");
        KDSSendOrderService.sendToKitchen(this.owner, pendingOrders, this.display, KDSSendOrderService.getKitchenDisplaySound(this.owner));
    }
}
