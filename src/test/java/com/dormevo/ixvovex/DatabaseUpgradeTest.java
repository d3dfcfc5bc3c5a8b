package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.util.FunctionDetailFactory;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dao.DatabaseManager;

/**
 * A database left by version 152 (no gratuity or currency columns on the company and the orders, no
 * terminalId on the payments, no includeTax on the payment methods, no rows for function 1031) is
 * upgraded when the program opens it: the steps 153 to 157 add what they bring and the database is
 * stamped with the current version.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    private Context context;

    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** A fresh database, then taken back to what version 152 had. */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        context.deleteDatabase("ixvovex.db");
        TestDatabase.fresh(context);
        DatabaseManager.getInstance().forceClose();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("ixvovex.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("ALTER TABLE rest_payment_method RENAME TO rest_payment_method_old");
        db.execSQL("CREATE TABLE rest_payment_method (id integer primary key, name text, type integer, rounding real, openDrawer integer, beDefault integer default 0, enable integer default 1, roundType integer)");
        db.execSQL("INSERT INTO rest_payment_method SELECT id, name, type, rounding, openDrawer, beDefault, enable, roundType FROM rest_payment_method_old");
        db.execSQL("DROP TABLE rest_payment_method_old");
        db.execSQL("DELETE FROM rest_role_permission WHERE functionId = 1031");
        for (String column : new String[]{"rest_company.gratuityEnable", "rest_company.foreignCurrency",
                "rest_company.exchangeRate", "rest_order.baseCurrency", "rest_order.foreignCurrency",
                "rest_order.exchangeRate", "rest_order_payment.terminalId"}) {
            String[] tableAndColumn = column.split("\\.");
            db.execSQL("ALTER TABLE " + tableAndColumn[0] + " DROP COLUMN " + tableAndColumn[1]);
        }
        db.execSQL("UPDATE rest_version SET tableVersion = 152 WHERE tableName = 'rest_db'");
        db.setVersion(152);
        db.close();
    }

    @Test
    public void olderDatabaseIsUpgradedOnOpen() throws Exception {
        SQLiteDatabase db = TestDatabase.fresh(context);

        assertEquals(157, db.getVersion());
        assertEquals(157, count(db, "select tableVersion from rest_version where tableName='rest_db'"));
        assertEquals(1, count(db, "select count(*) from pragma_table_info('rest_payment_method') where name='includeTax'"));
        // Steps 153 to 155 bring back the company's, the order's and the payment's columns.
        assertEquals(3, count(db, "select count(*) from pragma_table_info('rest_company') where name in ('gratuityEnable', 'foreignCurrency', 'exchangeRate')"));
        assertEquals(3, count(db, "select count(*) from pragma_table_info('rest_order') where name in ('baseCurrency', 'foreignCurrency', 'exchangeRate')"));
        assertEquals(1, count(db, "select count(*) from pragma_table_info('rest_order_payment') where name='terminalId'"));
        // The payment methods of the old database are kept and take the column's default.
        assertTrue(count(db, "select count(*) from rest_payment_method where includeTax=1") > 0);
        assertEquals(0, count(db, "select count(*) from rest_payment_method where includeTax is null"));
        // The administrator type gets every flag of the new function, the other types none.
        assertEquals(FunctionDetailFactory.MAX_FLAG_MASK,
                count(db, "select functionValue from rest_role_permission where functionId=1031 and role=0"));
        assertEquals(0, count(db, "select count(*) from rest_role_permission where functionId=1031 and role!=0 and functionValue!=0"));
        assertEquals(count(db, "select count(*) from rest_user_type"),
                count(db, "select count(*) from rest_role_permission where functionId=1031"));
        DatabaseManager.getInstance().release();
    }
}
