/*
 * Stores two table orders through OrderEntryService, opens the first one as a sent order in
 * OrderTakeActivity, and drives the merge through the private method and the dialogs it opens. The
 * main looper is idled after the invoke and after the confirm so the dialogs appear and the merge
 * completes. The result is then checked in the database: the target order's lines and the source
 * table's open orders.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.service.OrderEntryService;

/**
 * Merging a table's sent order into another open order: the other order gets its items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderMergeTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Each stored order has one line, 5 × 1, on table tableId, with the table named "T" plus the
     * id (7 gives T7). The new id is taken from the data in submitOrder's result.
     */
    private long store(long tableId, String itemName) {
        OrderItem line = new OrderItem();
        line.setItemName(itemName);
        line.setPrice(5);
        line.setQty(1);
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(tableId);
        order.setTableName("T" + tableId);
        order.setPersonNum(1);
        // An ArrayList copy is used because the list from Collections.singletonList cannot be
        // changed.
        order.setOrderItems(new ArrayList<>(Collections.singletonList(line)));
        return new OrderEntryService(context).submitOrder(order, 0, false).getData().getId();
    }

    @Test
    public void orderIsMergedIntoAnotherOpenOrder() throws Exception {
        long sourceId = store(7, "Tomato soup");
        long targetId = store(8, "Bread");
        Order source = new OrderDao(db).getOrder(sourceId);
        // The stored order is read back and its stored lines are attached, so the screen opens
        // with the line as saved.
        source.setOrderItems(new OrderItemDao(db).getOrderItems(sourceId));
        // bundleOrdered set to true opens the order as one already sent.
        Intent intent = new Intent(context, OrderTakeActivity.class)
                .putExtra("bundleOrder", source)
                .putExtra("bundleOrdered", true)
                .putExtra("bundleOrderType", 0);
        OrderTakeActivity activity = Robolectric.buildActivity(OrderTakeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // What the more menu's entry runs that lists the other open orders to merge into (its
        // popup is not reachable under Robolectric).
        Method merge = OrderTakeActivity.class.getDeclaredMethod("deleteOrder");
        merge.setAccessible(true);
        merge.invoke(activity);
        ShadowLooper.idleMainLooper();
        Dialog orders = ShadowDialog.getLatestDialog();
        View root = orders.getWindow().getDecorView();
        // The dialog's window is laid out at 800 by 600 so its list binds its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 600);
        RecyclerView list = orders.findViewById(ViewIds.orderList);
        // With the table 7 and table 8 orders both open, the list offers one order to merge into.
        assertEquals(1, list.getAdapter().getItemCount());
        // The order's text is tapped, and the confirmation dialog that follows is accepted with
        // button1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.orderText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // The target now holds Bread plus Tomato soup, two lines, and table 7 has no open order
        // left.
        assertEquals(2, new OrderItemDao(db).getOrderItems(targetId).size());
        assertEquals(0, new OrderDao(db).getOpenOrdersByTable(7).size());
    }
}
