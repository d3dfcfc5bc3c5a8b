/*
 * Reads and writes order rows in the rest_order table of the SQLite database given at
 * construction, and answers yes/no questions about open orders, open tables and pending
 * deliveries. Full-row reads select the COLUMNS list and map each row by position through
 * cursorToOrder. Report queries for deliveries, member summaries and refunds pick their own
 * shorter column lists and map them inline, so their indexes are independent of COLUMNS. Status,
 * orderType and deliveryStatus are compared as raw integer codes; status 0 is the open state that
 * the open-order queries and checks filter on. refundOrder is the multi-table write: it adjusts
 * customer reward points, inserts reward and gift card log rows, then updates the order row. Many
 * later public methods are one-line aliases that delegate to the named methods above them.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.order.util.MoneyMath;
import app.util.TimeUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.RefundOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import db.MemberGiftDao;

/**
 * A DAO class that accesses order data in database.
 */
public class OrderDao extends BaseDao {

    /**
     * Column order is a contract with cursorToOrder, which reads each value by its index in this
     * array, so a new column must be appended here and read at the matching index there. Inserting
     * a column in the middle shifts every later index and maps values into the wrong setters.
     * Queries that pass this array include getOrder, getOpenOrdersByTable, getUnfinishedOrders,
     * searchOrders, getOtherOpenOrders and search.
     */
    private static final String[] COLUMNS = new String[]{"id",
            "orderTime",
            "endTime",
            "tableId",
            "tableName",
            "personNum",
            "status",
            "cancelReason",
            "subTotal",
            "discountAmt",
            "serviceAmt",
            "tax1Amt",
            "tax2Amt",
            "tax3Amt",
            "tax1Name",
            "tax2Name",
            "tax3Name",
            "amount",
            "invoiceNum",
            "receiptNote",
            "discountReason",
            "splitType",
            "cashierName",
            "customerId",
            "customerName",
            "remark",
            "rounding",
            "serviceFeeName",
            "printReceipt",
            "receiptPrinterId",
            "waiterName",
            "orderNum",
            "deliveryFee", "deliveryArriveDate", "deliveryArriveTime",
            "servicePercentage",
            "discountPercentage",
            "taxStatus",
            "refundReason",
            "minimumChargeType",
            "minimumChargeSet",
            "orderType",
            "kitchenBarcode",
            "customerOrderStatus",
            "minimumCharge",
            "hasRefund",
            "updateTimeStamp",
            "processFee",
            "cashDiscount",
            "openOrderStatus",
            "hasHoldItem",
            "hasAllItemCooked",
            "hasAllItemServed",
            "hasCookedItem",
            "hasFiredItem",
            "hasVoidItem",
            "kdsOrderTime",
            "remark",
            "tax1TotalAmt",
            "tax2TotalAmt",
            "tax3TotalAmt",
            "baseCurrency",
            "foreignCurrency",
            "exchangeRate",
            "transactionTime",
            "cancelPerson"
    };

    /**
     * Used only by getOpenOrdersByCustomer to attach the items of each open order.
     */
    private final OrderItemDao orderItemDao;

    /**
     * Constructor.
     *
     * @param db SQLiteDatabase
     */
    public OrderDao(SQLiteDatabase db) {
        super(db);
        new OrderDetailDao(db);
        // Built on the same SQLiteDatabase as this DAO, so item reads see the same data as the
        // order reads here.
        orderItemDao = new OrderItemDao(db);
        new OrderTaxDao(db);

    }

    /**
     * Check if there is any open table.
     *
     * @param customerId long
     * @param tableGroupId int
     * @return <code>true</code> if member has open tables;
     * <code>false</code> otherwise
     */
    private boolean hasOpenTable(long customerId, int tableGroupId) {
        String[] tables = new String[]{"id"};

        String where = "isOpen=1";
        String[] args = null;
        // The customer filter takes precedence over the group filter. With both arguments at 0 or
        // less, the query checks whether any table at all is open.
        if (customerId > 0) {
            where = "isOpen=1 and id in (select tableId from rest_order where status=0 and customerId=?)";
            args = new String[]{String.valueOf(customerId)};
        } else if (tableGroupId > 0) {
            where = "isOpen=1 and tableGroupId=" + tableGroupId;
        }
        Cursor cursor = db.query(false, "rest_table", tables, where, args, null, null, null, null);
        // Only the row count matters; the selected id values are never read.
        boolean result = cursor.getCount() == 0;
        cursor.close();
        // True when at least one open table matched the filter.
        return !result;
    }

    /**
     * Check update timestamp.
     *
     * @param id sql id
     * @param timest update timest
     * @return boolean true if the stored timestamp still matches, false otherwise
     */
    private boolean hasOrderWithTimestamp(long id, String timest) {
        // The id is concatenated as a number, while the timestamp text is bound as an argument, so
        // any characters in it are compared literally.
        String sql = "select id from rest_order where id=" + id + " and updateTimeStamp=?";
        Cursor cursor = db.rawQuery(sql, new String[]{timest});

        // moveToFirst is true only if a row with both this id and this exact timestamp text
        // exists. A deleted order or a changed timestamp both give false.
        boolean b = cursor.moveToFirst();

        cursor.close();
        return b;
    }

    /**
     * Populate order item.
     *
     * @param cursor    database cursor;
     * @return vo of order item
     */
    private Order cursorToOrder(Cursor cursor) {
        // Every index below must match the position of the same name in COLUMNS; the cursor must
        // come from a query that selected COLUMNS and must already be positioned on a row.
        Order order = new Order();
        order.setId(cursor.getLong(0));
        order.setOrderTime(cursor.getString(1));
        order.setEndTime(cursor.getString(2));
        order.setTableId(cursor.getInt(3));
        order.setTableName(cursor.getString(4));
        order.setPersonNum(cursor.getInt(5));
        order.setStatus(cursor.getInt(6));
        order.setCancelReason(cursor.getString(7));
        order.setSubTotal(cursor.getDouble(8));
        order.setDiscountAmt(cursor.getDouble(9));
        order.setServiceAmt(cursor.getDouble(10));
        order.setTax1Amt(cursor.getDouble(11));
        order.setTax2Amt(cursor.getDouble(12));
        order.setTax3Amt(cursor.getDouble(13));
        order.setTax1Name(cursor.getString(14));
        order.setTax2Name(cursor.getString(15));
        order.setTax3Name(cursor.getString(16));
        order.setAmount(cursor.getDouble(17));
        order.setInvoiceNum(cursor.getString(18));
        order.setReceiptNote(cursor.getString(19));
        order.setDiscountReason(cursor.getString(20));
        // splitType is read as a short, so a stored value outside the short range would be
        // narrowed.
        order.setSplitType(cursor.getShort(21));
        order.setCashierName(cursor.getString(22));
        order.setCustomerId(cursor.getLong(23));
        order.setCustomerName(cursor.getString(24));
        order.setKitchenRemark(cursor.getString(25));
        order.setRounding(cursor.getDouble(26));
        order.setServiceFeeName(cursor.getString(27));
        // Integer flags become booleans by comparing with 1; for example a stored 1 gives true,
        // and 0, 2 or NULL (read as 0) give false. The same rule applies to hasRefund and the
        // has...Item flags below.
        order.setPrintReceipt(cursor.getInt(28) == 1);
        order.setReceiptPrinterId(cursor.getInt(29));
        order.setWaiterName(cursor.getString(30));
        order.setOrderNum(cursor.getString(31));
        order.setDeliveryFee(cursor.getDouble(32));
        order.setDeliveryArriveDate(cursor.getString(33));
        order.setDeliveryArriveTime(cursor.getString(34));
        order.setServicePercentage(cursor.getDouble(35));
        order.setDiscountPercentage(cursor.getDouble(36));
        order.setTaxStatus(cursor.getInt(37));
        order.setRefundReason(cursor.getString(38));
        order.setMinimumChargeType(cursor.getInt(39));
        order.setMinimumChargeSet(cursor.getDouble(40));
        order.setOrderType(cursor.getInt(41));
        order.setKitchenBarcode(cursor.getString(42));
        order.setCustomerOrderStatus(cursor.getInt(43));
        order.setMinimumCharge(cursor.getDouble(44));
        order.setHasRefund(cursor.getInt(45) == 1);
        order.setUpdateTimeStamp(cursor.getString(46));
        order.setProcessFee(cursor.getDouble(47));
        order.setCashDiscount(cursor.getDouble(48));
        order.setOpenOrderStatus(cursor.getInt(49));
        order.setHasHoldItem(cursor.getInt(50) == 1);
        order.setHasAllItemCooked(cursor.getInt(51) == 1);
        order.setHasAllItemServed(cursor.getInt(52) == 1);
        order.setHasCookedItem(cursor.getInt(53) == 1);
        order.setHasFiredItem(cursor.getInt(54) == 1);
        order.setHasVoidItem(cursor.getInt(55) == 1);
        order.setKdsOrderTime(cursor.getString(56));
        order.setRemark(cursor.getString(57));
        order.setTax1TotalAmt(cursor.getDouble(58));
        order.setTax2TotalAmt(cursor.getDouble(59));
        order.setTax3TotalAmt(cursor.getDouble(60));
        order.setBaseCurrency(cursor.getString(61));
        order.setForeignCurrency(cursor.getString(62));
        order.setExchangeRate(cursor.getDouble(63));
        order.setTransactionTime(cursor.getString(64));
        order.setCancelPerson(cursor.getString(65));
        return order;
    }

    /**
     * Check order update time stamp.
     *
     * @param order Order
     * @return boolean
     */
    public boolean isUnchanged(Order order) {
        //Check Updated Timestamp
        if (!TextUtils.isEmpty(order.getUpdateTimeStamp())) {
            // A timestamp on the order means the row is checked against the database; the result
            // is false when another write has changed updateTimeStamp or removed the row.
            return hasOrderWithTimestamp(order.getId(), order.getUpdateTimeStamp());
        }
        // An order with no timestamp, such as one never loaded from the table, is treated as
        // unchanged without running a query.
        return true;
    }

    /**
     * Delete order by order ID.
     *
     * @param id long
     */
    public void deleteOrder(long id) {
        // The id is turned into text once and concatenated into each where clause. The order row
        // is removed first, then its items, modifiers, payments and split-bill rows, each matched
        // by orderId.
        String ids = id + "";
        // delete order
        db.delete("rest_order", "id=" + ids, null);
        // delete order items
        db.delete("rest_order_item", "orderId=" + ids, null);
        // delete modifier
        db.delete("rest_order_modifier", "orderId=" + ids, null);
        // delete order payment
        db.delete("rest_order_payment", "orderId=" + ids, null);
        // delete order detail summary
        db.delete("rest_split_bill", "orderId=" + ids, null);
    }

    /**
     * Delete member orders within time frame.
     *
     * @param startTime String
     * @param endTime String
     * @param customer customer name or phone, optional
     */
    public void deleteMemberOrders(String startTime, String endTime, String customer) {
        // Targets only finished member orders: orderMemberType must be non-zero and status must be
        // neither 0 nor 5, with endTime inside the inclusive range. This filter is identical to
        // the one in getOrderSummaries, so the rows listed there for the same arguments are the
        // rows removed here.
        String where = " orderMemberType!=0 and (status!=0 and status!=5)  and endTime >=? and endTime<=?";
        String[] args = new String[]{startTime, endTime};
        // One customer value is bound twice, so it removes rows whose name or phone equals it
        // exactly. A null or empty customer applies no customer filter.
        if (!TextUtils.isEmpty(customer)) {
            where += " and  (customerName= ? or  customerPhone= ?)";
            args = new String[]{startTime, endTime, customer, customer};
        }
        db.delete("rest_order", where, args);

    }

    /**
     * Delete order list.
     *
     * @param orderIds List list of order ids
     */
    public void deleteOrders(List<Long> orderIds) {
        // Each id runs the full five-table delete of deleteOrder; an empty list does nothing.
        for (Long id : orderIds) {
            deleteOrder(id);
        }
    }

    /**
     * Get all open orders for the table.
     *
     * @param tableId long
     * @return List<OrderItem> list of order item
     */
    public List<Order> getOpenOrdersByTable(long tableId) {
        // Only status 0 orders of the table are returned, in no specified order because no sort is
        // given.
        String where = "status=0 and tableId=" + tableId;
        List<Order> items = new ArrayList<>();
        Cursor cursor = db.query(false, "rest_order", COLUMNS, where, null, null, null, null,
                null);

        if (cursor.moveToFirst()) {
            do {
                Order order = cursorToOrder(cursor);
                items.add(order);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Get delivery orders.
     *
     * @param deliveryStatus delivery status
     * @return List
     */
    public List<Order> getDeliveryOrders(int deliveryStatus) {
        List<Order> items = new ArrayList<>();
        // Only orderType 2 rows are considered. The leading space matters because this text is
        // appended directly after the table name in the SQL.
        String where = "  where orderType = 2";
        // Delivery status 2 lists only open orders; any other status instead excludes status 4, 2
        // and 7. For example, deliveryStatus 1 gives "where orderType = 2 and (status!=4 and
        // status!=2 and status!=7) and deliveryStatus =1".
        if (deliveryStatus == 2) {
            where += "  and status =0 ";
        } else {
            where += " and (status!=4 and status!=2 and status!=7) ";
        }

        where += " and deliveryStatus =" + deliveryStatus;

        // The column named deliveriedTime is read at index 8 into the delivered time; results are
        // ordered oldest orderTime first.
        String sql = "select " + "id,invoiceNum, orderTime,customerId ,waiterName ,deliveryStatus ,status,deliveryTime "
                + ",deliveriedTime,deliveryman, deliveryArriveDate, deliveryArriveTime, orderNum, orderType, subtotal, deliveryFee, amount from rest_order" + where + " order by orderTime asc";

        // No arguments are bound because the only variable value, deliveryStatus, is an int
        // concatenated into the text.
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                Order order = new Order();
                order.setId(cursor.getLong(0));
                order.setInvoiceNum(cursor.getString(1));
                order.setOrderTime(cursor.getString(2));
                order.setCustomerId(cursor.getLong(3));
                order.setWaiterName(cursor.getString(4));
                order.setDeliveryStatus(cursor.getInt(5));
                order.setStatus(cursor.getInt(6));
                order.setDeliveryTime(cursor.getString(7));
                order.setDeliveredTime(cursor.getString(8));
                order.setDeliveryMan(cursor.getString(9));
                order.setDeliveryArriveDate(cursor.getString(10));
                order.setDeliveryArriveTime(cursor.getString(11));
                order.setOrderNum(cursor.getString(12));
                order.setOrderType(cursor.getInt(13));
                order.setSubTotal(cursor.getDouble(14));
                order.setDeliveryFee(cursor.getDouble(15));
                order.setAmount(cursor.getDouble(16));
                items.add(order);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Get orders summary.
     *
     * @param startTime String
     * @param endTime String
     * @param customer String
     * @return List
     */
    public List<Order> getOrderSummaries(String startTime, String endTime, String customer) {
        String[] columns = new String[]{
                "endTime",
                "amount",
                "invoiceNum",
                "cashierName",
                "customerName",
                "customerPhone",
                "receiptNote",
                "cancelReason",
                "discountReason",
                "orderNum"
        };
        // Same member filter as deleteMemberOrders, but written with a leading "where" because it
        // is appended to a raw select.
        String where = " where orderMemberType!=0 and (status!=0 and status!=5) and endTime >=? and endTime<=?";
        String[] args = new String[]{startTime, endTime};
        if (!TextUtils.isEmpty(customer)) {
            where += " and  (customerName= ? or  customerPhone= ?) ";
            args = new String[]{startTime, endTime, customer, customer};
        }
        List<Order> orders = new ArrayList<>();
        // Column names are joined in array order, so the indexes read in the loop below follow the
        // columns array, newest endTime first.
        String sql = "select " + TextUtils.join(",", columns) + " from rest_order" + where + " order by endTime desc";
        Cursor cursor = db.rawQuery(sql, args);
        // moveToNext on a fresh cursor moves to the first row, so an empty result simply skips the
        // loop.
        while (cursor.moveToNext()) {
            Order order = new Order();
            order.setEndTime(cursor.getString(0));
            order.setAmount(cursor.getDouble(1));
            order.setInvoiceNum(cursor.getString(2));
            order.setCashierName(cursor.getString(3));
            order.setCustomerName(cursor.getString(4));
            order.setCustomerPhone(cursor.getString(5));
            order.setReceiptNote(cursor.getString(6));
            order.setCancelReason(cursor.getString(7));
            order.setDiscountReason(cursor.getString(8));
            order.setOrderNum(cursor.getString(9));
            orders.add(order);
        }
        cursor.close();
        return orders;
    }

    /**
     * Get all open orders.
     *
     * @param orderType order type, negative for all types
     * @return List<Order> list of order item
     */
    public List<Order> getUnfinishedOrders(int orderType) {
        // Status 0 and status 10 both count as unfinished here.
        String where = "(status=0 or status=10)";
        // A negative orderType disables the type filter; 0 and above filter on that exact type.
        if (orderType >= 0) {
            where = where + " and orderType=" + orderType;
        }

        String sortBy;
        // Types 2 and 7 sort by arrival date then time, everything else by invoiceNum. For
        // example, orderType 7 gives rows with status 0 or 10 and type 7, earliest arrival first;
        // orderType -1 gives all types sorted by invoiceNum.
        if (orderType == 2 || orderType == 7) {
            sortBy = "deliveryArriveDate, deliveryArriveTime";
        } else {
            sortBy = "invoiceNum";
        }
        List<Order> items = new ArrayList<>();
        Cursor cursor = db.query(false, "rest_order", COLUMNS, where, null, null, null, sortBy,
                null);

        if (cursor.moveToFirst()) {
            do {
                Order order = cursorToOrder(cursor);
                items.add(order);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Get all delivered orders.
     *
     * @param startTime     String
     * @param endTime       String
     * @param deliveryPerson The person who own the delivery
     * @return List<Order> list of delivered orders
     */
    public List<Order> getDeliveredOrders(String startTime, String endTime, String deliveryPerson) {
        List<Order> orders = new ArrayList<>();
        // Both bounds are inclusive. The trailing space after "= 2" keeps the optional deliveryMan
        // clause separated when appended.
        String where = "endTime>=? and endTime<=? and status = 1 " +
                " and deliveryStatus = 2 ";
        String[] args = new String[]{startTime, endTime};
        // Only null skips the person filter; an empty string still filters on deliveryMan equal to
        // "".
        if (deliveryPerson != null) {
            where = where + "and deliveryMan = ?";
            args = new String[]{startTime, endTime, deliveryPerson};
        }
        String[] columns = new String[]{
                "id",
                "orderTime",
                "endTime",
                "status",
                "amount",
                "customerId",
                "customerName",
                "invoiceNum",
                "deliveryMan",
                "deliveryFee",
                "deliveryArriveDate",
                "deliveryArriveTime",
                "orderType"
        };
        Cursor cursor = db.query(false, "rest_order", columns, where, args, null, null, "endTime desc",
                null);

        if (cursor.moveToFirst()) {
            do {
                Order order = new Order();
                order.setId(cursor.getLong(0));
                order.setOrderTime(cursor.getString(1));
                order.setEndTime(cursor.getString(2));
                order.setStatus(cursor.getInt(3));
                order.setAmount(cursor.getDouble(4));
                order.setCustomerId(cursor.getLong(5));
                order.setCustomerName(cursor.getString(6));
                order.setInvoiceNum(cursor.getString(7));
                order.setDeliveryMan(cursor.getString(8));
                order.setDeliveryFee(cursor.getDouble(9));
                order.setDeliveryArriveDate(cursor.getString(10));
                order.setDeliveryArriveTime(cursor.getString(11));
                order.setOrderType(cursor.getInt(12));
                orders.add(order);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return orders;
    }

    /**
     * Search closed orders.
     *
     * @param startTime     String
     * @param endTime       String
     * @param invoiceNum    String
     * @param isRefunded    boolean
     * @param isItemHold    boolean
     * @param isVoid        boolean
     * @param customerId    long
     * @param waiterName    String
     * @param customerName  String
     * @return List<Order> with different status
     */
    public List<Order> searchOrders(String startTime, String endTime, String invoiceNum,
                                    boolean isRefunded, boolean isItemHold, boolean isVoid, long customerId, String waiterName, String customerName) {
        List<Order> orders = new ArrayList<>();
        String where = "endTime>=? and endTime<=?";
        List<String> args = new ArrayList<>();
        args.add(startTime);
        args.add(endTime);

        // Starts as the always-true "1=1" so every later condition can be appended with " and ".
        // Placeholders are added in the order startTime, endTime, invoiceNum, waiterName,
        // customerName, which is the order of the values in args.
        String sub = "1=1";
        if (!TextUtils.isEmpty(invoiceNum)) {
            sub += " and invoiceNum=?";
            args.add(invoiceNum);
        }

        // get paid and refunded orders.
        if (isRefunded || isVoid) {
            // With both flags set, status 4 or 2 match; with only isVoid, status 4; with only
            // isRefunded, status 2.
            String ex = "";
            if (isRefunded && isVoid) {
                ex = " (status=4 or status=2)";
            } else if (isVoid) {
                ex = " (status=4)";
            } else if (isRefunded) {
                ex = " (status=2)";
            }

            // Held items widen the match instead of narrowing it: an order also qualifies if any
            // of its items has item status 1. For example, isRefunded and isItemHold give
            // "(status=2) or (id in (...))" inside parentheses. isItemHold has no effect when
            // neither isRefunded nor isVoid is set.
            if (isItemHold) {
                ex += " or (id in "
                        + "(select distinct(orderId) from rest_order_item where status=1))";
            }
            sub += " and (" + ex + ")";
        } else {
            // Without refund or void flags the search covers statuses 1, 4, 2 and 7.
            sub += " and (status=1 or status=4 or status=2 or status=7)";
        }
        // A positive id matches that customer; a negative value means any order with a customer; 0
        // applies no customer filter.
        if (customerId > 0) {
            sub += " and customerId=" + customerId;
        } else if (customerId < 0) {
            sub += " and customerId >0";
        }
        if (!TextUtils.isEmpty(waiterName)) {
            sub += " and waiterName=?";
            args.add(waiterName);
        }
        if (!TextUtils.isEmpty(customerName)) {
            sub += " and customerName=?";
            args.add(customerName);
        }

        if (!TextUtils.isEmpty(sub)) {
            where += " and (" + sub + ")";
        }

        // The args list is turned into an array whose size matches the number of "?" placeholders
        // built above. Results are newest endTime first, with id breaking ties.
        Cursor cursor = db.query(false, "rest_order", COLUMNS, where, args.toArray(new String[0]), null, null,
                "endtime desc, id desc", null);

        if (cursor.moveToFirst()) {
            do {
                Order order = cursorToOrder(cursor);
                orders.add(order);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return orders;
    }


    /**
     * Get all open orders for customer
     *
     * @param customerId customer ID
     * @return list of open orders
     */
    public List<Order> getOpenOrdersByCustomer(long customerId) {
        List<Order> orderList = new ArrayList<>();
        // Only the id column is fetched, so apart from the id and items, every field of each
        // returned Order keeps its default value.
        String where = "status=0 and customerId=" + customerId;
        Cursor cursor = db.query(false, "rest_order", new String[]{"id"}, where, null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            do {
                Order order = new Order();
                order.setId(cursor.getLong(0));
                // Runs one item query per open order through orderItemDao.
                order.setOrderItems(orderItemDao
                        .getItemsByOrder(order.getId()));
                orderList.add(order);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return orderList;
    }

    /**
     * Look up an order by kitchen barcode.
     *
     * @param kitchenBarcode kitchen barcode
     * @return always null
     */
    public Order getOrderByBarcode(String kitchenBarcode) {

        String sql = " select id from rest_order where kitchenBarcode like ?";
        // The barcode is wrapped in % on both sides, so any stored barcode containing it as a
        // substring matches; % or _ inside the argument act as LIKE wildcards.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + kitchenBarcode + "%"});

        if (cursor.moveToFirst()) {
            cursor.getLong(0);
        }

        cursor.close();
        return null;
    }

    /**
     * Get all other open orders.
     *
     * @param currentOrderId long
     * @return list of Order
     */
    public List<Order> getOtherOpenOrders(long currentOrderId) {
        // Lists every status 0 order except the current one, sorted by invoiceNum.
        String where = "status=0 and id!=" + currentOrderId;
        List<Order> items = new ArrayList<>();
        Cursor cursor = db.query(false, "rest_order", COLUMNS, where, null, null, null, "invoiceNum",
                null);

        if (cursor.moveToFirst()) {
            do {
                Order order = cursorToOrder(cursor);
                items.add(order);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }


    /**
     * Get orders with status 5 within the given order time range.
     *
     * @param startTime     start time
     * @param endTime       end time
     * @param customerName  part of the customer's name, optional
     * @return List<Order> list of orders
     */
    public List<Order> getRefundedOrders(String startTime, String endTime, String customerName) {
        List<Order> orders = new ArrayList<>();
        String[] columns = new String[]{"id",
                "orderTime",
                "endTime",
                "tableId",
                "tableName",
                "personNum",
                "status",
                "cancelReason",
                "subTotal",
                "discountAmt",
                "serviceAmt",
                "tax1Amt",
                "tax2Amt",
                "tax3Amt",
                "tax1Name",
                "tax2Name",
                "tax3Name",
                "amount",
                "invoiceNum",
                "receiptNote",
                "discountReason",
                "splitType",
                "cashierName",
                "customerId",
                "customerName",
                "remark",
                "rounding",
                "serviceFeeName",
                "receiptPrinterId",
                "refundReason",
                "deliveryFee",
                "orderNum",
                "taxStatus",
                "waiterName",
                "tax1TotalAmt",
                "tax2TotalAmt",
                "tax3TotalAmt",
                "baseCurrency",
                "foreignCurrency",
                "exchangeRate",
                "orderType"};
        // Uses its own 41-column list, so the indexes read below differ from cursorToOrder. The
        // time range is on orderTime, while sorting is on endtime.
        String sql = "select " + TextUtils.join(",", columns)
                + " from rest_order where orderTime>=? and "
                + "orderTime<=?";
        String[] args = new String[]{startTime, endTime};

        // Both branches restrict to status 5; a non-empty name also adds a substring match. For
        // example, "ann" binds "%ann%" as the third argument.
        if (!TextUtils.isEmpty(customerName)) {
            sql += " and status=5 and customerName like ?";
            args = new String[]{startTime, endTime, "%" + customerName + "%"};
        } else {
            sql += " and status=5";
        }

        // Newest end time first, with id descending as the tie-breaker.
        sql += " order by endtime desc, id desc";
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                Order order = new Order();
                order.setId(cursor.getLong(0));
                order.setOrderTime(cursor.getString(1));
                order.setEndTime(cursor.getString(2));
                order.setTableId(cursor.getInt(3));
                order.setTableName(cursor.getString(4));
                order.setPersonNum(cursor.getInt(5));
                order.setStatus(cursor.getInt(6));
                order.setCancelReason(cursor.getString(7));
                order.setSubTotal(cursor.getDouble(8));
                order.setDiscountAmt(cursor.getDouble(9));
                order.setServiceAmt(cursor.getDouble(10));
                order.setTax1Amt(cursor.getDouble(11));
                order.setTax2Amt(cursor.getDouble(12));
                order.setTax3Amt(cursor.getDouble(13));
                order.setTax1Name(cursor.getString(14));
                order.setTax2Name(cursor.getString(15));
                order.setTax3Name(cursor.getString(16));
                order.setAmount(cursor.getDouble(17));
                order.setInvoiceNum(cursor.getString(18));
                order.setReceiptNote(cursor.getString(19));
                order.setDiscountReason(cursor.getString(20));
                order.setSplitType(cursor.getShort(21));
                order.setCashierName(cursor.getString(22));
                order.setCustomerId(cursor.getLong(23));
                order.setCustomerName(cursor.getString(24));
                order.setKitchenRemark(cursor.getString(25));
                order.setRounding(cursor.getDouble(26));
                order.setServiceFeeName(cursor.getString(27));
                order.setReceiptPrinterId(cursor.getInt(28));
                order.setRefundReason(cursor.getString(29));
                order.setDeliveryFee(cursor.getDouble(30));
                order.setOrderNum(cursor.getString(31));
                order.setTaxStatus(cursor.getInt(32));
                order.setWaiterName(cursor.getString(33));
                order.setTax1TotalAmt(cursor.getDouble(34));
                order.setTax2TotalAmt(cursor.getDouble(35));
                order.setTax3TotalAmt(cursor.getDouble(36));
                order.setBaseCurrency(cursor.getString(37));
                order.setForeignCurrency(cursor.getString(38));
                order.setExchangeRate(cursor.getDouble(39));
                order.setOrderType(cursor.getInt(40));
                orders.add(order);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return orders;
    }

    /**
     * Query order with id.
     *
     * @param id long
     * @return Order
     */
    public Order getOrder(long id) {
        // Stays null when no row has this id.
        Order order = null;

        String where = " id=" + id;
        Cursor cursor = db.query(false, "rest_order", COLUMNS, where, null, null, null, null,
                null);

        if (cursor.moveToFirst()) {
            order = cursorToOrder(cursor);
        }
        cursor.close();
        return order;
    }

    /**
     * Check if there are pending delivery orders, optionally for one customer.
     *
     * @param customerId customer ID, 0 or less for all customers
     * @return boolean
     */
    public boolean hasDeliveryOrders(long customerId) {
        String sql;
        // Pending means orderType 2, status not 2 and deliveryStatus not 2. A positive customer id
        // narrows this to that customer; 0 or less checks all orders.
        if (customerId > 0) {
            sql = " select id from rest_order where " + " status!=2 and orderType = 2  and deliveryStatus !=2 and customerId=" + customerId;
        } else {
            sql = " select id from rest_order where " + " status!=2 and orderType = 2  and deliveryStatus !=2";
        }
        Cursor cursor = db.rawQuery(sql, null);
        // Only the row count is used; any matching row makes the method return true.
        boolean result = cursor.getCount() == 0;
        cursor.close();
        return !result;
    }

    /**
     * Check if customer has open table.
     *
     * @param customerId Long
     * @return boolean
     */
    public boolean hasOpenTableForCustomer(long customerId) {
        return hasOpenTable(customerId, 0);
    }

    /**
     * Check if table group has open table.
     *
     * @param tableGroupID int
     * @return boolean
     */
    public boolean hasOpenTableInGroup(int tableGroupID) {
        return hasOpenTable(0, tableGroupID);
    }

    /**
     * Check if customer has open orders.
     *
     * @param customerId Long
     * @return boolean
     */
    public boolean hasOpenOrders(long customerId) {
        String sql;
        // A positive id checks that customer's status 0 orders; 0 or less checks for any status 0
        // order.
        if (customerId > 0) {
            sql = " select id from rest_order where " + " status=0 and customerId=" + customerId;
        } else {
            sql = " select id from rest_order where " + " status=0";
        }
        Cursor cursor = db.rawQuery(sql, null);
        boolean result = cursor.getCount() == 0;
        cursor.close();
        return !result;
    }

    /**
     * Check if there is open orders
     *
     * @return boolean
     */
    public boolean noOpenOrders() {

        String sql = "select id from rest_order where status=0";
        Cursor cursor = db.rawQuery(sql, null);
        // An empty result means moveToFirst fails, so the method returns true exactly when no
        // status 0 order exists.
        boolean result = !cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Refund order.
     *
     * @param refundOrder Entity
     * @param order       Order
     */
    public void refundOrder(RefundOrder refundOrder, Order order) {

        // refund reward point
        double subTotal = order.getSubTotal();
        // One ContentValues object is reused for each insert and for the final order update, so it
        // is cleared before each use; without that, reward log keys would reach the rest_order
        // update.
        ContentValues values = new ContentValues();
        long customerId = order.getCustomerId();
        // Any non-zero customer id requires order.getCustomer() to return a customer, since its
        // member type is read at once.
        if (order.getCustomerId() != 0) {
            Customer customer = order.getCustomer();
            MemberType type = customer.getMemberType();

            if (type != null && type.getIsReward()) {
                // calculate base reward points
                int rewardPoints = (int) MoneyMath.divideRatioPrecise(subTotal, type.getRewardPointUnit());
                // The int cast drops the fraction of the ratio MoneyMath returns for subtotal and
                // reward point unit; for example, a ratio of 5.75 deducts 5 points. A zero result
                // skips both the deduction and its log row.
                if (rewardPoints != 0) {
                    // update customer Reward Point.
                    String sql = "update rest_customer set rewardPoint = rewardPoint -"
                            + rewardPoints + " where id = " + customerId;
                    // The deduction runs in SQL against the stored value, while the log row below
                    // computes the remaining balance from the in-memory customer.
                    db.execSQL(sql);

                    // update customer log.
                    values.clear();
                    values.put("rewardPoint", -rewardPoints);
                    // For example, a customer holding 100 points with 5 deducted gets a log row of
                    // -5 with 95 remaining.
                    values.put("remainingRewardPoint", customer.getRewardPoint() - rewardPoints);
                    values.put("operation", refundOrder.getOperation());
                    values.put("operationTime", refundOrder.getOperationTime());
                    values.put("operator", refundOrder.getOperator());
                    values.put("customerName", order.getCustomerName());
                    values.put("customerPhone", customer.getTel());
                    values.put("memberTypeName", type.getName());
                    db.insert("rest_member_reward_log", null, values);
                }

                // Deduct extra gift points
                MemberGiftDao memberGiftDao = new MemberGiftDao(db);
                // The gift map is keyed by item id, so when two gifts share an item id the one
                // listed later wins.
                List<MemberGift> memberGifts = memberGiftDao.getMemberGifts();
                Map<Long, MemberGift> memberGiftMap = new HashMap<>();
                for (MemberGift memberGift : memberGifts) {
                    memberGiftMap.put(memberGift.getItemId(), memberGift);
                }
                StringBuilder notes = new StringBuilder();
                double rewardPoint = 0;
                // Only items flagged as gifts count. Their points are giftRewardPoint times
                // quantity, and the gift's name is added to the notes only when a matching
                // MemberGift exists.
                for (OrderItem item : order.getOrderItems()) {
                    if (item.isGift()) {
                        MemberGift memberGift = memberGiftMap.get(item.getItemId());
                        rewardPoint += item.getGiftRewardPoint() * item.getQty();
                        if (memberGift != null) {
                            notes.append(" ").append(" ").append(memberGift.getName());
                        }
                    }
                }
                // Gift points are added back to the customer rather than deducted.
                if (rewardPoint != 0) {
                    // update customer log.
                    values.clear();
                    values.put("rewardPoint", rewardPoint);
                    // The remaining balance accounts for both steps. Continuing the example, 100
                    // held, 5 deducted and 20 gift points gives a remaining balance of 115.
                    values.put("remainingRewardPoint", customer.getRewardPoint() + rewardPoint - rewardPoints);
                    values.put("operation", refundOrder.getOperation());
                    values.put("operationTime", refundOrder.getOperationTime());
                    values.put("operator", refundOrder.getOperator());
                    values.put("customerName", order.getCustomerName());
                    values.put("customerPhone", customer.getTel());
                    values.put("memberTypeName", type.getName());
                    values.put("notes", notes.toString());
                    db.insert("rest_member_reward_log", null, values);

                    String sql = "update rest_customer set rewardPoint = rewardPoint +"
                            + rewardPoint + " where id = " + customerId;
                    db.execSQL(sql);
                }
            }
        }
        //update gift card balance
        GiftCardDao giftCardDao = new GiftCardDao(db);
        // Each payment made with a gift card (non-zero card id) gets a log row with the payment
        // amount, payInOut false, transaction type 3, the cashier as operator and the invoice
        // number as note. Payments without a card are skipped.
        GiftCardLogDao giftCardLogDao = new GiftCardLogDao(db);
        for (OrderPayment orderPayment : refundOrder.getPayments()) {
            if (orderPayment.getGiftCardId() != 0) {
                GiftCardLog giftCardLog = new GiftCardLog();
                giftCardLog.setAmount(orderPayment.getAmount());
                giftCardLog.setPayInOut(false);
                giftCardLog.setGiftCardId(orderPayment.getGiftCardId());
                giftCardLog.setTransactionTime(TimeUtils.getDateTime());
                giftCardLog.setTransactionType(3);
                giftCardLog.setOperator(orderPayment.getCashierName());
                giftCardLog.setNote(order.getInvoiceNum());

                double balance = giftCardDao.getBalance(orderPayment.getGiftCardId());
                // The logged balance is the payment amount added by MoneyMath to the balance that
                // giftCardDao reports before this log row is inserted; for example, 20 refunded
                // onto a card reporting 30 logs 50.
                giftCardLog.setBalance(MoneyMath.addDoubles(giftCardLog.getAmount(), balance));
                giftCardLogDao.insert(giftCardLog);
            }
        }
        // The order row takes its refund fields from the passed order, so the caller must already
        // have set refundReason, status, hasRefund and endTime.
        values.clear();
        values.put("refundReason", order.getRefundReason());
        values.put("status", order.getStatus());
        values.put("hasRefund", order.isHasRefund() ? 1 : 0);
        values.put("endTime", order.getEndTime());
        // The id is bound as text and matched against the id column.
        db.update("rest_order", values, "id=?", new String[]{"" + order.getId()});
    }

    /**
     * Update the delivery status of the given orders.
     *
     * @param orders         orders to update
     * @param deliveryStatus new delivery status
     * @param deliveryTime   time stored as delivered time for status 2, else as delivery time
     * @param deliveryPerson delivery person, stored unless status is 2
     */
    public void updateDeliveryStatus(List<Order> orders, int deliveryStatus, String deliveryTime, String deliveryPerson) {

        // Each order gets its own update; an empty list changes nothing.
        for (Order order : orders) {
            ContentValues values = new ContentValues();
            values.put("deliveryStatus", deliveryStatus);
            // Status 2 records only the delivered time and leaves deliveryTime and deliveryman as
            // they were.
            if (deliveryStatus == 2) {
                values.put("deliveriedTime", deliveryTime);
            } else {
                values.put("deliveryTime", deliveryTime);
                // Any other status overwrites both deliveryTime and deliveryman, with a null
                // person written as NULL.
                values.put("deliveryman", deliveryPerson);
            }
            String where = "id = " + order.getId();
            db.update("rest_order", values, where, null);
        }
    }

    /**
     * Alias of deleteOrder, removing the order and its child rows.
     */
    public void delete(long id) {
        deleteOrder(id);
    }

    /**
     * Alias of deleteOrders.
     */
    public void removeOrders(List<Long> orderIds) {
        deleteOrders(orderIds);
    }

    /**
     * Alias of getOrder; returns null when the id is absent.
     */
    public Order queryOrder(long id) {
        return getOrder(id);
    }

    /**
     * Alias of searchOrders with identical arguments and filter rules.
     */
    public List<Order> queryOrders(String startTime, String endTime, String invoiceNum, boolean isRefunded,
                                   boolean isItemHold, boolean isVoid, long customerId, String waiterName, String customerName) {
        return searchOrders(startTime, endTime, invoiceNum, isRefunded, isItemHold, isVoid, customerId, waiterName, customerName);
    }

    /**
     * Alias of refundOrder.
     */
    public void saveRefund(RefundOrder refundOrder, Order order) {
        refundOrder(refundOrder, order);
    }

    /**
     * Alias of getOpenOrdersByTable, so only status 0 orders are returned.
     */
    public List<Order> getOrdersByTable(long tableId) {
        return getOpenOrdersByTable(tableId);
    }

    /**
     * Alias of getUnfinishedOrders; despite the parameter being an order type, it filters on
     * status 0 or 10 and on that type.
     */
    public List<Order> findByStatus(int orderType) {
        return getUnfinishedOrders(orderType);
    }

    /**
     * Alias of getDeliveryOrders.
     */
    public List<Order> findTakeOrders(int deliveryStatus) {
        return getDeliveryOrders(deliveryStatus);
    }

    /**
     * Alias of updateDeliveryStatus.
     */
    public void updateOrders(List<Order> orders, int deliveryStatus, String deliveryTime, String deliveryPerson) {
        updateDeliveryStatus(orders, deliveryStatus, deliveryTime, deliveryPerson);
    }

    /**
     * The delivery orders that the delivery person took out, by order time, for the delivery
     * report. No delivery person matches no order.
     */
    public List<Order> search(String startTime, String endTime, String deliveryman) {
        List<Order> orders = new ArrayList<>();
        // A null deliveryman is bound as an empty string, since Android rejects null entries in
        // selection arguments. Rows whose deliveryman is NULL never equal '' and so are not
        // returned. Any deliveryStatus above 0 qualifies, and results are oldest orderTime first.
        Cursor cursor = db.query("rest_order", COLUMNS,
                "orderType=2 and deliveryStatus>0 and orderTime>=? and orderTime<=? and deliveryman=?",
                new String[]{startTime, endTime, deliveryman == null ? "" : deliveryman}, null, null, "orderTime");
        // Uses COLUMNS, so rows are mapped through cursorToOrder like the full-row reads.
        while (cursor.moveToNext()) {
            orders.add(cursorToOrder(cursor));
        }
        cursor.close();
        return orders;
    }

    public List<Order> findByDate(String startTime, String endTime, String customerName) {
        // Alias of getRefundedOrders.
        return getRefundedOrders(startTime, endTime, customerName);
    }

    public List<Order> findByDateRange(String startTime, String endTime, String customerName) {
        // Alias of getRefundedOrders, same as findByDate.
        return getRefundedOrders(startTime, endTime, customerName);
    }

    public List<Order> find(String startTime, String endTime, String customer) {
        // Alias of getOrderSummaries.
        return getOrderSummaries(startTime, endTime, customer);
    }

    public void delete(String startTime, String endTime, String customer) {
        // Alias of deleteMemberOrders, using the same filter as find.
        deleteMemberOrders(startTime, endTime, customer);
    }

    public boolean hasOrders(long customerId) {
        // Alias of hasOpenOrders.
        return hasOpenOrders(customerId);
    }

    public boolean isCustomerUsed(long customerId) {
        // Alias of hasOpenOrders, so only status 0 orders count as use.
        return hasOpenOrders(customerId);
    }

    public boolean hasPendingOrders(long customerId) {
        // Alias of hasDeliveryOrders.
        return hasDeliveryOrders(customerId);
    }

    public boolean isCustomerReferenced(long customerId) {
        // Alias of hasDeliveryOrders.
        return hasDeliveryOrders(customerId);
    }

    public boolean hasUnsettled() {
        // True when any status 0 order exists.
        return !noOpenOrders();
    }

    public boolean isLocked() {
        // Same result as hasUnsettled: true when any status 0 order exists.
        return !noOpenOrders();
    }

    public boolean checkOrderStatus(Order order) {
        // Alias of isUnchanged.
        return isUnchanged(order);
    }

    /**
     * Marks the order as served by the kitchen.
     */
    public void markKdsDone(long orderId) {
        // Only the hasAllItemServed flag is set; the other item flags and updateTimeStamp are left
        // unchanged.
        ContentValues values = new ContentValues();
        values.put("hasAllItemServed", 1);
        db.update("rest_order", values, "id=?", new String[]{String.valueOf(orderId)});
    }
}
