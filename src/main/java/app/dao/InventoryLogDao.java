/*
 * Writes and reads the lines of purchases, returns, adjustments and checks in one table,
 * inventory_operation_item. Each line is keyed by the pair operationId and operationType. addLog
 * is the single writer, and three more public names forward to it. listOperations reads one
 * operation's lines and deleteLines removes them. InventoryPurchaseDao calls addLog and
 * deleteLines with type 0.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryOperationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_operation_item, the lines of the stock operations. operationId is the
 * purchase, return, adjustment or check the line belongs to, and operationType tells which: 0
 * purchase, 1 return, 2 adjustment, 3 check.
 */
public class InventoryLogDao extends BaseDao {

    public InventoryLogDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Stores the line under the operation; the table names the operation's own table.
     */
    public void addLog(InventoryOperationItem item, String operationId, double amount, int operationType, String table) {
        // The line's fields come from the item, except the amount, which is the caller's value.
        ContentValues values = new ContentValues();
        values.put("itemId", item.getItemId());
        values.put("itemName", item.getItemName());
        values.put("unit", item.getUnit());
        values.put("quantity", item.getQuantity());
        values.put("unitPrice", item.getUnitPrice());
        values.put("amount", amount);
        values.put("checkNum", item.getCheckNum());
        // The id arrives as a string and is parsed here; Long.parseLong throws
        // NumberFormatException for a non-numeric id, and then nothing is inserted.
        values.put("operationId", Long.parseLong(operationId));
        values.put("operationType", operationType);
        db.insert("inventory_operation_item", null, values);
    }

    /**
     * Forwards to addLog, as logOperation and record also do.
     */
    public void insertInventoryLog(InventoryOperationItem item, String operationId, double amount, int operationType, String table) {
        addLog(item, operationId, amount, operationType, table);
    }

    public void logOperation(InventoryOperationItem item, String operationId, double amount, int operationType, String table) {
        addLog(item, operationId, amount, operationType, table);
    }

    public void record(InventoryOperationItem item, String operationId, double amount, int operationType, String table) {
        addLog(item, operationId, amount, operationType, table);
    }

    /**
     * Both keys must match, so the same operationId under another type returns none of these
     * lines; lines come in insertion order by id.
     */
    public List<InventoryOperationItem> listOperations(long operationId, long operationType) {
        List<InventoryOperationItem> list = new ArrayList<>();
        Cursor c = db.rawQuery("select itemId, itemName, unit, quantity, unitPrice, amount, checkNum, operationType"
                        + " from inventory_operation_item where operationId=? and operationType=? order by id",
                new String[]{String.valueOf(operationId), String.valueOf(operationType)});
        while (c.moveToNext()) {
            InventoryOperationItem item = new InventoryOperationItem();
            item.setItemId(c.getLong(0));
            item.setItemName(c.getString(1));
            item.setUnit(c.getString(2));
            item.setQuantity(c.getFloat(3));
            item.setUnitPrice(c.getFloat(4));
            item.setAmount(c.getFloat(5));
            item.setCheckNum(c.getFloat(6));
            item.setOperationType(c.getInt(7));
            list.add(item);
        }
        c.close();
        return list;
    }

    /**
     * Removes the lines of the operation.
     */
    void deleteLines(long operationId, int operationType) {
        // Package-private so other DAOs in app.dao, such as InventoryPurchaseDao, can drop the
        // lines of an operation they delete; lines of the same id under another type stay.
        db.delete("inventory_operation_item", "operationId=? and operationType=?",
                new String[]{String.valueOf(operationId), String.valueOf(operationType)});
    }
}
