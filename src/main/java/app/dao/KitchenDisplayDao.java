/*
 * Reads and updates rest_kitchen_display rows. Both lists share one private query that appends a
 * where fragment, and getKitchenDisplays limits it to rows with enable=1. The ip column maps to
 * the bean's address in both directions.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.KitchenDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rest_kitchen_display; the ip column is the display's address.
 */
public class KitchenDisplayDao extends BaseDao {

    public KitchenDisplayDao(SQLiteDatabase db) {
        super(db);
    }

    public KitchenDisplayDao(Context context) {
        super(context);
    }

    public List<KitchenDisplay> listAll() {
        // An empty fragment gives every display, enabled or not.
        return query("");
    }

    private List<KitchenDisplay> query(String where) {
        List<KitchenDisplay> displays = new ArrayList<>();
        // The fragment is joined straight onto the table name, so it must be empty or start with a
        // space, as " where enable=1" does; enable is true only for 1.
        Cursor c = db.rawQuery("select id, name, ip, enable from rest_kitchen_display" + where + " order by id", null);
        while (c.moveToNext()) {
            KitchenDisplay display = new KitchenDisplay();
            display.setId(c.getInt(0));
            display.setName(c.getString(1));
            display.setAddress(c.getString(2));
            display.setEnable(c.getInt(3) == 1);
            displays.add(display);
        }
        c.close();
        return displays;
    }

    /**
     * The displays in use, which the orders are sent to: the slots that are switched on.
     */
    public List<KitchenDisplay> getKitchenDisplays() {
        return query(" where enable=1");
    }

    public void update(KitchenDisplay display) {
        ContentValues values = new ContentValues();
        values.put("name", display.getName());
        values.put("ip", display.getAddress());
        values.put("enable", display.isEnable() ? 1 : 0);
        // Matched by id; name, address and enable are all rewritten, with enable stored as 1 or 0.
        db.update("rest_kitchen_display", values, "id=?", new String[]{String.valueOf(display.getId())});
    }
}
