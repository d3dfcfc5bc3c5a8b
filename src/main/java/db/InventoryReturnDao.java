/*
 * Maps InventoryReturn objects to and from inventory_return rows through the db handle inherited
 * from BaseDao. saveReturn inserts a row and writes the generated id back onto the object. list
 * reads a date range with an optional keyword filter. delete removes each return together with its
 * type 1 operation lines, which are keyed by the same id.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryReturn;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_return, the stock sent back to vendors; its lines are the
 * inventory_operation_item rows of type 1.
 */
public class InventoryReturnDao extends BaseDao {

    public InventoryReturnDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns the id the return was stored under.
     */
    public String saveReturn(InventoryReturn ret) {
        ContentValues values = new ContentValues();
        values.put("number", ret.getNumber());
        values.put("vendorName", ret.getVendorName());
        values.put("returnDate", ret.getReturnDate());
        values.put("creator", ret.getCreator());
        values.put("remark", ret.getRemark());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. That value is
        // set on the object and returned as text either way, so a failed insert yields "-1".
        long id = db.insert("inventory_return", null, values);
        ret.setId(id);
        return String.valueOf(id);
    }

    /**
     * Returns dated in the period, newest first; a keyword matches the number or the vendor.
     */
    public List<InventoryReturn> list(String start, String end, String keyword) {
        // Both date bounds are inclusive.
        String where = "returnDate>=? and returnDate<=?";
        String[] args = {start, end};
        // A null or empty keyword leaves only the date filter. Otherwise the same %keyword%
        // pattern fills both placeholders, so "ab" matches a number or vendor name that contains
        // ab anywhere.
        if (!TextUtils.isEmpty(keyword)) {
            where += " and (number like ? or vendorName like ?)";
            args = new String[]{start, end, "%" + keyword + "%", "%" + keyword + "%"};
        }
        List<InventoryReturn> list = new ArrayList<>();
        // Columns are read back by position, so this projection's order must match the getters
        // below. Returns on the same date come out higher id first.
        Cursor c = db.query("inventory_return", new String[]{"id", "number", "vendorName", "returnDate", "creator",
                "remark"}, where, args, null, null, "returnDate desc, id desc");
        while (c.moveToNext()) {
            InventoryReturn r = new InventoryReturn();
            r.setId(c.getLong(0));
            r.setNumber(c.getString(1));
            r.setVendorName(c.getString(2));
            r.setReturnDate(c.getString(3));
            r.setCreator(c.getString(4));
            r.setRemark(c.getString(5));
            list.add(r);
        }
        c.close();
        return list;
    }

    public void delete(List<InventoryReturn> returns) {
        for (InventoryReturn r : returns) {
            String[] args = {String.valueOf(r.getId())};
            db.delete("inventory_return", "id=?", args);
            // Only the lines of operation type 1 with this id go with the return. Lines of other
            // operation types that share the operationId are left in place.
            db.delete("inventory_operation_item", "operationId=? and operationType=1", args);
        }
    }
}
