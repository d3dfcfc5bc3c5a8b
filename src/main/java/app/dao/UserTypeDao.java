package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_user_type. Type 0 is the administrator, which the management lists leave
 * out.
 */
public class UserTypeDao extends BaseDao {

    public UserTypeDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * With getAll false the administrator type 0 is left out.
     */
    public List<UserType> findAll(boolean getAll) {
        List<UserType> types = new ArrayList<>();
        Cursor c = db.rawQuery("select id, name, firstPage from rest_user_type"
                + (getAll ? "" : " where id!=0") + " order by id", null);
        while (c.moveToNext()) {
            UserType type = new UserType();
            type.setId(c.getInt(0));
            type.setName(c.getString(1));
            type.setFirstPage(c.getInt(2));
            types.add(type);
        }
        c.close();
        return types;
    }

    /**
     * Gives the type the id the row was stored under.
     */
    public void add(UserType type) {
        ContentValues values = new ContentValues();
        values.put("name", type.getName());
        values.put("firstPage", type.getFirstPage());
        type.setId((int) db.insert("rest_user_type", null, values));
    }

    public void update(UserType type) {
        ContentValues values = new ContentValues();
        values.put("name", type.getName());
        values.put("firstPage", type.getFirstPage());
        db.update("rest_user_type", values, "id=?", new String[]{String.valueOf(type.getId())});
    }

    public void delete(int id) {
        db.delete("rest_user_type", "id=?", new String[]{String.valueOf(id)});
    }
}
