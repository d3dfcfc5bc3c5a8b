/*
 * Records and searches changes to members' reward points. save is the single write path; insert
 * and addRewardLog only forward to it. find and delete share one filter: an inclusive
 * operationTime range, plus an exact name-or-phone match when a customer string is given. Because
 * of this, delete removes what find would list for the same arguments.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.MemberRewardLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_member_reward_log, the reward points members earn and redeem.
 */
public class MemberRewardLogDao extends BaseDao {

    public MemberRewardLogDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * remainingRewardPoint is taken from the bean as it is; no balance is read or computed here.
     */
    public void save(MemberRewardLog log) {
        ContentValues values = new ContentValues();
        values.put("customerId", log.getCustomerId());
        values.put("customerName", log.getCustomerName());
        values.put("customerPhone", log.getCustomerPhone());
        values.put("memberTypeName", log.getMemberTypeName());
        values.put("rewardPoint", log.getRewardPoint());
        values.put("remainingRewardPoint", log.getRemainingRewardPoint());
        values.put("operation", log.getOperation());
        values.put("operationTime", log.getOperationTime());
        values.put("operator", log.getOperator());
        values.put("notes", log.getNotes());
        db.insert("rest_member_reward_log", null, values);
    }

    public void insert(MemberRewardLog log) {
        save(log);
    }

    public void addRewardLog(MemberRewardLog log) {
        save(log);
    }

    /**
     * The period's logs, newest first; a customer, when given, matches its name or phone.
     */
    public List<MemberRewardLog> find(String startTime, String endTime, String customer) {
        // The times are compared as text, so the bounds need the same sortable format as the
        // stored operationTime. Both ends of the range are inclusive.
        String where = "operationTime>=? and operationTime<=?";
        String[] args = {startTime, endTime};
        // A null or empty customer skips the match. Otherwise the value is bound to both
        // customerName and customerPhone, so it must equal one of them exactly.
        if (!TextUtils.isEmpty(customer)) {
            where += " and (customerName=? or customerPhone=?)";
            args = new String[]{startTime, endTime, customer, customer};
        }
        List<MemberRewardLog> list = new ArrayList<>();
        Cursor c = db.query("rest_member_reward_log", new String[]{"customerId", "customerName", "customerPhone",
                        "memberTypeName", "rewardPoint", "remainingRewardPoint", "operation", "operationTime",
                        "operator", "notes"}, where, args, null, null, "operationTime desc");
        while (c.moveToNext()) {
            MemberRewardLog log = new MemberRewardLog();
            // Values are read by their position in the ten-column projection above, so the two
            // must change together.
            log.setCustomerId(c.getLong(0));
            log.setCustomerName(c.getString(1));
            log.setCustomerPhone(c.getString(2));
            log.setMemberTypeName(c.getString(3));
            log.setRewardPoint(c.getDouble(4));
            log.setRemainingRewardPoint(c.getDouble(5));
            log.setOperation(c.getString(6));
            log.setOperationTime(c.getString(7));
            log.setOperator(c.getString(8));
            log.setNotes(c.getString(9));
            list.add(log);
        }
        c.close();
        return list;
    }

    /**
     * Same where clause and arguments as find, so it removes the rows that find would return.
     */
    public void delete(String startTime, String endTime, String customer) {
        String where = "operationTime>=? and operationTime<=?";
        String[] args = {startTime, endTime};
        if (!TextUtils.isEmpty(customer)) {
            where += " and (customerName=? or customerPhone=?)";
            args = new String[]{startTime, endTime, customer, customer};
        }
        db.delete("rest_member_reward_log", where, args);
    }
}
