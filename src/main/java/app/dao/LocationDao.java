/*
 * CRUD for a plain name list over one table, chosen at construction. The public constructor
 * targets inventory_location, and the package-private one lets a subclass point at another table.
 * queryFields, insertField, modifyField and deleteField each forward to findAll, add, update and
 * delete, so both sets of names behave the same.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_location, the stock locations of the inventory items, or for
 * FieldDao, inventory_category, their categories.
 */
public class LocationDao extends BaseDao {

    /**
     * The table name is concatenated into the SQL, not bound, and it comes only from the
     * constructors.
     */
    private final String table;

    public LocationDao(SQLiteDatabase db) {
        this(db, "inventory_location");
    }

    LocationDao(SQLiteDatabase db, String table) {
        super(db);
        this.table = table;
    }

    public List<Field> findAll() {
        List<Field> list = new ArrayList<>();
        // Ordered by id, so the list follows the order in which rows were created. An empty table
        // gives an empty list.
        Cursor c = db.rawQuery("select id, name from " + table + " order by id", null);
        while (c.moveToNext()) {
            Field field = new Field();
            field.setId(c.getLong(0));
            field.setName(c.getString(1));
            list.add(field);
        }
        c.close();
        return list;
    }

    public List<Field> queryFields() {
        return findAll();
    }

    public void add(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert(table, null, values);
    }

    public void insertField(String name) {
        add(name);
    }

    public void update(Field field) {
        ContentValues values = new ContentValues();
        values.put("name", field.getName());
        // Only the name changes, matched by the field's id. An id with no row updates nothing.
        db.update(table, values, "id=?", new String[]{String.valueOf(field.getId())});
    }

    public void modifyField(Field field) {
        update(field);
    }

    public void delete(long id) {
        db.delete(table, "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteField(long id) {
        delete(id);
    }
}
