/*
 * Order record lookups and deletion, routed to the server PayLaterListService or the local
 * OrderDetailController by settings.isEnableServer on each call.
 */
package app.facade;

import android.content.Context;

import app.service.OrderDetailController;
import com.dormevo.core.business.service.PayLaterListService;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderRecordFacade extends BaseFacade {
    private final PayLaterListService businessService;
    private final OrderDetailController localService;

    public OrderRecordFacade(Context context) {
        super(context);
        this.businessService = new PayLaterListService(context);
        this.localService = new OrderDetailController();
    }

    public ApiResponse<Void> deleteOrder(long orderId) {
        if (settings.isEnableServer()) {
            return businessService.delete(orderId);
        }
        return localService.deleteOrder(orderId);
    }

    /**
     * The server path calls fetchOrder and the local path getOrderDetail, each given the whole
     * Order and returning an Order in the response.
     */
    public ApiResponse<Order> saveOrderRecord(Order order) {
        if (settings.isEnableServer()) {
            return businessService.fetchOrder(order);
        }
        return localService.getOrderDetail(order);
    }

    /**
     * The order type filter is a string, passed unchanged with the date range.
     */
    public ApiResponse<List<Order>> listOrderRecords(String startDate, String endDate, String orderType) {
        if (settings.isEnableServer()) {
            return businessService.fetch(startDate, endDate, orderType);
        }
        return localService.getOrdersByDate(startDate, endDate, orderType);
    }
}
