package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_analysis, the stock and cost of each inventory item, and takes the
 * ingredients of the ordered dishes (inventory_recipe) off it.
 */
public class InventoryAnalysisDao extends BaseDao {

    public InventoryAnalysisDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The stock of every item, with its location and category names; a keyword matches the item
     * name.
     */
    public List<InventoryAnalysis> getInventoryAnalysis(String keyword) {
        String sql = "select a.id, a.itemId, a.itemName, a.unit, a.cost, a.qty, a.amount, l.name, c.name"
                + " from inventory_analysis a left join inventory_location l on a.locationId=l.id"
                + " left join inventory_category c on a.categoryId=c.id";
        String[] args = null;
        if (!TextUtils.isEmpty(keyword)) {
            sql += " where a.itemName like ?";
            args = new String[]{"%" + keyword + "%"};
        }
        List<InventoryAnalysis> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql + " order by a.itemName collate nocase", args);
        while (c.moveToNext()) {
            InventoryAnalysis a = new InventoryAnalysis();
            a.setId(c.getLong(0));
            a.setItemId(c.getLong(1));
            a.setItemName(c.getString(2));
            a.setUnit(c.getString(3));
            a.setCost(c.getDouble(4));
            a.setQty(c.getDouble(5));
            a.setAmount(c.getDouble(6));
            a.setLocation(c.getString(7));
            a.setCategory(c.getString(8));
            list.add(a);
        }
        c.close();
        return list;
    }

    public List<InventoryAnalysis> searchInventoryAnalysis(String keyword) {
        return getInventoryAnalysis(keyword);
    }

    public List<InventoryAnalysis> list(String keyword) {
        return getInventoryAnalysis(keyword);
    }

    /**
     * The stock of the items of the category and the location, an empty name taking them all;
     * without includeZero, the items whose stock is 0 are left out.
     */
    public List<InventoryAnalysis> queryInventoryAnalysis(String category, String location, boolean includeZero) {
        List<InventoryAnalysis> list = new ArrayList<>();
        for (InventoryAnalysis a : getInventoryAnalysis("")) {
            if ((TextUtils.isEmpty(category) || category.equals(a.getCategory()))
                    && (TextUtils.isEmpty(location) || location.equals(a.getLocation()))
                    && (includeZero || a.getQty() != 0)) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Sets the item's cost and stock, and their value.
     */
    public void updateCostAndQty(double cost, double qty, long itemId) {
        ContentValues values = new ContentValues();
        values.put("cost", cost);
        values.put("qty", qty);
        values.put("amount", cost * qty);
        db.update("inventory_analysis", values, "itemId=?", new String[]{String.valueOf(itemId)});
    }

    public void updateItemCostAndQty(double cost, double qty, long itemId) {
        updateCostAndQty(cost, qty, itemId);
    }

    public void updateCost(double cost, double qty, long itemId) {
        updateCostAndQty(cost, qty, itemId);
    }

    public void accumulate(double cost, double qty, long itemId) {
        updateCostAndQty(cost, qty, itemId);
    }

    /**
     * Changes the stock of every ingredient of the dish's recipe (typeId 0 for an item, 1 for a
     * modifier) by sign times the recipe quantity times the ordered quantity, and its value with it.
     */
    private void changeRecipeStock(long dishId, int typeId, double orderQty, int sign) {
        db.execSQL("update inventory_analysis set qty=qty+(select sum(r.qty) from inventory_recipe r"
                        + " where r.dishId=? and r.typeId=? and r.itemId=inventory_analysis.itemId)*?"
                        + " where itemId in (select itemId from inventory_recipe where dishId=? and typeId=?)",
                new Object[]{dishId, typeId, sign * orderQty, dishId, typeId});
        db.execSQL("update inventory_analysis set amount=cost*qty"
                        + " where itemId in (select itemId from inventory_recipe where dishId=? and typeId=?)",
                new Object[]{dishId, typeId});
    }

    private void changeStock(OrderItem item, int sign) {
        changeRecipeStock(item.getItemId(), 0, item.getQty(), sign);
        for (OrderModifier m : item.getOrderModifiers()) {
            changeRecipeStock(m.getModifierId(), 1, m.getQty() * item.getQty(), sign);
        }
    }

    public void deductRecipeStock(List<OrderItem> items) {
        for (OrderItem item : items) {
            changeStock(item, -1);
        }
    }

    public void deductInventory(List<OrderItem> items) {
        deductRecipeStock(items);
    }

    public void adjustInventory(List<OrderItem> items) {
        deductRecipeStock(items);
    }

    public void restoreItemRecipeStock(OrderItem item) {
        changeStock(item, 1);
    }

    public void restoreRecipeStock(List<OrderItem> items) {
        for (OrderItem item : items) {
            changeStock(item, 1);
        }
    }

    public void refundOrderItems(List<OrderItem> items) {
        restoreRecipeStock(items);
    }
}
