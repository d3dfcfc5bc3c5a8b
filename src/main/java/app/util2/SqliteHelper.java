/*
 * Schema helpers for an SQLiteDatabase. They create one index per column, check tables and columns
 * through sqlite_master, and rebuild a table from new CREATE SQL while copying over the columns
 * the old and new definitions share. Table and column names are concatenated into SQL text, so
 * they must be valid identifiers. Only the lookup values in tableHasColumn and tableExists are
 * bound as arguments.
 */
package app.util2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SqliteHelper {

    public static void createIndexes(SQLiteDatabase db, String tableName, String[] columnNames) {
        if (db != null && columnNames != null && columnNames.length != 0) {
            for (String columnName : columnNames) {
                if (columnName != null && !columnName.isEmpty()) {
                    // Index names follow idx_<table>_<column>; for example, table orders with
                    // column total gives idx_orders_total. IF NOT EXISTS makes a repeated call
                    // skip indexes that are already present.
                    String index = "idx_" + tableName + "_" + columnName;
                    db.execSQL("CREATE INDEX IF NOT EXISTS " + index + " ON " + tableName + "(" + columnName + ")");
                }
            }
        }
    }

    public static boolean tableHasColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        String sql = "select * from sqlite_master where name = ? and sql like ? ";
        // The result is true when sqlite_master has an entry with that name whose stored SQL
        // contains columnName anywhere in its text. SQLite's LIKE ignores ASCII case.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(tableName), "%" + columnName + "%"});
        if (c.moveToFirst()) {
            result = true;
        }
        c.close();
        return result;
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(tableName)});
        // moveToFirst is true only when at least one table row came back.
        boolean exist = cursor.moveToFirst();
        cursor.close();
        return exist;
    }

    private static List<String> getColumnNames(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ");", null);
        while (cursor.moveToNext()) {
            // Names are lower-cased so the old and new column lists compare without regard to case
            // in retainAll.
            columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.ENGLISH));
        }
        cursor.close();
        return columns;
    }

    /**
     * get old columns and insert them into new table
     */
    public static void migrateTable(SQLiteDatabase db, String createTableSql, String tableName) {
        rebuildTable(db, createTableSql, tableName, false);
    }

    public static void rebuildTable(SQLiteDatabase db, String createTableSql, String tableName, boolean addRowId) {
        // A missing table has nothing to copy, so only createTableSql runs.
        if (tableExists(db, tableName)) {
            List<String> oldColumns = getColumnNames(db, tableName);
            Objects.toString(oldColumns);
            // The rename must come first so the new table can take the original name.
            // createTableSql has to create a table called tableName, or the copy below fails.
            String renameTable = "ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;";
            db.execSQL(renameTable);
            db.execSQL(createTableSql);
            // keep only the columns present in both the old and the new table
            List<String> newColumns = getColumnNames(db, tableName);
            Objects.toString(newColumns);
            // Only old columns that also exist in the new table are kept. For example, old a, b, c
            // and new a, c, d copy a and c, and d gets its default.
            oldColumns.retainAll(newColumns);
            oldColumns.toString();
            if (addRowId) {
                oldColumns.add(0, "rowId");
            }
            String columns = TextUtils.join(",", oldColumns);
            String insertData = "INSERT INTO " + tableName + "(" + columns + ") SELECT " + columns + " FROM " + tableName + "_old;";
            db.execSQL(insertData);
            String dropTable = "DROP TABLE " + tableName + "_old;";
            // The old table is dropped only after the insert, so a failing insert throws before
            // the old data is removed.
            db.execSQL(dropTable);
        } else {
            db.execSQL(createTableSql);
        }
    }

}
