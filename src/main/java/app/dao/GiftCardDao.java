/*
 * Manages gift card rows: listing them all, reading one card's balance, inserting single cards or
 * a list, and updating or deleting by id. Insert and update share one column mapping, so both
 * write the card number, creation time, balance, operator and note.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.GiftCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_gift_card, the gift cards with their current balance.
 */
public class GiftCardDao extends BaseDao {

    public GiftCardDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(GiftCard card) {
        ContentValues values = new ContentValues();
        values.put("cardNumber", card.getCardNumber());
        values.put("createTime", card.getCreateTime());
        values.put("balance", card.getBalance());
        values.put("operator", card.getOperator());
        values.put("note", card.getNote());
        return values;
    }

    /**
     * Every gift card of the store; this database holds one store's cards only.
     */
    public List<GiftCard> queryGiftCards(int storeId) {
        List<GiftCard> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, cardNumber, createTime, balance, operator, note from rest_gift_card"
                + " order by id", null);
        while (c.moveToNext()) {
            GiftCard card = new GiftCard();
            card.setId(c.getInt(0));
            card.setCardNumber(c.getString(1));
            card.setCreateTime(c.getString(2));
            card.setBalance(c.getDouble(3));
            card.setOperator(c.getString(4));
            card.setNote(c.getString(5));
            list.add(card);
        }
        c.close();
        return list;
    }

    /**
     * 0 when no card has this id.
     */
    public double getBalance(long giftCardId) {
        Cursor c = db.rawQuery("select balance from rest_gift_card where id=?", new String[]{String.valueOf(giftCardId)});
        // moveToFirst is false when no row matches, which is where the 0 comes from. A card whose
        // stored balance is 0 gives the same result, so callers cannot tell the two cases apart
        // from this value.
        double balance = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        return balance;
    }

    /**
     * Gives the card the id it was stored under.
     */
    public void insertGiftCard(GiftCard card) {
        // The row id is narrowed to int, and a failed insert leaves -1 as the card's id.
        card.setId((int) db.insert("rest_gift_card", null, toValues(card)));
    }

    public void insertGiftCards(List<GiftCard> cards) {
        // Each card is inserted on its own with no transaction opened here, so a failure partway
        // leaves the earlier cards stored.
        for (GiftCard card : cards) {
            insertGiftCard(card);
        }
    }

    public void modifyGiftCard(GiftCard card) {
        // Writing balance here overwrites whatever GiftCardLogDao.insert last set, so the bean's
        // balance must be current before this call.
        db.update("rest_gift_card", toValues(card), "id=?", new String[]{String.valueOf(card.getId())});
    }

    public void removeGiftCard(int giftCardId) {
        db.delete("rest_gift_card", "id=?", new String[]{String.valueOf(giftCardId)});
    }
}
