package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes rest_preference, the settings kept in the database as key and value.
 */
public class SettingDao extends BaseDao {

    public SettingDao(SQLiteDatabase db) {
        super(db);
    }

    public Map<String, String> getAll() {
        Map<String, String> map = new HashMap<>();
        Cursor c = db.rawQuery("select keyName, keyValue from rest_preference", null);
        while (c.moveToNext()) {
            map.put(c.getString(0), c.getString(1));
        }
        c.close();
        return map;
    }

    public void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("keyName", key);
        values.put("keyValue", value);
        db.insert("rest_preference", null, values);
    }

    public void delete(String key) {
        db.delete("rest_preference", "keyName=?", new String[]{key});
    }

    /**
     * Clears the stock below zero: the local side of clearInventoryMinusQty, which runs when
     * negative inventory is turned off. The settings stay.
     */
    public void clearAll() {
        db.execSQL("update rest_item_qty set qty=0 where qty<0");
    }
}
