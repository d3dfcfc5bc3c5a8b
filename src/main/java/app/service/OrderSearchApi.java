/*
 * Lists the orders that OrderDao2.findByDate selects for three strings, and attaches each order's
 * customer details and payments before returning them. All of this happens inside one
 * DbTransaction.Task run by taskRunner.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerDao;
import dao.DbTransaction;
import app.dao.OrderDao2;
import app.dao.OrderPaymentDao;

public class OrderSearchApi extends BaseService {

    /**
     * Field initializers run after BaseService's constructor, so taskRunner must be set by then.
     */
    private final OrderDao2 orderService = taskRunner.getOrderDao();
    private final OrderPaymentDao orderPaymentService = taskRunner.getOrderPaymentDao();
    private final CustomerDao customerService = taskRunner.getCustomerDao();

    public ApiResponse<List<Order>> getOrdersByDate(final String first, final String second, final String startDate) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orders = orderService.findByDate(first, second, startDate);
                // Each order costs one payment query, plus one customer query when its customer id
                // is positive. Five orders with two customers mean seven lookups after the search.
                for (Order order : orders) {
                    long customerId = order.getCustomerId();
                    if (customerId > 0) {
                        Customer customer = customerService.findById(customerId);
                        // A missing customer leaves the order's customer, phone and member type
                        // unchanged.
                        if (customer != null) {
                            order.setCustomer(customer);
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }

                    List<OrderPayment> payments = orderPaymentService.findByOrderId(order.getId());
                    order.setOrderPayments(payments);
                }
                return ApiResponse.success(orders);
            }
        });
    }
}
