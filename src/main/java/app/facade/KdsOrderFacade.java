/*
 * Serves kitchen display orders from OrderService or the local KitchenDisplayService, depending on
 * settings.isEnableServer(), except for cook updates, which only ever reach the local service.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.OrderService;
import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.service.KitchenDisplayService;

public class KdsOrderFacade extends BaseFacade {

    private final OrderService remoteKdsOrders;
    private final KitchenDisplayService localKdsOrders;

    public KdsOrderFacade(Context context) {
        super(context);
        this.remoteKdsOrders = new OrderService(context);
        this.localKdsOrders = new KitchenDisplayService();
    }

    /**
     * No mode check: cook updates go to the local KitchenDisplayService even when server mode is
     * on.
     */
    public ApiResponse<Void> saveKdsCook(KDSCook kdsCook) {
        return localKdsOrders.updateKdsOrder(kdsCook);
    }

    /**
     * Remote mode calls fetchLastOrders and local mode calls getOrders, both with the same date
     * range.
     */
    public ApiResponse<List<Order>> findKdsOrders(String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return remoteKdsOrders.fetchLastOrders(startDate, endDate);
        }

        return localKdsOrders.getOrders(startDate, endDate);
    }

    /**
     * Works like findKdsOrders but goes through fetchOrders or getOrderHistory.
     */
    public ApiResponse<List<Order>> findKdsOrdersByRange(String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return remoteKdsOrders.fetchOrders(startDate, endDate);
        }

        return localKdsOrders.getOrderHistory(startDate, endDate);
    }
}
