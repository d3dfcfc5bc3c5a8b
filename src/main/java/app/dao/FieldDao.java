package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes inventory_category, the categories of the inventory items.
 */
public class FieldDao extends LocationDao {

    public FieldDao(SQLiteDatabase db) {
        super(db, "inventory_category");
    }
}
