/*
 * Exercises the order screens using one seeded item, Tomato soup at 6.25 in the Soups category.
 * The tests tap items, use the more menu popup and dialogs, then read orders, lines and held
 * orders back through the DAOs. open builds every screen from the same extras: table 7 named T7,
 * one guest and the given order type. It then idles and lays the screen out at 1280 by 800.
 * tapFirstItem adds the first grid item, and pickFromMoreMenu finds a menu entry by id in the
 * latest popup. The split test stores its order through OrderEntryService before opening the split
 * screen.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.retailpos.bean.OrderHold;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dao.OrderDao;
import app.order.util.SettingsStore;
import db.OrderHoldDao;
import app.dao.OrderItemDao;
import app.dao.TableDao;
import app.service.OrderEntryService;
import dao.TableGroupDao;
import posst.PosServer;

/**
 * The order screens of the Op generation, opened by their intents with the extras every order
 * screen takes: a table order is sent to the kitchen and stored on its table, a delivery order is
 * stored with its line, a take-out order moves to the table picked from its more menu, the quick
 * service screen keeps its order, the retail screen recalls a held order, and the split screen
 * gives each guest an order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OpOrderTakeTest {

    /**
     * Application context shared by setUp, open and the tests.
     */
    private Context context;
    /**
     * Database from TestDatabase.fresh, used to seed data and to read results back.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);

        // One category with one item, so position 0 of every item grid is that soup.
        TestDatabase.seed(db, "Soups", TestDatabase.item("Tomato soup", 6.25));
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /**
     * The same order type goes into the order and into the bundleOrderType extra, and
     * bundleOrdered is passed as false. Every screen therefore starts from an order that is only
     * in memory.
     */
    private <T extends BaseOrderActivity> T open(Class<T> screen, int orderType) {
        Order order = new Order();
        order.setOrderType(orderType);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(1);
        Intent intent = new Intent(context, screen)
                .putExtra("bundleOrder", order)
                .putExtra("bundleOrdered", false)
                .putExtra("bundleOrderType", orderType);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Laying out after the idle gives the item grid its view holders, which tapFirstItem
        // needs.
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    private static void tapFirstItem(BaseOrderActivity activity) {
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Laid out again after the tap, so any views the tap added are measured before the next
        // lookup.
        layout(activity.getWindow().getDecorView());
    }

    /** Opens the more menu of the screen with its button and picks the item. */
    private static void pickFromMoreMenu(BaseOrderActivity activity, int itemId) {
        activity.findViewById(ViewIds.Xd).performClick();
        pickFromMenu(activity, itemId);
    }

    private static void pickFromMenu(BaseOrderActivity activity, int itemId) {
        ShadowLooper.idleMainLooper();
        // The latest popup the application has shown is taken to be the menu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The list is taken by the android list id when the popup has one. Otherwise the content
        // view tree is searched for the first ListView.
        ListView list = (ListView) popup.getContentView().findViewById(android.R.id.list) != null
                ? popup.getContentView().findViewById(android.R.id.list) : findList(popup.getContentView());
        // Each adapter entry is cast to MenuItem and matched by id. performItemClick with a null
        // view picks the first match, and the return skips the rest.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Getting to the end without a match fails with the resource name of the missing item.
        throw new AssertionError("not in the menu: " + activity.getResources().getResourceEntryName(itemId));
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when the tree holds
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void tableOrderIsSentAndStoredOnItsTable() {
        OpOrderTakeActivity activity = open(OpOrderTakeActivity.class, 0);
        tapFirstItem(activity);
        assertEquals(1, activity.getOrderingItems().size());
        // Drains the intents started so far, so the read after Send sees only what Send started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens started on the way here
        }

        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // Table 7 comes from open's order. It must hold exactly one open order with the one tapped
        // line.
        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        assertEquals(1, open.size());
        List<OrderItem> lines = new OrderItemDao(db).getOrderItems(open.get(0).getId());
        assertEquals(1, lines.size());
        assertEquals("Tomato soup", lines.get(0).getItemName());
        // The save's answer is not taken for a transfer's.
        assertNotEquals(activity.getString(R.string.msgTransferOrderSuccess), ShadowToast.getTextOfLatestToast());
        // The screen is left for the stored order, so the sent line can't be sent a second time.
        assertTrue(activity.isFinishing());
        Order shown = shadowOf(activity).getNextStartedActivity().getParcelableExtra("bundleOrder");
        assertEquals(open.get(0).getId(), shown.getId());
    }

    @Test
    public void sendThatTheServerDoesNotAnswerKeepsTheOrder() throws Exception {
        // The server address and the prefServerConnect flag are written before the screen opens.
        // The server runs only while the screen is built and the item is tapped, and it is stopped
        // before Send, so nothing answers the send.
        new SettingsStore(context).setServerIp("127.0.0.1");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefServerConnect", true).commit();
        PosServer server = new PosServer(context);
        OpOrderTakeActivity activity;
        try {
            server.start();
            activity = open(OpOrderTakeActivity.class, 0);
            tapFirstItem(activity);
        } finally {
            server.stop();
        }

        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // The unanswered send leaves the line in the ordering list and shows the generic error
        // toast.
        assertEquals(1, activity.getOrderingItems().size());
        assertEquals(activity.getString(R.string.errorGeneric), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryOrderIsStoredWithItsLine() {
        OpOrderTakeDeliveryActivity activity = open(OpOrderTakeDeliveryActivity.class, 2);
        tapFirstItem(activity);

        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // Type 2, as passed to open. The unfinished orders of that type must hold just this one.
        List<Order> open = new OrderDao(db).getUnfinishedOrders(2);
        assertEquals(1, open.size());
        List<OrderItem> lines = new OrderItemDao(db).getOrderItems(open.get(0).getId());
        assertEquals("Tomato soup", lines.get(0).getItemName());
    }

    @Test
    public void takeoutOrderMovesToTheTablePickedFromItsMenu() {
        // Groups and tables are cleared and one table, H1, is stored, so the picker's first row is
        // H1.
        TableGroupDao groups = new TableGroupDao(db);
        groups.deleteAll();
        new TableDao(db).deleteAll();
        TableGroup hall = new TableGroup();
        hall.setName("Hall");
        groups.add(hall);
        Table table = new Table();
        table.setName("H1");
        table.setTableGroupId(groups.findAll().get(0).getTableGroupId());
        new TableDao(db).add(table);
        TestDatabase.logInCashier(db, 1003);
        OpOrderTakeoutActivity activity = open(OpOrderTakeoutActivity.class, 1);
        tapFirstItem(activity);

        // menuDineIn opens the table picker dialog.
        pickFromMoreMenu(activity, R.id.menuDineIn);
        Dialog tables = ShadowDialog.getLatestDialog();
        View root = tables.getWindow().getDecorView();
        layout(root);
        RecyclerView grid = tables.findViewById(ResourceIds.rvTables);
        // The click goes to the table name view inside the first row, not to the row itself.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.tvTableName).performClick();
        ShadowLooper.idleMainLooper();
        // The picked table is confirmed first.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        List<Order> open = new OrderDao(db).getOpenOrdersByTable(table.getId());
        assertEquals(1, open.size());
        // After the move the order is type 0, a table order on H1, even though it was opened as
        // type 1.
        assertEquals(0, open.get(0).getOrderType());
        assertEquals("Tomato soup", new OrderItemDao(db).getOrderItems(open.get(0).getId()).get(0).getItemName());
    }

    @Test
    public void quickServiceOrderIsKeptFromItsMenu() {
        OpOrderTakeQuickServiceActivity activity = open(OpOrderTakeQuickServiceActivity.class, 8);
        tapFirstItem(activity);

        // menuKeep asks for a name, and the H1 typed there becomes the hold number checked below.
        pickFromMoreMenu(activity, R.id.menuKeep);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(ResourceIds.textInput)).setText("H1");
        name.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        List<OrderHold> held = new OrderHoldDao(db).list();
        assertEquals(1, held.size());
        assertEquals("H1", held.get(0).getOrderHoldNum());
        // The held lines are looked up by the hold's id and must carry the tapped soup.
        assertEquals("Tomato soup", new OrderHoldDao(db).listItems(held.get(0).getOrderHoldId()).get(0).getItemName());
    }

    @Test
    public void retailScreenRecallsAHeldOrderFromItsMenu() {
        // The held order has a single line: two coffees at 3.5.
        OrderItem line = new OrderItem();
        line.setItemName("Coffee");
        line.setPrice(3.5);
        line.setQty(2);
        Order held = new Order();
        held.setOrderItems(new ArrayList<>(Collections.singletonList(line)));
        // Saved as hold H1 with an empty last argument before the screen opens, so the recall list
        // has exactly this entry.
        new OrderHoldDao(db).save(held, "H1", "");
        OpOrderTakeRetailActivity activity = open(OpOrderTakeRetailActivity.class, 8);

        pickFromMoreMenu(activity, R.id.menuRetrieve);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(ResourceIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        // The click goes to the row's hold layout view to pick that held order.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.holdRowLayout).performClick();
        ShadowLooper.idleMainLooper();

        // The screen opened with no lines, so after the recall it holds just the one coffee line.
        assertEquals(1, activity.getOrderingItems().size());
        assertEquals("Coffee", activity.getOrderingItems().get(0).getItemName());
    }

    @Test
    public void splitScreenGivesEachGuestAnOrder() {
        OrderItem soup = new OrderItem();
        soup.setItemName("Tomato soup");
        soup.setPrice(6.25);
        soup.setQty(1);
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(2);
        order.setOrderItems(new ArrayList<>(Collections.singletonList(soup)));
        // The order is submitted through OrderEntryService, then reloaded with its lines from the
        // DAOs, so the split screen gets the stored order and its line ids.
        long id = new OrderEntryService(context).submitOrder(order, 0, false).getData().getId();
        Order stored = new OrderDao(db).getOrder(id);
        stored.setOrderItems(new OrderItemDao(db).getOrderItems(id));

        Intent intent = new Intent(context, OpOrderSplitActivity.class).putExtra("bundleOrder", stored);
        OpOrderSplitActivity activity = Robolectric.buildActivity(OpOrderSplitActivity.class, intent)
                .setup().get();
        // Equal split uses the order's 2 guests, and save writes each share as its own order.
        shadowOf(activity).clickMenuItem(R.id.menu_split_equal);
        shadowOf(activity).clickMenuItem(R.id.menu_save_split);
        ShadowLooper.idleMainLooper();

        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        // Two open orders on table 7 now, one for each guest.
        assertEquals(2, open.size());
        for (Order seat : open) {
            // Each guest gets half of the single soup: 1 / 2 = 0.5, compared with a small
            // tolerance because quantity is a double.
            assertEquals(0.5, new OrderItemDao(db).getOrderItems(seat.getId()).get(0).getQty(), 0.0001);
        }
    }
}
