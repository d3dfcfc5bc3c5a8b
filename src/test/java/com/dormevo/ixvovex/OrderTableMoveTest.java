/*
 * Robolectric tests of a sent table order opened on the order screen. setUp stores one table group
 * with two tables, sends a one-line order for the first table and opens it on OrderTakeActivity,
 * keeping the order's id and the activity in fields. Each test works through that activity, either
 * with the guest-number dialog or with the transfer flow that transferTo drives, and then reads
 * the order back through OrderDao by the stored id. AsyncTask bodies run inline and the main
 * looper is idled after each click, so work posted by the clicks has run before the assertions.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;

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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import app.dao.OrderDao;
import app.dao.TableDao;
import app.service.OrderEntryService;
import dao.TableGroupDao;

/**
 * A table's sent order on the order screen: the number of guests is changed, and the order is
 * moved to another table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTableMoveTest {

    /**
     * A fresh database for each test; the tests read it through the DAOs to check what the screen
     * stored.
     */
    private SQLiteDatabase db;
    /**
     * The two Hall tables; their ids are read after TableDao.add, and the move tests compare the
     * order's table id with them.
     */
    private Table first;
    private Table second;
    /**
     * Id of the order sent by the latest open call; when a test calls open(second), it replaces
     * the id that setUp stored.
     */
    private long orderId;
    /**
     * Order screen built by the latest open call; guestNumberIsStored and transferTo act on it.
     */
    private OrderTakeActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask bodies at once on the calling thread, so the screen's background work
        // finishes inside each click; tearDown undoes this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        TableGroupDao groups = new TableGroupDao(db);
        // Clearing groups and tables first makes findAll().get(0) below the Hall group, and leaves
        // H1 and H2 as the only stored tables.
        groups.deleteAll();
        new TableDao(db).deleteAll();
        TableGroup hall = new TableGroup();
        hall.setName("Hall");
        groups.add(hall);
        // The group id is read back from the store after add rather than taken from the hall
        // object.
        int groupId = groups.findAll().get(0).getTableGroupId();
        first = new Table();
        first.setName("H1");
        first.setTableGroupId(groupId);
        new TableDao(db).add(first);
        second = new Table();
        second.setName("H2");
        second.setTableGroupId(groupId);
        new TableDao(db).add(second);
        open(first);
    }

    /**
     * Sends an order for the table and opens it on the order screen.
     */
    private void open(Table table) {
        // One line at 6.25 for two guests on the given table, with the same type value that
        // bundleOrderType passes below.
        Context context = RuntimeEnvironment.getApplication();
        OrderItem line = new OrderItem();
        line.setItemName("Tomato soup");
        line.setPrice(6.25);
        line.setQty(1);
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(table.getId());
        order.setTableName(table.getName());
        order.setPersonNum(2);
        order.setOrderItems(new ArrayList<>(Collections.singletonList(line)));
        // The order's id comes from the data of submitOrder's result; the order is then reloaded,
        // and its lines are loaded separately and set on it before it goes into the intent.
        orderId = new OrderEntryService(context).submitOrder(order, 0, false).getData().getId();
        Order stored = new OrderDao(db).getOrder(orderId);
        stored.setOrderItems(new app.dao.OrderItemDao(db).getOrderItems(orderId));

        // The extras the table map opens a table's sent order with.
        Intent intent = new Intent(context, OrderTakeActivity.class)
                .putExtra("bundleOrder", stored)
                .putExtra("bundleOrdered", true)
                .putExtra("bundleOrderType", 0);
        // setup takes the activity through create, start and resume, and the idle runs what its
        // startup posted.
        activity = Robolectric.buildActivity(OrderTakeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Restores the AsyncTask executor so the inline one does not carry over into other tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void guestNumberIsStored() {
        activity.showPersonNumDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etQuantity)).setText("5");
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // The count is read from the stored order, so the check covers the save and not just the
        // screen.
        assertEquals(5, new OrderDao(db).getOrder(orderId).getPersonNum());
    }

    @Test
    public void orderMovesToAnotherTable() throws Exception {
        transferTo("H2");

        Order moved = new OrderDao(db).getOrder(orderId);
        // The same order id now carries H2's id and name.
        assertEquals(second.getId(), moved.getTableId());
        assertEquals("H2", moved.getTableName());
    }

    @Test
    public void orderMovesFromATableWhoseIdIsNotItsGroupId() throws Exception {
        // H2's id is 2, its group's 1.
        open(second);
        // orderId now refers to the order that open(second) sent, not the H1 order from setUp.
        transferTo("H1");

        Order moved = new OrderDao(db).getOrder(orderId);
        assertEquals(first.getId(), moved.getTableId());
        assertEquals("H1", moved.getTableName());
    }

    /**
     * Opens the table picker, lays out its grid, clicks every cell whose label equals name, then
     * confirms on the latest dialog; if the name matches no cell, nothing is clicked before the
     * confirm.
     */
    private void transferTo(String name) throws Exception {
        // What the more menu's transfer item runs (its popup is not reachable under Robolectric).
        Method transfer = OrderTakeActivity.class.getDeclaredMethod("confirmTransfer");
        // The method is private, so its access is opened before the invoke.
        transfer.setAccessible(true);
        transfer.invoke(activity);
        ShadowLooper.idleMainLooper();

        Dialog tables = ShadowDialog.getLatestDialog();
        // A RecyclerView creates holders only after layout, so without this
        // findViewHolderForAdapterPosition would give null.
        View root = tables.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        RecyclerView grid = tables.findViewById(ResourceIds.rvTables);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View button = grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(ResourceIds.tvTableName);
            // contentEquals compares the name with the label's CharSequence as it is.
            if (name.contentEquals(((android.widget.TextView) button).getText())) {
                button.performClick();
            }
        }
        // Lets the click's follow-up run, so the confirm dialog is the latest one when it is read
        // below.
        ShadowLooper.idleMainLooper();
        // The picked table is confirmed first.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }
}
