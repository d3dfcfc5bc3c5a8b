/*
 * Searches orders between a start and end date for a table id, via the server DeliveryService's
 * fetchReport or the local OrderSearchController, chosen by settings.isEnableServer.
 */
package app.facade;

import android.content.Context;

import app.service.OrderSearchController;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderQueryFacade extends BaseFacade {
    private final com.dormevo.core.business.service.DeliveryService businessService;
    private final OrderSearchController localService;

    public OrderQueryFacade(Context context) {
        super(context);
        businessService = new com.dormevo.core.business.service.DeliveryService(context);
        this.localService = new OrderSearchController();
    }

    /**
     * All three filters are strings and pass through unchanged; the response carries the matching
     * order list.
     */
    public ApiResponse<List<Order>> listOrdersByDate(String startDate, String endDate, String tableId) {
        if (settings.isEnableServer()) {
            return businessService.fetchReport(startDate, endDate, tableId);
        }
        return localService.searchOrders(startDate, endDate, tableId);
    }
}
