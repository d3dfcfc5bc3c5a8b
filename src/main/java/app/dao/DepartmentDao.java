/*
 * Lists, adds, renames and deletes rows of id and name. listAll and list return the same list as
 * getDepartments, and every write goes straight to rest_department without returning anything.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_department, the departments items report under.
 */
public class DepartmentDao extends BaseDao {

    public DepartmentDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Department> getDepartments() {
        List<Department> list = new ArrayList<>();
        // Sorting by id keeps generated ids in ascending order, and the column positions 0 and 1
        // read below must match this select.
        Cursor c = db.rawQuery("select id, name from rest_department order by id", null);
        while (c.moveToNext()) {
            Department department = new Department();
            department.setId(c.getInt(0));
            department.setName(c.getString(1));
            list.add(department);
        }
        c.close();
        return list;
    }

    public List<Department> listAll() {
        return getDepartments();
    }

    public List<Department> list() {
        return getDepartments();
    }

    public void addDepartment(Department department) {
        ContentValues values = new ContentValues();
        values.put("name", department.getName());
        // The table assigns the id, and it is not read back into the department object.
        db.insert("rest_department", null, values);
    }

    public void updateDepartment(Department department) {
        ContentValues values = new ContentValues();
        values.put("name", department.getName());
        // Only the name is changed, and an id with no matching row updates nothing.
        db.update("rest_department", values, "id=?", new String[]{String.valueOf(department.getId())});
    }

    public void deleteDepartment(int id) {
        db.delete("rest_department", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        db.delete("rest_department", null, null);
    }
}
