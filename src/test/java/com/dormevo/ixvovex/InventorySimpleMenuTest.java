/*
 * Robolectric tests that drive the simple inventory menus against a fresh test database with a
 * cashier logged in. Each test taps RecyclerView rows or menu entries and checks the intent the
 * screen started. It then builds the next activity from that intent, because Robolectric does not
 * start it, and reads stock back through new DAOs on the same database. AsyncTask work runs inline
 * on the calling thread, and the main looper is idled after each step so that loads and saves
 * posted to it finish before the next assertion. Two helpers prepare the data and the lists:
 * storeBread seeds the data, and layOut gives a list a size so that its rows get view holders.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.check.LicenseCheck;
import app.dao.CategoryDao;
import app.dao.InventoryDao;
import app.dao.ItemDao;

/**
 * The simple inventory menu that the order-taking screens open (InventorySimpleMainActivity):
 * each row opens its screen, and a quantity adjustment and a count saved from their screens' menus
 * change the item's stock, the adjustment listed among the records of every type, and so does a
 * purchase in a shop with no vendors; the older menu
 * (InventorySimpleActivity) hands its vendors to the record list, and its warehouse row opens the
 * page that moves an item to a location added on its locations page.
 */
@RunWith(RobolectricTestRunner.class)
public class InventorySimpleMenuTest {

    /**
     * Recreated for each test by setUp. Every stock check opens a new ItemDao or InventoryDao on
     * this handle, so each check reads what the screens wrote.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Makes every AsyncTask body run on the thread that executes it, so a save is finished
        // when the looper idle returns. tearDown undoes this so that it does not leak into other
        // test classes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // The login is written before any activity is built, so every screen in these tests starts
        // with a cashier already logged in.
        TestDatabase.logInCashier(db, 1010);
    }

    @After
    public void tearDown() {
        // Restores the normal AsyncTask executor that setUp replaced.
        ShadowPausedAsyncTask.reset();
    }

    /** A location, a vendor and a category holding Bread, 10 in stock at that location. */
    private Item storeBread() {
        // The location is added before the item, because the item takes its location id from the
        // location list.
        InventoryDao inventoryDao = new InventoryDao(db);
        inventoryDao.addLocation("Store room");
        InventoryVendor vendor = new InventoryVendor();
        vendor.setCompanyName("Acme Mill");
        List<InventoryVendor> vendors = new ArrayList<>();
        vendors.add(vendor);
        // saveVendors takes a list, so the single vendor is wrapped in one.
        inventoryDao.saveVendors(vendors);
        Category category = new Category();
        category.setName("Bakery");
        // The category is stored before the item, and its id is read from the same object on the
        // next lines to tie Bread to it.
        new CategoryDao(db).add(category);
        Item bread = TestDatabase.item("Bread", 2);
        bread.setCategoryId(category.getId());
        // This takes whichever location the DAO lists first. getId is cast to int because
        // setLocationId takes an int.
        bread.setLocationId((int) inventoryDao.getLocations().get(0).getId());
        bread.setQty(10);
        bread.setEnable(true);
        new ItemDao(db).insert(bread);
        return bread;
    }

    /**
     * Until a RecyclerView is measured and laid out, it binds no view holders, and
     * findViewHolderForAdapterPosition returns null. The exact 1000 by 4000 size leaves room for
     * every row these tests tap, up to position 10.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    @Test
    public void rowsOpenTheirScreensAndAdjustmentAndCountChangeStock() {
        Item bread = storeBread();
        // setup() runs create, start and resume, and idling the looper afterwards lets the menu's
        // rows load.
        InventorySimpleMainActivity menu = Robolectric.buildActivity(InventorySimpleMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = menu.findViewById(R.id.recyclerView);
        layOut(rows);
        // Position 0 is never tapped. Positions 1 to 9 must open these screens in this order, so
        // screens[row - 1] pairs each tapped position with the class it expects.
        Class<?>[] screens = {InventorySimpleLocationActivity.class, InventorySimpleVendorActivity.class,
                InventorySimplePurchaseActivity.class, InventorySimpleReturnActivity.class,
                InventorySimpleAdjustQtyActivity.class, InventorySimpleCheckActivity.class,
                InventorySimpleAnalysisActivity.class, InventorySimpleAdjustCostActivity.class,
                InventorySimpleRecordActivity.class};
        Activity adjust = null;
        Activity check = null;
        Intent records = null;
        for (int row = 1; row <= screens.length; row++) {
                // The list is laid out again before every tap, so the holder for the next position
                // is bound after the previous screen started.
                layOut(rows);
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[row - 1].getName(), next.getComponent().getClassName());
            // asSubclass turns the Class<?> from the array into an Activity class, so Robolectric
            // can build the started screen with the menu's own intent and extras.
            Activity screen = Robolectric.buildActivity(screens[row - 1].asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            // The quantity screen and the count screen are kept so that later steps can edit stock
            // on them.
            if (screen instanceof InventorySimpleAdjustQtyActivity) {
                adjust = screen;
            } else if (screen instanceof InventorySimpleCheckActivity) {
                check = screen;
            }
            // After the loop this holds the last intent the menu started, the one for the record
            // list, which is reused to open the record list with the same extras.
            records = next;
        }

        // "Add item" starts the item picker for a result, and the picker's reply is then faked
        // with Bread as read from the database.
        InventoryHubTest.tapMenuEntry(adjust, "Add item");
        Intent picker = shadowOf(adjust).getNextStartedActivityForResult().intent;
        ArrayList<Item> picked = new ArrayList<>();
        picked.add(new ItemDao(db).getById(bread.getId()));
        shadowOf(adjust).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        ShadowLooper.idleMainLooper();
        RecyclerView lines = adjust.findViewById(R.id.recyclerView);
        layOut(lines);
        // Tapping the first line opens its quantity dialog. Entering -3 on 10 in stock should
        // leave 7.
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog line = ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.etQty)).setText("-3");
        line.findViewById(R.id.btnConfirm).performClick();
        // Save shows a confirmation dialog, and button1 is pressed on it before the looper runs
        // the save.
        InventoryHubTest.tapMenuEntry(adjust, "Save");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // 10 + (-3) = 7. A delta of 0 is used because getQty is compared as a floating value.
        assertEquals(7, new ItemDao(db).getById(bread.getId()).getQty(), 0);
        Activity recordList = Robolectric.buildActivity(InventorySimpleRecordActivity.class, records).setup().get();
        ShadowLooper.idleMainLooper();
        // The record list opens with the type filter set to all types, so searching should list
        // the adjustment just saved.
        assertEquals("All types", ((Spinner) recordList.findViewById(R.id.spinnerType)).getSelectedItem());
        recordList.findViewById(R.id.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        // A single record is expected: the adjustment. The count has not been saved yet at this
        // point.
        assertEquals(1, ((RecyclerView) recordList.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A count of 4 saved from the count screen's menu sets the stock to 4.
        RecyclerView counted = check.findViewById(R.id.recyclerView);
        layOut(counted);
        // The count screen was built during the loop and already lists Bread at position 0, with
        // no pick needed.
        counted.findViewHolderForAdapterPosition(0).itemView.performClick();
        line = ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.etQty)).setText("4");
        line.findViewById(R.id.btnConfirm).performClick();
        InventoryHubTest.tapMenuEntry(check, "Save");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // The count replaces the stock instead of adding to it: 7 becomes 4, not 11.
        assertEquals(4, new ItemDao(db).getById(bread.getId()).getQty(), 0);
    }

    @Test
    public void backLeavesTheMenuAfterASubScreenClosed() {
        // Both menu classes are checked the same way, the simple one and the older one.
        for (Class<? extends ComponentActivity> screen : List.of(InventorySimpleMainActivity.class, InventorySimpleActivity.class)) {
            ActivityController<? extends ComponentActivity> controller = Robolectric.buildActivity(screen).setup();
            ShadowLooper.idleMainLooper();
            // Back on the menu from a screen it opened, which loads the data again.
            controller.pause().stop().restart().start().resume();
            ShadowLooper.idleMainLooper();
            // Back is sent through the dispatcher, which is the same path a system back press
            // takes on a ComponentActivity.
            controller.get().getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
            // The class name is the assertion message, so a failure shows which of the two menus
            // stayed open.
            assertTrue(screen.getSimpleName(), controller.get().isFinishing());
        }
    }

    @Test
    public void purchaseSavedWithNoVendorRaisesTheStock() {
        // The licence check of the login starts the trial, which unlocks the item picker.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
        // The shop has no vendors, so the purchase screen offers none.
        db.delete("inventory_vendor", null, null);
        // Unlike storeBread, this Bread gets no location and no vendor.
        Category category = new Category();
        category.setName("Bakery");
        new CategoryDao(db).add(category);
        Item bread = TestDatabase.item("Bread", 2);
        bread.setCategoryId(category.getId());
        bread.setQty(10);
        bread.setEnable(true);
        new ItemDao(db).insert(bread);
        // The purchase screen is built with no intent, as though it were opened directly.
        Activity purchase = Robolectric.buildActivity(InventorySimplePurchaseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        InventoryHubTest.tapMenuEntry(purchase, "Add item");
        Intent picker = shadowOf(purchase).getNextStartedActivityForResult().intent;
        ArrayList<Item> picked = new ArrayList<>();
        picked.add(new ItemDao(db).getById(bread.getId()));
        shadowOf(purchase).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        ShadowLooper.idleMainLooper();
        RecyclerView lines = purchase.findViewById(R.id.recyclerView);
        layOut(lines);
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog line = ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.qtyEt)).setText("5");
        ((EditText) line.findViewById(R.id.priceEt)).setText("3");
        line.findViewById(R.id.btnConfirm).performClick();
        InventoryHubTest.tapMenuEntry(purchase, "Save");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // 10 + 5 = 15. The unit price of 3 does not change the quantity.
        assertEquals(15, new ItemDao(db).getById(bread.getId()).getQty(), 0);
    }

    @Test
    public void olderMenuOpensTheRecordsOfItsVendors() {
        storeBread();
        InventorySimpleActivity menu = Robolectric.buildActivity(InventorySimpleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = menu.findViewById(R.id.recyclerView);
        layOut(rows);
        // Position 9 of the older menu is its record row.
        rows.findViewHolderForAdapterPosition(9).itemView.performClick();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(InventorySimpleRecordActivity.class.getName(), next.getComponent().getClassName());
        // The older menu passes its vendors as a parcelable list under "bundleInventoryVendor",
        // and the vendor stored by storeBread comes first.
        assertEquals("Acme Mill", ((InventoryVendor) next.getParcelableArrayListExtra("bundleInventoryVendor").get(0))
                .getCompanyName());
        // The record list is built from that intent with no assertion after it, so the test only
        // needs it to start and load with the vendor extra.
        Robolectric.buildActivity(InventorySimpleRecordActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void olderMenuWarehouseRowMovesAnItemToALocationAdded() {
        ActivityController<InventorySimpleActivity> controller = Robolectric.buildActivity(InventorySimpleActivity.class)
                .setup();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerView);
        layOut(rows);
        // Position 1 of the older menu opens the locations page.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity locations = Robolectric.buildActivity(InventorySimpleLocationActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(locations).clickMenuItem(R.id.menuAdd);
        Dialog location = ShadowDialog.getLatestDialog();
        ((EditText) location.findViewById(R.id.etFieldName)).setText("Back room");
        // firstButton saves the name typed into the add dialog.
        location.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        // Back on the menu, which loads the locations again.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        // The list is looked up and laid out again after the restart, because the menu reloaded
        // its rows.
        rows = controller.get().findViewById(R.id.recyclerView);
        layOut(rows);
        // Position 10 is the warehouse row. It only reaches IsMgrWarehouseModifyActivity after the
        // reload.
        rows.findViewHolderForAdapterPosition(10).itemView.performClick();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(IsMgrWarehouseModifyActivity.class.getName(), next.getComponent().getClassName());
        IsMgrWarehouseModifyActivity page = Robolectric.buildActivity(IsMgrWarehouseModifyActivity.class, next)
                .setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView items = page.findViewById(R.id.rvList);
        layOut(items);
        // The first row is the fresh install's first item; its locations are a blank entry,
        // Storage location A and Back room.
        Spinner field = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spField);
        // The blank entry makes three choices for two locations.
        assertEquals(3, field.getCount());
        // Position 2 is Back room, the location added above.
        field.setSelection(2);
        ShadowLooper.idleMainLooper();
        shadowOf(page).clickMenuItem(R.id.menu_confirm);
        // The confirm menu entry shows a dialog, and its button1 performs the move.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // The spinner's blank entry shifts positions by one, so spinner position 2 matches
        // location index 1. Item id 1 is the first row of the page.
        assertEquals(new InventoryDao(db).getLocations().get(1).getId(), new ItemDao(db).getById(1).getLocationId());
    }
}
