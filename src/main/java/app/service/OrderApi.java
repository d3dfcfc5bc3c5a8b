/*
 * Serves order screens: searching orders, loading one order's details, refunding, deleting orders,
 * listing users and clearing sync data. Loading details, searching and refunding share one
 * enrichment pattern. Payments and items come from their own DAOs, and when the order's customer
 * id is positive the customer is looked up and its phone and member type are copied onto the
 * order. Refunds run in a transaction that saves the refund, adjusts inventory by one of two
 * paths, and then reloads the order before enriching it. Eight DAOs, all fetched from the
 * inherited task runner in the constructor, are the only state.
 */
package app.service;

import app.dao.CustomerDao;
import app.dao.InventoryAnalysisDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.SyncRecordStore;
import app.dao.TaskRunner;
import dao.UserDao;
import app.util.TimeUtils;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderApi extends BaseService {

    private final OrderDao orderDao;
    private final OrderPaymentDao orderPaymentDao;
    private final OrderItemDao orderItemDao;
    private final CustomerDao customerDao;
    private final UserDao userDao;
    /**
     * Used only by resetSyncData.
     */
    private final SyncRecordStore storeSyncDao;
    private final InventoryAnalysisDao inventoryAnalysisDao;
    private final OrderDao2 orderDiscountDao;

    public OrderApi() {
        orderDao = taskRunner.getOrderDao();
        storeSyncDao = taskRunner.getStoreSyncDao();
        orderPaymentDao = taskRunner.getOrderPaymentDao();
        orderItemDao = taskRunner.getOrderItemDao();
        customerDao = taskRunner.getCustomerDao();
        userDao = taskRunner.getUserDao();
        inventoryAnalysisDao = taskRunner.getInventoryAnalysisDao();
        orderDiscountDao = taskRunner.getOrderDao2();
    }

    /**
     * Delete the sync data.
     *
     * @return the success
     */
    public ApiResponse<Void> resetSyncData() {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                storeSyncDao.clearSyncData();
                return ApiResponse.success();
            }
        });
    }

    /**
     * @param orderIds order to be deleted
     * @return success
     */
    public ApiResponse<Void> deleteOrders(final List<Long> orderIds) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // The whole id list goes to the DAO in one call inside a transaction.
                orderDao.removeOrders(orderIds);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Get the order details.
     *
     * @param order order without details
     * @return order with details
     */
    public ApiResponse<Order> getOrderDetail(final Order order) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                // The passed order is filled in place and the same instance is returned, so the
                // caller's own object changes too.
                order.setOrderPayments(orderPaymentDao.queryPayments(order.getId()));
                order.setOrderItems(orderItemDao.queryOrderItems(order.getId()));

                long customerId = order.getCustomerId();
                // Ids of zero or below skip the lookup, and a customer that is not found leaves
                // the customer fields as they were.
                if (customerId > 0) {
                    Customer customer = customerDao.queryCustomer(customerId);
                    if (customer != null) {
                        order.setCustomer(customer);
                        order.setCustomerPhone(customer.getTel());
                        order.setOrderMemberType(customer.getMemberTypeId());
                    }
                }
                order.setOrderPayments(orderPaymentDao.queryPayments(order.getId()));
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Search the orders by search condition.
     *
     * @param startDate the start date range
     * @param endDate the end date range
     * @param searchKeyword the search keyword
     * @param unPaid unpaid
     * @param pendingDelivery pending delivery
     * @param refunded refunded
     * @param customerId customer id
     * @param empId employee id
     * @param needDetails whether to load customer and items
     * @return the orders
     */
    public ApiResponse<List<Order>> searchOrders(final String startDate,
                                                 final String endDate,
                                                 final String searchKeyword,
                                                 final boolean unPaid,
                                                 final boolean pendingDelivery,
                                                 final boolean refunded,
                                                 final long customerId,
                                                 final String empId,
                                                 final boolean needDetails) {

        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orders = orderDao.queryOrders(startDate, endDate,
                        searchKeyword, unPaid, pendingDelivery,
                        refunded, customerId, empId, "");

                //if need order details, query every order details
                for (Order order : orders) {
                    // When needDetails is false, each order still gets its payments but no
                    // customer or items. For example, 50 orders then cost 50 payment queries,
                    // against up to 150 queries with details.
                    if (needDetails) {
                        long cId = order.getCustomerId();
                        if (cId > 0) {
                            Customer customer = customerDao.queryCustomer(cId);
                            if (customer != null) {
                                order.setCustomer(customer);
                                order.setCustomerPhone(customer.getTel());
                                order.setOrderMemberType(customer.getMemberTypeId());
                            }
                        }
                        order.setOrderItems(orderItemDao.queryOrderItems(order.getId()));
                    }

                    // payments are loaded for every order
                    order.setOrderPayments(orderPaymentDao.queryPaymentsBy(order.getId(), "paymentMethodName"));
                }

                return ApiResponse.success(orders);
            }
        });
    }

    /**
     * List user from database.
     *
     * @return user list.
     */
    public List<User> listUsers() {
        // Returns the bare list instead of an ApiResponse, unlike the other methods here.
        return taskRunner.execute(new TaskRunner.ApiTask<List<User>>() {
            @Override
            public List<User> execute() {
                return userDao.queryUsers();
            }
        });
    }

    /**
     * Refund the order.
     *
     * @param refundOrder the order need to be refund
     * @param inventoryType inventory type
     * @param isReturn return flag
     * @return order response
     */
    public ApiResponse<Order> refundOrder(final RefundOrder refundOrder,
                                          final int inventoryType, final boolean isReturn) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                Order order = refundOrder.getOrder();
                // The end time is set before saveRefund so the saved refund carries it.
                order.setEndTime(TimeUtils.getCurrentDateTime());
                orderDao.saveRefund(refundOrder, order);

                //update inventory
                if (inventoryType == 2) {
                    // Taken when inventoryType is 2: the analysis DAO handles the refunded items,
                    // and isReturn is not used.
                    inventoryAnalysisDao.refundOrderItems(order.getOrderItems());
                } else {
                    // Any other inventoryType value is passed, together with isReturn, to the item
                    // DAO.
                    orderItemDao.updateItemInventory(order.getOrderItems(), inventoryType, isReturn);
                }

                //refresh order details.
                Order refundedOrder = orderDao.queryOrder(order.getId());
                // The order is reloaded by id instead of reusing the input, so the reply reflects
                // what saveRefund stored. It is then enriched with customer data the same way as
                // in getOrderDetail.
                long cId = refundedOrder.getCustomerId();
                if (cId > 0) {
                    Customer customer = customerDao.queryCustomer(cId);
                    if (customer != null) {
                        refundedOrder.setCustomer(customer);
                        refundedOrder.setCustomerPhone(customer.getTel());
                        refundedOrder.setOrderMemberType(customer.getMemberTypeId());
                    }
                }
                // Payments and items are reread after the refund so the response shows the
                // post-refund rows.
                refundedOrder.setOrderPayments(orderPaymentDao.queryPayments(refundedOrder.getId()));
                refundedOrder.setOrderItems(orderItemDao.queryOrderItems(refundedOrder.getId()));

                return ApiResponse.success(refundedOrder);
            }
        });
    }
}
