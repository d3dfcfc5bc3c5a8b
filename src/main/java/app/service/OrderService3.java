/*
 * Reads and writes order data for tables. listOrdersWithDetails takes a table's open orders and
 * fills each one in place. For each order it reads the customer (only for a positive customer id),
 * then the order items, then the open payments. That costs up to three further DAO reads per
 * order. The other reads pass their arguments straight to one DAO and wrap the result in success.
 * saveOrderItems saves its items one at a time inside one transaction task.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.TableDao;
import app.dao.TaskRunner;

import java.util.List;

public class OrderService3 extends BaseService {

    private final TableDao tableDao = taskRunner.getTableDao();
    private final OrderDao orderDao = taskRunner.getOrderDao();
    private final OrderItemDao orderItemDao = taskRunner.getOrderItemDao();
    private final CustomerDao customerDao = taskRunner.getCustomerDao();
    private final OrderPaymentDao orderPaymentDao = taskRunner.getOrderPaymentDao();

    public ApiResponse<List<String>> listOrderItemNames() {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<String>>>() {
            @Override
            public ApiResponse<List<String>> execute() {
                return ApiResponse.success(orderItemDao.listNames());
            }
        });
    }

    /**
     * The order found by barcode is wrapped in success as the DAO returns it; no check is made
     * here.
     */
    public ApiResponse<Order> getOrder(final String barcode) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                return ApiResponse.success(orderDao.getOrderByBarcode(barcode));
            }
        });
    }

    /**
     * All lookups for all orders run inside a single runTask task. An empty order list returns an
     * empty success without further reads.
     */
    public ApiResponse<List<Order>> listOrdersWithDetails(final long tableId) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orders = orderDao.getOpenOrdersByTable(tableId);

                for (Order order : orders) {
                    // GET CUSTOMER
                    long customerId = order.getCustomerId();
                    // A customer id of 0 or less skips the lookup. For example, with id 0 the
                    // order's customer, phone and member type are left as loaded.
                    if (customerId > 0) {
                        Customer customer = customerDao.findById(customerId);
                        // Set before the null check, so a missing customer row leaves the order's
                        // customer as null.
                        order.setCustomer(customer);
                        // A missing customer row leaves the phone and member type as loaded.
                        if (customer != null) {
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }
                    // GET ORDER ITEM
                    order.setOrderItems(orderItemDao.listByOrder(order.getId()));
                    // GET ORDER PAYMENT
                    order.setOrderPayments(orderPaymentDao.getOpenPayments(order.getId()));
                }

                return ApiResponse.success(orders);
            }
        });
    }

    /**
     * The three filter values go unchanged to listTablesFiltered.
     */
    public ApiResponse<List<Table>> listTables(final int tableType, final boolean isLeft, final int type) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<Table>>>() {
            @Override
            public ApiResponse<List<Table>> execute() {
                return ApiResponse.success(tableDao.listTablesFiltered(tableType, isLeft, type));
            }
        });
    }

    public ApiResponse<Void> saveOrderItems(final List<OrderItem> orderItems) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Each item is a separate save call, all in one transaction task. An empty list
                // makes no calls and still returns success.
                for (OrderItem item : orderItems) {
                    orderItemDao.save(item);
                }
                return ApiResponse.success();
            }
        });
    }
}
