/*
 * Robolectric tests of OrderTakeActivity taking a new order for table 7. setUp gives each test a
 * fresh database seeded with one item, Tomato soup at 6.25 in a Soups category. openNewTableOrder
 * opens the screen with an order that was never submitted and lays it out so the item grid has
 * holders. Tests tap the grid's first cell and send, then read the table's open orders, their
 * lines and the item's stock through the DAOs, or check the screen's pending lines and its latest
 * toast. Some tests change rest_item or rest_item_qty with SQL before opening the screen.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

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

import java.util.List;

import app.bluetooth.BluetoothRes;
import app.dao.KitchenNoteDao;
import app.dao.OrderDao;
import app.order.util.SettingsStore;
import posst.PosServer;

/**
 * Table service as the order screen takes it: an item tapped in the grid goes on the table's
 * order, the send button stores the order with its line and takes it off the item's stock, and the
 * table's open order comes back with it; a line's note picked in the note dialog is stored with
 * it; an empty order is not sent and a quantity of zero is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTakeTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // AsyncTask bodies run inline, so sends and loads finish inside the click that starts
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);

        // With one seeded item, grid position 0 is the soup in every test.
        TestDatabase.seed(db, "Soups", TestDatabase.item("Tomato soup", 6.25));
    }

    @After
    public void tearDown() {
        // Restores the AsyncTask executor that setUp replaced.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Gives the screen a size so its RecyclerViews create holders; without it,
     * findViewHolderForAdapterPosition gives null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /**
     * Unlike the order that the split and move tests use, this one has no stored id and is opened
     * with bundleOrdered false.
     */
    private OrderTakeActivity openNewTableOrder() {
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(2);
        // The extras the order screens are opened with.
        Intent intent = new Intent(context, OrderTakeActivity.class)
                .putExtra("bundleOrder", order)
                .putExtra("bundleOrdered", false)
                .putExtra("bundleOrderType", 0);
        OrderTakeActivity activity = Robolectric.buildActivity(OrderTakeActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // Laid out after the looper idles, once the item grid has its data.
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void itemSentToTheKitchenIsStoredOnTheTable() {
        OrderTakeActivity activity = openNewTableOrder();
        View root = activity.getWindow().getDecorView();
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // getOrderingItems holds the pending lines, one for the one tap.
        assertEquals(1, activity.getOrderingItems().size());

        // Laid out again, since the tap has changed the screen's views.
        layout(root);
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // Read back by table 7, the table the screen was opened with.
        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        assertEquals(1, open.size());
        List<OrderItem> lines = new app.dao.OrderItemDao(db).getOrderItems(open.get(0).getId());
        assertEquals(1, lines.size());
        assertEquals("Tomato soup", lines.get(0).getItemName());
        assertEquals(1, lines.get(0).getQty(), 0);
        // A fresh install allows a stock below zero.
        assertEquals(-1, new app.dao.ItemDao(db).getById(lines.get(0).getItemId()).getQty(), 0);
    }

    @Test
    public void sendThatTheServerDoesNotAnswerKeepsTheOrder() throws Exception {
        new SettingsStore(context).setServerIp("127.0.0.1");
        // commit, not apply, writes the flag at once, before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefServerConnect", true).commit();
        PosServer server = new PosServer(context);
        OrderTakeActivity activity;
        // The server runs only while the screen opens and the item is added; finally stops it even
        // if a step throws.
        try {
            server.start();
            activity = openNewTableOrder();
            RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop();
        }

        // The server stops answering before the Send: the screen stays with its unsent line.
        layout(activity.getWindow().getDecorView());
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // The line stays pending on the screen, and the failure shows as the generic error toast.
        assertEquals(1, activity.getOrderingItems().size());
        assertEquals(activity.getString(R.string.errorGeneric), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemThatStopsAtZeroIsNotSoldBelowZeroStock() {
        // The stock went below zero before the item was set to stop selling at zero.
        db.execSQL("update rest_item set stopSaleZeroQty=1");
        // With stopSaleZeroQty set and a stock of -1, the first tap is already refused.
        db.execSQL("update rest_item_qty set qty=-1");
        OrderTakeActivity activity = openNewTableOrder();
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.item_out_of_stock), ShadowToast.getTextOfLatestToast());
        // No pending line is added for a refused item.
        assertTrue(activity.getOrderingItems().isEmpty());
    }

    @Test
    public void itemThatStopsAtZeroIsSoldWhileStockLasts() {
        db.execSQL("update rest_item set stopSaleZeroQty=1");
        // Stock 5 with the stop flag: both taps fall within it.
        db.execSQL("update rest_item_qty set qty=5");
        OrderTakeActivity activity = openNewTableOrder();
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The second tap of the same item adds a second pending line rather than raising the first
        // line to 2, as the size below counts lines.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // Two of the five in stock are ordered.
        assertEquals(2, activity.getOrderingItems().size());
    }

    /** Taps the grid's first item onto the order and selects its line. */
    private static void addFirstItemAndSelectItsLine(OrderTakeActivity activity) {
        // Adds one pending line for the seeded soup.
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView lines = activity.findViewById(ViewIds.expandlist);
        lines.getExpandableListAdapter().getGroupView(0, true, null, lines)
                .findViewById(ResourceIds.itemSelectLayout).performClick();
    }

    @Test
    public void lineNoteIsSentWithTheLine() {
        KitchenNote group = new KitchenNote();
        group.setName("Soup notes");
        KitchenNote note = new KitchenNote();
        note.setName("No cream");
        group.getListNote().add(note);
        new KitchenNoteDao(db).insert(group);
        // The group's id is read after insert and set on every item row, so the seeded soup offers
        // the note.
        db.execSQL("update rest_item set kitchenNoteGroupId=?", new Object[]{group.getId()});
        OrderTakeActivity activity = openNewTableOrder();
        addFirstItemAndSelectItsLine(activity);

        // The line's Note button opens the note dialog, whose notes of the item's group add to it.
        activity.findViewById(ViewIds.btnEdit).performClick();
        ShadowLooper.idleMainLooper();
        // The note dialog is the fragment tagged dialog; requireView throws if its view has not
        // been created.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        GridView notes = dialog.findViewById(ViewIds.noteGrid);
        // The grid adapter builds the first note's view, and clicking its item layout picks No
        // cream.
        notes.getAdapter().getView(0, null, notes).findViewById(ViewIds.itemLayout).performClick();
        dialog.findViewById(ViewIds.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        // Laid out again after the dialog closes, before Send.
        layout(activity.getWindow().getDecorView());
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        Order stored = new OrderDao(db).getOpenOrdersByTable(7).get(0);
        // The picked note is stored as the line's remark.
        assertEquals("No cream", new app.dao.OrderItemDao(db).getOrderItems(stored.getId()).get(0).getRemark());
    }

    @Test
    public void emptyOrderAndZeroQuantityAreRefused() {
        OrderTakeActivity activity = openNewTableOrder();
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.errorOrderEmpty), ShadowToast.getTextOfLatestToast());
        // Nothing is stored for table 7 after the refused Send.
        assertTrue(new OrderDao(db).getOpenOrdersByTable(7).isEmpty());

        addFirstItemAndSelectItsLine(activity);
        activity.findViewById(ViewIds.btnQTY).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        EditText qty = quantity.findViewById(R.id.quantityEdit);
        qty.setText("0");
        // Confirms the quantity of 0 typed into the dialog.
        quantity.findViewById(ResourceIds.btnConfirm).performClick();

        // The refusal is shown as an error on the quantity field.
        assertEquals(activity.getString(BluetoothRes.errorInvalidQuantity), String.valueOf(qty.getError()));
        // The selected line keeps its quantity of 1.
        assertEquals(1, activity.getOrderingItems().get(0).getQty(), 0);
    }
}
