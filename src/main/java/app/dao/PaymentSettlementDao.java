/*
 * Builds and reads card settlement batches. generateSettlements groups the period's status-0
 * gateway payments from rest_order_payment by gateway and inserts one settlement per gateway
 * through addSettlement. getSettlements reads back the settlements stamped within a range.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentSettlement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_payment_settlement, the batches of card payments closed with each payment
 * gateway.
 */
public class PaymentSettlementDao extends BaseDao {

    public PaymentSettlementDao(SQLiteDatabase db) {
        super(db);
    }

    public void addSettlement(PaymentSettlement p) {
        ContentValues values = new ContentValues();
        values.put("settlementTime", p.getSettlementTime());
        values.put("batchNum", p.getBatchNum());
        values.put("numTrans", p.getNumTrans());
        values.put("tipAmt", p.getTipAmt());
        values.put("totalAmt", p.getTotalAmt());
        values.put("registerId", p.getRegisterId());
        values.put("paymentGatewayId", p.getPaymentGatewayId());
        values.put("staffName", p.getStaffName());
        db.insert("rest_payment_settlement", null, values);
    }

    /**
     * Settles, per payment gateway, the card payments of the period not voided: one row with
     * their count, total and tips, stamped with the end of the period.
     */
    public void generateSettlements(String startTime, String endTime) {
        // Only payments with a gateway id above 0 count, and both bounds are inclusive. A gateway
        // with no payment in the period gets no row. Example: two payments of 10.00 and 5.00 with
        // tips of 1.00 and 0 on gateway 3 give numTrans 2, totalAmt 15.00 and tipAmt 1.00.
        Cursor c = db.rawQuery("select paymentGatewayId, count(id), sum(amount), sum(gratuityAmount)"
                + " from rest_order_payment where paymentGatewayId>0 and status=0 and paymentTime>=?"
                + " and paymentTime<=? group by paymentGatewayId", new String[]{startTime, endTime});
        while (c.moveToNext()) {
            PaymentSettlement p = new PaymentSettlement();
            p.setPaymentGatewayId(c.getInt(0));
            p.setNumTrans(c.getInt(1));
            p.setTotalAmt(c.getDouble(2));
            p.setTipAmt(c.getDouble(3));
            // Stamping with endTime means a later getSettlements range that includes endTime finds
            // this row.
            p.setSettlementTime(endTime);
            // Nothing checks for earlier settlements of the same period, so running this twice
            // inserts each gateway's row twice.
            addSettlement(p);
        }
        c.close();
    }

    public List<PaymentSettlement> getSettlements(String startTime, String endTime) {
        List<PaymentSettlement> list = new ArrayList<>();
        // The select order fixes the cursor indices read below. Both bounds are inclusive, and the
        // newest settlement comes first.
        Cursor c = db.rawQuery("select settlementTime, batchNum, numTrans, tipAmt, totalAmt, registerId,"
                + " paymentGatewayId, staffName from rest_payment_settlement where settlementTime>=?"
                + " and settlementTime<=? order by settlementTime desc", new String[]{startTime, endTime});
        while (c.moveToNext()) {
            PaymentSettlement p = new PaymentSettlement();
            p.setSettlementTime(c.getString(0));
            p.setBatchNum(c.getString(1));
            p.setNumTrans(c.getInt(2));
            p.setTipAmt(c.getDouble(3));
            p.setTotalAmt(c.getDouble(4));
            p.setRegisterId(c.getString(5));
            p.setPaymentGatewayId(c.getInt(6));
            p.setStaffName(c.getString(7));
            list.add(p);
        }
        c.close();
        return list;
    }
}
