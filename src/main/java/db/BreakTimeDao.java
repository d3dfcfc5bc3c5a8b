package db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.WorkTime;

import app.dao.BaseDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes rest_break_time, the breaks taken during a work time record.
 */
public class BreakTimeDao extends BaseDao {

    public BreakTimeDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Break type 0 starts a break of the work record; any other type ends its open break. The
     * account name is the staff member's, already held by the work record.
     */
    public void addBreak(String accountName, long workTimeId, int breakType, long time) {
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
        ContentValues values = new ContentValues();
        if (breakType == 0) {
            values.put("workId", workTimeId);
            values.put("startBreakTime", at);
            db.insert("rest_break_time", null, values);
        } else {
            values.put("endBreakTime", at);
            db.update("rest_break_time", values, "workId=? and endBreakTime is null",
                    new String[]{String.valueOf(workTimeId)});
        }
    }

    /**
     * Stores the break and the work record's new punch status together.
     */
    public void save(BreakTime breakTime, WorkTime workTime) {
        ContentValues values = new ContentValues();
        values.put("workId", workTime.getId());
        values.put("startBreakTime", breakTime.getStartBreakTime());
        values.put("endBreakTime", breakTime.getEndBreakTime());
        if (breakTime.getId() > 0) {
            db.update("rest_break_time", values, "id=?", new String[]{String.valueOf(breakTime.getId())});
        } else {
            db.insert("rest_break_time", null, values);
        }
        ContentValues status = new ContentValues();
        status.put("punchStatus", workTime.getPunchStatus());
        db.update("rest_work_time", status, "id=?", new String[]{String.valueOf(workTime.getId())});
    }
}
