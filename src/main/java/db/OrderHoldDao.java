/*
 * Holds an order by copying it into three tables and later rebuilds its lines from them. save
 * writes the header, then one row per line, then one row per modifier, linking each child through
 * the ids its parent's insert returned. listItems walks the same chain back. delete removes all
 * three levels by the hold id, which every table carries, so it needs no read of the lines first.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.retailpos.bean.OrderHold;

import app.dao.BaseDao;
import app.dao.OrderItemDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes the held orders: rest_hold_order with its lines (rest_hold_order_item) and
 * their modifiers (rest_hold_order_modifier).
 */
public class OrderHoldDao extends BaseDao {

    public OrderHoldDao(SQLiteDatabase db) {
        super(db);
    }

    public List<OrderHold> list() {
        List<OrderHold> list = new ArrayList<>();
        // Newest holds come first. save writes holdTime as zero-padded "yyyy-MM-dd HH:mm:ss" text,
        // so sorting that text follows time order.
        Cursor c = db.rawQuery("select orderHoldId, orderHoldNum, amount, holdTime, customerId, holdNote, staff"
                + " from rest_hold_order order by holdTime desc", null);
        while (c.moveToNext()) {
            OrderHold hold = new OrderHold();
            hold.setOrderHoldId(c.getLong(0));
            hold.setOrderHoldNum(c.getString(1));
            hold.setAmount(c.getDouble(2));
            hold.setHoldTime(c.getString(3));
            hold.setCustomerId(c.getLong(4));
            hold.setHoldNote(c.getString(5));
            hold.setStaff(c.getString(6));
            list.add(hold);
        }
        c.close();
        return list;
    }

    /**
     * The held lines, as order lines with their modifiers.
     */
    public List<OrderItem> listItems(long orderHoldId) {
        List<OrderItem> items = new ArrayList<>();
        // OrderItemDao shares the same handle and fills in each line's tax ids and member prices,
        // which save does not copy into the hold tables.
        OrderItemDao itemDao = new OrderItemDao(db);
        Cursor c = db.rawQuery("select orderItemHoldId, departmentName, categoryName, categorySequence, itemId,"
                + " itemName, kitchenItemName, price, cost, qty, remark, status, discountable, discountAmt,"
                + " discountPercentage, discountName, discountType, isGift, giftRewardPoint, courseId, courseName"
                + " from rest_hold_order_item where orderHoldId=? order by orderItemHoldId",
                new String[]{String.valueOf(orderHoldId)});
        while (c.moveToNext()) {
            // Column 0, the hold line id, is not set on the item. It is only used to find that
            // line's modifiers.
            OrderItem item = new OrderItem();
            item.setDepartmentName(c.getString(1));
            item.setCategoryName(c.getString(2));
            item.setCategorySequence(c.getInt(3));
            item.setItemId(c.getLong(4));
            item.setItemName(c.getString(5));
            item.setKitchenItemName(c.getString(6));
            item.setPrice(c.getDouble(7));
            item.setCost(c.getDouble(8));
            item.setQty(c.getDouble(9));
            item.setRemark(c.getString(10));
            item.setStatus(c.getInt(11));
            // Integer flags read back as true only for the value 1.
            item.setDiscountable(c.getInt(12) == 1);
            item.setDiscountAmt(c.getDouble(13));
            item.setDiscountPercentage(c.getDouble(14));
            item.setDiscountName(c.getString(15));
            item.setDiscountType(c.getInt(16));
            item.setGift(c.getInt(17) == 1);
            item.setGiftRewardPoint(c.getDouble(18));
            item.setCourseId(c.getInt(19));
            item.setCourseName(c.getString(20));
            itemDao.readTaxIds(item);
            itemDao.readMemberPrices(item);
            // This query runs once per line while c is still open. It has no order by, so
            // modifiers come back in whatever order SQLite returns them.
            Cursor m = db.rawQuery("select modifierId, modifierName, price, cost, qty, type from rest_hold_order_modifier"
                    + " where orderItemHoldId=?", new String[]{c.getString(0)});
            while (m.moveToNext()) {
                OrderModifier modifier = new OrderModifier();
                // The modifier's item id comes from its line, since the modifier columns read here
                // do not include it.
                modifier.setItemid(item.getItemId());
                modifier.setModifierId(m.getInt(0));
                modifier.setModifierName(m.getString(1));
                modifier.setPrice(m.getDouble(2));
                modifier.setCost(m.getDouble(3));
                modifier.setQty(m.getDouble(4));
                modifier.setType(m.getInt(5));
                // Appends to the list that getOrderModifiers returns, so each line's modifiers
                // accumulate on the item itself.
                item.getOrderModifiers().add(modifier);
            }
            m.close();
            items.add(item);
        }
        c.close();
        return items;
    }

    /**
     * Holds the order's lines under the name and note, stamped with the current time.
     */
    public void save(Order order, String holdName, String holdNote) {
        ContentValues values = new ContentValues();
        values.put("orderHoldNum", holdName);
        values.put("amount", order.getAmount());
        // Stamped with the current time in the default zone, down to seconds. The fixed US locale
        // keeps the digits ASCII, which list relies on to sort holds.
        values.put("holdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("customerId", order.getCustomerId());
        values.put("holdNote", holdNote);
        values.put("staff", order.getWaiterName());
        // insert returns the new hold id, or -1 on failure. That id is written on every line and
        // modifier row below.
        long holdId = db.insert("rest_hold_order", null, values);
        // Each line is inserted before its modifiers, so that lineId exists to link them to it.
        for (OrderItem item : order.getOrderItems()) {
            ContentValues line = new ContentValues();
            line.put("orderHoldId", holdId);
            line.put("departmentName", item.getDepartmentName());
            line.put("categoryName", item.getCategoryName());
            line.put("categorySequence", item.getCategorySequence());
            line.put("itemId", item.getItemId());
            line.put("itemName", item.getItemName());
            line.put("kitchenItemName", item.getKitchenItemName());
            line.put("price", item.getPrice());
            line.put("cost", item.getCost());
            line.put("qty", item.getQty());
            line.put("remark", item.getRemark());
            line.put("status", item.getStatus());
            line.put("discountable", item.isDiscountable() ? 1 : 0);
            line.put("discountAmt", item.getDiscountAmt());
            line.put("discountPercentage", item.getDiscountPercentage());
            line.put("discountName", item.getDiscountName());
            line.put("discountType", item.getDiscountType());
            line.put("isGift", item.isGift() ? 1 : 0);
            line.put("giftRewardPoint", item.getGiftRewardPoint());
            line.put("courseId", item.getCourseId());
            line.put("courseName", item.getCourseName());
            long lineId = db.insert("rest_hold_order_item", null, line);
            for (OrderModifier m : item.getOrderModifiers()) {
                ContentValues mod = new ContentValues();
                mod.put("orderHoldId", holdId);
                mod.put("orderItemHoldId", lineId);
                // The item id stored on the modifier row is not read back by listItems, which
                // takes it from the line instead.
                mod.put("itemId", item.getItemId());
                mod.put("modifierId", m.getModifierId());
                mod.put("modifierName", m.getModifierName());
                mod.put("price", m.getPrice());
                mod.put("cost", m.getCost());
                mod.put("qty", m.getQty());
                mod.put("type", m.getType());
                db.insert("rest_hold_order_modifier", null, mod);
            }
        }
    }

    /**
     * Children are deleted first: modifiers, then lines, then the header. Each level is matched by
     * the shared orderHoldId.
     */
    public void delete(long orderHoldId) {
        String[] args = {String.valueOf(orderHoldId)};
        db.delete("rest_hold_order_modifier", "orderHoldId=?", args);
        db.delete("rest_hold_order_item", "orderHoldId=?", args);
        db.delete("rest_hold_order", "orderHoldId=?", args);
    }
}
