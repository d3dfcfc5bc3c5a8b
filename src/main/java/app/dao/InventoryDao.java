/*
 * Keeps the simple inventory's tables in the database that BaseDao holds. Locations are plain
 * id/name Field rows, and vendors go through a VendorDao built on the same database. saveOperation
 * stores an operation with its lines and also moves the stock and cost of the items in
 * rest_item_qty and rest_item. searchOperations and getOperationItems read operations back, and
 * deleteOperations removes lines and headers together. Several public methods only forward to
 * another one, so either name reaches the same query.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.TimeUtils;
import dao.VendorDao;

/**
 * The simple inventory: the stock locations (inventory_si_location), the vendors, and the stock
 * operations (inventory_si_operation) with their lines.
 */
public class InventoryDao extends BaseDao {

    public InventoryDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Builds one Field per location in id order, reading columns by position as the select lists
     * them; an empty table gives an empty list, and the cursor is closed before returning.
     */
    public List<Field> getLocations() {
        List<Field> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, name from inventory_si_location order by id", null);
        while (c.moveToNext()) {
            Field field = new Field();
            field.setId(c.getLong(0));
            field.setName(c.getString(1));
            list.add(field);
        }
        c.close();
        return list;
    }

    /**
     * Forwards to getLocations, as listLocations also does.
     */
    public List<Field> findAll() {
        return getLocations();
    }

    public List<Field> listLocations() {
        return getLocations();
    }

    /**
     * Only the name is written; the row id comes from the table, and the insert's result is not
     * read, so the caller learns no id.
     */
    public void addLocation(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert("inventory_si_location", null, values);
    }

    /**
     * Forwards to addLocation, so each call inserts a new location with the name.
     */
    public void refresh(String name) {
        addLocation(name);
    }

    /**
     * Rewrites only the name of the row whose id matches the Field; if no row has that id, nothing
     * changes.
     */
    public void saveLocation(Field location) {
        ContentValues values = new ContentValues();
        values.put("name", location.getName());
        db.update("inventory_si_location", values, "id=?", new String[]{String.valueOf(location.getId())});
    }

    /**
     * Forwards to saveLocation.
     */
    public void save(Field location) {
        saveLocation(location);
    }

    /**
     * Deletes the location unless an item is stored there; true when it was deleted.
     */
    public boolean deleteLocation(long id) {
        // The same one-element args array serves the usage query and the delete, both keyed on the
        // location id.
        String[] args = {String.valueOf(id)};
        Cursor c = db.rawQuery("select id from rest_item where locationId=?", args);
        // Any rest_item row with this locationId counts as a use; moveToFirst is true as soon as
        // one row exists, so the rows themselves are never read.
        boolean used = c.moveToFirst();
        c.close();
        if (used) {
            return false;
        }
        db.delete("inventory_si_location", "id=?", args);
        return true;
    }

    /**
     * Forwards to deleteLocation, so an unused location is deleted and true returned, while a
     * location in use stays and gives false.
     */
    public boolean existsById(long id) {
        return deleteLocation(id);
    }

    /**
     * Each call builds a new VendorDao on the same database.
     */
    public List<InventoryVendor> getVendors() {
        return new VendorDao(db).getAll();
    }

    public List<InventoryVendor> findVendors() {
        return getVendors();
    }

    /**
     * Updates the stored vendors and stores the new ones.
     */
    public void saveVendors(List<InventoryVendor> vendors) {
        VendorDao vendorDao = new VendorDao(db);
        for (InventoryVendor vendor : vendors) {
            // An id above zero marks a vendor already stored; 0 or a negative id is added as new,
            // so a vendor with id 0 goes to add.
            if (vendor.getId() > 0) {
                vendorDao.update(vendor);
            } else {
                vendorDao.add(vendor);
            }
        }
    }

    /**
     * Removes each id in turn through one VendorDao; an empty set changes nothing.
     */
    public void deleteVendors(Set<Integer> vendorIds) {
        VendorDao vendorDao = new VendorDao(db);
        for (Integer id : vendorIds) {
            vendorDao.delete(id);
        }
    }

    /**
     * Forwards to deleteVendors, so the vendors with these ids are deleted.
     */
    public void loadVendors(Set<Integer> vendorIds) {
        deleteVendors(vendorIds);
    }

    /**
     * Stores the operation, dated now and worth the sum of its lines, with its lines, and changes
     * the stock and cost of their items by the operation's type: a stock-in (3) adds the line's
     * quantity and takes the item's new cost, a return (4) takes the quantity off, a quantity
     * adjustment (5) adds its signed quantity, a count (6) sets the counted quantity and a cost
     * adjustment (8) sets the line's cost.
     */
    public void saveOperation(InventorySIOP operation, List<InventorySIOperationItem> items) {
        // Sums the line amounts before anything is written; lines of 12.5 and 7.5 give an
        // operation amount of 20.
        double amount = 0;
        for (InventorySIOperationItem item : items) {
            amount += item.getAmount();
        }
        // Date and amount are set on the caller's object as well as stored, so after the call it
        // carries the stored values.
        operation.setOperationDate(TimeUtils.now());
        operation.setAmount(amount);
        ContentValues values = new ContentValues();
        values.put("operationNum", operation.getOperationNum());
        values.put("operationDate", operation.getOperationDate());
        values.put("operator", operation.getOperator());
        values.put("vendor", operation.getVendor());
        values.put("operationType", operation.getOperationType());
        values.put("amount", operation.getAmount());
        values.put("remark", operation.getRemark());
        // The new row id becomes the operation id, which each line then stores as operationId, so
        // the lines must be written after this insert.
        operation.setId(db.insert("inventory_si_operation", null, values));
        for (InventorySIOperationItem item : items) {
            ContentValues line = new ContentValues();
            line.put("operationId", operation.getId());
            line.put("itemName", item.getItemName());
            line.put("qty", item.getQty());
            line.put("price", item.getPrice());
            line.put("cost", item.getCost());
            line.put("checkQty", item.getCheckQty());
            line.put("amount", item.getAmount());
            db.insert("inventory_si_operation_item", null, line);
            // The stock change is keyed on the linked item's id, so every line needs its item set.
            long itemId = item.getItem().getId();
            switch (operation.getOperationType()) {
                case 3 -> {
                    // A stock-in takes the cost from the linked item, not the line's cost column;
                    // a line of qty 4 on a stock of 10 leaves 14.
                    db.execSQL("update rest_item_qty set qty=qty+? where id=?", new Object[]{item.getQty(), itemId});
                    db.execSQL("update rest_item set cost=? where id=?", new Object[]{item.getItem().getCost(), itemId});
                }
                // The subtraction has no floor: a return of 4 on a stock of 3 leaves -1.
                case 4 -> db.execSQL("update rest_item_qty set qty=qty-? where id=?", new Object[]{item.getQty(), itemId});
                // Same statement as the stock-in's quantity step; a negative qty lowers the stock,
                // so -2 on 10 gives 8.
                case 5 -> db.execSQL("update rest_item_qty set qty=qty+? where id=?", new Object[]{item.getQty(), itemId});
                // The counted checkQty replaces the stock whatever it was; 8 counted on 10 stored
                // gives 8.
                case 6 -> db.execSQL("update rest_item_qty set qty=? where id=?", new Object[]{item.getCheckQty(), itemId});
                case 8 -> db.execSQL("update rest_item set cost=? where id=?", new Object[]{item.getCost(), itemId});
                // Other types, such as 7, store the operation and its lines but leave stock and
                // cost as they are.
                default -> {
                }
            }
        }
    }

    /**
     * Operations of the type (0 for every type) dated in the period, newest first; a keyword
     * matches the number, vendor or remark.
     */
    public List<InventorySIOP> searchOperations(String startDate, String endDate, int operationType, String keyword) {
        // Both bounds are inclusive and compared as stored strings, so the dates must share one
        // format for the range to hold.
        String where = "operationDate>=? and operationDate<=?";
        List<String> args = new ArrayList<>();
        args.add(startDate);
        args.add(endDate);
        // Type 0 adds no type filter, so every type is returned.
        if (operationType != 0) {
            where += " and operationType=?";
            args.add(String.valueOf(operationType));
        }
        if (!TextUtils.isEmpty(keyword)) {
            where += " and (operationNum like ? or vendor like ? or remark like ?)";
            // One argument for each of the three LIKE placeholders; args grows in the same order
            // as the placeholders in where, which the binding needs. The keyword "ab" binds "%ab%"
            // three times.
            for (int i = 0; i < 3; i++) {
                args.add("%" + keyword + "%");
            }
        }
        List<InventorySIOP> list = new ArrayList<>();
        // The id tie-break keeps operations of the same date in a fixed order, later ids first.
        Cursor c = db.query("inventory_si_operation", new String[]{"id", "operationNum", "operationDate", "operator",
                "vendor", "operationType", "amount", "remark"}, where, args.toArray(new String[0]), null, null,
                "operationDate desc, id desc");
        while (c.moveToNext()) {
            InventorySIOP op = new InventorySIOP();
            op.setId(c.getLong(0));
            op.setOperationNum(c.getString(1));
            op.setOperationDate(c.getString(2));
            op.setOperator(c.getString(3));
            op.setVendor(c.getString(4));
            op.setOperationType(c.getInt(5));
            op.setAmount(c.getDouble(6));
            op.setRemark(c.getString(7));
            list.add(op);
        }
        c.close();
        return list;
    }

    public List<InventorySIOperationItem> getOperationItems(long operationId) {
        List<InventorySIOperationItem> list = new ArrayList<>();
        // Lines come back in insertion order; only the stored name and numbers are read, so the
        // returned lines carry no linked item.
        Cursor c = db.rawQuery("select itemName, qty, price, cost, checkQty, amount from inventory_si_operation_item"
                + " where operationId=? order by id", new String[]{String.valueOf(operationId)});
        while (c.moveToNext()) {
            InventorySIOperationItem item = new InventorySIOperationItem();
            item.setItemName(c.getString(0));
            item.setQty(c.getDouble(1));
            item.setPrice(c.getDouble(2));
            item.setCost(c.getDouble(3));
            item.setCheckQty(c.getDouble(4));
            item.setAmount(c.getDouble(5));
            list.add(item);
        }
        c.close();
        return list;
    }

    public List<InventorySIOperationItem> findOperationItems(long operationId) {
        return getOperationItems(operationId);
    }

    public void deleteOperations(List<InventorySIOP> operations) {
        for (InventorySIOP op : operations) {
            // One args array serves both deletes, since each line's operationId equals its
            // operation's id; the lines go first, then the header.
            String[] args = {String.valueOf(op.getId())};
            db.delete("inventory_si_operation_item", "operationId=?", args);
            db.delete("inventory_si_operation", "id=?", args);
        }
    }
}
