/*
 * Lists and clears orders using the server MemberTransactionService or the local OrderService,
 * chosen by settings.isEnableServer, with three string filters passed unchanged.
 */
package app.facade;

import android.content.Context;

import app.service.OrderService;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderReportFacade extends BaseFacade {
    private final com.dormevo.core.business.service.MemberTransactionService businessService;
    private final OrderService localService;

    public OrderReportFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.MemberTransactionService(context);
        this.localService = new OrderService();
    }

    /**
     * On the server this calls deleteAllTransactions; the local path calls deleteOrders with the
     * same three strings.
     */
    public ApiResponse<Void> clearOrders(String orderId, String userId, String key) {
        if (settings.isEnableServer()) {
            return businessService.deleteAllTransactions(orderId, userId, key);
        }
        return localService.deleteOrders(orderId, userId, key);
    }

    /**
     * Returns the order list from fetchTransactions or getOrders.
     */
    public ApiResponse<List<Order>> listOrders(String orderId, String userId, String key) {
        if (settings.isEnableServer()) {
            return businessService.fetchTransactions(orderId, userId, key);
        }
        return localService.getOrders(orderId, userId, key);
    }
}
