/*
 * Searches orders by start date, end date and filter, then attaches customer details and open
 * payments to each match before returning the list. This is a read-only path, run entirely through
 * taskRunner.run.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderPaymentDao;
import app.dao.TaskRunner;

public class OrderSearchController extends BaseService {
    private final OrderDao orderService;
    private final OrderPaymentDao orderPaymentDao;
    private final CustomerDao customerDao;

    public OrderSearchController() {
        this.orderService = taskRunner.getOrderDao();
        this.orderPaymentDao = taskRunner.getOrderPaymentDao();
        this.customerDao = taskRunner.getCustomerDao();
    }

    public ApiResponse<List<Order>> searchOrders(final String startDate, final String endDate,
                                                 final String filter) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orderList = orderService.search(startDate, endDate,
                        filter);
                for (Order order : orderList) {
                    // orderId and customerId are read once per order and reused for the two
                    // lookups below.
                    long orderId = order.getId();
                    long customerId = order.getCustomerId();

                    // A customerId of 0 or below means no lookup. A positive id that findById
                    // cannot resolve also leaves customer, phone and member type as they were on
                    // the order.
                    if (customerId > 0) {
                        Customer customer = customerDao.findById(customerId);
                        if (customer != null) {
                            order.setCustomer(customer);
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }

                    // Every order gets a payment list, even when no customer was found.
                    List<OrderPayment> list = orderPaymentDao.getOpenPayments(orderId);
                    order.setOrderPayments(list);
                }

                return ApiResponse.success(orderList);
            }
        });
    }
}
