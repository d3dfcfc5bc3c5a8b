package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.PaymentService;
import app.service.OrderService2;
import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class OrderPaymentFacade extends BaseFacade {

    private final PaymentService service;
    private final OrderService2 dao;

    /**
     * Field initializers run right after super(ctx) and before the constructor body, so settings
     * must already be set by BaseFacade here. Both values are captured once, and this instance
     * does not see later changes to these settings.
     */
    private final int inventoryModule = settings.getInventoryManageModule();
    private final boolean allowInventoryQtyMinus = settings.isUseInventoryMinus();

    public OrderPaymentFacade(Context ctx) {
        super(ctx);
        service = new PaymentService(ctx);
        dao = new OrderService2(ctx);
    }

    /**
     * The service side calls adjustTip and the local side addPaymentLog. Only a status comes
     * back.
     */
    public ApiResponse<Void> payOrder(OrderPayment orderPayment) {
        if (settings.isEnableServer()) {
            return service.adjustTip(orderPayment);
        } else {
            return dao.addPaymentLog(orderPayment);
        }
    }

    /**
     * Returns check items grouped under string keys, using the inventory module and minus-stock flag captured
     * at construction.
     */
    public ApiResponse<Map<String, List<CheckOrderItem>>> checkInventory(List<OrderItem> orderItems) {
        if (settings.isEnableServer()) {
            return service.checkInventoryQty(orderItems, inventoryModule, allowInventoryQtyMinus);
        } else {
            return dao.checkInventory(orderItems, inventoryModule, allowInventoryQtyMinus);
        }
    }

    /**
     * The service side calls payLater and the local side saveTempOrder, both with the captured
     * inventory module and minus-stock settings.
     */
    public ApiResponse<Order> saveOrder(Order order) {
        if (settings.isEnableServer()) {
            return service.payLater(order, inventoryModule, allowInventoryQtyMinus);
        } else {
            return dao.saveTempOrder(order, inventoryModule, allowInventoryQtyMinus);
        }
    }

    public ApiResponse<Order> closeOrder(Order order) {
        if (settings.isEnableServer()) {
            return service.payFullNewOrder(order, inventoryModule, allowInventoryQtyMinus);
        } else {
            return dao.addPaidOrder(order, inventoryModule, allowInventoryQtyMinus);
        }
    }

    public ApiResponse<Order> addPayment(Order orderIn, OrderPayment paymentIn) {
        if (settings.isEnableServer()) {
            return service.payFullOldOrder(orderIn, paymentIn);
        } else {
            return dao.payOrder(orderIn, paymentIn);
        }
    }

    /**
     * The service side calls payPartial and the local side addPartialPayment, with the same order
     * and payment.
     */
    public ApiResponse<Order> removePayment(Order orderIn, OrderPayment paymentIn) {
        if (settings.isEnableServer()) {
            return service.payPartial(orderIn, paymentIn);
        } else {
            return dao.addPartialPayment(orderIn, paymentIn);
        }
    }

    /**
     * bufferOrder is always the second argument, to updatePayment or to updatePaidOrder.
     */
    public ApiResponse<Order> mergeOrders(Order orderIn, Order bufferOrder) {
        if (settings.isEnableServer()) {
            return service.updatePayment(orderIn, bufferOrder);
        } else {
            return dao.updatePaidOrder(orderIn, bufferOrder);
        }
    }

    /**
     * The service side calls printReceipt and the local side updateOrderFlag. Status only.
     */
    public ApiResponse<Void> deleteOrder(Order order) {
        if (settings.isEnableServer()) {
            return service.printReceipt(order);
        } else {
            return dao.updateOrderFlag(order);
        }
    }

    /**
     * Only the inventory module is passed here, not the minus-stock flag.
     */
    public ApiResponse<Order> queryOrder(Order order) {
        if (settings.isEnableServer()) {
            return service.refund(order, inventoryModule);
        } else {
            return dao.saveOrder(order, inventoryModule);
        }
    }

    public ApiResponse<List<Order>> queryOrders(List<Order> orders) {
        if (settings.isEnableServer()) {
            return service.splitOrder(orders);
        } else {
            return dao.splitOrders(orders);
        }
    }

    public ApiResponse<Order> splitOrder(Order order) {
        if (settings.isEnableServer()) {
            return service.updatePaymentOrder(order);
        } else {
            return dao.addOrderLog(order);
        }
    }

    public ApiResponse<Order> transferOrder(Order order) {
        if (settings.isEnableServer()) {
            return service.updatePaymentTax(order);
        } else {
            return dao.updateOrderLog(order);
        }
    }

    public ApiResponse<Order> reopenOrder(Order order) {
        if (settings.isEnableServer()) {
            return service.updateReceiptNote(order);
        } else {
            return dao.saveOrderLog(order);
        }
    }

    /**
     * The service side calls voidPayment and the local side deletePayment.
     */
    public ApiResponse<Order> refundPayment(Order order, OrderPayment payment) {
        if (settings.isEnableServer()) {
            return service.voidPayment(order, payment);
        } else {
            return dao.deletePayment(order, payment);
        }
    }

}
