/*
 * Stores expense records, then fetches or deletes them by an inclusive time range, optionally
 * narrowed to one category name. Inserts and updates share one column mapping, and an insert
 * writes the generated row id back into the bean. Several methods only forward: insert calls save,
 * findByDates calls find, and deleteByDates calls deleteAll, so changes to filtering belong in
 * find and deleteAll.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Expense;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_expense, the expenses paid out of the shop.
 */
public class ExpenseDao extends BaseDao {

    public ExpenseDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(Expense expense) {
        ContentValues values = new ContentValues();
        values.put("itemName", expense.getItemName());
        values.put("categoryName", expense.getCategoryName());
        values.put("time", expense.getTime());
        values.put("amount", expense.getAmount());
        values.put("remark", expense.getRemark());
        values.put("staffName", expense.getStaffName());
        return values;
    }

    /**
     * Stores the expense; the id names the staff member or cost type it was entered under, which
     * the expense's own fields already carry.
     */
    public void save(Expense expense, long id) {
        // The generated row id, or -1 when the insert fails, becomes the expense's id.
        expense.setId(db.insert("rest_expense", null, toValues(expense)));
    }

    public void insert(Expense expense, long id) {
        save(expense, id);
    }

    public void update(Expense expense) {
        // All six mapped columns are rewritten from the bean, and the id is used only to find the
        // row.
        db.update("rest_expense", toValues(expense), "id=?", new String[]{String.valueOf(expense.getId())});
    }

    public void delete(long id) {
        db.delete("rest_expense", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Expenses of the period, newest first; a non-empty category name keeps only that category's.
     */
    public List<Expense> find(String startTime, String endTime, String categoryName) {
        List<Expense> list = new ArrayList<>();
        String where = "time>=? and time<=?";
        String[] args = {startTime, endTime};
        // A null or empty category leaves the clause and the two-element argument array unchanged.
        // Otherwise the third placeholder and a three-element array are put in together, so the
        // counts still match.
        if (!TextUtils.isEmpty(categoryName)) {
            where += " and categoryName=?";
            args = new String[]{startTime, endTime, categoryName};
        }
        Cursor c = db.query("rest_expense", new String[]{"id", "itemName", "categoryName", "time", "amount", "remark", "staffName"},
                where, args, null, null, "time desc");
        while (c.moveToNext()) {
            Expense expense = new Expense();
            expense.setId(c.getLong(0));
            expense.setItemName(c.getString(1));
            expense.setCategoryName(c.getString(2));
            expense.setTime(c.getString(3));
            expense.setAmount(c.getDouble(4));
            expense.setRemark(c.getString(5));
            expense.setStaffName(c.getString(6));
            list.add(expense);
        }
        c.close();
        return list;
    }

    public List<Expense> findByDates(String startTime, String endTime, String categoryName) {
        return find(startTime, endTime, categoryName);
    }

    /**
     * Deletes the expenses of the period; a non-empty category name deletes only that category's.
     */
    public void deleteAll(String startTime, String endTime, String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            // This uses the same filter as find, so deleting with the arguments of an earlier find
            // removes exactly the rows it listed.
            db.delete("rest_expense", "time>=? and time<=?", new String[]{startTime, endTime});
        } else {
            db.delete("rest_expense", "time>=? and time<=? and categoryName=?",
                    new String[]{startTime, endTime, categoryName});
        }
    }

    public void deleteByDates(String startTime, String endTime, String categoryName) {
        deleteAll(startTime, endTime, categoryName);
    }
}
