/*
 * Keeps, per role, one rest_role_permission row for each function, holding an integer of right
 * bits. saveByUserType creates those rows when a user type is added, savePermissions later changes
 * only their functionValue, and deleteByUserType drops them all. getRolePermissions and
 * getPermissionMap read them back, as a list in sequence order or as a lookup by function id.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.RolePermission;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rest_role_permission: the right bits each user type (role) holds per function.
 */
public class PermissionDao extends BaseDao {

    public PermissionDao(SQLiteDatabase db) {
        super(db);
    }

    public PermissionDao(Context context) {
        super(context);
    }

    public List<RolePermission> getRolePermissions(int roleId) {
        List<RolePermission> permissions = new ArrayList<>();
        Cursor c = db.rawQuery("select role, functionId, functionValue, sequence from rest_role_permission"
                + " where role=? order by sequence", new String[]{String.valueOf(roleId)});
        while (c.moveToNext()) {
            RolePermission permission = new RolePermission();
            permission.setRole(c.getInt(0));
            permission.setFunctionId(c.getInt(1));
            permission.setFunctionValue(c.getInt(2));
            permission.setSequence(c.getInt(3));
            permissions.add(permission);
        }
        c.close();
        return permissions;
    }

    /**
     * Maps each function id of the role to its right bits.
     */
    public Map<Integer, Integer> getPermissionMap(int roleId) {
        Map<Integer, Integer> rights = new HashMap<>();
        Cursor c = db.rawQuery("select functionId, functionValue from rest_role_permission where role=?",
                new String[]{String.valueOf(roleId)});
        while (c.moveToNext()) {
            // Rows come back in no set order; if a function had two rows for the role, the one
            // read last would win in the map.
            rights.put(c.getInt(0), c.getInt(1));
        }
        c.close();
        return rights;
    }

    public void savePermissions(List<RolePermission> permissions) {
        for (RolePermission permission : permissions) {
            ContentValues values = new ContentValues();
            values.put("functionValue", permission.getFunctionValue());
            // Only an existing row for this role and function changes. With none, the update
            // touches zero rows and nothing is inserted, so the rows must first come from
            // saveByUserType.
            db.update("rest_role_permission", values, "role=? and functionId=?",
                    new String[]{String.valueOf(permission.getRole()), String.valueOf(permission.getFunctionId())});
        }
    }

    /**
     * Gives a new user type one row per function, with no rights yet; the sequence is the
     * function's position in the list.
     */
    public void saveByUserType(int[] functionIds, int userTypeId) {
        for (int i = 0; i < functionIds.length; i++) {
            ContentValues values = new ContentValues();
            values.put("role", userTypeId);
            values.put("functionId", functionIds[i]);
            values.put("functionValue", 0);
            // For function ids {5, 9}, function 5 gets sequence 0 and function 9 sequence 1.
            values.put("sequence", i);
            db.insert("rest_role_permission", null, values);
        }
    }

    public void deleteByUserType(int userTypeId) {
        // Removes every function row of the role at once.
        db.delete("rest_role_permission", "role=?", new String[]{String.valueOf(userTypeId)});
    }
}
