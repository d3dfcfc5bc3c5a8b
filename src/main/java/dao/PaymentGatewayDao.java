/*
 * Maps rows of rest_payment_gateway to PaymentGateway objects and back, over the database handle
 * BaseDao provides. Every read goes through query, which orders by id and turns the 1/0 enable
 * column into a boolean. Every write goes through toValues, which leaves out the id, so the row is
 * picked by the where clause or by the insert. The paired names, such as list and
 * getPaymentGateways or get and getPaymentGateway, return the same results.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentGateway;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_payment_gateway, the card terminals the payments can go through.
 */
public class PaymentGatewayDao extends BaseDao {

    /**
     * Order matters here: query reads the cursor by position, so index 6 must stay enable and a
     * new column belongs at the end.
     */
    private static final String[] COLUMNS = {"id", "name", "type", "url", "authenticationKey",
            "registerId", "enable"};

    public PaymentGatewayDao(SQLiteDatabase db) {
        super(db);
    }

    public PaymentGatewayDao(Context context) {
        super(context);
    }

    private List<PaymentGateway> query(String selection, String[] args) {
        List<PaymentGateway> gateways = new ArrayList<>();
        Cursor c = db.query("rest_payment_gateway", COLUMNS, selection, args, null, null, "id");
        while (c.moveToNext()) {
            PaymentGateway gateway = new PaymentGateway();
            gateway.setId(c.getInt(0));
            gateway.setName(c.getString(1));
            gateway.setType(c.getInt(2));
            gateway.setUrl(c.getString(3));
            gateway.setAuthenticationKey(c.getString(4));
            gateway.setRegisterId(c.getString(5));
            // Only a stored 1 reads as enabled; any other value reads as disabled.
            gateway.setEnable(c.getInt(6) == 1);
            gateways.add(gateway);
        }
        // The cursor is closed once every row is copied, so the returned list stays usable
        // afterwards.
        c.close();
        return gateways;
    }

    private ContentValues toValues(PaymentGateway gateway) {
        ContentValues values = new ContentValues();
        values.put("name", gateway.getName());
        values.put("type", gateway.getType());
        values.put("url", gateway.getUrl());
        values.put("authenticationKey", gateway.getAuthenticationKey());
        values.put("registerId", gateway.getRegisterId());
        values.put("enable", gateway.isEnable() ? 1 : 0);
        return values;
    }

    public List<PaymentGateway> list() {
        return query(null, null);
    }

    public List<PaymentGateway> getPaymentGateways() {
        return list();
    }

    /**
     * Returns null when no gateway has this id.
     */
    public PaymentGateway get(int id) {
        List<PaymentGateway> gateways = query("id=?", new String[]{String.valueOf(id)});
        return gateways.isEmpty() ? null : gateways.get(0);
    }

    public PaymentGateway getPaymentGateway(int id) {
        return get(id);
    }

    public void add(PaymentGateway gateway) {
        // The new row id that insert returns is not kept, so the passed gateway keeps whatever id
        // it had.
        db.insert("rest_payment_gateway", null, toValues(gateway));
    }

    public void update(PaymentGateway gateway) {
        // The id only selects the row; toValues never writes it, so an update cannot change a
        // gateway's id.
        db.update("rest_payment_gateway", toValues(gateway), "id=?", new String[]{String.valueOf(gateway.getId())});
    }

    public void delete(int id) {
        db.delete("rest_payment_gateway", "id=?", new String[]{String.valueOf(id)});
    }
}
