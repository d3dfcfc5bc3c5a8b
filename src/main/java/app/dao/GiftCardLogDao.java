/*
 * Records gift card transactions and reads back one card's history. Writing a log takes two steps:
 * the log row is inserted, then the card row is updated. insertGiftCardLog and addGiftCardLog both
 * go through insert.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.GiftCardLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_gift_card_log. Each log carries the card's balance after it, which becomes
 * the card's balance.
 */
public class GiftCardLogDao extends BaseDao {

    public GiftCardLogDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(GiftCardLog log) {
        ContentValues values = new ContentValues();
        values.put("transactionTime", log.getTransactionTime());
        values.put("transactionType", log.getTransactionType());
        values.put("amount", log.getAmount());
        values.put("balance", log.getBalance());
        values.put("giftCardId", log.getGiftCardId());
        // payInOut is stored as 1 or 0 and read back as true only for 1.
        values.put("payInOut", log.isPayInOut() ? 1 : 0);
        values.put("note", log.getNote());
        values.put("operator", log.getOperator());
        db.insert("rest_gift_card_log", null, values);
        ContentValues card = new ContentValues();
        card.put("balance", log.getBalance());
        // The balance is copied, not computed. A log with amount 20 and balance 50 sets the card
        // to 50 whatever it held before, and a giftCardId with no card updates nothing while the
        // log row stays.
        db.update("rest_gift_card", card, "id=?", new String[]{String.valueOf(log.getGiftCardId())});
    }

    public void insertGiftCardLog(GiftCardLog log) {
        insert(log);
    }

    public void addGiftCardLog(GiftCardLog log) {
        insert(log);
    }

    public List<GiftCardLog> getGiftCardLogs(long giftCardId) {
        List<GiftCardLog> list = new ArrayList<>();
        Cursor c = db.rawQuery("select transactionTime, transactionType, amount, balance, giftCardId, payInOut, note,"
                + " operator from rest_gift_card_log where giftCardId=? order by id desc", new String[]{String.valueOf(giftCardId)});
        while (c.moveToNext()) {
            GiftCardLog log = new GiftCardLog();
            log.setTransactionTime(c.getString(0));
            log.setTransactionType(c.getInt(1));
            log.setAmount(c.getDouble(2));
            log.setBalance(c.getDouble(3));
            log.setGiftCardId(c.getInt(4));
            log.setPayInOut(c.getInt(5) == 1);
            log.setNote(c.getString(6));
            log.setOperator(c.getString(7));
            list.add(log);
        }
        c.close();
        return list;
    }
}
