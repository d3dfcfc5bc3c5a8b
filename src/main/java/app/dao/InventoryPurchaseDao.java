/*
 * Stores purchase headers in inventory_purchase and leaves their lines to InventoryLogDao, which
 * keeps them under operationType 0. insertPurchase returns the id as a string, and logOperation
 * passes that string on to addLog. The header must therefore be stored before its lines. deleteAll
 * removes a header and its type-0 lines together, and listAnalysis hands its keyword to
 * InventoryAnalysisDao.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_purchase, the stock bought from vendors; its lines are the
 * inventory_operation_item rows of type 0.
 */
public class InventoryPurchaseDao extends BaseDao {

    public InventoryPurchaseDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns the id the purchase was stored under.
     */
    public String insertPurchase(InventoryPurchase purchase) {
        ContentValues values = new ContentValues();
        values.put("number", purchase.getNumber());
        values.put("vendorName", purchase.getVendorName());
        values.put("purchaseDate", purchase.getPurchaseDate());
        values.put("creator", purchase.getCreator());
        values.put("remark", purchase.getRemark());
        // db.insert returns the new row id, or -1 if the insert fails; the id is also set on the
        // purchase so the caller's object matches the row.
        long id = db.insert("inventory_purchase", null, values);
        purchase.setId(id);
        // Returned as a string because addLog takes the operation id as a string and parses it
        // back.
        return String.valueOf(id);
    }

    /**
     * The operationType given here decides the line's type; purchase lines are read and deleted
     * under 0.
     */
    public void logOperation(InventoryOperationItem item, String purchaseId, double amount, int operationType, String table) {
        new InventoryLogDao(db).addLog(item, purchaseId, amount, operationType, table);
    }

    public List<InventoryAnalysis> listAnalysis(String keyword) {
        return new InventoryAnalysisDao(db).getInventoryAnalysis(keyword);
    }

    /**
     * Purchases dated in the period, newest first; a keyword matches the number or the vendor.
     */
    public List<InventoryPurchase> listPurchases(String fromDate, String toDate, String keyword) {
        // Both bounds are inclusive and compared as the stored date strings.
        String where = "purchaseDate>=? and purchaseDate<=?";
        String[] args = {fromDate, toDate};
        if (!TextUtils.isEmpty(keyword)) {
            where += " and (number like ? or vendorName like ?)";
            // The array is rebuilt because the two LIKE placeholders need two more arguments; a %
            // or _ in the keyword acts as a LIKE wildcard.
            args = new String[]{fromDate, toDate, "%" + keyword + "%", "%" + keyword + "%"};
        }
        List<InventoryPurchase> list = new ArrayList<>();
        // Newest date first, with the later id first among equal dates.
        Cursor c = db.query("inventory_purchase", new String[]{"id", "number", "vendorName", "purchaseDate",
                "creator", "remark"}, where, args, null, null, "purchaseDate desc, id desc");
        while (c.moveToNext()) {
            InventoryPurchase p = new InventoryPurchase();
            p.setId(c.getLong(0));
            p.setNumber(c.getString(1));
            p.setVendorName(c.getString(2));
            p.setPurchaseDate(c.getString(3));
            p.setCreator(c.getString(4));
            p.setRemark(c.getString(5));
            list.add(p);
        }
        c.close();
        return list;
    }

    public void deleteAll(List<InventoryPurchase> purchases) {
        InventoryLogDao logDao = new InventoryLogDao(db);
        for (InventoryPurchase p : purchases) {
            // Each header goes with its type-0 lines; lines of other types under the same id stay.
            db.delete("inventory_purchase", "id=?", new String[]{String.valueOf(p.getId())});
            logDao.deleteLines(p.getId(), 0);
        }
    }
}
