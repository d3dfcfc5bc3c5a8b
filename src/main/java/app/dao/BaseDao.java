package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs: every query and write goes through the one shared database handle kept here.
 */
public class BaseDao {

    protected final SQLiteDatabase db;

    public BaseDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Takes the shared handle from DatabaseManager, which POSApp initialises when it starts.
     */
    public BaseDao(Context context) {
        this(DatabaseManager.getInstance().openDatabase());
    }
}
