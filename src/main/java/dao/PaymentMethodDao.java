/*
 * Maps rest_payment_method rows to PaymentMethod objects and back. queryAll reads each row by
 * column position and turns the 1/0 columns openDrawer, beDefault, enable and includeTax into
 * booleans, while toValues writes them back as 1 or 0. getAll and getPaymentMethods narrow the
 * read to enabled rows. Writes never set the id, which update and delete use only to pick the row.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentMethod;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_payment_method. The seeded gift card method has id -1 and starts disabled.
 */
public class PaymentMethodDao extends BaseDao {

    /**
     * Positions here are the indices queryAll reads, so a new column goes at the end or every
     * later index must shift with it.
     */
    private static final String[] COLUMNS = {"id", "name", "type", "rounding", "openDrawer",
            "beDefault", "enable", "roundType", "includeTax"};

    public PaymentMethodDao(SQLiteDatabase db) {
        super(db);
    }

    public PaymentMethodDao(Context context) {
        super(context);
    }

    private ContentValues toValues(PaymentMethod method) {
        ContentValues values = new ContentValues();
        values.put("name", method.getName());
        values.put("type", method.getType());
        values.put("rounding", method.getRounding());
        values.put("openDrawer", method.isOpenDrawer() ? 1 : 0);
        values.put("beDefault", method.isBeDefault() ? 1 : 0);
        values.put("enable", method.isEnable() ? 1 : 0);
        values.put("roundType", method.getRoundType());
        values.put("includeTax", method.isIncludeTax() ? 1 : 0);
        return values;
    }

    /**
     * Returns the rows the selection matches, in id order; a null selection returns every method.
     */
    public List<PaymentMethod> queryAll(String selection) {
        List<PaymentMethod> methods = new ArrayList<>();
        // The selection is passed with no arguments, so any value it tests must be written into
        // the string itself, as getAll does with enable=1.
        Cursor c = db.query("rest_payment_method", COLUMNS, selection, null, null, null, "id");
        while (c.moveToNext()) {
            PaymentMethod method = new PaymentMethod();
            method.setId(c.getInt(0));
            method.setName(c.getString(1));
            method.setType(c.getInt(2));
            method.setRounding(c.getDouble(3));
            method.setOpenDrawer(c.getInt(4) == 1);
            method.setBeDefault(c.getInt(5) == 1);
            method.setEnable(c.getInt(6) == 1);
            method.setRoundType(c.getInt(7));
            // Flags are read as true only for a stored 1, matching the 1/0 that toValues writes.
            method.setIncludeTax(c.getInt(8) == 1);
            methods.add(method);
        }
        c.close();
        return methods;
    }

    /**
     * Only the enabled methods, which the payment screens offer.
     */
    public List<PaymentMethod> getAll() {
        // Rows with enable 0 are left out here; calling queryAll with null returns them as well.
        return queryAll("enable=1");
    }

    public List<PaymentMethod> getPaymentMethods() {
        return getAll();
    }

    public void add(PaymentMethod method) {
        db.insert("rest_payment_method", null, toValues(method));
    }

    public void update(PaymentMethod method) {
        // Only the row whose id matches changes; an unknown id updates nothing.
        db.update("rest_payment_method", toValues(method), "id=?", new String[]{String.valueOf(method.getId())});
    }

    public void delete(int id) {
        db.delete("rest_payment_method", "id=?", new String[]{String.valueOf(id)});
    }
}
