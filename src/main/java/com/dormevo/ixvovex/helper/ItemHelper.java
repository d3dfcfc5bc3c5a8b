package com.dormevo.ixvovex.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Category;

import java.util.List;

import app.dao.CategoryDao;
import app.dao.DatabaseManager;

/**
 * The menu of an order screen. It holds the shared database from its creation; the screen releases
 * it when it is destroyed.
 */
public class ItemHelper {

    private final SQLiteDatabase db;

    public ItemHelper(Context context) {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Every category with its items.
     */
    public List<Category> getCategories() {
        return new CategoryDao(db).getCategoriesWithItems();
    }
}
