/*
 * Reads and writes inventory items in SQLite, pairing each row in inventory_item with a stock row
 * in inventory_analysis that is keyed by itemId. Reads join each item with its location and
 * category by id and sort by name, ignoring case. Writes map item fields to columns through one
 * shared helper. Add, update and delete each touch both tables, so the stock row keeps the item's
 * name, unit, location and category.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public class InventoryItemDao2 extends BaseDao {

    public InventoryItemDao2(SQLiteDatabase dbSQLite) {
        super(dbSQLite);
    }

    public List<InventoryItem> getInventoryItems() {
        List<InventoryItem> array = new ArrayList<>();
        // This is an inner join, so an item whose locationId or categoryId matches no row is left
        // out. The column order here must match the positions read below.
        String sql = "select itemName,purchaseUnit,stockUnit, purchaseStockRate, warmQty,c.name category, "
                + " location.name location, location.id locationId ,item.id _Id, c.id cId"
                + " from inventory_item item,inventory_location location, "
                + "inventory_category c"
                + " where item.locationId = location.id and item.categoryId= c.id"
                + " order by itemName collate nocase";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            InventoryItem item = new InventoryItem();
            // Columns are read by position, so i must advance in the exact select order, from
            // itemName at 0 to c.id at 9.
            int i = 0;
            item.setItemName(c.getString(i++));
            item.setPurchaseUnit(c.getString(i++));
            item.setStockUnit(c.getString(i++));
            item.setPurchaseStockRate(c.getDouble(i++));
            item.setWarmQty(c.getDouble(i++));

            item.setCategory(c.getString(i++));
            item.setLocation(c.getString(i++));
            item.setLocationId(c.getLong(i++));
            item.setId(c.getLong(i++));
            item.setCategoryId(c.getLong(i++));
            array.add(item);
        }
        c.close();
        return array;
    }

    /**
     * The id is not put, so neither insert nor update writes the id column.
     */
    private ContentValues toValues(InventoryItem item) {
        ContentValues values = new ContentValues();
        values.put("itemName", item.getItemName());
        values.put("purchaseUnit", item.getPurchaseUnit());
        values.put("stockUnit", item.getStockUnit());
        values.put("purchaseStockRate", item.getPurchaseStockRate());
        values.put("warmQty", item.getWarmQty());
        values.put("categoryId", item.getCategoryId());
        values.put("locationId", item.getLocationId());
        return values;
    }

    public List<InventoryItem> list() {
        return getInventoryItems();
    }

    /**
     * Stores the item together with its empty stock row in inventory_analysis.
     */
    public void add(InventoryItem item) {
        // The row id returned by insert is stored on the item so that the stock row below can
        // refer to it.
        item.setId(db.insert("inventory_item", null, toValues(item)));
        ContentValues analysis = new ContentValues();
        analysis.put("itemId", item.getId());
        analysis.put("itemName", item.getItemName());
        analysis.put("unit", item.getStockUnit());
        // A new item starts with zero cost, quantity and amount.
        analysis.put("cost", 0);
        analysis.put("qty", 0);
        analysis.put("amount", 0);
        analysis.put("locationId", item.getLocationId());
        analysis.put("categoryId", item.getCategoryId());
        db.insert("inventory_analysis", null, analysis);
    }

    /**
     * Each item is inserted separately, so each gets its own id and its own stock row.
     */
    public void addAll(List<InventoryItem> items) {
        for (InventoryItem item : items) {
            add(item);
        }
    }

    /**
     * Updates the item and the name, unit, location and category its stock row shows.
     */
    public void update(InventoryItem item) {
        // The same argument matches the item's id column and the stock row's itemId column.
        String[] args = {String.valueOf(item.getId())};
        db.update("inventory_item", toValues(item), "id=?", args);
        // Cost, qty and amount are not put, so the stock figures keep their current values.
        ContentValues analysis = new ContentValues();
        analysis.put("itemName", item.getItemName());
        analysis.put("unit", item.getStockUnit());
        analysis.put("locationId", item.getLocationId());
        analysis.put("categoryId", item.getCategoryId());
        db.update("inventory_analysis", analysis, "itemId=?", args);
    }

    /**
     * An id with no matching rows deletes nothing in either table.
     */
    public void delete(long id) {
        String[] args = {String.valueOf(id)};
        db.delete("inventory_item", "id=?", args);
        db.delete("inventory_analysis", "itemId=?", args);
    }
}
