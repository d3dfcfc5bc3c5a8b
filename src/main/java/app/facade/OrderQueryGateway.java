/*
 * Looks up open order keys, orders by table or number, and tables by area, and saves order item
 * lists. Each call goes to TableListService or the local OrderService3 according to the server
 * flag read at that moment, with arguments and responses passed through unchanged.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.TableListService;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderQueryGateway extends BaseFacade {
    private final TableListService remote;
    private final app.service.OrderService3 local;

    public OrderQueryGateway(Context context) {
        super(context);
        remote = new TableListService(context);
        local = new app.service.OrderService3();
    }

    public ApiResponse<List<String>> listOpenOrderIds() {
        if (settings.isEnableServer()) {
            return remote.fetchKitchenBarcodes();
        }
        return local.listOrderItemNames();
    }

    public ApiResponse<List<Order>> listOrdersByTable(long tableId) {
        if (settings.isEnableServer()) {
            return remote.fetchTableOrders(tableId);
        }
        return local.listOrdersWithDetails(tableId);
    }

    /**
     * The order is found by its String number on both paths, not by a numeric id.
     */
    public ApiResponse<Order> findOrderByNum(String orderNum) {
        if (settings.isEnableServer()) {
            return remote.fetchOrderByBarcode(orderNum);
        }
        return local.getOrder(orderNum);
    }

    /**
     * areaId, flag and status keep their order in both calls, and no value is checked here.
     */
    public ApiResponse<List<Table>> listTablesByArea(int areaId, boolean flag, int status) {
        if (settings.isEnableServer()) {
            return remote.fetchTableWithStatus(areaId, flag, status);
        }
        return local.listTables(areaId, flag, status);
    }

    /**
     * The list goes in one call, so an empty list is still forwarded.
     */
    public ApiResponse<Void> saveOrderItems(List<OrderItem> items) {
        if (settings.isEnableServer()) {
            return remote.updateOrderItemStatus(items);
        }
        return local.saveOrderItems(items);
    }
}
