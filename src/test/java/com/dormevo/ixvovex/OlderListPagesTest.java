/*
 * Hosts three fragments in activities built for other pages, drives them with clicks, dialogs and
 * menu items, and then checks the results through SettingsStore and the facades. setUp makes a
 * role 0 user current and runs AsyncTasks inline. The show helper replaces a container, keeps a
 * back stack entry and idles the looper, so each page is resumed before the test touches it.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.fragment.PaymentSettlementFragment;
import com.dormevo.ixvovex.fragment.SiopListFragment;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PaymentSettlement;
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

import app.dao.DatabaseManager;
import app.dao.ItemDao;
import app.facade.InventorySiopFacade;
import app.facade.PaymentSettlementFacade;
import app.order.util.SettingsStore;
import app.ui.ServiceFeeSettingFragment;

/**
 * The older pages that stand beside built twins and that nothing in the program shows, each put
 * in the slot of the screen that hosts its twin: the bar tab page stores the tab name typed in its
 * dialog; the settlement page lists the stored settlements of the range with their count and
 * total; the inventory record page lists the purchases Search finds and deletes them after its
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderListPagesTest {

    /**
     * Application context used by setUp and by the tests to build facades and intents.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh(context);
        User admin = new User();
        admin.setRole(0);
        POSApp.getInstance().setCurrentUser(admin);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /** Puts the page in the slot; the page it replaces stays on the back stack, as the hub keeps it. */
    private static <F extends Fragment> F show(FragmentActivity host, int slot, F page) {
        // commit is asynchronous, unlike commitNow, so idling the main looper right after it is
        // what actually runs the transaction and creates the page's views.
        host.getSupportFragmentManager().beginTransaction().replace(slot, page).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void barTabNameIsStored() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The hub hands the fee list it loads to its own bar tab page, which is opened first.
        hub.showServiceFeeListFragment();
        // Runs the hub's fee list loading and the opening of its own page before that page is
        // replaced.
        ShadowLooper.idleMainLooper();
        // The slot is chosen from isTwoPane, so the page goes into the container that exists in
        // the current layout: settingsDetail with two panes, settingsMain otherwise.
        ServiceFeeSettingFragment page = show(hub,
                hub.isTwoPane() ? ViewIds.settingsDetail : ViewIds.settingsMain, new ServiceFeeSettingFragment());

        // Clicking the preference opens its text dialog, and the latest dialog shown is taken to
        // be that one.
        page.findPreference("prefTabName").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Bar 1");
        // button1 is the dialog's positive button. The looper is idled afterwards so the save and
        // any summary update posted by it run before the checks.
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Bar 1", new SettingsStore(hub).getTabName());
        // Checks both the stored value and the summary on screen, so a save that leaves the
        // summary stale still fails.
        assertEquals("Bar 1", page.findPreference("prefTabName").getSummary().toString());
    }

    @Test
    public void settlementsOfTheRangeAreListed() {
        // Two settlements in the same batch and gateway with totals 12.5 and 7.5, so the listed
        // total is 12.5 + 7.5 = 20 and the count is 2.
        List<PaymentSettlement> stored = new ArrayList<>();
        for (double total : new double[]{12.5, 7.5}) {
            PaymentSettlement settlement = new PaymentSettlement();
            settlement.setSettlementTime("2024-05-01 21:00");
            settlement.setBatchNum("1");
            settlement.setNumTrans(2);
            settlement.setTotalAmt(total);
            settlement.setPaymentGatewayId(1);
            stored.add(settlement);
        }
        PaymentSettlementFacade settlements = new PaymentSettlementFacade(context);
        settlements.savePaymentSettlements(stored);
        OpSettlementHistoryActivity host = Robolectric.buildActivity(OpSettlementHistoryActivity.class).setup().get();
        PaymentSettlementFragment page = show(host, ViewIds.settlementContainer, new PaymentSettlementFragment());

        // What the screen's presenter hands over for the range.
        page.setSettlements(settlements.listPaymentSettlements("2024-05-01 00:00", "2024-05-01 23:59").getData());

        // The total uses contains rather than equals, so any formatting the label puts around 20
        // does not break the check.
        assertEquals("2", ((TextView) host.findViewById(ResourceIds.settlement_count)).getText().toString());
        assertTrue(((TextView) host.findViewById(ResourceIds.settlement_total)).getText().toString().contains("20"));
    }

    @Test
    public void listedInventoryRecordsAreDeleted() {
        // An item row is inserted first so the purchase line can refer to a stored item.
        ItemDao items = new ItemDao(DatabaseManager.getInstance().openDatabase());
        Item flour = new Item();
        flour.setName("Flour");
        items.insert(flour);
        InventorySiopFacade records = new InventorySiopFacade(context);
        InventorySIOP purchase = new InventorySIOP();
        // Operation type 3 is the same value passed to findSiopsByRange at the end, so the final
        // query looks at this kind of record.
        purchase.setOperationType(3);
        purchase.setVendor("Mill");
        InventorySIOperationItem line = new InventorySIOperationItem();
        line.setItem(flour);
        line.setItemName("Flour");
        line.setQty(5);
        // The amount is quantity times cost: 5 × 2 = 10.
        line.setCost(2);
        line.setAmount(10);
        List<InventorySIOperationItem> lines = new ArrayList<>();
        lines.add(line);
        records.saveSiop(purchase, lines);
        // The vendor list extra is given as an empty list. The same intent extras become the
        // fragment's arguments below.
        IsOtherRecordActivity host = Robolectric.buildActivity(IsOtherRecordActivity.class,
                new Intent(context, IsOtherRecordActivity.class)
                        .putParcelableArrayListExtra("bundleInventoryVendor", new ArrayList<InventoryVendor>()))
                .setup().get();
        SiopListFragment page = new SiopListFragment();
        page.setArguments(host.getIntent().getExtras());
        show(host, ViewIds.fragmentContainer, page);
        ((Spinner) host.findViewById(ViewIds.spOperationType)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Search runs after position 1 of the operation type spinner has been selected and idled.
        // The single row expected below depends on that position matching the stored purchase.
        host.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one row: the single purchase saved above.
        assertEquals(1, ((RecyclerView) page.requireView().findViewById(ViewIds.recyclerView)).getAdapter().getItemCount());

        // The delete menu item opens a confirmation dialog, and button_confirm on the latest
        // dialog accepts it. The idle after that lets the delete finish.
        shadowOf(host).clickMenuItem(ViewIds.menuDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // The range is wide enough to hold any stored record and the trailing filter is empty.
        // Asking for type 3 records must come back empty once the listed purchase is deleted.
        assertTrue(records.findSiopsByRange("2000-01-01 00:00", "2999-12-31 23:59", 3, "").getData().isEmpty());
    }
}
