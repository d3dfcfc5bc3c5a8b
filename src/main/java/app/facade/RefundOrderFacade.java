/*
 * Works with saved orders for lookup and refund. It can clear them, delete them by id, load one,
 * search by keyword, time range, flags, user and tables, and issue a refund. Each of these checks
 * settings.isEnableServer() and goes to ReceiptListService when the flag is set, or to the local
 * OrderApi otherwise. listUsers skips the check and always reads from OrderApi.
 */
package app.facade;

import android.content.Context;

import app.service.OrderApi;
import com.dormevo.core.business.service.ReceiptListService;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class RefundOrderFacade extends BaseFacade {

    private final ReceiptListService service;
    private final OrderApi dao;

    public RefundOrderFacade(Context ctx) {
        super(ctx);
        service = new ReceiptListService(ctx);
        dao = new OrderApi();
    }

    /**
     * clearOrders calls deleteAll remotely and resetSyncData locally, and returns only a status.
     */
    public ApiResponse<Void> clearOrders() {
        if (settings.isEnableServer()) {
            return service.deleteAll();
        } else {
            return dao.resetSyncData();
        }
    }

    /**
     * The ids are passed as a single list of Long values to deleteList or deleteOrders.
     */
    public ApiResponse<Void> deleteOrders(List<Long> orderIds) {
        if (settings.isEnableServer()) {
            return service.deleteList(orderIds);
        } else {
            return dao.deleteOrders(orderIds);
        }
    }

    /**
     * The given Order goes to fetchOrder or getOrderDetail, and an Order comes back in the
     * response.
     */
    public ApiResponse<Order> queryOrderForRefund(Order order) {
        if (settings.isEnableServer()) {
            return service.fetchOrder(order);
        } else {
            return dao.getOrderDetail(order);
        }
    }

    /**
     * All nine filters are forwarded in the same order to both sides. Several of them share a
     * type, so swapping two boolean or String arguments would still compile but would change the
     * query.
     */
    public ApiResponse<List<Order>> searchOrders(String keyword,
                                                 String dateTimeStart, String dateTimeEnd,
                                                 boolean excludePaid, boolean excludeOpened,
                                                 boolean excludeDeleted, long userId,
                                                 String tableIds, boolean includeTableLinked) {
        if (settings.isEnableServer()) {
            return service.fetch(keyword,
                    dateTimeStart, dateTimeEnd,
                    excludePaid, excludeOpened,
                    excludeDeleted, userId,
                    tableIds, includeTableLinked);
        } else {
            return dao.searchOrders(keyword,
                    dateTimeStart, dateTimeEnd,
                    excludePaid, excludeOpened,
                    excludeDeleted, userId,
                    tableIds, includeTableLinked);
        }
    }

    /**
     * Users come from the local side even in server mode.
     */
    public List<User> listUsers() {
        return dao.listUsers();
    }

    /**
     * printerSettingId and printWhenRelease reach both refundOrder calls unchanged; the facade
     * itself does no printing.
     */
    public ApiResponse<Order> refundOrder(RefundOrder item,
                                          int printerSettingId,
                                          boolean printWhenRelease) {
        if (settings.isEnableServer()) {
            return service.refundOrder(item, printerSettingId, printWhenRelease);
        } else {
            return dao.refundOrder(item, printerSettingId, printWhenRelease);
        }
    }

}
