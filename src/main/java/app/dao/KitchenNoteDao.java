/*
 * Persists kitchen note groups and the notes under each one, using the inherited db handle. Reads
 * start with the groups: getKitchenNotes runs one query over rest_kitchen_note_group and then
 * calls findNotes once per group row, so N groups cost N+1 queries. Writes tie notes to their
 * group through groupId. insert takes the new group id before the notes are written, update
 * deletes and re-inserts every note of the group, and delete removes the notes before the group.
 * Sequence changes for both tables go through the shared updateSequences loop.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.KitchenNote;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the kitchen note groups (rest_kitchen_note_group), each with its notes
 * (rest_kitchen_note) in listNote.
 */
public class KitchenNoteDao extends BaseDao {

    public KitchenNoteDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns one group's notes ordered by sequence and then by id, so notes with equal sequence
     * stay in id order. An unknown groupId gives an empty list.
     */
    private List<KitchenNote> findNotes(long groupId) {
        List<KitchenNote> notes = new ArrayList<>();
        Cursor c = db.rawQuery("select id, groupId, name, sequence from rest_kitchen_note where groupId=?"
                + " order by sequence, id", new String[]{String.valueOf(groupId)});
        while (c.moveToNext()) {
            KitchenNote note = new KitchenNote();
            note.setId(c.getLong(0));
            note.setGroupId(c.getInt(1));
            note.setName(c.getString(2));
            note.setSequence(c.getInt(3));
            notes.add(note);
        }
        c.close();
        return notes;
    }

    /**
     * Groups the where clause selects, each with its notes.
     */
    public List<KitchenNote> getKitchenNotes(String where) {
        List<KitchenNote> groups = new ArrayList<>();
        // The where string goes to SQLite raw with no bound arguments, so it must be a complete
        // condition with literal values. A null where selects every group, which listAll relies
        // on.
        Cursor c = db.query("rest_kitchen_note_group", new String[]{"id", "name", "sequence"}, where, null,
                null, null, "sequence, id");
        while (c.moveToNext()) {
            KitchenNote group = new KitchenNote();
            group.setId(c.getLong(0));
            group.setName(c.getString(1));
            group.setSequence(c.getInt(2));
            // findNotes opens a second cursor while this one is still open, and each group gets a
            // fresh list of its own.
            group.setListNote(findNotes(group.getId()));
            groups.add(group);
        }
        c.close();
        return groups;
    }

    /**
     * A null where clause, so every group comes back with its notes.
     */
    public List<KitchenNote> listAll() {
        return getKitchenNotes(null);
    }

    /**
     * Group names keyed by group id.
     */
    public Map<Integer, String> listGroups() {
        // LinkedHashMap keeps the query's sequence-then-id order for callers that iterate the map.
        Map<Integer, String> map = new LinkedHashMap<>();
        Cursor c = db.rawQuery("select id, name from rest_kitchen_note_group order by sequence, id", null);
        while (c.moveToNext()) {
            map.put(c.getInt(0), c.getString(1));
        }
        c.close();
        return map;
    }

    /**
     * Writes every note under the group's current id rather than the note's own groupId, so the
     * group id must already be set. The note ids that SQLite assigns are not written back to the
     * beans.
     */
    private void insertNotes(KitchenNote group) {
        for (KitchenNote note : group.getListNote()) {
            ContentValues values = new ContentValues();
            values.put("groupId", group.getId());
            values.put("name", note.getName());
            values.put("sequence", note.getSequence());
            db.insert("rest_kitchen_note", null, values);
        }
    }

    /**
     * Stores the group and its notes.
     */
    public void insert(KitchenNote group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("sequence", group.getSequence());
        // db.insert returns the new rowid, or -1 on failure, and insertNotes then writes that
        // value as each note's groupId.
        group.setId(db.insert("rest_kitchen_note_group", null, values));
        insertNotes(group);
    }

    /**
     * Renames the group and replaces its notes with those it holds now.
     */
    public void update(KitchenNote group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("sequence", group.getSequence());
        // The same one-element array binds the group update (id=?) and the note delete
        // (groupId=?).
        String[] args = {String.valueOf(group.getId())};
        db.update("rest_kitchen_note_group", values, "id=?", args);
        // Notes are replaced as a whole: the old rows are deleted and the list is inserted again,
        // so note ids change on every update.
        db.delete("rest_kitchen_note", "groupId=?", args);
        insertNotes(group);
    }

    public void delete(long groupId) {
        String[] args = {String.valueOf(groupId)};
        // The notes go first and the group row second, so no note is left pointing at a deleted
        // group.
        db.delete("rest_kitchen_note", "groupId=?", args);
        db.delete("rest_kitchen_note_group", "id=?", args);
    }

    /**
     * Each key is an id string bound to id=? and each value is the new sequence, with one UPDATE
     * per entry. Keys that match no row change nothing.
     */
    private void updateSequences(String table, Map<String, Integer> sequences) {
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("sequence", entry.getValue());
            db.update(table, values, "id=?", new String[]{entry.getKey()});
        }
    }

    /**
     * Stores the sequence, keyed by group id, on each group.
     */
    public void addGroups(Map<String, Integer> sequences) {
        // Same loop as removeGroups, aimed at the group table.
        updateSequences("rest_kitchen_note_group", sequences);
    }

    /**
     * Stores the sequence, keyed by note id, on each note.
     */
    public void removeGroups(Map<String, Integer> sequences) {
        updateSequences("rest_kitchen_note", sequences);
    }
}
