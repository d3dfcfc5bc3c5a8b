package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.OperationTime;

/**
 * Reads and writes rest_operation_time: one row per business day, opened at the first login and
 * closed at the end of the day. The newest row is the current day.
 */
public class OperationTimeDao extends BaseDao {

    public OperationTimeDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(OperationTime time) {
        ContentValues values = new ContentValues();
        values.put("openTime", time.getOpenTime());
        values.put("openStaff", time.getOpenStaff());
        values.put("closeTime", time.getCloseTime());
        values.put("closeStaff", time.getCloseStaff());
        return values;
    }

    /**
     * The newest row, or null when no day has been opened yet.
     */
    public OperationTime findLast() {
        OperationTime time = null;
        Cursor c = db.rawQuery("select openTime, openStaff, closeTime, closeStaff from rest_operation_time"
                + " order by id desc limit 1", null);
        if (c.moveToFirst()) {
            time = new OperationTime();
            time.setOpenTime(c.getString(0));
            time.setOpenStaff(c.getString(1));
            time.setCloseTime(c.getString(2));
            time.setCloseStaff(c.getString(3));
        }
        c.close();
        return time;
    }

    public OperationTime get() {
        return findLast();
    }

    public OperationTime find() {
        return findLast();
    }

    /**
     * Closing the day: the services pass the record they loaded, so it is written onto the newest
     * row.
     */
    public void save(OperationTime time) {
        db.update("rest_operation_time", toValues(time),
                "id=(select max(id) from rest_operation_time)", null);
    }

    public void insert(OperationTime time) {
        save(time);
    }

    /**
     * Opening a day (updateOperationTime at login): the new record becomes the newest row.
     */
    public void update(OperationTime time) {
        db.insert("rest_operation_time", null, toValues(time));
    }
}
