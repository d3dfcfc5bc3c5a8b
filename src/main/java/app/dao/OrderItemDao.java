/*
 * Persists order lines and the data attached to them. Reads go through query, which maps each
 * rest_order_item row with cursorToItem. It then fills in tax ids and member prices from the
 * line's rest_item row and loads its rest_order_modifier rows, so each line costs three extra
 * queries. Writes use toValues for whole-line rows, and insertModifiers runs only after a line has
 * its id. Stock changes are relative updates of rest_item_qty. A last group of methods serves the
 * kitchen displays by flagging orders as cooking or cooked and by loading orders with their lines
 * and display routing.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the order lines of rest_order_item with their modifiers (rest_order_modifier),
 * and keeps the item stock of rest_item_qty in step with them. Line status 1 is a cancelled line.
 */
public class OrderItemDao extends BaseDao {

    /**
     * Positions here are the indices cursorToItem reads.
     */
    private static final String[] COLUMNS = {"id", "orderId", "departmentName", "categoryName",
            "categorySequence", "itemId", "itemName", "kitchenItemName", "kitchenCount", "price", "cost", "qty",
            "remark", "orderTime", "endTime", "cancelReason", "status", "discountable", "discountAmt",
            "discountPercentage", "discountName", "discountType", "isGift", "giftRewardPoint", "kitchenBarcode",
            "localPrinter", "printerIds", "printSeparate", "sequence", "unit", "courseId", "courseName", "staffName"};

    public OrderItemDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Flags stored as 1 or 0 become booleans by comparison with 1, so any other stored value reads
     * as false. Tax ids, member prices and modifiers are not columns of this row; query fills them
     * in afterwards.
     */
    private OrderItem cursorToItem(Cursor c) {
        OrderItem item = new OrderItem();
        item.setId(c.getLong(0));
        item.setOrderId(c.getLong(1));
        item.setDepartmentName(c.getString(2));
        item.setCategoryName(c.getString(3));
        item.setCategorySequence(c.getInt(4));
        item.setItemId(c.getLong(5));
        item.setItemName(c.getString(6));
        item.setKitchenItemName(c.getString(7));
        item.setKitchenCount(c.getInt(8));
        item.setPrice(c.getDouble(9));
        item.setCost(c.getDouble(10));
        item.setQty(c.getDouble(11));
        item.setRemark(c.getString(12));
        item.setOrderTime(c.getString(13));
        item.setEndTime(c.getString(14));
        item.setCancelReason(c.getString(15));
        item.setStatus(c.getInt(16));
        item.setDiscountable(c.getInt(17) == 1);
        item.setDiscountAmt(c.getDouble(18));
        item.setDiscountPercentage(c.getDouble(19));
        item.setDiscountName(c.getString(20));
        item.setDiscountType(c.getInt(21));
        item.setGift(c.getInt(22) == 1);
        item.setGiftRewardPoint(c.getDouble(23));
        item.setKitchenBarcode(c.getString(24));
        item.setLocalPrinter(c.getInt(25) == 1);
        item.setPrinterIds(c.getString(26));
        item.setPrintSeparate(c.getString(27));
        item.setSequence(c.getInt(28));
        item.setUnit(c.getString(29));
        item.setCourseId(c.getInt(30));
        item.setCourseName(c.getString(31));
        item.setStaffName(c.getString(32));
        return item;
    }

    /**
     * Covers every column except id, so it serves both insert (SQLite assigns the id) and update
     * (the id goes in the where clause). A new column must be added here, in COLUMNS and in
     * cursorToItem together.
     */
    private ContentValues toValues(OrderItem item) {
        ContentValues values = new ContentValues();
        values.put("orderId", item.getOrderId());
        values.put("departmentName", item.getDepartmentName());
        values.put("categoryName", item.getCategoryName());
        values.put("categorySequence", item.getCategorySequence());
        values.put("itemId", item.getItemId());
        values.put("itemName", item.getItemName());
        values.put("kitchenItemName", item.getKitchenItemName());
        values.put("kitchenCount", item.getKitchenCount());
        values.put("price", item.getPrice());
        values.put("cost", item.getCost());
        values.put("qty", item.getQty());
        values.put("remark", item.getRemark());
        values.put("orderTime", item.getOrderTime());
        values.put("endTime", item.getEndTime());
        values.put("cancelReason", item.getCancelReason());
        values.put("status", item.getStatus());
        values.put("discountable", item.isDiscountable() ? 1 : 0);
        values.put("discountAmt", item.getDiscountAmt());
        values.put("discountPercentage", item.getDiscountPercentage());
        values.put("discountName", item.getDiscountName());
        values.put("discountType", item.getDiscountType());
        values.put("isGift", item.isGift() ? 1 : 0);
        values.put("giftRewardPoint", item.getGiftRewardPoint());
        values.put("kitchenBarcode", item.getKitchenBarcode());
        values.put("localPrinter", item.isLocalPrinter() ? 1 : 0);
        values.put("printerIds", item.getPrinterIds());
        values.put("printSeparate", item.getPrintSeparate());
        values.put("sequence", item.getSequence());
        values.put("unit", item.getUnit());
        values.put("courseId", item.getCourseId());
        values.put("courseName", item.getCourseName());
        values.put("staffName", item.getStaffName());
        return values;
    }

    /**
     * Returns one line's modifiers in insertion order, or an empty list if it has none.
     */
    private List<OrderModifier> findModifiers(long orderItemId) {
        List<OrderModifier> modifiers = new ArrayList<>();
        Cursor c = db.rawQuery("select id, itemId, modifierId, modifierName, price, cost, qty, type"
                + " from rest_order_modifier where orderItemId=? order by id", new String[]{String.valueOf(orderItemId)});
        while (c.moveToNext()) {
            OrderModifier m = new OrderModifier();
            m.setId(c.getLong(0));
            m.setItemid(c.getLong(1));
            m.setModifierId(c.getInt(2));
            m.setModifierName(c.getString(3));
            m.setPrice(c.getDouble(4));
            m.setCost(c.getDouble(5));
            m.setQty(c.getDouble(6));
            m.setType(c.getInt(7));
            modifiers.add(m);
        }
        c.close();
        return modifiers;
    }

    /**
     * Needs item.getId() to be the stored line id, so it may run only after the line is inserted.
     * Each new modifier rowid is written back to its bean.
     */
    private void insertModifiers(OrderItem item) {
        for (OrderModifier m : item.getOrderModifiers()) {
            ContentValues values = new ContentValues();
            values.put("orderId", item.getOrderId());
            values.put("itemId", item.getItemId());
            values.put("orderItemId", item.getId());
            values.put("modifierId", m.getModifierId());
            values.put("modifierName", m.getModifierName());
            values.put("price", m.getPrice());
            values.put("cost", m.getCost());
            values.put("qty", m.getQty());
            values.put("type", m.getType());
            m.setId(db.insert("rest_order_modifier", null, values));
        }
    }

    /**
     * A line stores no tax ids: it is taxed by the ids of its item.
     */
    public void readTaxIds(OrderItem item) {
        // If the item row no longer exists, the line's tax ids are left as they were.
        Cursor c = db.rawQuery("select tax1Id, tax2Id, tax3Id, takeoutTax1Id, takeoutTax2Id, takeoutTax3Id"
                + " from rest_item where id=?", new String[]{String.valueOf(item.getItemId())});
        if (c.moveToFirst()) {
            item.setTax1Id(c.getInt(0));
            item.setTax2Id(c.getInt(1));
            item.setTax3Id(c.getInt(2));
            item.setTakeoutTax1Id(c.getInt(3));
            item.setTakeoutTax2Id(c.getInt(4));
            item.setTakeoutTax3Id(c.getInt(5));
        }
        c.close();
    }

    /**
     * A line stores no member prices: it takes those of its item.
     */
    public void readMemberPrices(OrderItem item) {
        Cursor c = db.rawQuery("select memberPrice1, memberPrice2, memberPrice3 from rest_item where id=?",
                new String[]{String.valueOf(item.getItemId())});
        // As with the tax ids, a missing item row leaves the member prices untouched.
        if (c.moveToFirst()) {
            item.setMemberPrice1(c.getDouble(0));
            item.setMemberPrice2(c.getDouble(1));
            item.setMemberPrice3(c.getDouble(2));
        }
        c.close();
    }

    /**
     * Lines are ordered by sequence and then id. For each row, readTaxIds, readMemberPrices and
     * findModifiers open their own cursors while this one stays open.
     */
    private List<OrderItem> query(String selection, String[] args) {
        List<OrderItem> items = new ArrayList<>();
        Cursor c = db.query("rest_order_item", COLUMNS, selection, args, null, null, "sequence, id");
        while (c.moveToNext()) {
            OrderItem item = cursorToItem(c);
            readTaxIds(item);
            readMemberPrices(item);
            item.setOrderModifiers(findModifiers(item.getId()));
            items.add(item);
        }
        c.close();
        return items;
    }

    /**
     * Every line of the order, cancelled ones too, each with its modifiers.
     */
    public List<OrderItem> getOrderItems(long orderId) {
        return query("orderId=?", new String[]{String.valueOf(orderId)});
    }

    public List<OrderItem> getItemsByOrder(long orderId) {
        return getOrderItems(orderId);
    }

    public List<OrderItem> getItemsByOrderId(long orderId) {
        return getOrderItems(orderId);
    }

    public List<OrderItem> listByOrder(long orderId) {
        return getOrderItems(orderId);
    }

    public List<OrderItem> queryOrderItems(long orderId) {
        return getOrderItems(orderId);
    }

    public List<OrderItem> findAllByOrderId(long orderId) {
        return getOrderItems(orderId);
    }

    /**
     * The lines of the order that are not cancelled.
     */
    public List<OrderItem> findByOrderId(long orderId) {
        // status!=1 drops cancelled lines, and every other status is kept.
        return query("orderId=? and status!=1", new String[]{String.valueOf(orderId)});
    }

    /**
     * The distinct names of the items ever ordered.
     */
    public List<String> listNames() {
        List<String> names = new ArrayList<>();
        // Names are distinct and sorted. SQLite treats all null names as one value and sorts it
        // first.
        Cursor c = db.rawQuery("select distinct itemName from rest_order_item order by itemName", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    /**
     * Stores the lines not stored yet (id 0) under the order, with their modifiers. The kitchen
     * setting is the order's; stock is handled by the deduct methods.
     */
    public void insertOrderItems(List<OrderItem> items, long orderId, int orderKitchenSetting) {
        for (OrderItem item : items) {
            // A line with a nonzero id was stored before and is skipped, so calling this again
            // with the same list inserts nothing twice.
            if (item.getId() == 0) {
                item.setOrderId(orderId);
                // orderId is set before toValues runs, so the row and then its modifiers carry the
                // new order id.
                item.setId(db.insert("rest_order_item", null, toValues(item)));
                insertModifiers(item);
            }
        }
    }

    public void saveOrderItems(List<OrderItem> items, long orderId, int orderType) {
        insertOrderItems(items, orderId, orderType);
    }

    /**
     * Updates a stored line, or stores a new one.
     */
    public void save(OrderItem item) {
        // This path rewrites only the line row and leaves its modifiers alone. A new line, by
        // contrast, has its modifiers inserted.
        if (item.getId() > 0) {
            updateItem(item);
        } else {
            item.setId(db.insert("rest_order_item", null, toValues(item)));
            insertModifiers(item);
        }
    }

    public void saveItem(OrderItem item) {
        save(item);
    }

    /**
     * Saves each line in turn, so a mixed list updates the stored lines and inserts the new ones.
     */
    public void save(List<OrderItem> items) {
        for (OrderItem item : items) {
            save(item);
        }
    }

    public void saveAll(List<OrderItem> items) {
        save(items);
    }

    public void updateItem(OrderItem item) {
        db.update("rest_order_item", toValues(item), "id=?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * Scales the quantities of the line's modifiers by the factor.
     */
    public void scaleModifiers(long orderItemId, double factor) {
        // The multiplication happens in SQL. For example, factor 0.5 turns a modifier qty of 4
        // into 2, for every modifier of the line.
        db.execSQL("update rest_order_modifier set qty=qty*? where orderItemId=?", new Object[]{factor, orderItemId});
    }

    /**
     * Writes the line's cancel reason, end time and status.
     */
    public void cancelItem(OrderItem item) {
        // Only these three columns change; price, qty and stock are left as they are.
        ContentValues values = new ContentValues();
        values.put("cancelReason", item.getCancelReason());
        values.put("endTime", item.getEndTime());
        values.put("status", item.getStatus());
        db.update("rest_order_item", values, "id=?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * Moves the line, with its modifiers, to the order.
     */
    public void moveOrderItem(Order order, OrderItem item) {
        String[] args = {String.valueOf(item.getId())};
        ContentValues values = new ContentValues();
        values.put("orderId", order.getId());
        // values holds only orderId, so the same ContentValues moves the line and then its
        // modifier rows. The line keeps its id.
        db.update("rest_order_item", values, "id=?", args);
        db.update("rest_order_modifier", values, "orderItemId=?", args);
    }

    public void deleteItem(long orderItemId) {
        String[] args = {String.valueOf(orderItemId)};
        // The modifiers go first and the line second.
        db.delete("rest_order_modifier", "orderItemId=?", args);
        db.delete("rest_order_item", "id=?", args);
    }

    public void removeItem(OrderItem item) {
        deleteItem(item.getId());
    }

    /**
     * Writes the lines as they stand (repriced for the order's customer); none is deleted.
     */
    public void deleteOrderItems(List<OrderItem> items) {
        // Each line goes through updateItem, which rewrites every column except id; modifiers and
        // stock stay as they are.
        for (OrderItem item : items) {
            updateItem(item);
        }
    }

    private void changeStock(long itemId, double qty) {
        // A relative update adds qty to the current stock, so a negative value deducts. An item
        // with no rest_item_qty row is not changed.
        db.execSQL("update rest_item_qty set qty=qty+? where id=?", new Object[]{qty, itemId});
    }

    /**
     * Takes the lines' quantities off the item stock, whether the stock may go below zero
     * (allowMinus) or not.
     */
    public void deductItemStock(List<OrderItem> items, boolean allowMinus) {
        for (OrderItem item : items) {
            // Each line subtracts its qty; for example, a line of 3 takes stock from 10 to 7.
            // Several lines for the same item are applied one after another.
            changeStock(item.getItemId(), -item.getQty());
        }
    }

    public void deductInventory(List<OrderItem> items, boolean allowMinus) {
        deductItemStock(items, allowMinus);
    }

    public void adjustInventory(List<OrderItem> items) {
        deductItemStock(items, false);
    }

    public void restoreItemStock(OrderItem item) {
        changeStock(item.getItemId(), item.getQty());
    }

    /**
     * Adds back each line's qty, the reverse of deductItemStock for the same list.
     */
    public void restoreItemsStock(List<OrderItem> items) {
        for (OrderItem item : items) {
            restoreItemStock(item);
        }
    }

    /**
     * Takes the lines off the item stock, or, for a return, puts them back. Inventory type 2
     * counts stock by recipe, which InventoryAnalysisDao keeps, so the item stock is left alone.
     */
    public void updateItemInventory(List<OrderItem> items, int inventoryType, boolean isReturn) {
        // Any other inventory type adjusts rest_item_qty line by line: a return adds the qty back,
        // otherwise it is subtracted. For example, a returned line of 2 raises the stock by 2.
        if (inventoryType != 2) {
            for (OrderItem item : items) {
                changeStock(item.getItemId(), isReturn ? item.getQty() : -item.getQty());
            }
        }
    }

    /**
     * The ingredients of the lines' recipes whose stock is at or below their warning quantity,
     * keyed by ingredient name, each with the stock left and its unit.
     */
    public Map<String, InventoryDishRecipe> getRecipeMap(List<OrderItem> items) {
        Map<String, InventoryDishRecipe> map = new LinkedHashMap<>();
        for (OrderItem item : items) {
            // Only recipe rows with typeId 0 count. The stock left comes from inventory_analysis,
            // and the threshold comes from inventory_item.warmQty.
            Cursor c = db.rawQuery("select a.itemName, a.qty, a.unit from inventory_recipe r, inventory_analysis a,"
                    + " inventory_item i where r.dishId=? and r.typeId=0 and a.itemId=r.itemId and i.id=r.itemId"
                    + " and a.qty<=i.warmQty", new String[]{String.valueOf(item.getItemId())});
            while (c.moveToNext()) {
                InventoryDishRecipe recipe = new InventoryDishRecipe();
                recipe.setItemName(c.getString(0));
                recipe.setQty(c.getDouble(1));
                recipe.setUnit(c.getString(2));
                // Keyed by ingredient name, so an ingredient shared by several lines appears once,
                // holding the last row read.
                map.put(recipe.getItemName(), recipe);
            }
            c.close();
        }
        return map;
    }

    public Map<String, InventoryDishRecipe> getDishRecipeMap(List<OrderItem> items) {
        return getRecipeMap(items);
    }

    /**
     * The items, of the comma separated ids, that warn at low stock and are at or below their
     * warning quantity, keyed by item name, each with the stock left and its unit.
     */
    public Map<String, InventoryDishRecipe> getRecipeMapByItemIds(String itemIds) {
        // A HashMap, so the result does not follow the order of the ids. A null or empty string
        // returns an empty map without querying.
        Map<String, InventoryDishRecipe> map = new HashMap<>();
        if (TextUtils.isEmpty(itemIds)) {
            return map;
        }
        // Runs one query per id, with each id trimmed and bound. Only the first matching row is
        // taken.
        for (String id : itemIds.split(",")) {
            Cursor c = db.rawQuery("select i.name, q.qty, i.unit from rest_item i, rest_item_qty q where i.id=?"
                    + " and q.id=i.id and i.isWarn=1 and q.qty<=i.warnQty", new String[]{id.trim()});
            if (c.moveToFirst()) {
                InventoryDishRecipe recipe = new InventoryDishRecipe();
                recipe.setItemName(c.getString(0));
                recipe.setQty(c.getDouble(1));
                recipe.setUnit(c.getString(2));
                map.put(recipe.getItemName(), recipe);
            }
            c.close();
        }
        return map;
    }

    public Map<String, InventoryDishRecipe> getDishRecipeMapByItemIds(String itemIds) {
        return getRecipeMapByItemIds(itemIds);
    }

    /**
     * Builds one ? per comma-separated piece; for example, "4,9,12" gives "?,?,?". This matches
     * the number of arguments that split yields in markCooking and markDone.
     */
    private String placeholders(String ids) {
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.split(",").length; i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        return in.toString();
    }

    /**
     * Marks the orders of the comma separated lines as being cooked.
     */
    public void markCooking(String orderItemIds) {
        // Sets the flag on every order that owns at least one of the listed lines; orders already
        // flagged stay at 1.
        db.execSQL("update rest_order set hasCookedItem=1 where id in (select orderId from rest_order_item where id in ("
                + placeholders(orderItemIds) + "))", orderItemIds.split(","));
    }

    /**
     * Marks the orders of the comma separated lines as cooked.
     */
    public void markDone(String orderItemIds) {
        // Like markCooking, but it sets hasAllItemCooked on the owning orders.
        db.execSQL("update rest_order set hasAllItemCooked=1 where id in (select orderId from rest_order_item where id in ("
                + placeholders(orderItemIds) + "))", orderItemIds.split(","));
    }

    /**
     * where is concatenated into the SQL and must be a complete condition over rest_order. start
     * and end are bound and compared as text against kdsOrderTime, both inclusive, and the orders
     * are returned oldest first. Each order is loaded through OrderDao.getOrder and given all of
     * its lines, cancelled ones included.
     */
    private List<Order> findOrders(String where, String start, String end) {
        List<Order> orders = new ArrayList<>();
        OrderDao orderDao = new OrderDao(db);
        Cursor c = db.rawQuery("select id from rest_order where " + where + " and kdsOrderTime>=? and kdsOrderTime<=?"
                + " order by kdsOrderTime", new String[]{start, end});
        while (c.moveToNext()) {
            Order order = orderDao.getOrder(c.getLong(0));
            order.setOrderItems(getOrderItems(order.getId()));
            // The lines go to the displays that their item is routed to.
            for (OrderItem item : order.getOrderItems()) {
                Cursor ids = db.rawQuery("select kitchenDisplayIds from rest_item where id=?",
                        new String[]{String.valueOf(item.getItemId())});
                // When the item row is gone, the line keeps whatever display ids it already had.
                if (ids.moveToFirst()) {
                    item.setKitchenDisplayIds(ids.getString(0));
                }
                ids.close();
            }
            orders.add(order);
        }
        c.close();
        return orders;
    }

    /**
     * The displays' last orders: orders of the period that the kitchen has served.
     */
    public List<Order> getOrders(String start, String end) {
        // Any status qualifies; only hasAllItemServed=1 and the kdsOrderTime range select the
        // orders.
        return findOrders("hasAllItemServed=1", start, end);
    }

    /**
     * The displays' current orders: open orders sent to the kitchen in the period that the kitchen
     * has not served yet.
     */
    public List<Order> getOrderHistory(String start, String end) {
        // Requires open status 0 and hasAllItemServed=0, so an order drops out of this list once
        // it is served or its status changes.
        return findOrders("status=0 and hasAllItemServed=0", start, end);
    }
}
