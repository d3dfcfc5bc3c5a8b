/*
 * Appends and searches records of gifts redeemed by members. find and delete build the same
 * filter. It is an inclusive operationTime range, plus an exact name-or-phone match when a
 * customer string is given. As a result, delete removes exactly the rows that find would list for
 * the same arguments.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.MemberGiftLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_member_gift_log, the gifts members redeem with their reward points.
 */
public class MemberGiftLogDao extends BaseDao {

    public MemberGiftLogDao(SQLiteDatabase db) {
        super(db);
    }

    public void addGiftLog(MemberGiftLog log) {
        ContentValues values = new ContentValues();
        values.put("customerId", log.getCustomerId());
        values.put("customerName", log.getCustomerName());
        values.put("customerPhone", log.getCustomerPhone());
        values.put("memberTypeName", log.getMemberTypeName());
        values.put("giftName", log.getGiftName());
        values.put("rewardPoint", log.getRewardPoint());
        values.put("operation", log.getOperation());
        values.put("operationTime", log.getOperationTime());
        values.put("giftQty", log.getGiftQty());
        db.insert("rest_member_gift_log", null, values);
    }

    /**
     * The period's logs, newest first; a customer, when given, matches its name or phone.
     */
    public List<MemberGiftLog> find(String startTime, String endTime, String customer) {
        // The times are compared as text, so the bounds must use the same sortable format as the
        // stored operationTime, such as a fixed-width, year-first format. Both ends of the range
        // are inclusive.
        String where = "operationTime>=? and operationTime<=?";
        String[] args = {startTime, endTime};
        // A null or empty customer skips the match. Otherwise the same value is bound twice, once
        // to customerName and once to customerPhone, so it must equal one of them exactly; a
        // partial value matches nothing.
        if (!TextUtils.isEmpty(customer)) {
            where += " and (customerName=? or customerPhone=?)";
            args = new String[]{startTime, endTime, customer, customer};
        }
        List<MemberGiftLog> list = new ArrayList<>();
        Cursor c = db.query("rest_member_gift_log", new String[]{"customerId", "customerName", "customerPhone",
                        "memberTypeName", "giftName", "rewardPoint", "operation", "operationTime", "giftQty"},
                where, args, null, null, "operationTime desc");
        while (c.moveToNext()) {
            MemberGiftLog log = new MemberGiftLog();
            // Values are read by their position in the projection above, so reordering the
            // projection means reordering these reads.
            log.setCustomerId(c.getLong(0));
            log.setCustomerName(c.getString(1));
            log.setCustomerPhone(c.getString(2));
            log.setMemberTypeName(c.getString(3));
            log.setGiftName(c.getString(4));
            log.setRewardPoint(c.getDouble(5));
            log.setOperation(c.getString(6));
            log.setOperationTime(c.getString(7));
            log.setGiftQty(c.getDouble(8));
            list.add(log);
        }
        c.close();
        return list;
    }

    /**
     * Removes the rows that find returns for the same three arguments, using the identical where
     * clause and argument layout.
     */
    public void delete(String startTime, String endTime, String customer) {
        String where = "operationTime>=? and operationTime<=?";
        String[] args = {startTime, endTime};
        if (!TextUtils.isEmpty(customer)) {
            where += " and (customerName=? or customerPhone=?)";
            args = new String[]{startTime, endTime, customer, customer};
        }
        db.delete("rest_member_gift_log", where, args);
    }
}
