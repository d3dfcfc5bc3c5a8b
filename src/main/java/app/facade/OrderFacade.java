/*
 * Order queries and writes, split between four services: OrderListService and OrderQueryController
 * for listing and item updates, TakeOrderService and OrderEntryService for saving an order.
 * settings.isEnableServer picks the server or local one on each call, except in listNotes, which
 * always reads the local OrderEntryService. The sequence value read from settings at construction
 * is passed with the saved order on both paths.
 */
package app.facade;

import android.content.Context;

import app.service.OrderQueryController;
import app.service.OrderEntryService;
import com.dormevo.core.business.service.OrderListService;
import com.dormevo.core.business.service.TakeOrderService;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderFacade extends BaseFacade {
    /**
     * Read once from settings.getInventoryManageModule in the constructor, so a later change to
     * that setting is not seen until a new facade is built.
     */
    private final int orderSequence;
    private final OrderEntryService localOrder;
    private final OrderListService businessService;
    private final OrderQueryController localService;
    private final TakeOrderService orderService;

    public OrderFacade(Context context) {
        super(context);
        orderSequence = settings.getInventoryManageModule();
        businessService = new OrderListService(context);
        localService = new OrderQueryController();
        orderService = new TakeOrderService(context);
        localOrder = new OrderEntryService(context);
    }

    /**
     * The Boolean comes from checkAllOrderClose on the server or isOrderLocked locally.
     */
    public ApiResponse<Boolean> checkOrderStatus() {
        if (settings.isEnableServer()) {
            return businessService.checkAllOrderClose();
        }
        return localService.isOrderLocked();
    }

    public ApiResponse<List<Order>> listOrders() {
        if (settings.isEnableServer()) {
            return businessService.fetchCourseOrder();
        }
        return localService.getAllOrdersWithItems();
    }

    /**
     * Returns a plain list without an ApiResponse wrapper and does not consult the server setting.
     */
    public List<Note> listNotes(int noteType) {
        return localOrder.findNotes(noteType);
    }

    public ApiResponse<List<Order>> listOrdersByTable(int tableId) {
        if (settings.isEnableServer()) {
            return businessService.fetchOrderByType(tableId);
        }
        return localService.getOrdersByStatus(tableId);
    }

    public ApiResponse<List<OrderItem>> listOrderItems(long orderId) {
        if (settings.isEnableServer()) {
            return businessService.fetchOrderItem(orderId);
        }
        return localService.getOrderItems(orderId);
    }

    /**
     * The item list goes whole to updateKitchenCount on the server or saveOrderItems locally.
     */
    public ApiResponse<Void> updateOrderItems(List<OrderItem> items) {
        if (settings.isEnableServer()) {
            return businessService.updateKitchenCount(items);
        }
        return localService.saveOrderItems(items);
    }

    /**
     * Server path: voidOrder; local path: closeOrder; both also receive orderSequence.
     */
    public ApiResponse<Order> saveOrder(Order order) {
        if (settings.isEnableServer()) {
            return orderService.voidOrder(order, orderSequence);
        }
        return localOrder.closeOrder(order, orderSequence);
    }
}
