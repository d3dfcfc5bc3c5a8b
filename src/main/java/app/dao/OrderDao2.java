/*
 * Writes orders, customers, payments and table status to the local SQLite tables, and checks an
 * order's lines against stock before the order is placed. saveNewOrder opens the table and upserts
 * the customer. It copies the customer's id, name, phone and member type onto the order, then
 * calls insertOrder, which stores the row and writes the new row id back. The update methods and
 * insertPayment later use that id as their key. There are two stock checks: checkItemStock
 * compares whole items with rest_item_qty, while getStockShortages breaks dishes and modifiers
 * down through inventory_recipe into ingredient amounts from inventory_analysis. Payments are
 * voided by setting status 2, and many public methods only forward to a longer-named one.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;

import app.order.util.OrderItemUtils;
import app.util2.CrashReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDao2 extends OrderDao {

    public OrderDao2(SQLiteDatabase db) {
        super(db);
        new OrderLogDao(db);
    }

    /**
     * Returns a map from ingredient name to the order lines that could not be covered, or an empty
     * map. summarizedQty starts as the stock per ingredient rounded to five decimals and only
     * takes deductions that leave it non-negative. qtySubtracted keeps the running net of every
     * deduction and addition. Example: with stock 5, a dish needing 3 per serving ordered twice
     * gives 5-6=-1, so a shortage is listed, summarizedQty stays 5 and qtySubtracted is -1. A
     * later type 2 modifier adding 1 per serving twice then makes summarizedQty 7 and
     * qtySubtracted 1.
     */
    public Map<String, List<CheckOrderItem>> getStockShortages(List<OrderItem> orderItems) {
        Map<String, Double> summarizedQty = new HashMap<>();
        String queryStr = "select itemName,round(" + "qty" + ",5) from inventory_analysis";
        Cursor cursor = db.rawQuery(queryStr, null);
        while (cursor.moveToNext()) {
            summarizedQty.put(cursor.getString(0), cursor.getDouble(1));
        }
        cursor.close();
        Map<String, List<CheckOrderItem>> shortages = new HashMap<>();

        Map<String, Double> qtySubtracted = new HashMap<>();
        for (OrderItem orderItem : orderItems) {
            double qty = orderItem.getQty();
            String itemName = orderItem.getItemName();
            List<OrderModifier> modifiers = orderItem.getOrderModifiers();
            long itemID = orderItem.getItemId();

            // The dish's own recipe is read with typeId 0, and passing -1 as the type keeps it on
            // the subtracting path.
            applyRecipeStock(summarizedQty, qtySubtracted, qty, itemID, itemName, shortages, -1);

            // Modifiers go through the same two maps with their own quantity and type. Their
            // typeId 1 recipe rows draw on, or add to, the stock left after the dish.
            if (modifiers != null && modifiers.size() != 0) {
                for (OrderModifier m : modifiers) {
                    if (m != null)
                        applyRecipeStock(summarizedQty, qtySubtracted, m.getQty(), m.getModifierId(),
                                m.getModifierName(), shortages, m.getType());
                }
            }
        }

        // An ingredient is cleared when its net running total ends at zero or above, as in the
        // example where an added-back modifier covers the earlier deficit. Entries whose net total
        // stays negative are returned.
        for (Map.Entry<String, Double> entry : qtySubtracted.entrySet()) {
            String itemName = entry.getKey();
            if (entry.getValue() >= 0 && shortages.containsKey(itemName)) {
                shortages.remove(itemName);
            }
        }

        return shortages;
    }

    /**
     * Applies one dish's or modifier's recipe to both maps for qty servings. A type below zero
     * selects typeId 0 recipe rows and any other type selects typeId 1. Type 2 adds recipeQty
     * times qty back to stock, and every other type subtracts it.
     */
    private void applyRecipeStock(Map<String, Double> summarizedQty, Map<String, Double> qtySubtracted, double qty,
                                  long dishId, String itemName, Map<String, List<CheckOrderItem>> shortages, int type) {
        int modifierType = type < 0 ? 0 : 1;
        String query = "select itemName,qty,unit from inventory_recipe" + " where " + "dishId" + " = " + dishId
                + " and " + "typeId" + " = " + modifierType;
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            double qtyInUnit = 0;
            String ingredientName = c.getString(0);
            double qtyPerServe = summarizedQty.get(ingredientName);
            double recipeQty = c.getDouble(1);
            // qtyInUnit continues from the net total when this ingredient was already touched
            // during this check; otherwise it starts from the stock figure.
            if (qtySubtracted.containsKey(ingredientName)) {
                qtyInUnit = qtySubtracted.get(ingredientName);
            } else {
                qtyInUnit = summarizedQty.get(ingredientName);
            }
            double newQtyPerServe;
            if (type == 2) {
                double addQty = recipeQty * qty;
                newQtyPerServe = qtyPerServe + addQty;
                qtyInUnit = qtyInUnit + addQty;
            } else {
                double minusQty = recipeQty * qty;
                newQtyPerServe = qtyPerServe - minusQty;
                qtyInUnit = qtyInUnit - minusQty;
            }
            // The net total is stored whether or not the deduction fits, so later lines and the
            // final pass in getStockShortages see the full demand.
            qtySubtracted.put(ingredientName, qtyInUnit);
            // A shortage records the dish or modifier name and its serving count under the
            // ingredient name, with totalQty set to the stock available before this deduction.
            // Several lines that are short of the same ingredient share one list.
            if (newQtyPerServe < 0) {
                List<CheckOrderItem> ciList;
                if (shortages.containsKey(ingredientName)) {
                    ciList = shortages.get(ingredientName);
                } else {
                    ciList = new ArrayList<>();
                }

                CheckOrderItem ci = new CheckOrderItem();
                ci.setQty(qty);
                ci.setItemName(itemName);
                ci.setTotalQty(qtyPerServe);
                ci.setUnit(c.getString(2));
                ciList.add(ci);
                shortages.put(ingredientName, ciList);
            } else {
                // Only a deduction that fits is committed, so after a shortage the next line is
                // tested against the stock that was left before the failed one.
                summarizedQty.put(ingredientName, newQtyPerServe);
            }
        }
        c.close();
    }

    /**
     * Resolves the database row for a customer and writes its details. With id 0, an existing row
     * with the same tel is reused, so entering a known phone number updates that customer instead
     * of adding a duplicate; otherwise a new row is inserted. The resulting id is set on the
     * customer and returned. SQLiteDatabase.insert returns -1 when the insert fails.
     */
    private long saveCustomer(Customer customer) {
        long customerId = customer.getId();
        if (customerId == 0) {
            String query = "SELECT " + "id" + " from " + "rest_customer" + " where " + "tel" + "=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(customer.getTel())});
            if (cursor.moveToFirst()) {
                customerId = cursor.getInt(0);
            }
            cursor.close();
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("name", customer.getName());
        initialValues.put("address1", customer.getAddress1());
        initialValues.put("address2", customer.getAddress2());
        initialValues.put("address3", customer.getAddress3());
        initialValues.put("zipCode", customer.getZipCode());
        initialValues.put("tel", customer.getTel());
        initialValues.put("email", customer.getEmail());
        initialValues.put("deliveryFee", customer.getDeliveryFee());
        // New customer
        if (customerId == 0) {
            customerId = db.insert("rest_customer", null, initialValues);
        } else {
            db.update("rest_customer", initialValues, "id" + "=" + customerId, null);
        }
        customer.setId(customerId);
        return customerId;
    }

    /**
     * Checks whole items against their stored quantity and returns a map from item name to a
     * single-entry list, or an empty map when everything fits. Item rows are loaded once for all
     * ids in the order, left-joined so that an item without a rest_item_qty row still appears. A
     * line counts as short only when the running quantity goes negative and the item's isWarn flag
     * is 1.
     */
    public Map<String, List<CheckOrderItem>> checkItemStock(List<OrderItem> orderItemList) {
        Map<String, List<CheckOrderItem>> shortages = new HashMap<>();

        Map<Long, Item> itemMap = new HashMap<>();
        // get all the items qty
        String queryStr =
                "select a.id, a.name, a.warnQty, a.isWarn, b.qty from rest_item a left join rest_item_qty b on a.id=b.id where a.id in("
                        + OrderItemUtils.joinItemIds(orderItemList) + ")";
        Cursor cursor = db.rawQuery(queryStr, null);
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                long id = cursor.getLong(0);
                item.setId(id);
                item.setName(cursor.getString(1));
                item.setWarnQty(cursor.getDouble(2));
                item.setStopSale(cursor.getInt(3) == 1);
                item.setQty(cursor.getDouble(4));
                itemMap.put(id, item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Each line draws down the cached item quantity, so repeated lines of one item share the
        // same stock. Example with stock 3: a line of 2 leaves 1. A second line of 2 gives -1,
        // records qty 2 with totalQty 1 and clamps the stock to 0. A third line of 1 raises the
        // recorded qty to 3 and sets totalQty to 0.
        for (OrderItem orderItem : orderItemList) {
            long itemId = orderItem.getItemId();
            Item item = itemMap.get(itemId);
            try {
                double qty = item.getQty();
                qty = qty - orderItem.getQty();
                if (qty < 0 && item.getStopSale()) {
                    if (qty < 0) {
                        qty = 0;
                    }
                    List<CheckOrderItem> ciList = shortages.get(orderItem.getItemName());
                    CheckOrderItem ci;
                    if (ciList == null) {
                        ciList = new ArrayList<>();
                        ci = new CheckOrderItem();
                        ci.setItemName(orderItem.getItemName());
                        ci.setQty(orderItem.getQty());
                        ci.setUnit("");
                        ciList.add(ci);
                        shortages.put(orderItem.getItemName(), ciList);
                    } else {
                        // Further shortages under the same name add to the first entry's quantity
                        // instead of adding new entries.
                        ci = ciList.get(0);
                        ci.setQty(orderItem.getQty() + ci.getQty());
                    }
                    ci.setTotalQty(item.getQty());
                }
                item.setQty(qty);
                itemMap.put(itemId, item);
            } catch (Exception ex) {
                CrashReporter.recordExceptionWithKeys(
                        ex,
                        new String[]{"debug orderItem", orderItem.toString()},
                        new String[]{"debug item", String.valueOf(item)}
                );
            }
        }
        return shortages;
    }

    /**
     * A non-positive id means there is no table, and the call does nothing. The table is marked
     * closed only when no order with status 0 still references it.
     */
    public void closeTableIfEmpty(long tableId) {
        if (tableId > 0) {
            String queryStr = "select * from rest_order where status=0 and " + "tableId" + "=" + tableId;
            Cursor cursor = db.rawQuery(queryStr, null);
            int recordCount = cursor.getCount();
            // no open orders under this table, then set the table
            // status to close
            if (recordCount == 0) {
                ContentValues values = new ContentValues();
                values.put("isOpen", 0);
                db.update("rest_table", values, "id" + "=" + tableId, null);
            }
            cursor.close();
        }
    }

    /**
     * Inserts every header field of the order. The row id returned by SQLiteDatabase.insert, or -1
     * on failure, is stored back on the order for the later updates and for insertPayment.
     */
    public void insertOrder(Order order) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("orderTime", order.getOrderTime());
        initialValues.put("tableName", order.getTableName());
        initialValues.put("tableId", order.getTableId());
        initialValues.put("personNum", order.getPersonNum());
        initialValues.put("status", order.getStatus());
        initialValues.put("receiptNote", order.getReceiptNote());
        initialValues.put("invoiceNum", order.getInvoiceNum());
        initialValues.put("orderNum", order.getOrderNum());
        initialValues.put("waiterName", order.getWaiterName());
        initialValues.put("customerId", order.getCustomerId());
        initialValues.put("customerName", order.getCustomerName());
        initialValues.put("customerPhone", order.getCustomerPhone());
        initialValues.put("orderMemberType", order.getOrderMemberType());
        initialValues.put("remark", order.getKitchenRemark());
        initialValues.put("receiptPrinterId", order.getReceiptPrinterId());
        initialValues.put("deliveryStatus", order.getDeliveryStatus());
        initialValues.put("deliveryArriveDate", order.getDeliveryArriveDate());
        initialValues.put("deliveryArriveTime", order.getDeliveryArriveTime());
        initialValues.put("orderType", order.getOrderType());
        initialValues.put("deliveryFee", order.getDeliveryFee());
        initialValues.put("taxStatus", order.getTaxStatus());
        initialValues.put("discountReason", order.getDiscountReason());
        initialValues.put("discountAmt", order.getDiscountAmt());
        initialValues.put("discountPercentage", order.getDiscountPercentage());
        initialValues.put("serviceFeeName", order.getServiceFeeName());
        initialValues.put("servicePercentage", order.getServicePercentage());
        initialValues.put("serviceAmt", order.getServiceAmt());
        initialValues.put("minimumChargeSet", order.getMinimumChargeSet());
        initialValues.put("minimumChargeType", order.getMinimumChargeType());
        initialValues.put("minimumCharge", order.getMinimumCharge());
        initialValues.put("tax1Name", order.getTax1Name());
        initialValues.put("tax2Name", order.getTax2Name());
        initialValues.put("tax3Name", order.getTax3Name());
        initialValues.put("tax1Amt", order.getTax1Amt());
        initialValues.put("tax2Amt", order.getTax2Amt());
        initialValues.put("tax3Amt", order.getTax3Amt());
        initialValues.put("tax1TotalAmt", order.getTax1TotalAmt());
        initialValues.put("tax2TotalAmt", order.getTax2TotalAmt());
        initialValues.put("tax3TotalAmt", order.getTax3TotalAmt());
        initialValues.put("subTotal", order.getSubTotal());
        initialValues.put("amount", order.getAmount());
        initialValues.put("baseCurrency", order.getBaseCurrency());
        initialValues.put("foreignCurrency", order.getForeignCurrency());
        initialValues.put("exchangeRate", order.getExchangeRate());
        initialValues.put("updateTimeStamp", order.getUpdateTimeStamp());
        initialValues.put("customerOrderStatus", order.getCustomerOrderStatus());
        initialValues.put("refundTime", order.getRefundTime());
        initialValues.put("refundReason", order.getRefundReason());
        initialValues.put("kitchenBarcode", order.getKitchenBarcode());
        initialValues.put("kdsOrderTime", order.getKdsOrderTime());
        initialValues.put("transactionTime", order.getTransactionTime());
        long orderId = db.insert("rest_order", null, initialValues);
        order.setId(orderId);
    }

    /**
     * The order of steps matters: the customer is saved before insertOrder because insertOrder
     * reads the customer id, name, phone and member type copied here. Statuses 10 and 4, or a
     * table id of 0, leave rest_table untouched.
     */
    public void saveNewOrder(Order order) {
        ContentValues values = new ContentValues();
        // Update the table status as open
        if (order.getStatus() != 10 && order.getStatus() != 4
                && order.getTableId() != 0) {
            values.put("isOpen", true);
            db.update("rest_table", values, "id" + "=" + order.getTableId(), null);
        }

        // save customer
        Customer customer = order.getCustomer();
        if (customer != null) {
            long customerId = saveCustomer(customer);
            order.setCustomerId(customerId);
            order.setCustomerName(customer.getName());
            order.setCustomerPhone(customer.getTel());
            order.setOrderMemberType(customer.getMemberTypeId());
        }

        insertOrder(order);
    }

    /**
     * Rewrites the status, totals, tax, discount, service, customer and fee columns of an existing
     * order row by its id. The column is written as subtotal, which SQLite matches
     * case-insensitively to the subTotal column that insertOrder fills.
     */
    public void updateOrderSummary(Order order) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("status", order.getStatus());
        initialValues.put("endTime", order.getEndTime());
        initialValues.put("cashierName", order.getCashierName());
        initialValues.put("discountAmt", order.getDiscountAmt());
        initialValues.put("discountPercentage", order.getDiscountPercentage());
        initialValues.put("discountReason", order.getDiscountReason());
        initialValues.put("receiptNote", order.getReceiptNote());
        initialValues.put("tax1Amt", order.getTax1Amt());
        initialValues.put("tax2Amt", order.getTax2Amt());
        initialValues.put("tax3Amt", order.getTax3Amt());
        initialValues.put("tax1TotalAmt", order.getTax1TotalAmt());
        initialValues.put("tax2TotalAmt", order.getTax2TotalAmt());
        initialValues.put("tax3TotalAmt", order.getTax3TotalAmt());
        initialValues.put("tax1Name", order.getTax1Name());
        initialValues.put("tax2Name", order.getTax2Name());
        initialValues.put("tax3Name", order.getTax3Name());
        initialValues.put("taxStatus", order.getTaxStatus());
        initialValues.put("serviceAmt", order.getServiceAmt());
        initialValues.put("servicePercentage", order.getServicePercentage());
        initialValues.put("rounding", order.getRounding());
        initialValues.put("subtotal", order.getSubTotal());
        initialValues.put("amount", order.getAmount());
        initialValues.put("serviceFeeName", order.getServiceFeeName());
        initialValues.put("customerId", order.getCustomerId());
        initialValues.put("customerName", order.getCustomerName());
        initialValues.put("customerPhone", order.getCustomerPhone());
        initialValues.put("orderMemberType", order.getOrderMemberType());
        initialValues.put("receiptPrinterId", order.getReceiptPrinterId());
        initialValues.put("minimumCharge", order.getMinimumCharge());
        initialValues.put("processFee", order.getProcessFee());
        initialValues.put("cashDiscount", order.getCashDiscount());
        initialValues.put("hasRefund", order.isHasRefund() ? 1 : 0);
        initialValues.put("updateTimeStamp", order.getUpdateTimeStamp());
        db.update("rest_order", initialValues, "id" + "=" + order.getId(), null);
    }

    /**
     * Narrower than updateOrderSummary: it leaves the discount, service, customer and rounding
     * columns as stored. It writes only tax, totals, fees, status, end time and cashier.
     */
    public void updateOrderTotals(Order order) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("tax1Amt", order.getTax1Amt());
        initialValues.put("tax2Amt", order.getTax2Amt());
        initialValues.put("tax3Amt", order.getTax3Amt());
        initialValues.put("tax1TotalAmt", order.getTax1TotalAmt());
        initialValues.put("tax2TotalAmt", order.getTax2TotalAmt());
        initialValues.put("tax3TotalAmt", order.getTax3TotalAmt());
        initialValues.put("tax1Name", order.getTax1Name());
        initialValues.put("tax2Name", order.getTax2Name());
        initialValues.put("tax3Name", order.getTax3Name());
        initialValues.put("taxStatus", order.getTaxStatus());
        initialValues.put("subtotal", order.getSubTotal());
        initialValues.put("processFee", order.getProcessFee());
        initialValues.put("cashDiscount", order.getCashDiscount());
        initialValues.put("amount", order.getAmount());
        initialValues.put("status", order.getStatus());
        initialValues.put("endTime", order.getEndTime());
        initialValues.put("cashierName", order.getCashierName());
        initialValues.put("updateTimeStamp", order.getUpdateTimeStamp());

        db.update("rest_order", initialValues, "id" + "=" + order.getId(), null);
    }

    /**
     * Each line is updated by its own id with its price and discount, and every line gets the
     * order's end time. An empty list writes nothing.
     */
    public void updateOrderItems(Order order) {
        List<OrderItem> orderItems = order.getOrderItems();
        for (OrderItem orderItem : orderItems) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("endTime", order.getEndTime());
            initialValues.put("price", orderItem.getPrice());
            initialValues.put("discountAmt", orderItem.getDiscountAmt());
            initialValues.put("discountPercentage", orderItem.getDiscountPercentage());
            initialValues.put("discountName", orderItem.getDiscountName());

            db.update("rest_order_item", initialValues, "id" + "=" + orderItem.getId(), null);
        }
    }

    /**
     * The payment row is linked through order.getId(), so the order must already carry the id set
     * by insertOrder.
     */
    public void insertPayment(Order order, OrderPayment payment) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("orderId", order.getId());
        initialValues.put("amount", payment.getAmount());
        initialValues.put("paidAmt", payment.getPaidAmt());
        initialValues.put("changeAmt", payment.getChangeAmt());
        initialValues.put("paymentTime", payment.getPaymentTime());
        initialValues.put("paymentMethodName", payment.getPaymentMethodName());
        initialValues.put("paymentMethodType", payment.getPaymentMethodType());
        initialValues.put("cashierName", payment.getCashierName());
        initialValues.put("giftCardId", payment.getGiftCardId());
        initialValues.put("gratuityAmount", payment.getGratuityAmount());
        initialValues.put("gratuityPercentage", payment.getGratuityPercentage());
        initialValues.put("gratuityName", payment.getGratuityName());
        initialValues.put("gratuityNote", payment.getGratuityNote());
        initialValues.put("transactionRequestId", payment.getTransactionRequestId());
        initialValues.put("acntLast4", payment.getAcntLast4());
        initialValues.put("authCode", payment.getAuthCode());
        initialValues.put("cardType", payment.getCardType());
        initialValues.put("cardHolder", payment.getCardHolder());
        initialValues.put("terminalId", payment.getTerminalId());
        initialValues.put("authorisedAmount", payment.getAuthorisedAmount());
        initialValues.put("paymentGatewayId", payment.getPaymentGatewayId());

        db.insert("rest_order_payment", null, initialValues);
    }

    public void updateOrderEndTime(Order order) {
        ContentValues cv = new ContentValues();
        cv.put("endTime", order.getEndTime());
        cv.put("updateTimeStamp", order.getUpdateTimeStamp());
        db.update("rest_order", cv, "id" + "=" + order.getId(), null);
    }

    /**
     * Voiding keeps the row and sets status 2. The row then drops out of the status 0 queries in
     * OrderPaymentDao, while getPayments still returns it.
     */
    public void voidPayment(long paymentId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("status", 2);
        db.update("rest_order_payment", initialValues, "id" + "=" + paymentId, null);
    }

    /**
     * Applies the same void to all payments of the order at once.
     */
    public void voidOrderPayments(long orderId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("status", 2);
        db.update("rest_order_payment", initialValues, "orderId" + "=" + orderId, null);
    }

    /**
     * From here on, the short public names forward one-to-one to the methods above. deletePayment
     * and deletePayments void payments rather than delete them, and updatePaidAmount writes only
     * the end time and update stamp.
     */
    public void createOrder(Order order) {
        saveNewOrder(order);
    }

    public void addPayment(Order order, OrderPayment payment) {
        insertPayment(order, payment);
    }

    public void updateOrder(Order order) {
        updateOrderSummary(order);
    }

    public void updateOrderStatus(Order order) {
        updateOrderTotals(order);
    }

    public void replaceOrder(Order order) {
        updateOrderItems(order);
    }

    public void updatePaidAmount(Order order) {
        updateOrderEndTime(order);
    }

    public void updateTableStatus(long tableId) {
        closeTableIfEmpty(tableId);
    }

    public void deletePayment(long paymentId) {
        voidPayment(paymentId);
    }

    public void deletePayments(long orderId) {
        voidOrderPayments(orderId);
    }

    /**
     * checkInventory uses the whole-item check and checkRecipeInventory uses the ingredient check.
     * Their maps are keyed differently: by item name in one, by ingredient name in the other.
     */
    public Map<String, List<CheckOrderItem>> checkInventory(List<OrderItem> orderItems) {
        return checkItemStock(orderItems);
    }

    public Map<String, List<CheckOrderItem>> checkRecipeInventory(List<OrderItem> orderItems) {
        return getStockShortages(orderItems);
    }

    /**
     * True when an open order sits at the table.
     */
    public boolean isTableInUse(long tableId) {
        return !getOpenOrdersByTable(tableId).isEmpty();
    }

    /**
     * True when an open order sits at a table of the group; the local table service passes the
     * group id under this name, as the server call deletes tables by group.
     */
    public boolean isTableNumberInUse(int tableNo) {
        Cursor c = db.rawQuery("select o.id from rest_order o, rest_table t where o.tableId=t.id and o.status=0"
                + " and t.tableGroupId=?", new String[]{String.valueOf(tableNo)});
        // Only whether a first row exists matters; the selected id is never read.
        boolean used = c.moveToFirst();
        c.close();
        return used;
    }
}
