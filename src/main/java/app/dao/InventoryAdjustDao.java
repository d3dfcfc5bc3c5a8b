/*
 * Stores stock adjustment headers, deletes a list of them by id, and lists those dated within an
 * inclusive range, optionally limited to one location. addAdjust writes the generated id back into
 * the adjustment and also returns it as text.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryAdjust;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_adjust, the stock adjustments; their lines are the
 * inventory_operation_item rows of type 2.
 */
public class InventoryAdjustDao extends BaseDao {

    public InventoryAdjustDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(InventoryAdjust adjust) {
        // This is the column mapping used by addAdjust. The id is left out so the table assigns
        // it.
        ContentValues values = new ContentValues();
        values.put("number", adjust.getNumber());
        values.put("adjustDate", adjust.getAdjustDate());
        values.put("amount", adjust.getAmount());
        values.put("location", adjust.getLocation());
        values.put("creator", adjust.getCreator());
        values.put("remark", adjust.getRemark());
        return values;
    }

    /**
     * Returns the id the adjustment was stored under.
     */
    public String addAdjust(InventoryAdjust adjust) {
        long id = db.insert("inventory_adjust", null, toValues(adjust));
        adjust.setId(id);
        // On a failed insert, both the bean's id and the returned text hold -1.
        return String.valueOf(id);
    }

    /**
     * Deletes the listed adjustments.
     */
    public void saveAdjusts(List<InventoryAdjust> adjusts) {
        for (InventoryAdjust adjust : adjusts) {
            // An adjustment whose id matches no row is passed over without any error.
            db.delete("inventory_adjust", "id=?", new String[]{String.valueOf(adjust.getId())});
        }
    }

    /**
     * Adjustments dated in the period, newest first; a location, when given, must match.
     */
    public List<InventoryAdjust> getAdjusts(String startTime, String endTime, String location) {
        String where = "adjustDate>=? and adjustDate<=?";
        String[] args = {startTime, endTime};
        // The location clause and its third argument are added together, so the placeholder and
        // argument counts stay equal.
        if (!TextUtils.isEmpty(location)) {
            where += " and location=?";
            args = new String[]{startTime, endTime, location};
        }
        List<InventoryAdjust> list = new ArrayList<>();
        Cursor c = db.query("inventory_adjust", new String[]{"id", "number", "adjustDate", "amount", "location",
                "creator", "remark"}, where, args, null, null, "adjustDate desc, id desc");
        while (c.moveToNext()) {
            InventoryAdjust a = new InventoryAdjust();
            a.setId(c.getLong(0));
            a.setNumber(c.getString(1));
            a.setAdjustDate(c.getString(2));
            a.setAmount(c.getDouble(3));
            a.setLocation(c.getString(4));
            a.setCreator(c.getString(5));
            a.setRemark(c.getString(6));
            list.add(a);
        }
        c.close();
        return list;
    }
}
