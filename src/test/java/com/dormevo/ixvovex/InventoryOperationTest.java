/*
 * Tests the advanced inventory operations end to end under Robolectric. Each test stores stock,
 * builds IaOpItemActivity for one operation (straight, or from the purchase list's Add entry),
 * answers the item picker with the chosen items, fills the line dialog and saves; it then reads
 * stock, cost and listed operations back through the analysis DAO and the facades. Shares the
 * setup of the hub tests: a fresh database, AsyncTask work run inline and a current user. The last
 * test works the item picker on its own.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryReturn;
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

import java.util.ArrayList;
import java.util.List;

import app.dao.InventoryAnalysisDao;
import app.dao.InventoryDao;
import app.dao.InventoryItemDao2;
import app.facade.InventoryAdjustFacade;
import app.facade.InventoryCheckFacade;
import app.facade.InventoryPurchaseGateway;
import app.facade.InventoryReturnFacade;

/**
 * The advanced inventory operations as their screens make them: a purchase of a picked stock item
 * opened from its list's Add entry raises its stock, averages its cost and is listed, and the
 * list's Delete all entry removes it; a return and an adjustment change the stock and are listed,
 * the adjustment under its inventory location; a count sets the stock to the counted quantity and
 * is listed with today's operations; the item picker returns the ticked items.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryOperationTest {

    /**
     * The application context; the facades and the screen intents are built from it.
     */
    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work inline so each save has finished when the assertions read the
        // database; reset in tearDown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        User user = new User();
        user.setAccount("anna");
        user.setRole(1);
        // The adjustment test expects this account as the creator.
        POSApp.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /** Stores vendor Acme Mill and 10 Flour in stock at 2. */
    private InventoryItem storeFlour() {
        InventoryVendor vendor = new InventoryVendor();
        vendor.setCompanyName("Acme Mill");
        List<InventoryVendor> vendors = new ArrayList<>();
        vendors.add(vendor);
        // The only vendor stored; the purchase and return lists are expected to show it.
        new InventoryDao(db).saveVendors(vendors);
        InventoryItem flour = new InventoryItem();
        flour.setItemName("Flour");
        flour.setPurchaseStockRate(1);
        new InventoryItemDao2(db).add(flour);
        // Cost 2 and quantity 10 are written for the id read back from the bean after add.
        new InventoryAnalysisDao(db).updateCostAndQty(2, 10, flour.getId());
        return flour;
    }

    /**
     * On an operation screen, picks the item through the menu entry and taps its line in the list;
     * returns the line's dialog.
     */
    private Dialog pickAndOpenLine(IaOpItemActivity activity, InventoryItem item, int pickMenuId, int listId) {
        ShadowLooper.idleMainLooper();
        // The menu id that starts the picker differs per operation screen, so the caller passes
        // it.
        shadowOf(activity).clickMenuItem(pickMenuId);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<InventoryItem> picked = new ArrayList<>();
        picked.add(item);
        // Answers the picker as if the user had ticked this one item, under the same extra the
        // picker uses for its result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        ShadowLooper.idleMainLooper();
        RecyclerView rows = activity.findViewById(listId);
        // Measure and layout so the first row's view holder exists; one row needs no more than
        // this 1000 by 1000 area.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private IaOpItemActivity open(String fragmentName) {
        // The fragmentName extra chooses the operation IaOpItemActivity shows; these tests use
        // returnItemFragment, adjustItemFragment and checkItemFragment.
        Intent intent = new Intent(context, IaOpItemActivity.class).putExtra("fragmentName", fragmentName);
        return Robolectric.buildActivity(IaOpItemActivity.class, intent).setup().get();
    }

    @Test
    public void purchaseRaisesTheStockAveragesTheCostAndIsListed() {
        InventoryItem flour = storeFlour();
        // The purchase list's Add entry opens the purchase screen in the trial that the first
        // login starts.
        new app.ui.helpers.LicenseManager(context).saveInstalledDate(common.TimeUtil.getCurrentDate());
        // The controller is kept so the list can be paused and resumed after the purchase.
        org.robolectric.android.controller.ActivityController<IaOpPurchaseActivity> list = Robolectric
                .buildActivity(IaOpPurchaseActivity.class, new Intent(context, IaOpPurchaseActivity.class)
                        .putParcelableArrayListExtra("bundleInventoryVendor", new ArrayList<>(new InventoryDao(db).getVendors())))
                .setup();
        ShadowLooper.idleMainLooper();
        InventoryHubTest.tapMenuEntry(list.get(), "Add");
        // The purchase screen is built from the intent the Add entry started for a result.
        IaOpItemActivity activity = Robolectric.buildActivity(IaOpItemActivity.class,
                shadowOf(list.get()).getNextStartedActivityForResult().intent).setup().get();
        Dialog line = pickAndOpenLine(activity, flour, R.id.menuPickItem, R.id.itemRecycler);
        ((EditText) line.findViewById(R.id.quantityInput)).setText("5");
        ((EditText) line.findViewById(R.id.unitPriceInput)).setText("4");
        line.findViewById(R.id.btnConfirm).performClick();
        // The line's confirm adds the line; the screen's own btnConfirm saves the purchase.
        activity.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();

        // 10 at 2 and 5 bought for 20: 15 in stock at (20 + 20) / 15.
        InventoryAnalysis stock = new InventoryAnalysisDao(db).getInventoryAnalysis("Flour").get(0);
        assertEquals(15, stock.getQty(), 0);
        assertEquals(40.0 / 15, stock.getCost(), 0.01);
        // The 2000 to 2999 range covers a purchase dated now.
        List<InventoryPurchase> purchases = new InventoryPurchaseGateway(context)
                .listPurchases("2000-01-01 00:00", "2999-12-31 23:59", "").getData();
        assertEquals(1, purchases.size());
        assertEquals("Acme Mill", purchases.get(0).getVendorName());

        // Back on the list, its Delete all entry removes the listed purchase.
        list.pause().resume();
        ShadowLooper.idleMainLooper();
        InventoryHubTest.tapMenuEntry(list.get(), "Delete all");
        // actionButton carries out the delete in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new InventoryPurchaseGateway(context)
                .listPurchases("2000-01-01 00:00", "2999-12-31 23:59", "").getData().size());
    }

    @Test
    public void returnLowersTheStockAndIsListed() {
        InventoryItem flour = storeFlour();

        IaOpItemActivity activity = open("returnItemFragment");
        // The return screen uses menu_add and recycler_view, and saves through btn_save.
        Dialog line = pickAndOpenLine(activity, flour, R.id.menu_add, R.id.recycler_view);
        ((EditText) line.findViewById(R.id.et_quantity)).setText("3");
        line.findViewById(R.id.btnConfirm).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();

        // 10 − 3 = 7.
        assertEquals(7, new InventoryAnalysisDao(db).getInventoryAnalysis("Flour").get(0).getQty(), 0);
        List<InventoryReturn> returns = new InventoryReturnFacade(context)
                .findInventoryReturns("2000-01-01 00:00", "2999-12-31 23:59", "").getData();
        assertEquals(1, returns.size());
        // The return carries the one stored vendor's name.
        assertEquals("Acme Mill", returns.get(0).getVendorName());
    }

    @Test
    public void returnWithNoVendorSetUpLowersTheStock() {
        // Empties inventory_vendor so the return is saved with no vendor at all.
        db.delete("inventory_vendor", null, null);
        InventoryItem flour = new InventoryItem();
        flour.setItemName("Flour");
        new InventoryItemDao2(db).add(flour);
        // Same 10 at cost 2 as storeFlour, without a vendor or a purchase rate.
        new InventoryAnalysisDao(db).updateCostAndQty(2, 10, flour.getId());

        IaOpItemActivity activity = open("returnItemFragment");
        Dialog line = pickAndOpenLine(activity, flour, R.id.menu_add, R.id.recycler_view);
        ((EditText) line.findViewById(R.id.et_quantity)).setText("3");
        line.findViewById(R.id.btnConfirm).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(7, new InventoryAnalysisDao(db).getInventoryAnalysis("Flour").get(0).getQty(), 0);
    }

    @Test
    public void adjustmentChangesTheStockAndIsListed() {
        InventoryItem flour = storeFlour();

        IaOpItemActivity activity = open("adjustItemFragment");
        Dialog line = pickAndOpenLine(activity, flour, R.id.menuAddItem, R.id.recyclerView);
        ((EditText) line.findViewById(R.id.et_quantity)).setText("-4");
        line.findViewById(R.id.btnConfirm).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(6, new InventoryAnalysisDao(db).getInventoryAnalysis("Flour").get(0).getQty(), 0);
        List<InventoryAdjust> adjusts = new InventoryAdjustFacade(context)
                .queryAdjustments("2000-01-01 00:00", "2999-12-31 23:59", "").getData();
        assertEquals(1, adjusts.size());
        // The creator is the account set in setUp.
        assertEquals("anna", adjusts.get(0).getCreator());
        // The adjustment is listed under the location named by the inventoryLocation1 string
        // resource.
        assertEquals(context.getString(R.string.inventoryLocation1), adjusts.get(0).getLocation());
    }

    @Test
    public void countSetsTheStockToTheCountedQuantityAndIsListed() {
        // The first row is the first stock item of a fresh install (inventoryItem1): 100 in stock at 10.
        IaOpItemActivity activity = open("checkItemFragment");
        ShadowLooper.idleMainLooper();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        // No item is picked; the count screen lists the stock items already stored and the first
        // row is tapped.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog line = ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.etCheckNum)).setText("4");
        line.findViewById(R.id.btnConfirm).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();
        // Saving asks for confirmation; okButton accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(4, new InventoryAnalysisDao(db).getInventoryAnalysis(context.getString(R.string.inventoryItem1))
                .get(0).getQty(), 0);
        // Index 0 and 1 are the start and end of the range the count is searched in.
        String[] today = DateTimeHelper.getBusinessHoursRange();
        List<InventoryCheck> checks = new InventoryCheckFacade(context).queryChecks(today[0], today[1], "", "").getData();
        assertEquals(1, checks.size());
        // The counted 4 at cost 10 gives an amount of 4 × 10 = 40.
        assertEquals(40, checks.get(0).getAmount(), 0.01);
    }

    @Test
    public void pickerReturnsTheTickedItems() {
        // pickID is an empty long array.
        Intent intent = new Intent(context, InventoryItemPickerActivity.class).putExtra("pickID", new long[0]);
        InventoryItemPickerActivity picker = Robolectric.buildActivity(InventoryItemPickerActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        ListView items = picker.findViewById(R.id.listView);
        // The first row's item is read before the click so its id can be compared with what comes
        // back.
        InventoryItem shown = (InventoryItem) items.getAdapter().getItem(0);
        items.performItemClick(null, 0, 0);
        // menu_done ends the picker with its result set.
        shadowOf(picker).clickMenuItem(R.id.menu_done);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<InventoryItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("bundleItemPicker");
        assertEquals(1, picked.size());
        // Compared by id, since the returned item is a different object from the one the adapter
        // held.
        assertEquals(shown.getId(), picked.get(0).getId());
    }
}
