/*
 * Keeps stock count headers and builds the lines for a new count. insertInventoryCheck stores a
 * header and returns its generated id. removeInventoryChecks deletes each header and passes its id
 * with type 3 to InventoryLogDao.deleteLines. queryInventoryChecks lists headers by inclusive date
 * range with optional category and location filters. queryInventoryCheckItems lists the stock
 * items of one category and location as prepared count lines.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_check, the stock counts; their lines are the
 * inventory_operation_item rows of type 3.
 */
public class InventoryCheckDao extends BaseDao {

    public InventoryCheckDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns the id the check was stored under.
     */
    public String insertInventoryCheck(InventoryCheck check) {
        ContentValues values = new ContentValues();
        values.put("number", check.getNumber());
        values.put("checkDate", check.getCheckDate());
        values.put("amount", check.getAmount());
        values.put("location", check.getLocation());
        values.put("creator", check.getCreator());
        values.put("remark", check.getRemark());
        values.put("category", check.getCategory());
        // The generated row id, or -1 on failure, goes into both the check and the returned
        // string.
        long id = db.insert("inventory_check", null, values);
        check.setId(id);
        return String.valueOf(id);
    }

    public void removeInventoryChecks(List<InventoryCheck> checks) {
        // One log DAO on the same database serves every check in the list.
        InventoryLogDao logDao = new InventoryLogDao(db);
        for (InventoryCheck check : checks) {
            db.delete("inventory_check", "id=?", new String[]{String.valueOf(check.getId())});
            // Type 3 is the operation type that queryInventoryCheckItems also gives the count
            // lines it builds.
            logDao.deleteLines(check.getId(), 3);
        }
    }

    /**
     * Checks dated in the period, newest first; a category and a location, when given, must match.
     */
    public List<InventoryCheck> queryInventoryChecks(String startDate, String endDate, String category, String location) {
        String where = "checkDate>=? and checkDate<=?";
        // Arguments are collected in a list so each optional filter appends its placeholder and
        // value in the same order. With both filters given, the array holds four values: start,
        // end, category, location.
        List<String> args = new ArrayList<>();
        args.add(startDate);
        args.add(endDate);
        if (!TextUtils.isEmpty(category)) {
            where += " and category=?";
            args.add(category);
        }
        if (!TextUtils.isEmpty(location)) {
            where += " and location=?";
            args.add(location);
        }
        List<InventoryCheck> list = new ArrayList<>();
        Cursor c = db.query("inventory_check", new String[]{"id", "number", "checkDate", "amount", "location",
                "creator", "remark", "category"}, where, args.toArray(new String[0]), null, null, "checkDate desc, id desc");
        while (c.moveToNext()) {
            InventoryCheck check = new InventoryCheck();
            check.setId(c.getLong(0));
            check.setNumber(c.getString(1));
            check.setCheckDate(c.getString(2));
            check.setAmount(c.getDouble(3));
            check.setLocation(c.getString(4));
            check.setCreator(c.getString(5));
            check.setRemark(c.getString(6));
            check.setCategory(c.getString(7));
            list.add(check);
        }
        c.close();
        return list;
    }

    /**
     * The stock items of the category at the location, to be counted in their stock unit at
     * their cost.
     */
    public List<InventoryOperationItem> queryInventoryCheckItems(long categoryId, long locationId) {
        List<InventoryOperationItem> list = new ArrayList<>();
        Cursor c = db.rawQuery("select i.id, i.itemName, i.stockUnit, a.cost from inventory_item i"
                        + " left join inventory_analysis a on a.itemId=i.id where i.categoryId=? and i.locationId=?"
                        + " order by i.itemName collate nocase",
                new String[]{String.valueOf(categoryId), String.valueOf(locationId)});
        while (c.moveToNext()) {
            InventoryOperationItem item = new InventoryOperationItem();
            item.setItemId(c.getLong(0));
            item.setItemName(c.getString(1));
            item.setUnit(c.getString(2));
            // Each line starts at a quantity of 1 rather than the stocked amount, which this query
            // does not select.
            item.setQuantity(1);
            // The cost is read as a float, so a double cost can lose precision on its way into the
            // unit price.
            item.setUnitPrice(c.getFloat(3));
            item.setOperationType(3);
            list.add(item);
        }
        c.close();
        return list;
    }
}
