/*
 * Maps CashCloseOut objects to rows of the shift table and back. Every read goes through query,
 * which selects COLUMNS and copies each by index into a new CashCloseOut; every write goes through
 * toValues. A shift is stored with add, which puts the new row id on the object. It is found
 * through findByDrawer while open, finished by filling its end date and calling update, and found
 * through find once closed.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.CashCloseOut;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_cash_close_out, one row per drawer shift. A row without an end date is the
 * drawer's open shift.
 */
public class CashCloseOutDao extends BaseDao {

    /**
     * This order must match the cursor indexes in query; inserting a column shifts every index
     * after it.
     */
    private static final String[] COLUMNS = {"id", "startDate", "startTime", "inAmount", "outAmount",
            "cashSaleAmount", "endDate", "endTime", "startAmount", "cashExpected", "endCashTotal",
            "endAmount", "overShortAmount", "note", "waiterName", "drawerName", "drawerId"};

    public CashCloseOutDao(SQLiteDatabase db) {
        super(db);
    }

    private List<CashCloseOut> query(String selection, String[] args, String orderBy) {
        List<CashCloseOut> list = new ArrayList<>();
        Cursor c = db.query("rest_cash_close_out", COLUMNS, selection, args, null, null, orderBy);
        while (c.moveToNext()) {
            CashCloseOut cc = new CashCloseOut();
            cc.setId(c.getInt(0));
            cc.setStartDate(c.getString(1));
            cc.setStartTime(c.getString(2));
            cc.setInAmount(c.getDouble(3));
            cc.setOutAmount(c.getDouble(4));
            cc.setCashSaleAmount(c.getDouble(5));
            cc.setEndDate(c.getString(6));
            cc.setEndTime(c.getString(7));
            cc.setStartAmount(c.getDouble(8));
            cc.setCashExpected(c.getDouble(9));
            cc.setEndCashTotal(c.getDouble(10));
            cc.setEndAmount(c.getDouble(11));
            cc.setOverShortAmount(c.getDouble(12));
            cc.setNote(c.getString(13));
            cc.setWaiterName(c.getString(14));
            cc.setDrawerName(c.getString(15));
            cc.setDrawerId(c.getLong(16));
            list.add(cc);
        }
        // Closed after the loop; an empty result gives an empty list, never null.
        c.close();
        return list;
    }

    /**
     * id is left out, so insert lets the database choose it and update never changes a row's key.
     */
    private ContentValues toValues(CashCloseOut cc) {
        ContentValues values = new ContentValues();
        values.put("startDate", cc.getStartDate());
        values.put("startTime", cc.getStartTime());
        values.put("inAmount", cc.getInAmount());
        values.put("outAmount", cc.getOutAmount());
        values.put("cashSaleAmount", cc.getCashSaleAmount());
        values.put("endDate", cc.getEndDate());
        values.put("endTime", cc.getEndTime());
        values.put("startAmount", cc.getStartAmount());
        values.put("cashExpected", cc.getCashExpected());
        values.put("endCashTotal", cc.getEndCashTotal());
        values.put("endAmount", cc.getEndAmount());
        values.put("overShortAmount", cc.getOverShortAmount());
        values.put("note", cc.getNote());
        values.put("waiterName", cc.getWaiterName());
        values.put("drawerName", cc.getDrawerName());
        values.put("drawerId", cc.getDrawerId());
        return values;
    }

    /**
     * Closed shifts whose end ("yyyy-MM-dd HH:mm") lies in the period, newest first, of one cashier
     * when one is given.
     */
    public List<CashCloseOut> find(String startDate, String endDate, String cashier) {
        // Date and time are joined and compared as text, which sorts correctly because both
        // formats are fixed width; e.g. a shift ended at D 18:30 matches the period D 00:00 to D
        // 23:59. A null endDate makes the joined value null, so open shifts never match.
        String ended = "endDate||' '||endTime>=? and endDate||' '||endTime<=?";
        // A null or empty cashier means all cashiers.
        if (TextUtils.isEmpty(cashier)) {
            return query(ended, new String[]{startDate, endDate}, "endDate desc, endTime desc");
        }
        return query(ended + " and waiterName=?", new String[]{startDate, endDate, cashier},
                "endDate desc, endTime desc");
    }

    /**
     * The drawer's open shift; a new, unsaved one when the drawer has none.
     */
    public CashCloseOut findByDrawer(long drawerId) {
        // An open shift has a null or empty endDate; when there are several, id desc makes the
        // newest one win.
        List<CashCloseOut> list = query("drawerId=? and (endDate is null or endDate='')",
                new String[]{String.valueOf(drawerId)}, "id desc");
        if (list.isEmpty()) {
            CashCloseOut cc = new CashCloseOut();
            cc.setDrawerId(drawerId);
            return cc;
        }
        return list.get(0);
    }

    public void add(CashCloseOut cc) {
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; either value is
        // stored as the id.
        cc.setId((int) db.insert("rest_cash_close_out", null, toValues(cc)));
    }

    public void update(CashCloseOut cc) {
        db.update("rest_cash_close_out", toValues(cc), "id=?", new String[]{String.valueOf(cc.getId())});
    }

    public void delete(long id) {
        db.delete("rest_cash_close_out", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteByDate(String startDate, String endDate) {
        // Compares the date only, so a whole end day is included; rows with a null endDate are
        // never deleted by this.
        db.delete("rest_cash_close_out", "endDate>=? and endDate<=?", new String[]{startDate, endDate});
    }
}
