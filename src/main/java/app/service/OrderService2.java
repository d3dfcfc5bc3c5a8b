/*
 * Runs the write side of orders: creating, paying, partially paying, re-paying, splitting and
 * parking orders, plus order log records and a stock check. Each public method hands an anonymous
 * ApiTask to taskRunner, using runInTransaction for writes and runQuery for checkInventory, and
 * returns an ApiResponse. Every payment path first calls tableOrderDao.checkOrderStatus and
 * returns error "22" when it fails, before writing anything. Three private helpers are shared.
 * prepareOrderItems inserts a new order with its items and deducts stock. saveCustomerLogs
 * persists member and gift card logs carried on the order. reverseOrderPayments undoes a paid
 * order's customer and gift card effects and deletes its payments.
 */
package app.service;

import android.content.Context;

import app.dao.CustomerDao;
import app.dao.GiftCardDao;
import app.dao.GiftCardLogDao;
import app.dao.InventoryAnalysisDao;
import app.dao.MemberGiftLogDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.OrderLogDao;
import app.dao.OrderPaymentDao;
import app.dao.MemberRewardLogDao;
import app.dao.TableDao;
import app.dao.TaskRunner;
import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.order.util.SettingsStore;
import app.util.TimeUtils;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderService2 extends BaseService {

    private final OrderItemDao orderItemDao;
    /**
     * orderDao holds an OrderDao2 for order rows and payments. tableOrderDao holds an OrderDao,
     * used for checkOrderStatus and for reading orders by table.
     */
    private final OrderDao2 orderDao;
    private final OrderDao tableOrderDao;
    private final InventoryAnalysisDao inventoryDao;
    private final CustomerDao customerDao;
    /**
     * Handles order, item and payment logs as well as the status, sync and flag updates.
     */
    private final OrderLogDao orderRecordDao;
    private final MemberRewardLogDao rewardLogDao;
    private final OrderPaymentDao orderPaymentDao;
    private final GiftCardDao giftCardDao;
    private final GiftCardLogDao giftCardLogDao;
    private final TableDao tableDao;
    /**
     * Built from the Context and passed to OrderItemUtils.assignInvoiceAndOrderNum whenever an
     * order is numbered.
     */
    private final SettingsStore contextHelper;

    /**
     * Only the SettingsStore needs the Context. Every DAO comes from the inherited taskRunner.
     */
    public OrderService2(Context context) {

        orderItemDao = taskRunner.getOrderItemDao();
        orderDao = taskRunner.getOrderDao2();
        tableOrderDao = taskRunner.getOrderDao();
        inventoryDao = taskRunner.getInventoryAnalysisDao();
        customerDao = taskRunner.getCustomerDao();
        orderRecordDao = taskRunner.getOrderLogDao();
        rewardLogDao = taskRunner.getRewardLogDao();
        orderPaymentDao = taskRunner.getOrderPaymentDao();
        giftCardDao = taskRunner.getGiftCardDao();
        giftCardLogDao = taskRunner.getGiftCardLogDao();
        tableDao = taskRunner.getTableDao();
        contextHelper = new SettingsStore(context);
    }

    /**
     * Undoes the money side of an earlier payment. Prepaid balance is restored by order id. The
     * payment and redeem reward logs on the customer are written exactly as carried, and
     * customer.getRewardPoint() is stored without being recomputed, so the caller must have put
     * reversing values on them.
     */
    private void reverseOrderPayments(Order order) {
        Customer customer = order.getCustomer();
        if (customer != null) {
            if (customer.getMemberPrepaidLog() != null) {
                customerDao.restorePrepaidAmount(customer, order.getId());

            }
            if (customer.getPaymentRewardLog() != null) {
                rewardLogDao.addRewardLog(customer.getPaymentRewardLog());
                customerDao.updateRewardPoint(customer.getRewardPoint(), customer.getId());
            }

            if (customer.getRedeemRewardLog() != null) {
                rewardLogDao.addRewardLog(customer.getRedeemRewardLog());
                customerDao.updateRewardPoint(customer.getRewardPoint(), customer.getId());
            }
        }

        // order.getOrderPayments() must be non-null. Non-gift-card payments get no log here but
        // are still removed by the deletePayments call below.
        List<OrderPayment> orderPayments = order.getOrderPayments();
        for (OrderPayment orderPayment : orderPayments) {
            if (orderPayment.getGiftCardId() != 0) {
                GiftCardLog cardLog = new GiftCardLog();
                cardLog.setAmount(orderPayment.getAmount());
                cardLog.setPayInOut(false);
                cardLog.setGiftCardId(orderPayment.getGiftCardId());
                cardLog.setTransactionTime(TimeUtils.getCurrentDateTime());
                cardLog.setTransactionType(3);
                cardLog.setOperator(orderPayment.getCashierName());
                cardLog.setNote(order.getInvoiceNum());

                // Reads the card balance before the log is added and records balance plus refunded
                // amount on the log. For example, a balance of 20.00 and a payment of 15.50 give
                // 35.50.
                double balance = giftCardDao.getBalance(orderPayment.getGiftCardId());
                balance = MoneyMath.addDoubles(orderPayment.getAmount(), balance);
                cardLog.setBalance(balance);
                giftCardLogDao.addGiftCardLog(cardLog);
            }
        }

        // delete the order's payments
        orderDao.deletePayments(order.getId());
    }

    /**
     * Persists logs the caller already computed on the order and its customer; nothing is
     * recalculated here. A prepaid log also updates the stored prepaid amount. Each reward log
     * with a non-zero point value is written and the customer's point total is stored, while a
     * zero-point log is skipped entirely.
     */
    private void saveCustomerLogs(Order order) {
        MemberPrepaidLog prepaidLog = null;
        MemberRewardLog paymentRewardLog = null;
        MemberRewardLog redeemRewardLog = null;
        List<MemberGiftLog> giftLogList = null;
        Customer customer = order.getCustomer();
        if (customer != null) {
            prepaidLog = customer.getMemberPrepaidLog();
            paymentRewardLog = customer.getPaymentRewardLog();
            redeemRewardLog = customer.getRedeemRewardLog();
            giftLogList = customer.getMemberGiftLogList();
        }
        // customer is non-null here, because the logs are only read from a non-null customer.
        if (prepaidLog != null) {
            taskRunner.getMemberPrepaidLogDao().addPrepaidLog(prepaidLog);
            customerDao.updatePrepaidAmount(customer.getPrepaidAmount(), customer.getId());
        }
        if (paymentRewardLog != null && paymentRewardLog.getRewardPoint() != 0) {
            rewardLogDao.addRewardLog(paymentRewardLog);
            customerDao.updateRewardPoint(customer.getRewardPoint(), customer.getId());
        }

        if (redeemRewardLog != null && redeemRewardLog.getRewardPoint() != 0) {
            rewardLogDao.addRewardLog(redeemRewardLog);
            customerDao.updateRewardPoint(customer.getRewardPoint(), customer.getId());
        }

        // Member gift logs are inserted one by one using the DAO fetched from taskRunner at call
        // time.
        if (giftLogList != null) {
            MemberGiftLogDao dao = taskRunner.getMemberGiftLogDao();
            for (MemberGiftLog memberGiftLog : giftLogList) {
                dao.addGiftLog(memberGiftLog);
            }
        }

        // Gift card logs come from the order, not the customer, so they are saved even when the
        // order has no customer.
        List<GiftCardLog> fcLogList = order.getGiftCardLogs();
        if (fcLogList != null) {
            for (GiftCardLog giftCardLog : fcLogList) {
                giftCardLogDao.addGiftCardLog(giftCardLog);
            }
        }
    }

    /**
     * Creates a new order row with its items and takes stock out. Order time and KDS order time
     * are set to the same instant, and numbers are assigned before insertOrder. saveOrderItems
     * runs after insertOrder and is given order.getId().
     */
    private void prepareOrderItems(Order order, int orderType, boolean isComb) {
        order.setOrderTime(TimeUtils.getCurrentDateTime());
        order.setKdsOrderTime(order.getOrderTime());
        OrderItemUtils.assignInvoiceAndOrderNum(order, contextHelper);
        orderDao.insertOrder(order);

        orderItemDao.saveOrderItems(order.getOrderItems(), order.getId(), orderType);
        // When orderType is 2, InventoryAnalysisDao deducts stock and the recipe map is built from
        // the items. Otherwise OrderItemDao deducts stock, and the recipe map is filled from a
        // joined id list only when isComb is false.
        if (orderType == 2) {
            inventoryDao.deductInventory(order.getOrderItems());
            order.setInventoryDishRecipeMap(orderItemDao.getDishRecipeMap(order.getOrderItems()));
        } else {
            orderItemDao.deductInventory(order.getOrderItems(), isComb);

            if (!isComb) {
                String inClause = OrderItemUtils.joinItemIds(order.getOrderItems());
                order.setInventoryDishRecipeMap(orderItemDao.getDishRecipeMapByItemIds(inClause));
            }
        }
    }

    /**
     * orders.get(0) is the source table order and the remaining entries are new sub-orders, so the
     * list must be non-empty. The source's item log and order log are written first. If its status
     * is 1, its payments are reversed, its status is set to 0 and its table is reset.
     */
    public ApiResponse<List<Order>> splitOrders(final List<Order> orders) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {

                Order tableOrder = orders.get(0);
                orderRecordDao.addOrderItemLog(tableOrder);
                orderRecordDao.addOrderLog(tableOrder);
                if (tableOrder.getStatus() == 1) {
                    // reverse payments and the order status
                    reverseOrderPayments(tableOrder);
                    orderRecordDao.updateStatus(tableOrder.getId(), 0);

                    // update table status
                    tableDao.resetStatus(tableOrder.getTableId());
                }

                // Starting at index 1 skips the source order. With a list of one, only the source
                // is logged and possibly reversed.
                for (int i = 1; i < orders.size(); i++) {
                    Order subOrder = orders.get(i);
                    OrderItemUtils.assignInvoiceAndOrderNum(subOrder, contextHelper);
                    // set order status to open
                    subOrder.setStatus(0);
                    orderDao.createOrder(subOrder);

                    // update sync
                    orderRecordDao.addItemLogs(subOrder.getOrderItems(), subOrder.getId());
                    orderRecordDao.updateSync(subOrder.getId());
                }

                // Re-reads from the database by the source's table id, so the result shows every
                // order now on that table rather than the objects passed in.
                List<Order> tableOrders = tableOrderDao.getOrdersByTable(tableOrder.getTableId());
                for (Order order : tableOrders) {
                    long customerId = order.getCustomerId();
                    if (customerId > 0) {
                        // The result is dereferenced without a null check, so any customerId above
                        // 0 must match a stored customer.
                        Customer customer = customerDao.getCustomer(customerId);
                        order.setCustomer(customer);
                        order.setCustomerPhone(customer.getTel());
                        order.setOrderMemberType(customer.getMemberTypeId());
                    }
                    List<OrderItem> items = orderItemDao.getOrderItems(order.getId());
                    order.setOrderItems(items);
                }

                return ApiResponse.success(tableOrders);
            }
        });
    }

    public ApiResponse<Order> addOrderLog(final Order order) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderRecordDao.addOrderLog(order);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Updates the existing log and then adds a new one, in that order and in one task.
     */
    public ApiResponse<Order> updateOrderLog(final Order order) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderRecordDao.updateOrderLog(order);
                orderRecordDao.addOrderLog(order);
                return ApiResponse.success(order);
            }
        });
    }

    public ApiResponse<Order> saveOrderLog(final Order order) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderRecordDao.saveOrderLog(order);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Removes a single payment. A gift card payment first gets a refund log built as in
     * reverseOrderPayments, with balance equal to the current balance plus the amount. Any other
     * payment is simply deleted. The order's payment list is then replaced by the open payments
     * re-read from the database.
     */
    public ApiResponse<Order> deletePayment(final Order order, final OrderPayment orderPayment) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {

                // delete order payment
                if (orderPayment.getGiftCardId() != 0) {
                    GiftCardLog cardLog = new GiftCardLog();
                    cardLog.setAmount(orderPayment.getAmount());
                    cardLog.setPayInOut(false);
                    cardLog.setGiftCardId(orderPayment.getGiftCardId());
                    cardLog.setTransactionTime(TimeUtils.getCurrentDateTime());
                    cardLog.setTransactionType(3);
                    cardLog.setOperator(orderPayment.getCashierName());
                    cardLog.setNote(order.getInvoiceNum());

                    double balance = giftCardDao.getBalance(orderPayment.getGiftCardId());
                    balance = MoneyMath.addDoubles(orderPayment.getAmount(), balance);
                    cardLog.setBalance(balance);
                    giftCardLogDao.addGiftCardLog(cardLog);
                }
                orderDao.deletePayment(orderPayment.getId());

                List<OrderPayment> orderPayments = orderPaymentDao.getOpenPayments(order.getId());
                order.setOrderPayments(orderPayments);
                return ApiResponse.success(order);
            }
        });
    }

    public ApiResponse<Void> addPaymentLog(final OrderPayment payment) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                orderRecordDao.addPaymentLog(payment);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Read-only stock check. When orderType is 2 the items are checked directly. For other types
     * recipe stock is checked unless isComb is true.
     */
    public ApiResponse<Map<String, List<CheckOrderItem>>> checkInventory(final List<OrderItem> orderItems, final int orderType, final boolean isComb) {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<Map<String, List<CheckOrderItem>>>>() {
            @Override
            public ApiResponse<Map<String, List<CheckOrderItem>>> execute() {
                // Starting with an empty map means the combined-item case returns an empty map
                // rather than null.
                Map<String, List<CheckOrderItem>> inventoryMap = new HashMap();
                if (orderType == 2) {
                    inventoryMap = orderDao.checkInventory(orderItems);
                } else {
                    if (!isComb) {
                        inventoryMap = orderDao.checkRecipeInventory(orderItems);
                    }
                }

                return ApiResponse.success(inventoryMap);
            }
        });
    }

    /**
     * Stores the order with status 5 after the status check. Whether it is new or existing, the
     * table status is refreshed at the end.
     */
    public ApiResponse<Order> saveTempOrder(final Order order, final int orderType, final boolean isComb) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {

                // check table status and current order status
                boolean check = tableOrderDao.checkOrderStatus(order);
                if (!check) {
                    return ApiResponse.error("22");
                }
                order.setStatus(5);
                order.setUpdateTimeStamp(TimeUtils.getTimestamp());
                order.setEndTime(TimeUtils.getCurrentDateTime());

                // An id of 0 marks an order that has not been inserted yet. prepareOrderItems
                // inserts it and deducts stock, then its payments are added and the full row is
                // updated. An existing order only has its status written, so its stored items and
                // payments are left as they are.
                if (order.getId() == 0) {
                    prepareOrderItems(order, orderType, isComb);
                    for (OrderPayment orderPayment : order.getOrderPayments()) {
                        orderDao.addPayment(order, orderPayment);
                    }
                    orderDao.updateOrder(order);
                } else {
                    orderDao.updateOrderStatus(order);
                }

                orderDao.updateTableStatus(order.getTableId());
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Inserts a new order and closes it in one task: items and stock go through prepareOrderItems,
     * the status is set to 1, each payment is added, the order row is updated and the customer and
     * gift card logs are saved last.
     */
    public ApiResponse<Order> addPaidOrder(final Order order, final int orderType, final boolean isComb) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                // check table status and current order status
                boolean check = tableOrderDao.checkOrderStatus(order);

                if (!check) {
                    return ApiResponse.error("22");
                }
                // This runs before the status is set to 1, so the row is inserted with the
                // incoming status, and updateOrder below then writes the final values.
                prepareOrderItems(order, orderType, isComb);
                order.setStatus(1);
                order.setUpdateTimeStamp(TimeUtils.getTimestamp());
                order.setEndTime(TimeUtils.getCurrentDateTime());

                for (OrderPayment orderPayment : order.getOrderPayments()) {
                    orderDao.addPayment(order, orderPayment);
                }
                orderDao.updateOrder(order);
                saveCustomerLogs(order);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Adds one payment to an existing order and closes it. The status and table are updated and
     * the customer logs saved, then the order is returned with its open payments re-read.
     */
    public ApiResponse<Order> payOrder(final Order order, final OrderPayment orderPayment) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                // check table status and current order status
                boolean check = tableOrderDao.checkOrderStatus(order);

                if (!check) {
                    return ApiResponse.error("22");
                }
                order.setStatus(1);
                order.setUpdateTimeStamp(TimeUtils.getTimestamp());
                order.setEndTime(TimeUtils.getCurrentDateTime());

                orderDao.addPayment(order, orderPayment);
                orderDao.updateOrderStatus(order);
                orderDao.updateTableStatus(order.getTableId());

                saveCustomerLogs(order);
                List<OrderPayment> orderPayments = orderPaymentDao.getOpenPayments(order.getId());
                order.setOrderPayments(orderPayments);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Records one payment without changing the status. updatePaidAmount is given the order as it
     * arrives, and no amount is computed here.
     */
    public ApiResponse<Order> addPartialPayment(final Order order, final OrderPayment orderPayment) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                // check table status and current order status
                boolean check = tableOrderDao.checkOrderStatus(order);

                if (!check) {
                    return ApiResponse.error("22");
                }

                order.setUpdateTimeStamp(TimeUtils.getTimestamp());
                order.setEndTime(TimeUtils.getCurrentDateTime());
                orderDao.updatePaidAmount(order);

                orderDao.addPayment(order, orderPayment);

                // The gift card log list is optional. A null list skips both the inserts and the
                // clear.
                List<GiftCardLog> cardLogList = order.getGiftCardLogs();
                if (cardLogList != null) {
                    for (GiftCardLog giftCardLog : cardLogList) {
                        giftCardLogDao.addGiftCardLog(giftCardLog);
                    }
                    order.getGiftCardLogs().clear();
                }

                List<OrderPayment> orderPayments = orderPaymentDao.getOpenPayments(order.getId());
                order.setOrderPayments(orderPayments);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Re-saves a paid order after edits. oldOrder's customer balances, gift card credits and
     * payment rows are undone first. The edited order is then set to status 1, updated, given its
     * payments again, passed to replaceOrder and has its customer logs saved. If oldOrder and
     * order share an id, the reversal must come first, or its deletePayments would remove the
     * payments just added. The status check is run on the edited order, not on oldOrder.
     */
    public ApiResponse<Order> updatePaidOrder(final Order order, final Order oldOrder) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                // check table status and current order status
                boolean check = tableOrderDao.checkOrderStatus(order);

                if (!check) {
                    return ApiResponse.error("22");
                }
                reverseOrderPayments(oldOrder);

                order.setStatus(1);
                order.setUpdateTimeStamp(TimeUtils.getTimestamp());
                orderDao.updateOrder(order);

                for (OrderPayment orderPayment : order.getOrderPayments()) {
                    orderDao.addPayment(order, orderPayment);
                }

                orderDao.replaceOrder(order);
                saveCustomerLogs(order);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Sets the flag to 1 for this order id. Nothing else on the order is read.
     */
    public ApiResponse<Void> updateOrderFlag(final Order order) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                orderRecordDao.updateFlag(order.getId(), 1);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Inserts an order with its items and payments without the status check that the other save
     * paths run. Stock is adjusted through adjustInventory instead of the deduct calls in
     * prepareOrderItems. Unlike saveCustomerLogs, reward totals are recomputed here rather than
     * taken as given.
     */
    public ApiResponse<Order> saveOrder(final Order order, final int orderType) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {

                OrderItemUtils.assignInvoiceAndOrderNum(order, contextHelper);

                orderDao.insertOrder(order);
                orderItemDao.saveOrderItems(order.getOrderItems(), order.getId(), orderType);
                if (orderType == 2) {
                    inventoryDao.adjustInventory(order.getOrderItems());
                } else {
                    orderItemDao.adjustInventory(order.getOrderItems());
                }
                orderDao.updateOrder(order);

                for (OrderPayment orderPayment : order.getOrderPayments()) {
                    orderDao.addPayment(order, orderPayment);
                }

                Customer customer = order.getCustomer();
                MemberRewardLog paymentLog = null;
                MemberRewardLog redeemLog = null;
                List<MemberGiftLog> giftLogList = null;
                if (customer != null) {
                    paymentLog = customer.getPaymentRewardLog();
                    redeemLog = customer.getRedeemRewardLog();
                    giftLogList = customer.getMemberGiftLogList();
                }

                // The redeem log is applied before the payment log. For example, with 100 points,
                // a redeem log of -30 records 70 remaining. A payment log of +5 then records 75,
                // and 75 is stored as the customer's total.
                if (redeemLog != null && redeemLog.getRewardPoint() != 0) {
                    redeemLog.setRemainingRewardPoint(customer.getRewardPoint() + redeemLog.getRewardPoint());
                    customer.setRewardPoint(redeemLog.getRemainingRewardPoint());

                    rewardLogDao.addRewardLog(redeemLog);
                    customerDao.updateRewardPoint(customer.getRewardPoint(), customer.getId());
                }

                if (paymentLog != null && paymentLog.getRewardPoint() != 0) {
                    paymentLog.setRemainingRewardPoint(customer.getRewardPoint()
                            + paymentLog.getRewardPoint());
                    customer.setRewardPoint(paymentLog.getRemainingRewardPoint());

                    rewardLogDao.addRewardLog(paymentLog);
                    customerDao.updateRewardPoint(customer.getRewardPoint(), customer.getId());
                }

                if (giftLogList != null) {
                    final MemberGiftLogDao dao = taskRunner.getMemberGiftLogDao();
                    for (MemberGiftLog memberGiftLog : giftLogList) {
                        dao.addGiftLog(memberGiftLog);
                    }
                }

                List<GiftCardLog> fcLogList = order.getGiftCardLogs();
                if (fcLogList != null && fcLogList.size() > 0) {
                    for (GiftCardLog giftCardLog : fcLogList) {
                        giftCardLogDao.addGiftCardLog(giftCardLog);
                    }
                }

                return ApiResponse.success(order);
            }
        });
    }

}
