/*
 * Keeps the recipe rows of modifiers in inventory_recipe, where typeId 1 sets them apart from
 * other recipe rows in the same table. list reads every modifier and attaches its recipe through
 * findRecipes, which runs one extra query per modifier. add, update and delete change single
 * recipe rows, and update and delete find the row by its id.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Modifier;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the modifier recipes: the inventory_recipe rows of typeId 1, whose dishId is a modifier.
 */
public class ModifierDao extends BaseDao {

    public ModifierDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Only rows of typeId 1 for this dishId match. The typeId on each result is set to 1 directly
     * rather than read from the row.
     */
    private List<InventoryDishRecipe> findRecipes(long modifierId) {
        List<InventoryDishRecipe> recipes = new ArrayList<>();
        Cursor c = db.rawQuery("select id, itemId, itemName, unit, qty, dishId from inventory_recipe"
                + " where dishId=? and typeId=1", new String[]{String.valueOf(modifierId)});
        while (c.moveToNext()) {
            InventoryDishRecipe r = new InventoryDishRecipe();
            r.setId(c.getLong(0));
            r.setItemId(c.getLong(1));
            r.setItemName(c.getString(2));
            r.setUnit(c.getString(3));
            r.setQty(c.getDouble(4));
            r.setDishId(c.getLong(5));
            r.setTypeId(1);
            recipes.add(r);
        }
        c.close();
        return recipes;
    }

    /**
     * Every modifier, sorted by name, with its recipe.
     */
    public List<Modifier> list() {
        List<Modifier> list = new ArrayList<>();
        // Names sort case-insensitively, so "apple" comes before "Banana".
        Cursor c = db.rawQuery("select id, groupId, name from rest_modifier order by name collate nocase", null);
        while (c.moveToNext()) {
            Modifier modifier = new Modifier();
            modifier.setId(c.getInt(0));
            modifier.setGroupId(c.getInt(1));
            modifier.setName(c.getString(2));
            // This runs while the outer cursor is still open, so there is one recipe query per
            // modifier row.
            modifier.setRecipes(findRecipes(modifier.getId()));
            list.add(modifier);
        }
        c.close();
        return list;
    }

    public void add(InventoryDishRecipe r) {
        ContentValues values = new ContentValues();
        values.put("itemId", r.getItemId());
        values.put("itemName", r.getItemName());
        values.put("unit", r.getUnit());
        values.put("qty", r.getQty());
        values.put("dishId", r.getDishId());
        // typeId is always written as 1, whatever the recipe object holds, so findRecipes finds
        // the row again.
        values.put("typeId", 1);
        db.insert("inventory_recipe", null, values);
    }

    /**
     * dishId and typeId are not written here, so an update cannot move a recipe row to another
     * modifier or type.
     */
    public void update(InventoryDishRecipe r) {
        ContentValues values = new ContentValues();
        values.put("itemId", r.getItemId());
        values.put("itemName", r.getItemName());
        values.put("unit", r.getUnit());
        values.put("qty", r.getQty());
        db.update("inventory_recipe", values, "id=?", new String[]{String.valueOf(r.getId())});
    }

    /**
     * Deletes by id alone, without checking typeId.
     */
    public void delete(InventoryDishRecipe r) {
        db.delete("inventory_recipe", "id=?", new String[]{String.valueOf(r.getId())});
    }
}
