package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.CashInOut;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_cash_in_out, the cash put into (tranxType 1) or taken out of (tranxType 2)
 * a drawer during a shift. closeOutId ties each row to the rest_cash_close_out row of its shift.
 */
public class CashInOutDao extends BaseDao {

    public CashInOutDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(CashInOut cash) {
        ContentValues values = new ContentValues();
        values.put("closeOutId", cash.getCloseOutId());
        values.put("amount", cash.getAmount());
        values.put("tranxType", cash.getTranxType());
        values.put("date", cash.getDate());
        values.put("time", cash.getTime());
        values.put("note", cash.getNote());
        values.put("cashInOutType", cash.getCashInOutType());
        values.put("staffName", cash.getStaffName());
        return values;
    }

    public void add(CashInOut cash) {
        cash.setId(db.insert("rest_cash_in_out", null, toValues(cash)));
    }

    public void addCashInOut(CashInOut cash) {
        add(cash);
    }

    public void insertCashInOut(CashInOut cash) {
        add(cash);
    }

    public void update(CashInOut cash) {
        db.update("rest_cash_in_out", toValues(cash), "id=?", new String[]{String.valueOf(cash.getId())});
    }

    public void delete(long id) {
        db.delete("rest_cash_in_out", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Rows of the close-out; type 0 returns both directions, 1 and 2 only cash in or cash out.
     */
    public List<CashInOut> findByCloseOut(long closeOutId, int type) {
        List<CashInOut> list = new ArrayList<>();
        String sql = "select id, closeOutId, amount, tranxType, date, time, note, cashInOutType, staffName"
                + " from rest_cash_in_out where closeOutId=?";
        String[] args = {String.valueOf(closeOutId)};
        if (type != 0) {
            sql += " and tranxType=?";
            args = new String[]{String.valueOf(closeOutId), String.valueOf(type)};
        }
        Cursor c = db.rawQuery(sql + " order by date, time", args);
        while (c.moveToNext()) {
            CashInOut cash = new CashInOut();
            cash.setId(c.getLong(0));
            cash.setCloseOutId(c.getLong(1));
            cash.setAmount(c.getDouble(2));
            cash.setTranxType(c.getInt(3));
            cash.setDate(c.getString(4));
            cash.setTime(c.getString(5));
            cash.setNote(c.getString(6));
            cash.setCashInOutType(c.getInt(7));
            cash.setStaffName(c.getString(8));
            list.add(cash);
        }
        c.close();
        return list;
    }

    /**
     * Sum of the cash in (1) or out (2) of one shift, by its close-out id, as the close-out
     * screen asks for it.
     */
    public double getTotal(int tranxType, long closeOutId) {
        Cursor c = db.rawQuery("select sum(amount) from rest_cash_in_out where tranxType=? and closeOutId=?",
                new String[]{String.valueOf(tranxType), String.valueOf(closeOutId)});
        double total = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        return total;
    }

    /**
     * Cash taken at one drawer (the printer setting an order is receipted on) by the paid orders
     * that ended in the period, from payments not voided; refunded orders (status 5) count as well
     * when includeRefund is set.
     */
    public double getOrderAmount(String startDate, String endDate, int drawerId, boolean includeRefund) {
        String sql = "select sum(p.amount) from rest_order_payment p, rest_order o where p.orderId=o.id"
                + " and p.paymentMethodType=0 and p.status=0 and o.endTime>=? and o.endTime<=?"
                + " and o.receiptPrinterId=?" + (includeRefund ? " and (o.status=1 or o.status=5)" : " and o.status=1");
        Cursor c = db.rawQuery(sql, new String[]{startDate, endDate, String.valueOf(drawerId)});
        double total = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        return total;
    }

    /**
     * Ids, comma separated, of the orders that ended in the period.
     */
    public String getOrderIds(String startDate, String endDate) {
        List<String> ids = new ArrayList<>();
        Cursor c = db.rawQuery("select id from rest_order where endTime>=? and endTime<=? order by id",
                new String[]{startDate, endDate});
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return TextUtils.join(",", ids);
    }
}
