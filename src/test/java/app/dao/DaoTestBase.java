/*
 * Gives each DAO test a database helper opened before the test and closed after it, exposed as db.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a new database with the application's schema for each test; the tests add the rows they
 * need themselves.
 */
public abstract class DaoTestBase {

    protected SQLiteDatabase db;
    private DatabaseManager.OpenHelper helper;

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting the file first means no rows from an earlier test survive into this one.
        context.deleteDatabase("ixvovex.db");
        // The listener's onCreate and onUpgrade are both empty, so opening adds nothing through
        // them.
        DatabaseManager.setListener(new DatabaseManager.SchemaCallback() {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        });
        helper = new DatabaseManager.OpenHelper(context);
        db = helper.getWritableDatabase();
    }

    @After
    public void closeDatabase() {
        helper.close();
    }
}
