package dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.LogOrder;

import app.dao.BaseDao;

/**
 * Writes rest_log_order, the record of what was done to each order.
 */
public class LogOrderDao extends BaseDao {

    public LogOrderDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(LogOrder log) {
        ContentValues values = new ContentValues();
        values.put("createTime", log.getCreateTime());
        values.put("orderNum", log.getOrderNum());
        values.put("event", log.getEvent());
        values.put("details", log.getDetails());
        values.put("createTimestamp", log.getCreateTimestamp());
        values.put("deviceNum", log.getDeviceNum());
        db.insert("rest_log_order", null, values);
    }

    /**
     * Removes the records made before the time, in milliseconds.
     */
    public void deleteBefore(long timestamp) {
        db.delete("rest_log_order", "createTimestamp<?", new String[]{String.valueOf(timestamp)});
    }
}
