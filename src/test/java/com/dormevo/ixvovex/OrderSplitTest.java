package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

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
import java.util.Arrays;
import java.util.List;

import app.dao.OrderDao;
import app.service.OrderEntryService;

/**
 * Splitting a table order by item: the split dialog moves one line to a new order, and both
 * orders stay open on the table; of two equal lines, which it shows as one, one moves. Splitting it by seat: the split screen gives each guest an order
 * with an equal share of every line, and of its modifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderSplitTest {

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

    private static OrderItem line(String name, double price) {
        OrderItem line = new OrderItem();
        line.setItemName(name);
        line.setPrice(price);
        line.setQty(1);
        return line;
    }

    /** An order of the two lines on table T7 for two guests, stored, with its lines. */
    private Order storedTableOrder(OrderItem first, OrderItem second) {
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(2);
        order.setOrderItems(new ArrayList<>(Arrays.asList(first, second)));
        long id = new OrderEntryService(context).submitOrder(order, 0, false).getData().getId();
        Order stored = new OrderDao(db).getOrder(id);
        stored.setOrderItems(new app.dao.OrderItemDao(db).getOrderItems(id));
        return stored;
    }

    /** The table order screen with the stored order, and the split dialog of its more menu. */
    private Dialog splitDialog(Order stored) throws Exception {
        Intent intent = new Intent(context, OrderTakeActivity.class)
                .putExtra("bundleOrder", stored)
                .putExtra("bundleOrdered", true)
                .putExtra("bundleOrderType", 0);
        OrderTakeActivity activity = Robolectric.buildActivity(OrderTakeActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // What the more menu's split item runs (its popup is not reachable under Robolectric).
        Method split = OrderTakeActivity.class.getDeclaredMethod("showSplitDialog");
        split.setAccessible(true);
        split.invoke(activity);
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the split dialog; the table's two open orders. */
    private List<Order> confirmSplit(Dialog dialog) {
        dialog.findViewById(ResourceIds.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        assertEquals(2, open.size());
        return open;
    }

    @Test
    public void splitLineGoesToANewOrder() throws Exception {
        Order stored = storedTableOrder(line("Tomato soup", 6.25), line("Bread", 2));
        Dialog dialog = splitDialog(stored);
        ExpandableListView items = dialog.findViewById(ResourceIds.itemsList);
        View row = items.getExpandableListAdapter().getGroupView(1, false, null, items);
        row.findViewById(ResourceIds.increaseLayout).performClick();
        // The row shows the soup as moved.
        assertEquals("1", ((TextView) row.findViewById(ResourceIds.returnQtyItemView)).getText().toString());
        for (Order half : confirmSplit(dialog)) {
            List<OrderItem> lines = new app.dao.OrderItemDao(db).getOrderItems(half.getId());
            assertEquals(1, lines.size());
            assertEquals(half.getId() == stored.getId() ? "Bread" : "Tomato soup", lines.get(0).getItemName());
        }
    }

    @Test
    public void oneOfTwoEqualLinesGoesToANewOrder() throws Exception {
        Order stored = storedTableOrder(line("Fries", 3.75), line("Fries", 3.75));
        Dialog dialog = splitDialog(stored);
        ExpandableListView items = dialog.findViewById(ResourceIds.itemsList);
        // The two fries show as one row of 2, of which one moves.
        assertEquals(1, items.getExpandableListAdapter().getGroupCount());
        View row = items.getExpandableListAdapter().getGroupView(0, false, null, items);
        row.findViewById(ResourceIds.increaseLayout).performClick();
        for (Order half : confirmSplit(dialog)) {
            List<OrderItem> lines = new app.dao.OrderItemDao(db).getOrderItems(half.getId());
            assertEquals(1, lines.size());
            assertEquals(1, lines.get(0).getQty(), 0);
            assertEquals(3.75, new OrderDao(db).getOrder(half.getId()).getSubTotal(), 0.001);
        }
    }

    @Test
    public void splitBySeatGivesEachGuestAnOrder() {
        Order stored = storedTableOrder(line("Tomato soup", 6.25), line("Bread", 2));

        for (Order seat : splitEvenlyBySeat(stored)) {
            List<OrderItem> lines = new app.dao.OrderItemDao(db).getOrderItems(seat.getId());
            assertEquals(2, lines.size());
            assertEquals(0.5, lines.get(0).getQty(), 0.0001);
            assertEquals(0.5, lines.get(1).getQty(), 0.0001);
        }
    }

    @Test
    public void splitBySeatHalvesTheModifiersOfEveryPart() {
        OrderItem burger = line("Burger", 8);
        OrderModifier bacon = new OrderModifier();
        bacon.setModifierName("Bacon");
        bacon.setPrice(1.5);
        bacon.setQty(1);
        burger.getOrderModifiers().add(bacon);
        Order stored = storedTableOrder(burger, line("Bread", 2));

        for (Order seat : splitEvenlyBySeat(stored)) {
            OrderItem half = new app.dao.OrderItemDao(db).getOrderItems(seat.getId()).get(0);
            assertEquals("Burger", half.getItemName());
            assertEquals(0.5, half.getOrderModifiers().get(0).getQty(), 0.0001);
        }
    }

    @Test
    public void lineTappedOnAnotherSeatIsTheOnlyOneThatMoves() {
        Order stored = storedTableOrder(line("Tomato soup", 6.25), line("Bread", 2));
        Activity unpaid = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureUtil.openSplitOrder(unpaid, stored);
        OpSplitOrderActivity activity = Robolectric.buildActivity(OpSplitOrderActivity.class,
                shadowOf(unpaid).getNextStartedActivity()).setup().get();
        shadowOf(activity).clickMenuItem(ResourceIds.menuSplitEvenly);

        // The bread picked on the first seat, then the soup on the second, goes to the first seat.
        seat(activity, 0).<RecyclerView>findViewById(ResourceIds.rv_order_items)
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        seat(activity, 1).<RecyclerView>findViewById(ResourceIds.rv_order_items)
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        seat(activity, 0).findViewById(ResourceIds.tv_title).performClick();
        shadowOf(activity).clickMenuItem(ResourceIds.menuSave);
        ShadowLooper.idleMainLooper();

        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        assertEquals(2, open.size());
        for (Order seat : open) {
            for (OrderItem half : new app.dao.OrderItemDao(db).getOrderItems(seat.getId())) {
                assertEquals(half.getItemName().equals("Bread") ? 0.5 : 1, half.getQty(), 0.0001);
            }
        }
    }

    /** The seat's card on the split screen, laid out. */
    private static View seat(Activity activity, int position) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        RecyclerView seats = activity.findViewById(ResourceIds.recyclerView);
        return seats.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Splits the order evenly by seat on the split screen and saves; the table's open orders. */
    private List<Order> splitEvenlyBySeat(Order stored) {
        // The unpaid order's split button opens the split screen with the order.
        Activity unpaid = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureUtil.openSplitOrder(unpaid, stored);
        Intent intent = shadowOf(unpaid).getNextStartedActivity();
        OpSplitOrderActivity activity = Robolectric.buildActivity(OpSplitOrderActivity.class, intent)
                .setup().get();
        shadowOf(activity).clickMenuItem(ResourceIds.menuSplitEvenly);
        shadowOf(activity).clickMenuItem(ResourceIds.menuSave);
        ShadowLooper.idleMainLooper();

        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        assertEquals(2, open.size());
        return open;
    }
}
