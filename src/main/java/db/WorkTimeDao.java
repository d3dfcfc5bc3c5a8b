package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.WorkTime;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_work_time, the punch-in and punch-out records of the staff. A record
 * without a punch-out time is still open.
 */
public class WorkTimeDao extends BaseDao {

    private static final String OPEN = "(punchOut is null or punchOut='')";

    /**
     * Hourly base rate handed to the records that query returns.
     */
    private double baseRate;

    public WorkTimeDao(SQLiteDatabase db) {
        super(db);
    }

    public void setBaseRate(double rate) {
        this.baseRate = rate;
    }

    private List<WorkTime> find(String selection, String[] args) {
        List<WorkTime> times = new ArrayList<>();
        Cursor c = db.query("rest_work_time", new String[]{"id", "userId", "userName", "punchIn", "punchOut",
                "punchStatus", "hourlyPay"}, selection, args, null, null, "punchIn");
        while (c.moveToNext()) {
            WorkTime time = new WorkTime();
            time.setId(c.getLong(0));
            time.setUserId(c.getInt(1));
            time.setUserName(c.getString(2));
            time.setPunchIn(c.getString(3));
            time.setPunchOut(c.getString(4));
            time.setPunchStatus(c.getInt(5));
            time.setHourlyPay(c.getDouble(6));
            time.setBaseRate(baseRate);
            times.add(time);
        }
        c.close();
        return times;
    }

    private ContentValues toValues(WorkTime time) {
        ContentValues values = new ContentValues();
        values.put("userId", time.getUserId());
        values.put("userName", time.getUserName());
        values.put("punchIn", time.getPunchIn());
        values.put("punchOut", time.getPunchOut());
        values.put("punchStatus", time.getPunchStatus());
        values.put("hourlyPay", time.getHourlyPay());
        return values;
    }

    /**
     * Records of the user that began between start and end; a user id of 0 or less means every
     * user.
     */
    public List<WorkTime> query(long userId, String start, String end) {
        if (userId > 0) {
            return find("userId=? and punchIn>=? and punchIn<=?", new String[]{String.valueOf(userId), start, end});
        }
        return find("punchIn>=? and punchIn<=?", new String[]{start, end});
    }

    /**
     * Deletes the records of the period: the user's, or every user's for an id of 0, as query
     * reads them.
     */
    public void deleteRange(long userId, String start, String end) {
        if (userId > 0) {
            db.delete("rest_work_time", "userId=? and punchIn>=? and punchIn<=?",
                    new String[]{String.valueOf(userId), start, end});
        } else {
            db.delete("rest_work_time", "punchIn>=? and punchIn<=?", new String[]{start, end});
        }
    }

    /**
     * Deletes the one record with this id.
     */
    public void clear(long id) {
        db.delete("rest_work_time", "id=?", new String[]{String.valueOf(id)});
    }

    public boolean isPunchedIn() {
        return !listOpen().isEmpty();
    }

    public List<WorkTime> listOpen() {
        return find(OPEN, null);
    }

    /**
     * The user's open record, or null when the user is not punched in.
     */
    public WorkTime findOpenByUser(long userId) {
        List<WorkTime> times = find("userId=? and " + OPEN, new String[]{String.valueOf(userId)});
        return times.isEmpty() ? null : times.get(0);
    }

    public void save(WorkTime time) {
        time.setId(db.insert("rest_work_time", null, toValues(time)));
    }

    public void update(WorkTime time) {
        db.update("rest_work_time", toValues(time), "id=?", new String[]{String.valueOf(time.getId())});
    }

    public void updateRecord(WorkTime time) {
        update(time);
    }
}
