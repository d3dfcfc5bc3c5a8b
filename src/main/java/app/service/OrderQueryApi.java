/*
 * Deletes an order, searches orders by three strings passed to OrderDao2, and fills one given
 * order with its items, customer details and payments. Every call runs as a DbTransaction.Task on
 * taskRunner.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerDao;
import dao.DbTransaction;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;

/**
 * The order management operations.
 */
public class OrderQueryApi extends BaseService {

    private final OrderDao2 orderService = taskRunner.getOrderDao();
    private final OrderItemDao orderItemService = taskRunner.getOrderItemDao();
    private final CustomerDao customerService = taskRunner.getCustomerDao();
    private final OrderPaymentDao orderPaymentService = taskRunner.getOrderPaymentDao();

    public ApiResponse<Void> deleteOrder(final long id) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Returns success after the delete without reading back any list.
                orderService.delete(id);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<Order>> searchOrders(final String first, final String second, final String startDate) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                // Search results are returned as the DAO gives them, with no items, customers or
                // payments loaded.
                List<Order> orderList = orderService.search(first, second, startDate);
                return ApiResponse.success(orderList);
            }
        });
    }

    /**
     * Only the order's id and customer id are read. The instance passed in is filled and returned,
     * so the caller's own object is changed too.
     */
    public ApiResponse<Order> getOrderDetail(final Order order) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                List<OrderItem> orderItemList = orderItemService.findByOrderId(order.getId());
                order.setOrderItems(orderItemList);

                long customerId = order.getCustomerId();
                // A customer id of zero or less skips the lookup, and a null result leaves the
                // customer fields as they were.
                if (customerId > 0) {
                    Customer customer = customerService.findById(customerId);
                    if (customer != null) {
                        order.setCustomer(customer);
                        order.setCustomerPhone(customer.getTel());
                        order.setOrderMemberType(customer.getMemberTypeId());
                    }
                }

                // Payments are fetched whether or not a customer was found.
                List<OrderPayment> payments = orderPaymentService.findByOrderId(order.getId());
                order.setOrderPayments(payments);
                return ApiResponse.success(order);
            }
        });
    }
}
