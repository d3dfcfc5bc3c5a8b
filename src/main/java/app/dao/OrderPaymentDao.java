/*
 * Reads the rest_order_payment rows of one order into OrderPayment beans. All public reads go
 * through queryPayments(String, String), filtered by orderId and, for the open variants, also by
 * status 0. Voided payments carry status 2, so they appear only in getPayments and its alias
 * queryPayments(long). findByOrderId and queryPaymentsBy are aliases of the open reads.
 */
package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.List;

public class OrderPaymentDao extends BaseDao {

    /**
     * The position of each name fixes the cursor index read in queryPayments, so adding or
     * reordering a column means changing both together.
     */
    private static final String[] PAYMENT_COLUMNS = {
            "id", "orderId", "amount", "paidAmt", "changeAmt", "paymentTime",
            "paymentMethodName", "paymentMethodType", "cashierName", "giftCardId",
            "gratuityName", "gratuityAmount", "gratuityPercentage", "gratuityNote",
            "transactionRequestId", "acntLast4", "authorisedAmount", "authCode",
            "cardType", "cardHolder", "terminalId", "paymentGatewayId"
    };

    public OrderPaymentDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Queries rest_order_payment with the given selection and sort order.
     */
    private List<OrderPayment> queryPayments(String selection, String orderBy) {
        List<OrderPayment> payments = new ArrayList<>();
        Cursor cursor = db.query(false, "rest_order_payment", PAYMENT_COLUMNS, selection, null, null, null, orderBy, null);
        if (cursor.moveToFirst()) {
            do {
                OrderPayment payment = new OrderPayment();
                payment.setId(cursor.getLong(0));
                payment.setOrderId(cursor.getLong(1));
                payment.setAmount(cursor.getDouble(2));
                payment.setPaidAmt(cursor.getDouble(3));
                payment.setChangeAmt(cursor.getDouble(4));
                payment.setPaymentTime(cursor.getString(5));
                payment.setPaymentMethodName(cursor.getString(6));
                payment.setPaymentMethodType(cursor.getInt(7));
                payment.setCashierName(cursor.getString(8));
                payment.setGiftCardId(cursor.getInt(9));
                payment.setGratuityName(cursor.getString(10));
                payment.setGratuityAmount(cursor.getDouble(11));
                payment.setGratuityPercentage(cursor.getDouble(12));
                payment.setGratuityNote(cursor.getString(13));
                payment.setTransactionRequestId(cursor.getString(14));
                payment.setAcntLast4(cursor.getString(15));
                payment.setAuthorisedAmount(cursor.getDouble(16));
                payment.setAuthCode(cursor.getString(17));
                payment.setCardType(cursor.getString(18));
                payment.setCardHolder(cursor.getString(19));
                payment.setTerminalId(cursor.getString(20));
                payment.setPaymentGatewayId(cursor.getInt(21));
                payments.add(payment);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return payments;
    }

    public List<OrderPayment> getOpenPayments(long orderId) {
        String selection = "orderId=" + orderId + " and status=0";
        return queryPayments(selection, null);
    }

    /**
     * orderBy is a raw ORDER BY clause, such as paymentTime desc, and applies only to open
     * payments.
     */
    public List<OrderPayment> getOpenPaymentsSorted(long orderId, String orderBy) {
        String selection = "orderId=" + orderId + " and status=0";
        return queryPayments(selection, orderBy);
    }

    /**
     * Includes voided rows, because no status filter is applied.
     */
    public List<OrderPayment> getPayments(long orderId) {
        String selection = "orderId=" + orderId;
        return queryPayments(selection, null);
    }

    public List<OrderPayment> findByOrderId(long orderId) {
        return getOpenPayments(orderId);
    }

    /**
     * Although it shares its name with the private query method, this overload returns all
     * payments of the order, voided ones included.
     */
    public List<OrderPayment> queryPayments(long orderId) {
        return getPayments(orderId);
    }

    public List<OrderPayment> queryPaymentsBy(long orderId, String orderBy) {
        return getOpenPaymentsSorted(orderId, orderBy);
    }
}
