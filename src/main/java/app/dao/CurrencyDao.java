/*
 * Stores currencies as code, symbol and description rows. toValues maps the bean's code, sign and
 * desc onto the currencyCode, currencySymbol and currencyDesc columns, and findAll reads them back
 * in id order. save and its alias insert add a row without giving the new id back to the bean, so
 * update and delete need an id obtained from findAll.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Currency;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_currency, the currencies the company can choose from.
 */
public class CurrencyDao extends BaseDao {

    public CurrencyDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(Currency currency) {
        ContentValues values = new ContentValues();
        values.put("currencyCode", currency.getCode());
        values.put("currencySymbol", currency.getSign());
        values.put("currencyDesc", currency.getDesc());
        return values;
    }

    public List<Currency> findAll() {
        List<Currency> list = new ArrayList<>();
        // Column positions 0 to 3 here are the indices read below.
        Cursor c = db.rawQuery("select id, currencyCode, currencySymbol, currencyDesc from rest_currency order by id", null);
        while (c.moveToNext()) {
            Currency currency = new Currency();
            currency.setId(c.getInt(0));
            currency.setCode(c.getString(1));
            currency.setSign(c.getString(2));
            currency.setDesc(c.getString(3));
            list.add(currency);
        }
        c.close();
        return list;
    }

    public void save(Currency currency) {
        db.insert("rest_currency", null, toValues(currency));
    }

    public void insert(Currency currency) {
        save(currency);
    }

    public void update(Currency currency) {
        // The key is the id the bean carries, which toValues itself never writes.
        db.update("rest_currency", toValues(currency), "id=?", new String[]{String.valueOf(currency.getId())});
    }

    public void delete(int id) {
        db.delete("rest_currency", "id=?", new String[]{String.valueOf(id)});
    }
}
