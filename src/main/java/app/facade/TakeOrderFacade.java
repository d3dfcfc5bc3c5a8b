/*
 * Take-away and delivery order handling, using the server DeliveryService or the local
 * TakeOrderController as settings.isEnableServer selects on each call.
 */
package app.facade;

import android.content.Context;

import app.service.TakeOrderController;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class TakeOrderFacade extends BaseFacade {
    private final com.dormevo.core.business.service.DeliveryService businessService;
    private final TakeOrderController localService;

    public TakeOrderFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.DeliveryService(context);
        this.localService = new TakeOrderController();
    }

    /**
     * Returns a single TakeOrderDeliveryDto rather than a list.
     */
    public ApiResponse<TakeOrderDeliveryDto> loadTakeOrderDelivery() {
        if (settings.isEnableServer()) {
            return businessService.fetchDelivery();
        }
        return localService.getTakeOrderDelivery();
    }

    /**
     * The outOfStore flag reaches only the local getOrdersByTable; the server fetchOrders gets the
     * type alone.
     */
    public ApiResponse<List<Order>> listOrders(int type, boolean outOfStore) {
        if (settings.isEnableServer()) {
            return businessService.fetchOrders(type);
        }
        return localService.getOrdersByTable(type, outOfStore);
    }

    /**
     * Sends the order list with type and the start and end strings unchanged to updateStatus or
     * updateOrders; returns no data.
     */
    public ApiResponse<Void> saveTakeOrder(List<Order> orders, int type, String start, String end) {
        if (settings.isEnableServer()) {
            return businessService.updateStatus(orders, type, start, end);
        }
        return localService.updateOrders(orders, type, start, end);
    }
}
