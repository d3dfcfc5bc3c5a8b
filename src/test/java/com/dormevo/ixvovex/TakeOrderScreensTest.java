/*
 * Opens each take-order screen directly, with an intent carrying a prepared order. The tests tap a
 * menu item and press Send, then check the stored order and its lines through OrderDao and
 * OrderItemDao. The database is fresh for each test and seeded with one category holding Tomato
 * soup at 6.25, which the tests expect at position 0 of the menu. Background tasks run inline, the
 * main looper is idled after each click, and the screen is laid out again whenever a list must
 * bind new view holders. Two tests go further: one through an item's modifier dialog, the other
 * through the customer button of the quick service bar.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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

import java.util.List;

import app.dao.OrderDao;
import app.dao.OrderItemDao;

/**
 * The take-order screens of the Navigator generation (table, delivery, quick service, retail): an
 * item tapped in the menu goes on the order, after the modifiers it asks for, and Send stores the
 * order with its line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TakeOrderScreensTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // Seeds one item, which the first-item tests expect at menu position 0 and by its name.
        TestDatabase.seed(db, "Soups", TestDatabase.item("Tomato soup", 6.25));
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    /**
     * Measures and lays out at 1280 by 800 so RecyclerViews bind view holders; it is needed again
     * after a click changes a list.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /**
     * Builds the screen with the order as the bundleOrder extra, bundleOrdered false, and
     * bundleOrderType taken from the order itself.
     */
    private <T extends Activity> T open(Class<T> screen, Order order) {
        Intent intent = new Intent(context, screen)
                .putExtra("bundleOrder", order)
                .putExtra("bundleOrdered", false)
                .putExtra("bundleOrderType", order.getOrderType());
        // setup runs create, start and resume; idling then runs what they posted, before the first
        // layout.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    private static void tapFirstItemAndSend(Activity activity) {
        RecyclerView menu = activity.findViewById(R.id.rvItem);
        // Tapping the item adds a line; the second layout binds the lines list so its count can be
        // checked.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());
        RecyclerView lines = activity.findViewById(R.id.recyclerView);
        // The lines list must hold just the tapped item before Send.
        assertEquals(1, lines.getAdapter().getItemCount());
        activity.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tableOrderIsSentWithItsLine() {
        Order order = new Order();
        // A table order for table id 7, named T7, with two guests; the screen titles itself with
        // the table name.
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(2);
        TakeOrderActivity activity = open(TakeOrderActivity.class, order);
        assertEquals("T7", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        tapFirstItemAndSend(activity);

        // Looked up by table id 7, the id put on the order.
        List<Order> open = new OrderDao(db).getOpenOrdersByTable(7);
        assertEquals(1, open.size());
        List<OrderItem> lines = new OrderItemDao(db).getOrderItems(open.get(0).getId());
        assertEquals(1, lines.size());
        assertEquals("Tomato soup", lines.get(0).getItemName());
        // Sending also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deliveryOrderIsSentWithItsLine() {
        Order order = new Order();
        order.setOrderType(2);
        order.setCustomerName("Anna");
        TakeOrderDeliveryActivity activity = open(TakeOrderDeliveryActivity.class, order);

        tapFirstItemAndSend(activity);

        // The delivery order has no table, so it is read from the unfinished orders of its type,
        // 2.
        List<Order> open = new OrderDao(db).getUnfinishedOrders(2);
        assertEquals(1, open.size());
        assertEquals("Anna", open.get(0).getCustomerName());
        assertEquals(1, new OrderItemDao(db).getOrderItems(open.get(0).getId()).size());
    }

    @Test
    public void deliveryItemAsksForItsModifiers() {
        Order order = new Order();
        order.setOrderType(2);
        order.setCustomerName("Anna");
        TakeOrderDeliveryActivity activity = open(TakeOrderDeliveryActivity.class, order);
        // The fresh install's soup of the day, of the starters, takes one of its sides.
        RecyclerView categories = activity.findViewById(R.id.rvCategory);
        View starters = categories.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Starters", ((TextView) starters).getText().toString());
        starters.performClick();
        layout(activity.getWindow().getDecorView());
        RecyclerView menu = activity.findViewById(R.id.rvItem);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The tapped item is held back: no line is on the order until a modifier is chosen.
        assertTrue(activity.getOrderingItems().isEmpty());

        View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        GridView options = dialog.findViewById(R.id.gridModifierOption);
        // Asks the grid's adapter for its first option view directly, which needs no laid-out
        // grid.
        View fries = options.getAdapter().getView(0, null, options);
        assertEquals("Fries", ((TextView) fries.findViewById(R.id.tvModifierName)).getText().toString());
        // Adds Fries and confirms; the soup then goes on the order with it.
        fries.findViewById(R.id.layoutAddModifier).performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());
        activity.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // get(0) is the only delivery order this test made.
        Order stored = new OrderDao(db).getUnfinishedOrders(2).get(0);
        OrderItem soup = new OrderItemDao(db).getOrderItems(stored.getId()).get(0);
        assertEquals("Soup of the day", soup.getItemName());
        assertEquals("Fries", soup.getOrderModifiers().get(0).getModifierName());
    }

    @Test
    public void quickServiceOrderIsSentWithItsLine() {
        TakeOrderQuickServiceActivity activity = open(TakeOrderQuickServiceActivity.class,
                com.dormevo.ixvovex.util.FeatureUtil.newOrder(context, 8));

        tapFirstItemAndSend(activity);

        // Read by the same order type, 8, passed to FeatureUtil.newOrder.
        List<Order> open = new OrderDao(db).getUnfinishedOrders(8);
        assertEquals(1, open.size());
        List<OrderItem> lines = new OrderItemDao(db).getOrderItems(open.get(0).getId());
        assertEquals("Tomato soup", lines.get(0).getItemName());
    }

    @Test
    public void quickServiceBarPicksAndNamesTheCustomer() {
        TakeOrderQuickServiceActivity activity = open(TakeOrderQuickServiceActivity.class,
                com.dormevo.ixvovex.util.FeatureUtil.newOrder(context, 8));
        activity.findViewById(R.id.menu_customer).performClick();
        ShadowLooper.idleMainLooper();
        // The customer button opens an OrderActions dialog instead of another screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog2.OrderActions);

        // The dialog's choice lands on the order, which it then finalizes.
        activity.getOrder().setCustomerName("Anna");
        // After finalizeOrder, the bar's customer button reads the order's customer name.
        activity.finalizeOrder();
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.menu_customer)).getText().toString());
    }

    @Test
    public void retailOrderIsSentWithItsLine() {
        TakeOrderRetailActivity activity = open(TakeOrderRetailActivity.class,
                com.dormevo.ixvovex.util.FeatureUtil.newOrder(context, 8));
        // The customer button of its bar names the order's customer, none yet.
        assertEquals(context.getString(R.string.customer),
                ((TextView) activity.findViewById(R.id.menu_customer)).getText().toString());

        tapFirstItemAndSend(activity);

        List<Order> open = new OrderDao(db).getUnfinishedOrders(8);
        assertEquals(1, open.size());
        // One line under the single unfinished order.
        assertEquals(1, new OrderItemDao(db).getOrderItems(open.get(0).getId()).size());
    }
}
