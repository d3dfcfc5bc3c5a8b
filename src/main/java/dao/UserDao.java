package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.User;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_user; a user read carries the name of its role from rest_user_type. Users
 * log in with their password, or with the magnetic stripe of their card; both must therefore be
 * unique among users.
 */
public class UserDao extends BaseDao {

    private static final String[] COLUMNS = {"u.id", "account", "password", "magneticStripe", "role", "hourlyPay", "t.name"};

    public UserDao(SQLiteDatabase db) {
        super(db);
    }

    private List<User> query(String selection, String[] args, String limit) {
        List<User> users = new ArrayList<>();
        Cursor c = db.query("rest_user u left join rest_user_type t on t.id=u.role", COLUMNS, selection, args, null, null, "u.id", limit);
        while (c.moveToNext()) {
            User user = new User();
            user.setId(c.getInt(0));
            user.setAccount(c.getString(1));
            user.setPassword(c.getString(2));
            user.setMagneticStripe(c.getString(3));
            user.setRole(c.getInt(4));
            user.setHourlyPay(c.getDouble(5));
            user.setRoleName(c.getString(6));
            users.add(user);
        }
        c.close();
        return users;
    }

    private ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put("account", user.getAccount());
        values.put("password", user.getPassword());
        values.put("magneticStripe", user.getMagneticStripe());
        values.put("role", user.getRole());
        values.put("hourlyPay", user.getHourlyPay());
        return values;
    }

    /**
     * True when no other user has the value in the column.
     */
    private boolean isFree(String column, String value, int userId) {
        Cursor c = db.rawQuery("select id from rest_user where " + column + "=? and id!=?",
                new String[]{value, String.valueOf(userId)});
        boolean free = !c.moveToFirst();
        c.close();
        return free;
    }

    /**
     * Finds the user by password, or, with byMagneticStripe, by the stripe read from the card;
     * null when none matches.
     */
    public User findByPassword(String value, boolean byMagneticStripe) {
        List<User> users = query(byMagneticStripe ? "magneticStripe=?" : "password=?", new String[]{value}, null);
        return users.isEmpty() ? null : users.get(0);
    }

    public User findUser(String value, boolean byMagneticStripe) {
        return findByPassword(value, byMagneticStripe);
    }

    public List<User> findAll() {
        return query(null, null, null);
    }

    public List<User> queryUsers() {
        return findAll();
    }

    /**
     * Page numbers start at 1.
     */
    /**
     * The users whose role holds the right on the function, as the delivery screens ask for the
     * delivery persons.
     */
    public List<User> findPage(int functionId, int right) {
        return query("role in (select role from rest_role_permission where functionId=? and (functionValue & ?)=cast(? as integer))",
                new String[]{String.valueOf(functionId), String.valueOf(right), String.valueOf(right)}, null);
    }

    public List<User> findByUserType(int userTypeId) {
        return query("role=?", new String[]{String.valueOf(userTypeId)}, null);
    }

    public boolean checkUser(User user) {
        return isFree("account", user.getAccount(), user.getId());
    }

    public boolean checkPassword(User user) {
        return isFree("password", user.getPassword(), user.getId());
    }

    public boolean checkMagneticStripe(User user) {
        return isFree("magneticStripe", user.getMagneticStripe(), user.getId());
    }

    public void add(User user) {
        user.setId((int) db.insert("rest_user", null, toValues(user)));
    }

    public void update(User user) {
        db.update("rest_user", toValues(user), "id=?", new String[]{String.valueOf(user.getId())});
    }

    public void delete(int userId) {
        db.delete("rest_user", "id=?", new String[]{String.valueOf(userId)});
    }
}
