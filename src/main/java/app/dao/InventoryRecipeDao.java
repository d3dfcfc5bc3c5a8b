/*
 * Stores ingredient recipes for dishes in the inventory_recipe table and reads them back attached
 * to menu items. Recipe rows are keyed by dishId plus typeId, and the reads here use typeId 0 for
 * a dish's own recipe. getItemsWithRecipes walks every rest_item row and runs findDishRecipes for
 * each one, so a full listing costs one extra query per item. The short public names add, list,
 * update and delete only forward to the longer-named methods.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;

public class InventoryRecipeDao extends BaseDao {

    public InventoryRecipeDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The column order in the select fixes the cursor indexes 0 to 5 read below. typeId is used as
     * a filter but is not read back onto the bean. A dish with no matching rows gives an empty
     * list.
     */
    private List<InventoryDishRecipe> findDishRecipes(long dishId, int typeId) {
        String query = "select itemName,unit, qty, " + "id, " + "dishId, " + "itemId" + " from inventory_recipe"
                + " where " + "dishId" + "=" + dishId + " and " + "typeId" + "=" + typeId;
        Cursor cursor = db.rawQuery(query, null);

        List<InventoryDishRecipe> recipeList = new ArrayList<>();
        while (cursor.moveToNext()) {
            InventoryDishRecipe r = new InventoryDishRecipe();
            r.setItemName(cursor.getString(0));
            r.setUnit(cursor.getString(1));
            r.setQty(cursor.getDouble(2));
            r.setId(cursor.getLong(3));
            r.setDishId(cursor.getLong(4));
            r.setItemId(cursor.getLong(5));
            recipeList.add(r);
        }
        cursor.close();

        return recipeList;
    }

    public void insertRecipe(InventoryDishRecipe r) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("itemId", r.getItemId());
        initialValues.put("itemName", r.getItemName());
        initialValues.put("unit", r.getUnit());
        initialValues.put("qty", r.getQty());
        initialValues.put("dishId", r.getDishId());
        initialValues.put("typeId", r.getTypeId());
        db.insert("inventory_recipe", null, initialValues);
    }

    public void deleteRecipe(InventoryDishRecipe r) {
        db.delete("inventory_recipe", "id=?", new String[]{r.getId() + ""});
    }

    public List<Item> getItemsWithRecipes() {
        String query = " select " + "id" + ", " + "name" + " ," + "categoryid"+ " from "
                + "rest_item" + " order by " + "name" + " collate nocase";
        Cursor cursor = db.rawQuery(query, null);

        List<Item> itemList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.setId(cursor.getLong(0));
            item.setName(cursor.getString(1));
            item.setCategoryId(cursor.getLong(2));
            // Recipes are fetched while the item cursor is still open. An item with no recipe rows
            // gets an empty list, never null.
            item.setRecipes(findDishRecipes(cursor.getLong(0), 0));
            itemList.add(item);
        }
        cursor.close();

        return itemList;
    }

    /**
     * Only the ingredient fields and qty change, and the row keeps its dishId and typeId. Moving a
     * recipe line to another dish therefore takes a delete plus an insert.
     */
    public void updateRecipe(InventoryDishRecipe r) {
        ContentValues args = new ContentValues();
        args.put("itemId", r.getItemId());
        args.put("itemName", r.getItemName());
        args.put("unit", r.getUnit());
        args.put("qty", r.getQty());
        db.update("inventory_recipe", args, "id=?", new String[]{r.getId() + ""});
    }

    public void add(InventoryDishRecipe r) {
        insertRecipe(r);
    }

    public List<Item> list() {
        return getItemsWithRecipes();
    }

    public void update(InventoryDishRecipe r) {
        updateRecipe(r);
    }

    public void delete(InventoryDishRecipe r) {
        deleteRecipe(r);
    }
}
