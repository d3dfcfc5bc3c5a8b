/*
 * Appends one row per change to a member's prepaid balance, copying the member details and amounts
 * from the log bean; nothing here reads or changes those rows later.
 */
package app.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.MemberPrepaidLog;

/**
 * Writes rest_member_prepaid_log, the deposits to and payments from a member's prepaid amount.
 */
public class MemberPrepaidLogDao extends BaseDao {

    public MemberPrepaidLogDao(SQLiteDatabase db) {
        super(db);
    }

    public void addPrepaidLog(MemberPrepaidLog log) {
        ContentValues values = new ContentValues();
        values.put("customerId", log.getCustomerId());
        values.put("customerName", log.getCustomerName());
        values.put("customerPhone", log.getCustomerPhone());
        values.put("memberTypeName", log.getMemberTypeName());
        values.put("depositAmount", log.getDepositAmount());
        values.put("paidAmount", log.getPaidAmount());
        values.put("remainingAmount", log.getRemainingAmount());
        values.put("payMethodName", log.getPayMethodName());
        values.put("operation", log.getOperation());
        values.put("operationTime", log.getOperationTime());
        values.put("operator", log.getOperator());
        values.put("notes", log.getNotes());
        // The amounts are stored as given. remainingAmount is not computed here, so the caller
        // must pass the balance as it stands after this change.
        db.insert("rest_member_prepaid_log", null, values);
    }
}
