package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * DAO over the order tax rows; OrderDao creates it on the shared handle.
 */
public class OrderTaxDao extends BaseDao {

    public OrderTaxDao(SQLiteDatabase db) {
        super(db);
    }
}
