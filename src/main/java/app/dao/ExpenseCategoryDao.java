/*
 * Keeps expense categories. They are listed in id order, new ones get their generated id written
 * back, renames change only the name, and removing a category also removes its expense items.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ExpenseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_expense_category.
 */
public class ExpenseCategoryDao extends BaseDao {

    public ExpenseCategoryDao(SQLiteDatabase db) {
        super(db);
    }

    public List<ExpenseCategory> queryExpenseCategories() {
        List<ExpenseCategory> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, categoryName from rest_expense_category order by id", null);
        while (c.moveToNext()) {
            ExpenseCategory category = new ExpenseCategory();
            // The id is read as a long, matching the long row id that insertExpenseCategory
            // stores.
            category.setId(c.getLong(0));
            category.setCategoryName(c.getString(1));
            list.add(category);
        }
        c.close();
        return list;
    }

    public void insertExpenseCategory(ExpenseCategory category) {
        ContentValues values = new ContentValues();
        values.put("categoryName", category.getCategoryName());
        // insert returns the new row id, or -1 when the insert fails, and that value becomes the
        // category's id.
        category.setId(db.insert("rest_expense_category", null, values));
    }

    public void modifyExpenseCategory(ExpenseCategory category) {
        ContentValues values = new ContentValues();
        values.put("categoryName", category.getCategoryName());
        db.update("rest_expense_category", values, "id=?", new String[]{String.valueOf(category.getId())});
    }

    /**
     * Removes the category with its items.
     */
    public void removeExpenseCategory(long id) {
        String[] args = {String.valueOf(id)};
        // The items are deleted first, using the same argument array. No transaction is opened
        // here, so a failure between the two deletes leaves the items gone and the category kept.
        db.delete("rest_expense_item", "categoryId=?", args);
        db.delete("rest_expense_category", "id=?", args);
    }
}
