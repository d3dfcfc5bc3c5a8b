/*
 * Opens a SQLite database holding one billing_logs table of log rows keyed by an autoincrement id.
 * An upgrade drops the table and recreates it, so stored logs are lost. DATABASE_VERSION must rise
 * for any schema change to reach existing installs.
 */
package app.util2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "example_app_logs.db";
    private static final int DATABASE_VERSION = 2;
    private final Object lock = new Object();

    public LogDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE billing_logs (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "readableTime INTEGER, phase TEXT, event TEXT, participant TEXT, message TEXT, "
                + "details TEXT, "
                + "timestamp INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS billing_logs");
        onCreate(db);
    }
}
