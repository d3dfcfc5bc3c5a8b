/*
 * Basic CRUD over rest_note, where each row carries a type and lists are fetched one type at a
 * time; getNotes forwards to findByType.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_note, the ready-made reasons and remarks, each of one type.
 */
public class NoteDao extends BaseDao {

    public NoteDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Note> findByType(int type) {
        List<Note> notes = new ArrayList<>();
        // Ordered by id, so notes appear in the order they were added. An unknown type gives an
        // empty list.
        Cursor c = db.rawQuery("select id, name, type from rest_note where type=? order by id",
                new String[]{String.valueOf(type)});
        while (c.moveToNext()) {
            Note note = new Note();
            note.setId(c.getInt(0));
            note.setName(c.getString(1));
            note.setType(c.getInt(2));
            notes.add(note);
        }
        c.close();
        return notes;
    }

    public List<Note> getNotes(int type) {
        return findByType(type);
    }

    public void add(Note note) {
        ContentValues values = new ContentValues();
        values.put("name", note.getName());
        values.put("type", note.getType());
        db.insert("rest_note", null, values);
    }

    public void update(Note note) {
        ContentValues values = new ContentValues();
        values.put("name", note.getName());
        values.put("type", note.getType());
        // The type is written too, so an update can move a note to another type's list.
        db.update("rest_note", values, "id=?", new String[]{String.valueOf(note.getId())});
    }

    public void delete(int id) {
        db.delete("rest_note", "id=?", new String[]{String.valueOf(id)});
    }
}
