/*
 * Maps rest_reservation rows to Reservation beans and back. query reads the COLUMNS into a bean
 * and sorts the rows by date, then by time. toValues writes every column except id, so an insert
 * gets a fresh id and an update never changes it. The listing methods return only status 0 rows:
 * cancel keeps the row and sets its status, while delete removes it.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Reservation;

import common.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rest_reservation. Status 0 is an active reservation and 1 a cancelled one.
 */
public class ReservationDao extends BaseDao {

    /**
     * query reads each column by its index in this array, so adding or moving a name means
     * changing the matching index there.
     */
    private static final String[] COLUMNS = {"id", "name", "phone", "email", "notes", "guestNumber",
            "tableId", "tableName", "reservedDate", "reservedTime", "status"};

    public ReservationDao(SQLiteDatabase db) {
        super(db);
    }

    private List<Reservation> query(String selection, String[] args) {
        List<Reservation> list = new ArrayList<>();
        // The sort is textual, so it stays in time order only while dates and times are stored in
        // one zero-padded format.
        Cursor c = db.query("rest_reservation", COLUMNS, selection, args, null, null, "reservedDate, reservedTime");
        while (c.moveToNext()) {
            Reservation r = new Reservation();
            r.setId(c.getInt(0));
            r.setName(c.getString(1));
            r.setPhone(c.getString(2));
            r.setEmail(c.getString(3));
            r.setNotes(c.getString(4));
            r.setGuestNumber(c.getInt(5));
            r.setTableId(c.getInt(6));
            r.setTableName(c.getString(7));
            r.setReservedDate(c.getString(8));
            r.setReservedTime(c.getString(9));
            r.setStatus(c.getInt(10));
            list.add(r);
        }
        c.close();
        return list;
    }

    private ContentValues toValues(Reservation r) {
        ContentValues values = new ContentValues();
        values.put("name", r.getName());
        values.put("phone", r.getPhone());
        values.put("email", r.getEmail());
        values.put("notes", r.getNotes());
        values.put("guestNumber", r.getGuestNumber());
        values.put("tableId", r.getTableId());
        values.put("tableName", r.getTableName());
        values.put("reservedDate", r.getReservedDate());
        values.put("reservedTime", r.getReservedTime());
        values.put("status", r.getStatus());
        return values;
    }

    /**
     * Reservations grouped by date, in date and time order, cancelled ones left out; today (the
     * list's today switch) leaves out the other days.
     */
    public Map<String, List<Reservation>> list(boolean today) {
        // A LinkedHashMap keeps its keys in first-seen order, which follows the date sort; rows
        // dated 05-01, 05-01 and 05-02 give two keys, holding two and one reservations.
        Map<String, List<Reservation>> map = new LinkedHashMap<>();
        // The today filter matches reservedDate to TimeUtil.getCurrentDate() exactly, so both must
        // use the same format.
        for (Reservation r : today ? query("status=0 and reservedDate=?", new String[]{TimeUtil.getCurrentDate()})
                : query("status=0", null)) {
            List<Reservation> day = map.get(r.getReservedDate());
            if (day == null) {
                day = new ArrayList<>();
                map.put(r.getReservedDate(), day);
            }
            day.add(r);
        }
        return map;
    }

    public List<Reservation> listByTable(int tableId) {
        return query("tableId=? and status=0", new String[]{String.valueOf(tableId)});
    }

    public void add(Reservation r) {
        // db.insert returns the new row id, or -1 on failure, and that value is stored on the
        // bean.
        r.setId((int) db.insert("rest_reservation", null, toValues(r)));
    }

    public void update(Reservation r) {
        // Every column is rewritten from the bean, so a field left null on the bean becomes null
        // in the row.
        db.update("rest_reservation", toValues(r), "id=?", new String[]{String.valueOf(r.getId())});
    }

    public void cancel(int id) {
        ContentValues values = new ContentValues();
        // A cancelled row stays in the table but drops out of list and listByTable, since both
        // filter on status=0.
        values.put("status", 1);
        db.update("rest_reservation", values, "id=?", new String[]{String.valueOf(id)});
    }

    public void delete(int id) {
        db.delete("rest_reservation", "id=?", new String[]{String.valueOf(id)});
    }
}
