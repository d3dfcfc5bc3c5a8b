/*
 * Loads and saves modifier groups together with their modifiers. Reads go through query, which
 * asks a ModifierStockDao on the same db handle for each group's modifiers. save writes the group
 * first, updating it when it has an id and inserting it otherwise. It then replaces all of the
 * group's modifier rows while keeping the ids of existing modifiers. delete removes the modifiers
 * before the group, and isInUse looks for the modifier among open orders.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import db.ModifierStockDao;

/**
 * Reads and writes the modifier groups of rest_modifier_group, each with its modifiers.
 */
public class ModifierGroupDao extends BaseDao {

    public ModifierGroupDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * selection and args go straight to db.query, and null for both lists every group. Results are
     * ordered by sequence and then id.
     */
    private List<ModifierGroup> query(String selection, String[] args) {
        List<ModifierGroup> groups = new ArrayList<>();
        // Created once per call and reused for every group row.
        ModifierStockDao modifierDao = new ModifierStockDao(db);
        Cursor c = db.query("rest_modifier_group", new String[]{"id", "name", "defaultModifierMinQty",
                "defaultModifierMaxQty", "sequence"}, selection, args, null, null, "sequence, id");
        while (c.moveToNext()) {
            ModifierGroup group = new ModifierGroup();
            group.setId(c.getInt(0));
            group.setName(c.getString(1));
            group.setDefaultModifierMinQty(c.getInt(2));
            group.setDefaultModifierMaxQty(c.getInt(3));
            group.setSequence(c.getInt(4));
            group.setModifiers(modifierDao.listModifiers(group.getId()));
            groups.add(group);
        }
        c.close();
        return groups;
    }

    public List<ModifierGroup> list() {
        return query(null, null);
    }

    public List<ModifierGroup> listAll() {
        return list();
    }

    /**
     * The groups whose ids the comma separated list names, as an item keeps them.
     */
    public List<ModifierGroup> getModifierGroups(String groupIds) {
        if (TextUtils.isEmpty(groupIds)) {
            return new ArrayList<>();
        }
        // Each piece is trimmed and bound as a parameter. For example, "3, 7" becomes "3" and "7",
        // bound to "id in (?,?)".
        String[] ids = groupIds.split(",");
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            ids[i] = ids[i].trim();
        }
        // Groups come back in sequence order, not in the order of the id list. A null or empty
        // list returns an empty list without querying.
        return query("id in (" + in + ")", ids);
    }

    /**
     * True when an open order holds the modifier.
     */
    public boolean isInUse(long modifierId) {
        // An open order is one with status 0 on rest_order. moveToFirst is true as soon as a
        // single matching row exists.
        Cursor c = db.rawQuery("select m.id from rest_order_modifier m, rest_order o where m.orderId=o.id"
                + " and o.status=0 and m.modifierId=?", new String[]{String.valueOf(modifierId)});
        boolean used = c.moveToFirst();
        c.close();
        return used;
    }

    /**
     * Stores the group and replaces its modifiers with the given ones.
     */
    public void save(ModifierGroup group, List<Modifier> modifiers) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("defaultModifierMinQty", group.getDefaultModifierMinQty());
        values.put("defaultModifierMaxQty", group.getDefaultModifierMaxQty());
        values.put("sequence", group.getSequence());
        // An id above zero means the group is already stored; zero or below means it is new.
        if (group.getId() > 0) {
            db.update("rest_modifier_group", values, "id=?", new String[]{String.valueOf(group.getId())});
        } else {
            // The returned rowid is cast to int to fit the group's id field.
            group.setId((int) db.insert("rest_modifier_group", null, values));
        }
        // Every old modifier of the group is deleted before the list is inserted, so a modifier
        // left out of the list is removed.
        db.delete("rest_modifier", "groupId=?", new String[]{String.valueOf(group.getId())});
        for (Modifier modifier : modifiers) {
            ContentValues m = new ContentValues();
            // A modifier that already has an id is re-inserted under that id, so its id stays the
            // same. A new modifier gets a fresh rowid, which is not written back to its bean.
            if (modifier.getId() > 0) {
                m.put("id", modifier.getId());
            }
            m.put("groupId", group.getId());
            m.put("name", modifier.getName());
            m.put("price", modifier.getPrice());
            m.put("cost", modifier.getCost());
            m.put("type", modifier.getType());
            m.put("sequence", modifier.getSequence());
            db.insert("rest_modifier", null, m);
        }
    }

    public void delete(long groupId) {
        String[] args = {String.valueOf(groupId)};
        // The modifiers go first and the group second.
        db.delete("rest_modifier", "groupId=?", args);
        db.delete("rest_modifier_group", "id=?", args);
    }

    /**
     * Stores the given sequence, keyed by group id, on each group.
     */
    public void updateStates(Map<String, Integer> sequences) {
        // One UPDATE per entry. Each key is a group id string and each value is the new sequence;
        // keys that match no row change nothing.
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("sequence", entry.getValue());
            db.update("rest_modifier_group", values, "id=?", new String[]{entry.getKey()});
        }
    }
}
