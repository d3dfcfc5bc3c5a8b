/*
 * Converts discount beans to rest_discount rows and back, using one column mapping for both insert
 * and update, and lists the rows in id order.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Discount;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_discount, the ready-made order discounts.
 */
public class DiscountDao extends BaseDao {

    public DiscountDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(Discount discount) {
        ContentValues values = new ContentValues();
        values.put("reason", discount.getReason());
        // The flag is stored as 1 or 0, and getDiscounts reads any stored value other than 1 back
        // as false.
        values.put("isPercentage", discount.isPercentage() ? 1 : 0);
        values.put("amount", discount.getAmount());
        return values;
    }

    public List<Discount> getDiscounts() {
        List<Discount> list = new ArrayList<>();
        // The four columns are read by position below, so their order here must stay in step with
        // the setters.
        Cursor c = db.rawQuery("select id, reason, isPercentage, amount from rest_discount order by id", null);
        while (c.moveToNext()) {
            Discount discount = new Discount();
            discount.setId(c.getInt(0));
            discount.setReason(c.getString(1));
            discount.setPercentage(c.getInt(2) == 1);
            discount.setAmount(c.getDouble(3));
            list.add(discount);
        }
        c.close();
        return list;
    }

    public void addDiscount(Discount discount) {
        db.insert("rest_discount", null, toValues(discount));
    }

    public void updateDiscount(Discount discount) {
        // Every mapped field is rewritten from the bean, so a null reason clears the stored one.
        db.update("rest_discount", toValues(discount), "id=?", new String[]{String.valueOf(discount.getId())});
    }

    public void deleteDiscount(int id) {
        db.delete("rest_discount", "id=?", new String[]{String.valueOf(id)});
    }
}
