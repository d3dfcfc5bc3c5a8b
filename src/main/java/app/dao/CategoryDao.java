/*
 * Maps Category beans to and from rest_category rows through the handle held by BaseDao. toValues
 * builds the columns for inserts and updates, and findAll is the one reader behind every
 * list-returning method. Those methods either return its rows as they are, attach each category's
 * items through an ItemDao on the same handle, or reduce each row to an id-and-name Field.
 * Sequence is the display order and is rewritten either from list positions or from an id-keyed
 * map. isInUse looks only at orders whose status is 0.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rest_category, the menu categories, in sequence order.
 */
public class CategoryDao extends BaseDao {

    public CategoryDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The id is left out, so the same values serve both inserts, where the table assigns the id,
     * and updates, where the id appears only in the where clause. enable is stored as 1 or 0.
     */
    private ContentValues toValues(Category category) {
        ContentValues values = new ContentValues();
        values.put("name", category.getName());
        values.put("sequence", category.getSequence());
        values.put("enable", category.isEnable() ? 1 : 0);
        values.put("backgroundColor", category.getBackgroundColor());
        values.put("fontColor", category.getFontColor());
        values.put("image", category.getImage());
        return values;
    }

    public List<Category> findAll() {
        List<Category> list = new ArrayList<>();
        // Sorting by id after sequence keeps the order fixed when two categories share a sequence
        // value. The column positions here are the indices read below.
        Cursor c = db.rawQuery("select id, name, sequence, enable, backgroundColor, fontColor, image from rest_category"
                + " order by sequence, id", null);
        while (c.moveToNext()) {
            Category category = new Category();
            category.setId(c.getLong(0));
            category.setName(c.getString(1));
            category.setSequence(c.getInt(2));
            // Any stored value other than 1 reads as disabled.
            category.setEnable(c.getInt(3) == 1);
            category.setBackgroundColor(c.getString(4));
            category.setFontColor(c.getString(5));
            // The image comes back as raw bytes.
            category.setImage(c.getBlob(6));
            list.add(category);
        }
        c.close();
        return list;
    }

    public List<Category> listAll() {
        return findAll();
    }

    public List<Category> getAllCategories() {
        return findAll();
    }

    /**
     * Every category with its items.
     */
    public List<Category> getCategoriesWithItems() {
        // Each category costs one more query for its items, so five categories make six queries in
        // all. The ItemDao runs on this same handle.
        List<Category> list = findAll();
        ItemDao itemDao = new ItemDao(db);
        for (Category category : list) {
            category.setItemList(itemDao.listByCategory(category.getId()));
        }
        return list;
    }

    public List<Category> getCategories() {
        return getCategoriesWithItems();
    }

    /**
     * The categories as id and name, for the stock screens' category filter.
     */
    public List<Field> getCategoryTree() {
        List<Field> list = new ArrayList<>();
        for (Category category : findAll()) {
            Field field = new Field();
            field.setId(category.getId());
            field.setName(category.getName());
            list.add(field);
        }
        return list;
    }

    public List<Category> findCategories() {
        return getCategoriesWithItems();
    }

    public List<Field> findAllCategories() {
        return getCategoryTree();
    }

    /**
     * True when an open order holds an item of the category; category 0 asks about every item.
     */
    public boolean isInUse(long categoryId) {
        // Joining order items to their order keeps only items of orders with status 0.
        String sql = "select oi.id from rest_order_item oi, rest_order o where oi.orderId=o.id and o.status=0";
        Cursor c;
        // Any id of 0 or below, not only 0, takes the branch that checks every item of every open
        // order.
        if (categoryId > 0) {
            c = db.rawQuery(sql + " and oi.itemId in (select id from rest_item where categoryid=?)",
                    new String[]{String.valueOf(categoryId)});
        } else {
            c = db.rawQuery(sql, null);
        }
        // One matching row is enough. moveToFirst is false on an empty result, so with no such
        // order the answer is false.
        boolean used = c.moveToFirst();
        c.close();
        return used;
    }

    public void add(Category category) {
        // insert returns -1 when the row cannot be written, and that value then becomes the
        // category's id.
        category.setId(db.insert("rest_category", null, toValues(category)));
    }

    public void update(Category category) {
        db.update("rest_category", toValues(category), "id=?", new String[]{String.valueOf(category.getId())});
    }

    /**
     * Gives each category its position in the list as its sequence.
     */
    public void updateOrder(List<Category> categories) {
        // Sequences run from 0 in list order, so a list of three gets 0, 1 and 2. Categories
        // absent from the list keep their old sequence and can share a number with one written
        // here.
        for (int i = 0; i < categories.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("sequence", i);
            db.update("rest_category", values, "id=?", new String[]{String.valueOf(categories.get(i).getId())});
        }
    }

    /**
     * Stores the given sequence, keyed by category id, on each category.
     */
    public void updatePositions(Map<String, Integer> positions) {
        // Keys are used as the id argument exactly as given. A key with no matching row updates
        // nothing.
        for (Map.Entry<String, Integer> entry : positions.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("sequence", entry.getValue());
            db.update("rest_category", values, "id=?", new String[]{entry.getKey()});
        }
    }

    public void delete(long id) {
        db.delete("rest_category", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        db.delete("rest_category", null, null);
    }
}
