/*
 * Drives the advanced and the simple inventory hub activities under Robolectric against a database
 * that `TestDatabase.fresh` builds anew for each test, with AsyncTask work run inline and a
 * current user set. Each test stores the rows it needs, builds a hub or screen, and works it the
 * way a user would: it lays out a RecyclerView so its rows exist, taps a row, reads the Intent the
 * tap started and builds that activity from it. Shared helpers tap options-menu entries by title,
 * open the first line's dialog and save through a confirm dialog. Results are checked by reading
 * the database back through the DAOs or raw queries.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.fragment.InventoryAdjustFragment2;
import com.dormevo.ixvovex.fragment.InventoryCheckFragment2;
import com.dormevo.ixvovex.fragment.InventoryReturnFragment2;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.User;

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
import app.dao.InventoryAdjustDao;
import app.dao.InventoryCheckDao;
import app.dao.InventoryDao;
import app.dao.InventoryItemDao2;
import app.dao.InventoryRecipeDao;
import app.dao.ItemDao;
import app.util.TimeUtils;

/**
 * The advanced and the simple inventory hubs as the main screen's inventory entries open them:
 * with categories, locations, vendors and items stored, each row opens its screen, the simple
 * purchase, return, count and cost screens take their lines and save from their own menus, and the
 * recipe screens add a stock item to a dish and to a modifier; the analysis filters by the
 * inventory's own categories, the lists of the other generation, shown in these screens, find
 * the stored operations, and the adjust list's Delete all deletes the listed adjustments.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryHubTest {

    /**
     * Set anew in each setUp. The tests write their data through this handle and read their
     * assertions back from it.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so loads and saves the screens start have
        // finished by the next line; tearDown resets it so the override does not carry into other
        // tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // Screens that record who did an operation read this user from the POSApp singleton, so it
        // is set before any activity is built.
        User user = new User();
        user.setAccount("anna");
        user.setRole(1);
        POSApp.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        // Undoes the executor override from setUp.
        ShadowPausedAsyncTask.reset();
    }

    /** Stores the categories, locations, vendors and items that the hubs require. */
    private void storeInventoryLists() {
        // A category added through CategoryDao; storeBread and the recipe test take the first
        // category found, which this adds to.
        Category category = new Category();
        category.setName("Bakery");
        new CategoryDao(db).add(category);
        InventoryDao inventoryDao = new InventoryDao(db);
        // Besides this DAO call, a raw row is inserted into inventory_location below so that its
        // row id is at hand for the stock item.
        inventoryDao.addLocation("Store room");
        InventoryVendor vendor = new InventoryVendor();
        vendor.setCompanyName("Mill");
        List<InventoryVendor> vendors = new ArrayList<>();
        vendors.add(vendor);
        inventoryDao.saveVendors(vendors);
        ContentValues location = new ContentValues();
        location.put("name", "Store room");
        // The row id returned here becomes Flour's location id.
        long locationId = db.insert("inventory_location", null, location);
        ContentValues stockCategory = new ContentValues();
        stockCategory.put("name", "Dry goods");
        // Flour's stock category comes from this row id, in the table the inventory keeps apart
        // from the menu categories added above.
        long categoryId = db.insert("inventory_category", null, stockCategory);
        InventoryItem flour = new InventoryItem();
        flour.setItemName("Flour");
        flour.setLocationId(locationId);
        flour.setCategoryId(categoryId);
        // Flour is the stock item that the recipe tests pick as the first suggestion.
        new InventoryItemDao2(db).add(flour);
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Stored before any screen is built, because every screen the loop opens is set up while
        // this data is in place.
        storeInventoryLists();
        IaMainActivity activity = Robolectric.buildActivity(IaMainActivity.class).setup().get();
        // Runs work posted to the main looper, such as adapter updates, before the list is
        // measured.
        ShadowLooper.idleMainLooper();
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for rows outside the laid-out area; the
        // 4000-pixel height leaves room for all eleven rows.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1000, 4000);
        // Listed in hub row order, so index i is the screen that row i must start.
        Class<?>[] screens = {IaOpPurchaseActivity.class, IaOpReturnActivity.class,
                IaOpAdjustActivity.class, IaOpCountActivity.class, IaOtherAnalysisActivity.class,
                IaMgrCategoryActivity.class, IaMgrLocationActivity.class, IaMgrVendorActivity.class,
                IaMgrRecipeInventoryActivity.class, IaMgrRecipeItemActivity.class,
                IaMgrRecipeModifierActivity.class};
        for (int row = 0; row < screens.length; row++) {
            menu.findViewHolderForAdapterPosition(row).itemView.performClick();
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own tap started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[row].getName(), next.getComponent().getClassName());
            // Building with the started intent runs create, start and resume; any exception a
            // screen throws there fails the test.
            Robolectric.buildActivity(screens[row].asSubclass(Activity.class), next).setup();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void eachSimpleRowOpensItsScreen() {
        storeInventoryLists();

        IsMainActivity activity = Robolectric.buildActivity(IsMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1000, 4000);
        Class<?>[] screens = {IsMgrLocationActivity.class, IsMgrVendorActivity.class,
                IsOpPurchaseActivity.class, IsOpReturnActivity.class, IsOpAdjustQtyActivity.class,
                IsMntCountActivity.class, IsOtherAnalysisActivity.class, IsMntAdjustCostActivity.class,
                IsOtherRecordActivity.class, IsMgrWarehouseModifyActivity.class};
        // Rows run from 1 to 10 and screen i is screens[i - 1], so position 0 is neither tapped
        // nor checked.
        for (int row = 1; row <= screens.length; row++) {
            menu.findViewHolderForAdapterPosition(row).itemView.performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[row - 1].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[row - 1].asSubclass(Activity.class), next).setup();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps the visible entry of the screen's options menu that shows this title. */
    static void tapMenuEntry(Activity screen, String title) {
        // Rebuilds the menu first so the visibility of each entry matches the screen's current
        // state before it is searched.
        screen.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        android.view.Menu menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are CharSequences, hence contentEquals; a hidden entry with the same title is
            // skipped, so only what the user can see is tapped.
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(screen).clickMenuItem(menu.getItem(i).getItemId());
                return;
            }
        }
        // Fails the test naming the screen when no visible entry has the title.
        throw new AssertionError(screen.getClass().getSimpleName() + " shows no " + title);
    }

    /** Opens the hub's row as the user taps it. */
    private static Activity openRow(Activity hub, int row) throws Exception {
        // Same measure-and-layout step as in the tests above, here through layOut, so the row's
        // view holder exists before it is clicked.
        layOut(hub.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The class is loaded from the started intent's component name, so this works for whatever
        // screen the row opens.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Gives the list an exact 1000 by 4000 size and lays it out; returns the same list so a call
     * can be chained.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Taps the first line of the screen's list and returns the dialog that it opens. */
    private static Dialog openFirstLine(Activity screen) {
        layOut(screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The line dialog is the most recent dialog shown, so this must be called before anything
        // else opens one.
        return ShadowDialog.getLatestDialog();
    }

    /** Saves through the screen's Save entry and confirms. */
    private static void saveFromMenu(Activity screen) {
        tapMenuEntry(screen, "Save");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirm dialogs on different screens carry the button under okButton or under button1;
        // the first one found is tapped.
        View ok = confirm.findViewById(R.id.okButton);
        (ok != null ? ok : confirm.findViewById(R.id.button1)).performClick();
        // Lets the save and any work it posts finish before the caller reads the database.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Bread, 10 in stock at 2, in the first category and at the first location, in the trial that
     * the first login starts.
     */
    private Item storeBread() {
        storeInventoryLists();
        // Stores today as the install date; storeBread's comment ties this to the trial the first
        // login starts.
        new app.ui.helpers.LicenseManager(RuntimeEnvironment.getApplication())
                .saveInstalledDate(common.TimeUtil.getCurrentDate());
        Item bread = TestDatabase.item("Bread", 3);
        // Bread takes the first menu category and the first location, the rows storeInventoryLists
        // added to.
        bread.setCategoryId(new CategoryDao(db).findAll().get(0).getId());
        bread.setLocationId((int) new InventoryDao(db).getLocations().get(0).getId());
        // Stock 10 at cost 2 is the baseline the purchase, return, count and cost tests assert
        // against.
        bread.setQty(10);
        bread.setCost(2);
        new ItemDao(db).insert(bread);
        return bread;
    }

    @Test
    public void simplePurchaseAndReturnTakeTheirLinesFromTheirMenus() throws Exception {
        Item bread = storeBread();
        IsMainActivity hub = Robolectric.buildActivity(IsMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Row 3 opens the simple purchase screen and row 4 the simple return screen, going by the
        // row order checked in eachSimpleRowOpensItsScreen.
        for (int row : new int[]{3, 4}) {
            Activity screen = openRow(hub, row);
            tapMenuEntry(screen, "Add item");
            // The Add item entry starts the item picker for a result; its intent is needed to
            // answer it.
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            ArrayList<Item> picked = new ArrayList<>();
            // Bread is read back by id so the returned item carries what the database holds, as
            // the picker would return it.
            picked.add(new ItemDao(db).getById(bread.getId()));
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
            ShadowLooper.idleMainLooper();
            Dialog line = openFirstLine(screen);
            // The purchase line takes 5 at 2, the return line 2.
            ((EditText) line.findViewById(row == 3 ? R.id.qtyEt : R.id.etQty)).setText(row == 3 ? "5" : "2");
            // Only the purchase line has a price field.
            if (row == 3) {
                ((EditText) line.findViewById(R.id.priceEt)).setText("2");
            }
            line.findViewById(R.id.btnConfirm).performClick();
            saveFromMenu(screen);
            // The loop runs in order on the same row: purchase takes stock 10 + 5 = 15, then the
            // return takes 15 − 2 = 13.
            assertEquals(row == 3 ? 15 : 13, new ItemDao(db).getById(bread.getId()).getQty(), 0);
        }
    }

    @Test
    public void simpleCountAndCostAreSavedFromTheirMenus() throws Exception {
        Item bread = storeBread();
        IsMainActivity hub = Robolectric.buildActivity(IsMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Row 6 opens the simple count screen and row 8 the cost screen, by the same row order.
        Activity count = openRow(hub, 6);
        Dialog line = openFirstLine(count);
        ((EditText) line.findViewById(R.id.etQty)).setText("7");
        line.findViewById(R.id.btnConfirm).performClick();
        saveFromMenu(count);
        // The count replaces the stock: 10 becomes 7, not 10 + 7.
        assertEquals(7, new ItemDao(db).getById(bread.getId()).getQty(), 0);

        Activity cost = openRow(hub, 8);
        line = openFirstLine(cost);
        ((EditText) line.findViewById(R.id.etCost)).setText("2.5");
        line.findViewById(R.id.btnConfirm).performClick();
        saveFromMenu(cost);
        // Cost goes from 2 to the 2.5 typed; the quantity is left alone.
        assertEquals(2.5, new ItemDao(db).getById(bread.getId()).getCost(), 0);
    }

    /**
     * Taps the add button of the first row of a recipe screen's list and saves half a kilogram of
     * the first stock item through the recipe dialog.
     */
    private void addHalfOfFirstStockItem(Activity screen) {
        ShadowLooper.idleMainLooper();
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // Builds the first group's row straight from the adapter, with no convertView, so its add
        // button can be clicked without laying out the ExpandableListView.
        View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.findViewById(R.id.addRecipe).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView itemName = dialog.findViewById(R.id.itemNameAutoComplete);
        // The suggestion listener expects an AdapterView; a throwaway ListView over the same
        // adapter lets position 0 stand for the first suggestion without showing the dropdown.
        ListView suggestions = new ListView(screen);
        suggestions.setAdapter(itemName.getAdapter());
        itemName.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        ((EditText) dialog.findViewById(R.id.qtyEditText)).setText("0.5");
        // firstButton is the dialog's save button; the looper is then idled so the insert finishes
        // before the caller queries.
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recipeItemScreenAddsAnIngredientToADish() {
        storeInventoryLists();
        // A dish with only a name and the first category, so the recipe screen has a group row to
        // add to.
        Item bread = new Item();
        bread.setName("Bread");
        bread.setCategoryId(new CategoryDao(db).findAll().get(0).getId());
        new ItemDao(db).insert(bread);

        addHalfOfFirstStockItem(Robolectric.buildActivity(IaMgrRecipeItemActivity.class).setup().get());

        // The first item with recipes is the dish added above; it should hold exactly the one
        // ingredient just saved.
        List<InventoryDishRecipe> recipes = new InventoryRecipeDao(db).getItemsWithRecipes().get(0).getRecipes();
        assertEquals(1, recipes.size());
        assertEquals("Flour", recipes.get(0).getItemName());
        assertEquals(0.5, recipes.get(0).getQty(), 0);
    }

    @Test
    public void recipeModifierScreenAddsAnIngredientToAModifier() {
        storeInventoryLists();
        // The modifier group and the modifier are inserted with raw SQL; the modifier points at
        // the group through groupId.
        ContentValues group = new ContentValues();
        group.put("name", "Extras");
        group.put("sequence", -1);
        long groupId = db.insert("rest_modifier_group", null, group);
        ContentValues modifier = new ContentValues();
        modifier.put("groupId", groupId);
        modifier.put("name", "Extra cheese");
        long modifierId = db.insert("rest_modifier", null, modifier);

        addHalfOfFirstStockItem(Robolectric.buildActivity(IaMgrRecipeModifierActivity.class).setup().get());

        // Modifier recipes sit in inventory_recipe with typeId 1 and the modifier's id in the
        // dishId column.
        Cursor recipe = db.rawQuery("select itemName, qty from inventory_recipe where dishId=? and typeId=1",
                new String[]{String.valueOf(modifierId)});
        assertTrue(recipe.moveToFirst());
        assertEquals("Flour", recipe.getString(0));
        assertEquals(0.5, recipe.getDouble(1), 0);
        // The cursor is closed after the asserts; an assertion failure above leaves it open.
        recipe.close();
    }

    /** Taps the row of the advanced hub and opens the screen it starts. */
    private static Activity openRow(IaMainActivity hub, int row) throws Exception {
        // Java picks this overload over openRow(Activity, int) whenever the argument's static type
        // is IaMainActivity, so the advanced-hub tests get the one-second clock advance below.
        RecyclerView menu = hub.findViewById(R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1000, 4000);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(hub).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        // Moves the Robolectric clock a second ahead before the caller taps anything on the new
        // screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void analysisOffersAndFiltersByTheInventoryCategories() throws Exception {
        IaMgrCategoryActivity categoryPage = Robolectric.buildActivity(IaMgrCategoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // menuAdd opens the dialog whose firstButton stores the typed category name.
        shadowOf(categoryPage).clickMenuItem(R.id.menuAdd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFieldName)).setText("Frozen goods");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();

        // Row 4 of the advanced hub opens the analysis screen.
        Activity analysis = openRow(Robolectric.buildActivity(IaMainActivity.class).setup().get(), 4);
        Spinner category = analysis.findViewById(R.id.spinnerCategory);
        // All, the three categories of a fresh install and the one added; the second category
        // holds one of the six stock items of a fresh install.
        assertEquals(5, category.getCount());
        assertEquals("Frozen goods", category.getItemAtPosition(4));
        // Position 0 is All, so 2 picks the second category.
        category.setSelection(2);
        analysis.findViewById(R.id.btnSearch).performClick();
        ShadowLooper.idleMainLooper();

        // Only the stock item in the chosen category is listed after Search.
        assertEquals(1, ((RecyclerView) analysis.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Shows the list in place of the screen's own, taps its Search and counts the rows listed. */
    private static int search(Activity screen, Fragment list, int searchButton, int rows) {
        // Swaps the screen's first fragment for the given list, in the same container, with the
        // screen's intent extras as its arguments.
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        list.setArguments(screen.getIntent().getExtras());
        // commitNow applies the swap at once, so requireView below finds the fragment's view.
        fragments.beginTransaction().replace(fragments.getFragments().get(0).getId(), list).commitNow();
        ShadowLooper.idleMainLooper();
        // The search button and the result list have different ids in each fragment, so both are
        // passed in.
        list.requireView().findViewById(searchButton).performClick();
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) list.requireView().findViewById(rows)).getAdapter().getItemCount();
    }

    @Test
    public void otherGenerationListsFindTheStoredOperations() throws Exception {
        // One adjustment, one count and one return, each dated now, are stored so each list should
        // find exactly one.
        InventoryAdjust adjust = new InventoryAdjust();
        adjust.setAdjustDate(TimeUtils.now());
        new InventoryAdjustDao(db).addAdjust(adjust);
        InventoryCheck check = new InventoryCheck();
        check.setCheckDate(TimeUtils.now());
        new InventoryCheckDao(db).insertInventoryCheck(check);
        InventoryReturn stockReturn = new InventoryReturn();
        stockReturn.setReturnDate(TimeUtils.now());
        new db.InventoryReturnDao(db).saveReturn(stockReturn);
        IaMainActivity hub = Robolectric.buildActivity(IaMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Rows 2, 3 and 1 open the adjust, count and return screens, each paired with its
        // other-generation fragment.
        assertEquals(1, search(openRow(hub, 2), new InventoryAdjustFragment2(), R.id.pickButton, R.id.resultList));
        assertEquals(1, search(openRow(hub, 3), new InventoryCheckFragment2(), R.id.btnSearch, R.id.recyclerView));
        assertEquals(1, search(openRow(hub, 1), new InventoryReturnFragment2(), R.id.btn_search, R.id.recycler_view));
    }

    @Test
    public void adjustListDeleteAllDeletesTheListedAdjustments() throws Exception {
        InventoryAdjust adjust = new InventoryAdjust();
        adjust.setAdjustDate(TimeUtils.now());
        new InventoryAdjustDao(db).addAdjust(adjust);
        // Row 2 is the advanced adjust list.
        Activity adjustList = openRow(Robolectric.buildActivity(IaMainActivity.class).setup().get(), 2);
        tapMenuEntry(adjustList, "Delete all");
        // actionButton is the confirm dialog's button that carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionButton).performClick();
        ShadowLooper.idleMainLooper();

        // queryNumEntries counts the rows left in inventory_adjust; zero means every listed
        // adjustment was deleted.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "inventory_adjust"));
    }
}
