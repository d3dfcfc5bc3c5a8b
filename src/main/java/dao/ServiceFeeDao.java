/*
 * Maps rest_service_fee rows to ServiceFee objects and back. getAll reads id, name, the 1/0
 * isPercentage column as a boolean, and amount, in id order. toValues writes every field but the
 * id, which update and delete use only to pick the row. getServiceFees returns the same list as
 * getAll.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ServiceFee;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_service_fee. Which fee each order type charges is kept on the company.
 */
public class ServiceFeeDao extends BaseDao {

    public ServiceFeeDao(SQLiteDatabase db) {
        super(db);
    }

    public ServiceFeeDao(Context context) {
        super(context);
    }

    private ContentValues toValues(ServiceFee fee) {
        ContentValues values = new ContentValues();
        values.put("name", fee.getName());
        values.put("isPercentage", fee.isPercentage() ? 1 : 0);
        values.put("amount", fee.getAmount());
        return values;
    }

    public List<ServiceFee> getAll() {
        List<ServiceFee> fees = new ArrayList<>();
        // No filter or arguments are bound, so every fee is returned.
        Cursor c = db.rawQuery("select id, name, isPercentage, amount from rest_service_fee order by id", null);
        while (c.moveToNext()) {
            ServiceFee fee = new ServiceFee();
            fee.setId(c.getInt(0));
            fee.setName(c.getString(1));
            // Only a stored 1 reads as a percentage; toValues writes 1 or 0 to match.
            fee.setPercentage(c.getInt(2) == 1);
            fee.setAmount(c.getDouble(3));
            fees.add(fee);
        }
        c.close();
        return fees;
    }

    public List<ServiceFee> getServiceFees() {
        return getAll();
    }

    public void add(ServiceFee fee) {
        // The new row id from insert is not kept on the passed fee.
        db.insert("rest_service_fee", null, toValues(fee));
    }

    public void update(ServiceFee fee) {
        db.update("rest_service_fee", toValues(fee), "id=?", new String[]{String.valueOf(fee.getId())});
    }

    public void delete(int id) {
        db.delete("rest_service_fee", "id=?", new String[]{String.valueOf(id)});
    }
}
