/*
 * Lists the modifiers of one group in display order and writes new orderings back. The sequence
 * column that updateStates writes is the column that listModifiers sorts by, so the two form a
 * round trip for reordering.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Modifier;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads rest_modifier, the modifiers of each modifier group.
 */
public class ModifierStockDao extends BaseDao {

    public ModifierStockDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Modifier> listModifiers(long groupId) {
        List<Modifier> list = new ArrayList<>();
        // Rows sort by sequence, and modifiers with the same sequence come out in id order.
        Cursor c = db.rawQuery("select id, groupId, name, price, cost, type, sequence from rest_modifier"
                + " where groupId=? order by sequence, id", new String[]{String.valueOf(groupId)});
        while (c.moveToNext()) {
            Modifier modifier = new Modifier();
            modifier.setId(c.getInt(0));
            modifier.setGroupId(c.getInt(1));
            modifier.setName(c.getString(2));
            modifier.setPrice(c.getDouble(3));
            modifier.setCost(c.getDouble(4));
            modifier.setType(c.getInt(5));
            modifier.setSequence(c.getInt(6));
            list.add(modifier);
        }
        c.close();
        return list;
    }

    /**
     * Stores the given sequence, keyed by modifier id, on each modifier.
     */
    public void updateStates(Map<String, Integer> sequences) {
        // Each entry updates at most one row, whose id equals the key text. A key that matches no
        // modifier changes nothing, and an empty map changes nothing.
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("sequence", entry.getValue());
            db.update("rest_modifier", values, "id=?", new String[]{entry.getKey()});
        }
    }
}
