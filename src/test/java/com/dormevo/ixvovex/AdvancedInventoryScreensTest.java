/*
 * Drives the inventory screens against a fresh test database that setUp seeds with one menu
 * category, one vendor, one stock category and the stock item flour, which every test reuses.
 * Because setUp runs async tasks inline on the calling thread, each UI step only needs the main
 * looper idled before its results can be checked, and tearDown undoes that override. The two
 * recipe tests share a helper that opens the add dialog on the first recipe row, takes the first
 * autocomplete suggestion and saves 0.5; each test then reads the stored quantity back. The
 * item-screen tests choose the fragment through an intent extra and answer the item picker's
 * request themselves.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dao.CategoryDao;
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryDao;
import app.dao.InventoryItemDao2;
import app.dao.InventoryRecipeDao;
import app.dao.ItemDao;

/**
 * The advanced inventory screens of the other generation, opened by their intent (nothing in the
 * program starts them): each comes up, the recipe screens add a stock item to a dish and to a
 * modifier, a purchase on the item operation screen raises the stock, and its adjustment picks the
 * items of the inventory location chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedInventoryScreensTest {

    private Context context;
    /**
     * Handle to this test's fresh database; tests read it through the DAOs and also insert rows
     * straight into its tables.
     */
    private SQLiteDatabase db;
    /**
     * Saved in setUp; the purchase test later uses its id, read after add(), and the helper's
     * first suggestion is expected to be this item.
     */
    private InventoryItem flour;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so loaders and saves finish before the next
        // idle and assertions see their rows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        TestDatabase.logInCashier(db, 1010);
        Category category = new Category();
        category.setName("Bakery");
        new CategoryDao(db).add(category);
        InventoryVendor vendor = new InventoryVendor();
        vendor.setCompanyName("Mill");
        List<InventoryVendor> vendors = new ArrayList<>();
        vendors.add(vendor);
        new InventoryDao(db).saveVendors(vendors);
        ContentValues stockCategory = new ContentValues();
        stockCategory.put("name", "Dry goods");
        // The stock category has no DAO call here, so it is inserted as a raw row; the returned
        // row id becomes flour's category id on the next lines.
        long categoryId = db.insert("inventory_category", null, stockCategory);
        flour = new InventoryItem();
        flour.setItemName("Flour");
        flour.setPurchaseStockRate(1);
        flour.setCategoryId(categoryId);
        new InventoryItemDao2(db).add(flour);
    }

    @After
    public void tearDown() {
        // Restores the normal paused executor, so later test classes are not left with inline
        // tasks.
        ShadowPausedAsyncTask.reset();
    }

    /** Saves half a kilogram of the first stock item on the first row of the screen's recipe list. */
    private void addHalfOfFirstStockItem(Activity screen, int addButton) {
        // Idles first, so the list adapter has been filled before group 0 is asked for.
        ShadowLooper.idleMainLooper();
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // The list is never measured, so the first group's row is built straight from the adapter
        // instead of being found among laid-out children.
        View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.findViewById(addButton).performClick();
        // The add button on the row opens the dialog, which is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView itemName = dialog.findViewById(R.id.itemNameAutoComplete);
        // The autocomplete's dropdown is never shown, so a throwaway ListView carrying the same
        // adapter is handed to the click listener to select suggestion 0.
        ListView suggestions = new ListView(screen);
        suggestions.setAdapter(itemName.getAdapter());
        itemName.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        ((EditText) dialog.findViewById(R.id.qtyEditText)).setText("0.5");
        dialog.findViewById(R.id.firstButton).performClick();
        // Lets the save, and any reload it posts, run before the caller queries the database.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void screensOpen() {
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type; it
        // holds the vendor saved in setUp.
        ArrayList<InventoryVendor> vendors = new ArrayList<>(new InventoryDao(db).getVendors());
        Class<?>[] screens = {InventoryVendorActivity.class, InventoryPurchaseActivity.class,
                InventoryReturnActivity.class, InventoryRecipeActivity.class, InventoryDishRecipeActivity.class,
                InventoryModifierRecipeActivity.class, InventoryPickItemRecipeActivity.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(context, screen).putParcelableArrayListExtra("bundleInventoryVendor", vendors);
            // setup() takes each screen through create, start and resume; the test passes when no
            // screen throws while coming up or while its queued work runs.
            Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void recipeItemScreenAddsAnIngredientToADish() {
        Item bread = new Item();
        bread.setName("Bread");
        // Bakery is the only category made in setUp, so get(0) is it.
        bread.setCategoryId(new CategoryDao(db).findAll().get(0).getId());
        new ItemDao(db).insert(bread);

        addHalfOfFirstStockItem(Robolectric.buildActivity(InventoryRecipeItemActivity.class).setup().get(), R.id.addRecipe);

        // The first item with recipes is expected to be bread, carrying exactly the one ingredient
        // just saved.
        List<InventoryDishRecipe> recipes = new InventoryRecipeDao(db).getItemsWithRecipes().get(0).getRecipes();
        assertEquals(1, recipes.size());
        // A delta of 0 works because 0.5 is exact in binary floating point.
        assertEquals(0.5, recipes.get(0).getQty(), 0);
    }

    @Test
    public void recipeModifierScreenAddsAnIngredientToAModifier() {
        ContentValues group = new ContentValues();
        group.put("name", "Extras");
        group.put("sequence", -1);
        long groupId = db.insert("rest_modifier_group", null, group);
        ContentValues modifier = new ContentValues();
        modifier.put("groupId", groupId);
        modifier.put("name", "Extra cheese");
        long modifierId = db.insert("rest_modifier", null, modifier);

        // Modifier rows use the addText view as their add button, where dish rows use addRecipe.
        addHalfOfFirstStockItem(Robolectric.buildActivity(InventoryRecipeModifierActivity.class).setup().get(), R.id.addText);

        // Modifier recipes are read from inventory_recipe with dishId holding the modifier id and
        // typeId 1.
        Cursor recipe = db.rawQuery("select qty from inventory_recipe where dishId=? and typeId=1",
                new String[]{String.valueOf(modifierId)});
        assertTrue(recipe.moveToFirst());
        assertEquals(0.5, recipe.getDouble(0), 0);
        recipe.close();
    }

    @Test
    public void itemScreenPurchaseRaisesTheStock() {
        // Gives flour a starting quantity of 10, so after a purchase of 5 the asserted stock is 10
        // + 5 = 15.
        new InventoryAnalysisDao(db).updateCostAndQty(2, 10, flour.getId());
        Intent intent = new Intent(context, InventoryItemActivity.class).putExtra("fragmentName", "purchaseItemFragment");
        InventoryItemActivity screen = Robolectric.buildActivity(InventoryItemActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // The menu item starts the item picker for a result; instead of running the picker, the
        // test hands back flour as the chosen item.
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.menuPickItem);
        Intent picker = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<InventoryItem> picked = new ArrayList<>();
        picked.add(flour);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.itemRecycler);
        // The RecyclerView is measured and laid out by hand at 1000 by 1000, because view holders
        // exist only after layout and the click needs position 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        // Tapping the row opens the line dialog; the unit price of 4 has no part in the asserted
        // quantity.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog line = ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.quantityInput)).setText("5");
        ((EditText) line.findViewById(R.id.unitPriceInput)).setText("4");
        line.findViewById(R.id.btnConfirm).performClick();
        // The line dialog's confirm only sets the line; the screen's own confirm then records the
        // purchase.
        screen.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(15, new InventoryAnalysisDao(db).getInventoryAnalysis(flour.getItemName()).get(0).getQty(), 0);
    }

    @Test
    public void itemScreenAdjustmentPicksTheItemsOfTheChosenLocation() {
        // Rye, at the second location of a fresh install, in its first category, which the picker
        // shows first.
        InventoryItem rye = new InventoryItem();
        rye.setItemName("Rye");
        rye.setCategoryId(1);
        rye.setLocationId(2);
        new InventoryItemDao2(db).add(rye);
        Intent intent = new Intent(context, InventoryItemActivity.class).putExtra("fragmentName", "adjustItemFragment");
        InventoryItemActivity screen = Robolectric.buildActivity(InventoryItemActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((Spinner) screen.findViewById(R.id.spAdjustLocation)).setSelection(1);
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.menuAddItem);

        // The request is run as a real picker activity, so whatever it carries decides which items
        // the list shows.
        Intent picker = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        InventoryItemPickerActivity items = Robolectric.buildActivity(InventoryItemPickerActivity.class, picker)
                .setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = items.findViewById(R.id.listView);
        // Exactly one row is expected: flour, saved in setUp with no location set, must not be
        // listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rye", ((InventoryItem) list.getAdapter().getItem(0)).getItemName());
    }
}
