/*
 * Saves, lists, loads and removes held orders through TakeoutOrderService from the core library or
 * app.service.OrderHoldService, chosen by settings.isEnableServer() on each call. A hold is
 * addressed by a long id, and its items are fetched by a separate call.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.TakeoutOrderService;
import com.dormevo.pos.bean.Order;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderHoldFacade extends BaseFacade {

    private final TakeoutOrderService remoteOrderHolds;
    private final app.service.OrderHoldService localOrderHolds;

    public OrderHoldFacade(Context context) {
        super(context);
        this.remoteOrderHolds = new TakeoutOrderService(context);
        this.localOrderHolds = new app.service.OrderHoldService();
    }

    public ApiResponse<Void> deleteOrderHold(long holdOrderId) {
        if (settings.isEnableServer()) {
            return remoteOrderHolds.deleteHoldOrder(holdOrderId);
        }

        return localOrderHolds.deleteHold(holdOrderId);
    }

    public ApiResponse<List<OrderHold>> getOrderHolds() {
        if (settings.isEnableServer()) {
            return remoteOrderHolds.fetchHoldOrders();
        }

        return localOrderHolds.listHolds();
    }

    /**
     * holdOrderId selects which held order's items come back.
     */
    public ApiResponse<List<OrderItem>> getOrderHoldItems(long holdOrderId) {
        if (settings.isEnableServer()) {
            return remoteOrderHolds.fetchHoldOrderItems(holdOrderId);
        }

        return localOrderHolds.listHoldItems(holdOrderId);
    }

    /**
     * The order, address and phone pass unchanged to remote addHoldOrder or local saveHold, and
     * nothing is checked or trimmed here.
     */
    public ApiResponse<Void> saveOrderHold(Order order, String addr, String phone) {
        if (settings.isEnableServer()) {
            return remoteOrderHolds.addHoldOrder(order, addr, phone);
        }

        return localOrderHolds.saveHold(order, addr, phone);
    }
}
