/*
 * Loads orders together with their related data. It offers an unsettled-order check, orders of
 * status 0 filled with their items, orders of a given status filled with customer details and
 * payments, the items of one order, and a bulk item save. All DAO work runs inside
 * DbTransaction.Task objects handed to taskRunner. The enrichment loops change the Order objects
 * the DAO returned before wrapping them.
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

public class OrderDetailApi extends BaseService {

    private final OrderDao2 orderService = taskRunner.getOrderDao();
    private final OrderItemDao orderItemService = taskRunner.getOrderItemDao();
    private final CustomerDao customerService = taskRunner.getCustomerDao();
    private final OrderPaymentDao orderPaymentService = taskRunner.getOrderPaymentDao();

    public ApiResponse<Boolean> hasUnsettledOrders() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Boolean>>() {
            @Override
            public ApiResponse<Boolean> execute() {
                return ApiResponse.success(orderService.hasUnsettled());
            }
        });
    }

    public ApiResponse<List<Order>> getAllOrdersWithItems() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                // Status 0 is fixed here. Each returned order then costs one item query, so ten
                // orders mean eleven DAO calls.
                List<Order> orderList = orderService.findByStatus(0);
                for (Order order : orderList) {
                    // Uses findAllByOrderId, a different DAO method from the findByOrderId used in
                    // getOrderItems.
                    List<OrderItem> orderItemList = orderItemService.findAllByOrderId(order.getId());
                    order.setOrderItems(orderItemList);
                }
                return ApiResponse.success(orderList);
            }
        });
    }

    public ApiResponse<List<Order>> getOrdersByStatus(final int orderStatus) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orders = orderService.findByStatus(orderStatus);
                for (Order order : orders) {
                    long customerId = order.getCustomerId();
                    // A customer id of zero or less skips the lookup, and a missing customer
                    // leaves the order's customer fields untouched.
                    if (customerId > 0) {
                        Customer customer = customerService.findById(customerId);
                        if (customer != null) {
                            order.setCustomer(customer);
                            // The phone number and member type are copied from the customer onto
                            // the order itself.
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }

                    // Payments are loaded for every order, whether or not it has a customer. For
                    // example, three orders with one customer id give one customer lookup and
                    // three payment lookups.
                    List<OrderPayment> payments = orderPaymentService.findByOrderId(order.getId());
                    order.setOrderPayments(payments);
                }
                return ApiResponse.success(orders);
            }
        });
    }

    public ApiResponse<List<OrderItem>> getOrderItems(final long orderId) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<OrderItem>>>() {
            @Override
            public ApiResponse<List<OrderItem>> execute() {
                return ApiResponse.success(orderItemService.findByOrderId(orderId));
            }
        });
    }

    public ApiResponse<Void> saveOrderItems(final List<OrderItem> orderItems) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // The whole list goes to the DAO in one call within a single task.
                orderItemService.save(orderItems);
                return ApiResponse.success();
            }
        });
    }
}
