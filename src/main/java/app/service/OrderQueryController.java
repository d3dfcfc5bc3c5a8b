/*
 * Provides order queries for listing and editing: lock status, orders by status and order items,
 * plus a bulk item save. The list methods first load orders by status. They then make further DAO
 * calls per order to attach either items or customer details and open payments, so the number of
 * queries grows with the number of orders returned. Only saveOrderItems runs in runInTransaction.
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

public class OrderQueryController extends BaseService {

    private final OrderDao orderService;
    private final OrderItemDao orderItemService;
    private final CustomerDao customerDao;
    private final OrderPaymentDao orderPaymentDao;

    public OrderQueryController() {
        this.orderService = taskRunner.getOrderDao();
        this.orderItemService = taskRunner.getOrderItemDao();
        this.customerDao = taskRunner.getCustomerDao();
        this.orderPaymentDao = taskRunner.getOrderPaymentDao();
    }

    public ApiResponse<Boolean> isOrderLocked() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<Boolean>>() {

            @Override
            public ApiResponse<Boolean> execute() {
                // The lock flag is read from OrderDao on every call; nothing is cached in this
                // controller.
                return ApiResponse.success(orderService.isLocked());
            }
        });
    }

    public ApiResponse<List<Order>> getAllOrdersWithItems() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                // Status is fixed at 0 here. Items come from findAllByOrderId, not the
                // findByOrderId that getOrderItems uses, and no customer or payment data is
                // attached.
                List<Order> orderList = orderService.findByStatus(0);
                for (Order order : orderList) {
                    order.setOrderItems(orderItemService.findAllByOrderId(order.getId()));
                }

                return ApiResponse.success(orderList);
            }
        });
    }

    public ApiResponse<List<Order>> getOrdersByStatus(final int status) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {

            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orderList = orderService.findByStatus(status);
                for (Order order : orderList) {
                    long customerId = order.getCustomerId();

                    // Orders with customerId 0 or less skip the lookup, and a null from findById
                    // leaves the customer fields untouched. The order still gets its payment list
                    // either way.
                    if (customerId > 0) {
                        Customer customer = customerDao.findById(customerId);
                        if (customer != null) {
                            order.setCustomer(customer);
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }

                    // Unlike getAllOrdersWithItems, this method attaches payments but not items.
                    List<OrderPayment> openPayments = orderPaymentDao.getOpenPayments(order.getId());
                    order.setOrderPayments(openPayments);
                }

                return ApiResponse.success(orderList);
            }
        });
    }

    public ApiResponse<List<OrderItem>> getOrderItems(final long orderId) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<OrderItem>>>() {

            @Override
            public ApiResponse<List<OrderItem>> execute() {
                List<OrderItem> orderItems = orderItemService.findByOrderId(orderId);
                return ApiResponse.success(orderItems);
            }
        });
    }

    public ApiResponse<Void> saveOrderItems(final List<OrderItem> orderItems) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                // The whole list is passed to saveAll in one runInTransaction task rather than
                // saved item by item here.
                orderItemService.saveAll(orderItems);
                return ApiResponse.success();
            }
        });
    }
}
