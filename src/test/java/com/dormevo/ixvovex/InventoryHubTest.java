package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.dao.CategoryDao;
import app.dao.DatabaseManager;
import app.dao.InventoryDao;
import app.dao.InventoryItemDao2;

/**
 * The advanced inventory hub as the main screen's inventory entry opens it: with categories,
 * locations, vendors and items stored, its Adjust row opens the adjustment list with the locations.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryHubTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = DatabaseManager.getInstance().openDatabase();
        User user = new User();
        user.setAccount("anna");
        user.setRole(1);
        POSApp.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void adjustRowOpensTheAdjustmentList() {
        Category category = new Category();
        category.setName("Bakery");
        new CategoryDao(db).add(category);
        InventoryDao inventoryDao = new InventoryDao(db);
        inventoryDao.addLocation("Store room");
        InventoryVendor vendor = new InventoryVendor();
        vendor.setCompanyName("Mill");
        List<InventoryVendor> vendors = new ArrayList<>();
        vendors.add(vendor);
        inventoryDao.saveVendors(vendors);
        ContentValues location = new ContentValues();
        location.put("name", "Store room");
        long locationId = db.insert("inventory_location", null, location);
        ContentValues stockCategory = new ContentValues();
        stockCategory.put("name", "Dry goods");
        long categoryId = db.insert("inventory_category", null, stockCategory);
        InventoryItem flour = new InventoryItem();
        flour.setItemName("Flour");
        flour.setLocationId(locationId);
        flour.setCategoryId(categoryId);
        new InventoryItemDao2(db).add(flour);

        IaMainActivity activity = Robolectric.buildActivity(IaMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1000, 2000);
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IaOpAdjustActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableArrayListExtra("bundleInventoryWarehouse"));
    }
}
