/*
 * Maps rest_table_group rows, keyed by tableGroupId, to TableGroup objects that hold only a name.
 * It also answers whether a group still has open tables, by reading rest_table. Writes touch only
 * the name column, and the group id serves solely to pick the row to update or delete.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.TableGroup;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_table_group, the areas the tables are arranged in.
 */
public class TableGroupDao extends BaseDao {

    public TableGroupDao(SQLiteDatabase db) {
        super(db);
    }

    public TableGroupDao(Context context) {
        super(context);
    }

    public List<TableGroup> findAll() {
        List<TableGroup> groups = new ArrayList<>();
        Cursor c = db.rawQuery("select tableGroupId, name from rest_table_group order by tableGroupId", null);
        while (c.moveToNext()) {
            TableGroup group = new TableGroup();
            group.setTableGroupId(c.getInt(0));
            group.setName(c.getString(1));
            groups.add(group);
        }
        c.close();
        return groups;
    }

    public List<TableGroup> getTableGroups() {
        return findAll();
    }

    /**
     * True when a table of the group is open; group 0 asks about every table.
     */
    public boolean isInUse(int groupId) {
        Cursor c;
        // Any id of 0 or below, not only 0, takes the branch that checks every table.
        if (groupId > 0) {
            c = db.rawQuery("select id from rest_table where isOpen=1 and tableGroupId=?",
                    new String[]{String.valueOf(groupId)});
        } else {
            c = db.rawQuery("select id from rest_table where isOpen=1", null);
        }
        // moveToFirst is true as soon as one matching row exists, so only presence matters, not
        // how many tables are open.
        boolean inUse = c.moveToFirst();
        c.close();
        return inUse;
    }

    public void add(TableGroup group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        db.insert("rest_table_group", null, values);
    }

    public void update(TableGroup group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        // Only the name changes; tableGroupId selects the row.
        db.update("rest_table_group", values, "tableGroupId=?", new String[]{String.valueOf(group.getTableGroupId())});
    }

    public void delete(int id) {
        db.delete("rest_table_group", "tableGroupId=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        // A null where clause deletes every group row.
        db.delete("rest_table_group", null, null);
    }
}
