package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * DAO over the order detail rows; OrderDao creates it on the shared handle.
 */
public class OrderDetailDao extends BaseDao {

    public OrderDetailDao(SQLiteDatabase db) {
        super(db);
    }
}
