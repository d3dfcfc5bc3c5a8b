package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Table;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes the changes made to open orders, and records each change in rest_log_order.
 */
public class OrderLogDao extends BaseDao {

    public OrderLogDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Made on each use: OrderDao2 creates an OrderLogDao of its own.
     */
    private OrderDao2 orders() {
        return new OrderDao2(db);
    }

    private void insertLog(String orderNum, String event, String details) {
        ContentValues values = new ContentValues();
        values.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("orderNum", orderNum);
        values.put("event", event);
        values.put("details", details);
        values.put("createTimestamp", System.currentTimeMillis());
        db.insert("rest_log_order", null, values);
    }

    private void updateOrderColumn(long orderId, String column, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else {
            values.put(column, (String) value);
        }
        db.update("rest_order", values, "id=?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Writes the order's billing state as its caller computed it, then records the order under
     * the event its caller set.
     */
    public void logOrder(Order order) {
        orders().updateOrderSummary(order);
        insertLog(order.getOrderNum(), order.getLogEvent(), order.toString());
    }

    /**
     * Writes the order's billing state, then records it.
     */
    public void addOrderLog(Order order) {
        logOrder(order);
    }

    public void saveOrderLog(Order order) {
        logOrder(order);
    }

    /**
     * Writes the order's billing state, then records it.
     */
    public void updateOrderLog(Order order) {
        orders().updateOrderSummary(order);
    }

    /**
     * Writes the order's lines as they stand, with their modifiers' quantities, deleting the
     * stored lines no longer on it, then records them.
     */
    public void addOrderItemLog(Order order) {
        OrderItemDao itemDao = new OrderItemDao(db);
        List<OrderItem> lines = order.getOrderItems();
        for (OrderItem stored : itemDao.getOrderItems(order.getId())) {
            boolean kept = false;
            for (OrderItem line : lines) {
                kept |= line.getId() == stored.getId();
            }
            if (!kept) {
                itemDao.deleteItem(stored.getId());
            }
        }
        for (OrderItem line : lines) {
            itemDao.updateItem(line);
            for (OrderModifier modifier : line.getOrderModifiers()) {
                ContentValues qty = new ContentValues();
                qty.put("qty", modifier.getQty());
                db.update("rest_order_modifier", qty, "id=?", new String[]{String.valueOf(modifier.getId())});
            }
        }
        logItems(lines, order.getId());
    }

    /**
     * Stores the lines as new lines of the order (a split copies them from the order it splits),
     * then records them.
     */
    public void addItemLogs(List<OrderItem> items, long orderId) {
        for (OrderItem item : items) {
            item.setId(0);
        }
        new OrderItemDao(db).insertOrderItems(items, orderId, 0);
        logItems(items, orderId);
    }

    private void logItems(List<OrderItem> items, long orderId) {
        String orderNum = null;
        Cursor c = db.rawQuery("select orderNum from rest_order where id=?", new String[]{String.valueOf(orderId)});
        if (c.moveToFirst()) {
            orderNum = c.getString(0);
        }
        c.close();
        for (OrderItem item : items) {
            insertLog(orderNum, "orderItem", item.toString());
        }
    }

    /**
     * The local side of a tip adjust: writes the payment's gratuity, then records the payment.
     */
    public void addPaymentLog(OrderPayment payment) {
        ContentValues values = new ContentValues();
        values.put("gratuityName", payment.getGratuityName());
        values.put("gratuityAmount", payment.getGratuityAmount());
        values.put("gratuityPercentage", payment.getGratuityPercentage());
        values.put("gratuityNote", payment.getGratuityNote());
        db.update("rest_order_payment", values, "id=?", new String[]{String.valueOf(payment.getId())});
        insertLog(null, "orderPayment", payment.toString());
    }

    /**
     * Refreshes the order's change stamp and its void-item flag from its lines.
     */
    public void refreshOrder(long orderId) {
        String[] args = {String.valueOf(orderId)};
        Cursor c = db.rawQuery("select id from rest_order_item where orderId=? and status=1", args);
        boolean hasVoid = c.moveToFirst();
        c.close();
        ContentValues values = new ContentValues();
        values.put("hasVoidItem", hasVoid ? 1 : 0);
        values.put("updateTimeStamp", String.valueOf(System.currentTimeMillis()));
        db.update("rest_order", values, "id=?", args);
    }

    public void updateSync(long orderId) {
        refreshOrder(orderId);
    }

    public void prepareOrderUpdate(long orderId) {
        refreshOrder(orderId);
    }

    public void updateStatus(long orderId, int status) {
        updateOrderColumn(orderId, "status", status);
    }

    /**
     * Sets the order's refund flag.
     */
    public void updateFlag(long orderId, int flag) {
        updateOrderColumn(orderId, "hasRefund", flag);
    }

    public void updateKdsOrderTime(long orderId, String kdsOrderTime) {
        updateOrderColumn(orderId, "kdsOrderTime", kdsOrderTime);
    }

    public void updateOpenOrderStatus(long orderId, int openOrderStatus) {
        updateOrderColumn(orderId, "openOrderStatus", openOrderStatus);
    }

    public void updateMinimumCharge(Order order) {
        ContentValues values = new ContentValues();
        values.put("minimumCharge", order.getMinimumCharge());
        values.put("minimumChargeSet", order.getMinimumChargeSet());
        values.put("minimumChargeType", order.getMinimumChargeType());
        values.put("amount", order.getAmount());
        values.put("personNum", order.getPersonNum());
        db.update("rest_order", values, "id=?", new String[]{String.valueOf(order.getId())});
    }

    /**
     * Splits an order: the source lines go to the source order, stored as a new order when it is
     * the split copy of the target, and the target lines stay on the target; both orders keep the
     * billing state their caller computed. A line of the split stands for the stored lines it
     * merges (its combined ids) and for part of their quantity: whole stored lines move, and a
     * stored line that is split keeps the rest of its quantity while a copy takes the part moved.
     */
    public void transferItems(Order source, Order target, List<OrderItem> sourceItems, List<OrderItem> targetItems) {
        OrderItemDao itemDao = new OrderItemDao(db);
        Map<Long, OrderItem> lines = new HashMap<>();
        for (OrderItem stored : itemDao.getOrderItems(target.getId())) {
            lines.put(stored.getId(), stored);
        }
        // The split part comes as a copy of the target order: it is stored as an order of its own.
        if (source.getId() == 0 || source.getId() == target.getId()) {
            orders().insertOrder(source);
        }
        for (OrderItem item : sourceItems) {
            takeLines(itemDao, source, item, lines);
        }
        for (OrderItem item : targetItems) {
            takeLines(itemDao, target, item, lines);
        }
        orders().updateOrderSummary(source);
        orders().updateOrderSummary(target);
        orders().closeTableIfEmpty(source.getTableId());
    }

    private void takeLines(OrderItemDao itemDao, Order order, OrderItem item, Map<Long, OrderItem> lines) {
        double qty = item.getQty();
        for (long id : item.getCombineItemIds().isEmpty()
                ? Collections.singletonList(item.getId()) : item.getCombineItemIds()) {
            OrderItem line = lines.get(id);
            double take = line == null ? 0 : Math.min(line.getQty(), qty);
            if (take <= 0) {
                continue;
            }
            if (take < line.getQty()) {
                OrderItem part = item.clone();
                part.setId(0);
                part.setQty(take);
                part.setDiscountAmt(item.getDiscountAmt() * take / item.getQty());
                itemDao.insertOrderItems(Collections.singletonList(part), order.getId(), 0);
                double keep = (line.getQty() - take) / line.getQty();
                db.execSQL("update rest_order_item set qty=?, discountAmt=discountAmt*? where id=?",
                        new Object[]{line.getQty() - take, keep, id});
                itemDao.scaleModifiers(id, keep);
            } else {
                itemDao.moveOrderItem(order, line);
            }
            line.setQty(line.getQty() - take);
            qty -= take;
        }
    }

    /**
     * Seats the order at the table and frees the table it leaves when nothing else is open there.
     */
    public void changeTable(Order order, Table table, String account) {
        long oldTableId = order.getTableId();
        ContentValues values = new ContentValues();
        values.put("tableId", table.getId());
        values.put("tableName", table.getName());
        db.update("rest_order", values, "id=?", new String[]{String.valueOf(order.getId())});
        ContentValues open = new ContentValues();
        open.put("isOpen", 1);
        db.update("rest_table", open, "id=?", new String[]{String.valueOf(table.getId())});
        orders().closeTableIfEmpty(oldTableId);
    }

    /**
     * Stores the order's customer (the local side of a customer update); the order keeps its
     * lines and its table.
     */
    public void deleteOrder(Order order) {
        ContentValues values = new ContentValues();
        values.put("customerId", order.getCustomerId());
        values.put("customerName", order.getCustomerName());
        values.put("customerPhone", order.getCustomerPhone());
        db.update("rest_order", values, "id=?", new String[]{String.valueOf(order.getId())});
    }

    /**
     * Stores the order's billing state as the caller left it and frees its table.
     */
    public void releaseOrder(Order order) {
        orders().updateOrderSummary(order);
        orders().closeTableIfEmpty(order.getTableId());
    }

    /**
     * Stores the order's status, end time and cancel reason, and frees its table.
     */
    public void voidOrder(Order order) {
        ContentValues values = new ContentValues();
        values.put("status", order.getStatus());
        values.put("endTime", order.getEndTime());
        values.put("cancelReason", order.getCancelReason());
        values.put("cancelPerson", order.getCancelPerson());
        db.update("rest_order", values, "id=?", new String[]{String.valueOf(order.getId())});
        orders().closeTableIfEmpty(order.getTableId());
    }

    public void closeOrder(Order order) {
        voidOrder(order);
    }

    public void endOrder(Order order) {
        orders().updateOrderSummary(order);
        orders().closeTableIfEmpty(order.getTableId());
    }

    /**
     * Merges the old order into the new one: stores the new order when it has no id yet and moves
     * the old order's lines to it. The account is the one who merges.
     */
    public void splitOrder(Order oldOrder, Order newOrder, String account) {
        if (newOrder.getId() == 0) {
            orders().insertOrder(newOrder);
        }
        OrderItemDao itemDao = new OrderItemDao(db);
        for (OrderItem item : oldOrder.getOrderItems()) {
            itemDao.moveOrderItem(newOrder, item);
        }
        orders().updateOrderSummary(newOrder);
    }
}
