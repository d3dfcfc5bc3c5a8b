/*
 * Supports order details: deleting an order, listing orders by date range and filter, and filling
 * in one order's items, customer and open payments. getOrderDetail enriches the Order object the
 * caller passes in, rather than loading a fresh one, and returns that same object. Reads use run,
 * and the delete uses runInTransaction.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.TaskRunner;

public class OrderDetailController extends BaseService {

    private final OrderDao orderService;
    private final OrderItemDao orderItemService;
    private final CustomerDao customerDao;
    private final OrderPaymentDao orderPaymentDao;

    public OrderDetailController() {
        this.orderService = taskRunner.getOrderDao();
        this.orderItemService = taskRunner.getOrderItemDao();
        this.customerDao = taskRunner.getCustomerDao();
        this.orderPaymentDao = taskRunner.getOrderPaymentDao();
    }

    /**
     * orderId is passed to OrderDao.delete. Nothing else is removed here.
     */
    public ApiResponse<Void> deleteOrder(final long orderId) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                orderService.delete(orderId);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<Order>> getOrdersByDate(final String startDate, final String endDate,
                                                    final String filter) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {

            @Override
            public ApiResponse<List<Order>> execute() {
                return ApiResponse.success(orderService.findByDateRange(startDate, endDate, filter));
            }
        });
    }

    public ApiResponse<Order> getOrderDetail(final Order order) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<Order>>() {

            @Override
            public ApiResponse<Order> execute() {
                // Items and payments are looked up by order.getId(), so the passed order must
                // already carry its id. Its item and payment lists are overwritten with the DAO
                // results.
                List<OrderItem> orderItems = orderItemService.findByOrderId(order.getId());
                order.setOrderItems(orderItems);

                long customerId = order.getCustomerId();
                // Only a positive customerId triggers a lookup. With 0 or a negative id, or when
                // findById returns null, the customer, phone and member type fields stay as the
                // caller set them.
                if (customerId > 0) {
                    Customer customer = customerDao.findById(customerId);
                    if (customer != null) {
                        order.setCustomer(customer);
                        order.setCustomerPhone(customer.getTel());
                        order.setOrderMemberType(customer.getMemberTypeId());
                    }
                }

                // Payments come from getOpenPayments, the same call the order lists in the other
                // controllers use.
                List<OrderPayment> orderPayments = orderPaymentDao.getOpenPayments(order.getId());
                order.setOrderPayments(orderPayments);
                return ApiResponse.success(order);
            }
        });
    }
}
