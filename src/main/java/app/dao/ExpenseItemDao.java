/*
 * Maintains expense items, each tied to a category by categoryId. One mapping serves insert and
 * update, the list comes back in id order, and rows can be removed one at a time or all at once.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ExpenseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_expense_item, the expense items of each expense category.
 */
public class ExpenseItemDao extends BaseDao {

    public ExpenseItemDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(ExpenseItem item) {
        ContentValues values = new ContentValues();
        values.put("itemName", item.getItemName());
        values.put("categoryId", item.getCategoryId());
        return values;
    }

    public List<ExpenseItem> queryExpenseItems() {
        List<ExpenseItem> list = new ArrayList<>();
        // categoryId is read as a long while the item id is read as an int, matching the setters
        // used below.
        Cursor c = db.rawQuery("select id, itemName, categoryId from rest_expense_item order by id", null);
        while (c.moveToNext()) {
            ExpenseItem item = new ExpenseItem();
            item.setId(c.getInt(0));
            item.setItemName(c.getString(1));
            item.setCategoryId(c.getLong(2));
            list.add(item);
        }
        c.close();
        return list;
    }

    public void insertExpenseItem(ExpenseItem item) {
        // The long row id is narrowed to int, and a failed insert stores -1 as the id.
        item.setId((int) db.insert("rest_expense_item", null, toValues(item)));
    }

    public void modifyExpenseItem(ExpenseItem item) {
        db.update("rest_expense_item", toValues(item), "id=?", new String[]{String.valueOf(item.getId())});
    }

    public void removeExpenseItem(long id) {
        // Unlike removeExpenseCategory, this deletes only the item row and leaves its category
        // untouched.
        db.delete("rest_expense_item", "id=?", new String[]{String.valueOf(id)});
    }

    public void removeAllExpenseItems() {
        db.delete("rest_expense_item", null, null);
    }
}
