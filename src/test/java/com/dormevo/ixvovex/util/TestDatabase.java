package com.dormevo.ixvovex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.BasePresenterActivity;
import com.dormevo.ixvovex.DatabaseUpgrader;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.User;

import java.lang.reflect.Field;

import app.dao.DatabaseManager;
import app.dao.ItemDao;
import app.service.CategoryService;

/** The database set-up that the tests share. */
public final class TestDatabase {

    private TestDatabase() {
    }

    /** Drops the process-wide manager, which an earlier test may have opened on its own files. */
    public static void reset() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The user and rights an earlier test read, and the times of its last taps, in whose
        // windows a tap is dropped: a new process starts without them.
        for (String field : new String[]{"currentUser", "userRights"}) {
            Field user = POSApp.class.getDeclaredField(field);
            user.setAccessible(true);
            user.set(null, null);
        }
        for (Class<?> tapped : new Class<?>[]{DebouncedClickListener.class, DebouncedMenuItemListener.class,
                app.ui.helpers.DebouncedClickListener.class, BasePresenterActivity.class}) {
            Field lastClickTime = tapped.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.set(null, 0L);
        }
    }

    /** A new manager with the upgrader set, as POSApp makes it; the database is not opened. */
    public static void init(Context context) throws Exception {
        reset();
        new DataInitializer(context).init();
        DatabaseManager.setListener(new DatabaseUpgrader(context));
    }

    /** A new manager, as POSApp makes it, and the database it opens. */
    public static SQLiteDatabase fresh(Context context) throws Exception {
        init(context);
        return DatabaseManager.getInstance().openDatabase();
    }

    /** Logs in the cashier anna, of role 1, with every right of the function. */
    public static void logInCashier(SQLiteDatabase db, int functionId) {
        ContentValues right = new ContentValues();
        right.put("role", 1);
        right.put("functionId", functionId);
        right.put("functionValue", 0xFFFF);
        db.insert("rest_role_permission", null, right);
        User user = new User();
        user.setAccount("anna");
        user.setRole(1);
        POSApp.getInstance().setCurrentUser(user);
    }

    /** An item of the name and price, for {@link #seed}. */
    public static Item item(String name, double price) {
        Item item = new Item();
        item.setName(name);
        item.setPrice(price);
        return item;
    }

    /** Saves an enabled category with both colours, as its editor stores it, and the items, enabled, in it. */
    public static void seed(SQLiteDatabase db, String category, Item... items) {
        Category saved = new Category();
        saved.setName(category);
        saved.setEnable(true);
        saved.setBackgroundColor("#FFFFFF");
        saved.setFontColor("#000000");
        new CategoryService().saveCategory(saved);
        for (Item item : items) {
            item.setCategoryId(saved.getId());
            item.setEnable(true);
            new ItemDao(db).insert(item);
        }
    }
}
