/*
 * Every test opens OrderTakeActivity with a table order built by openOrder and lays its window out
 * at the configured landscape size so RecyclerView rows exist. It then goes through pickCustomer,
 * which searches the picker dialog by phone digits and confirms the single match. setUp rebuilds
 * the data with one item carrying a member price, a member type pointing at that price, and
 * exactly two customers, one of them of that type. Results are read from the activity's in-memory
 * order, or, for stored orders, straight from the order and order line DAOs.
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
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberType;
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

import app.dao.CustomerDao;
import dao.MemberTypeDao;

/**
 * The customer picker of an order as the order screen opens it from its customer button: the list
 * is searched by phone, the customer picked goes on the order, and the member price of the
 * customer's member type is booked as a line discount; the customer picked for a saved order is
 * stored with the order, which keeps its lines, and a sent order's lines take the member price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerPickerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work runs on the test thread, and the idleMainLooper calls after
        // each step deliver what it posts back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = TestDatabase.fresh(context);

        Item coffee = TestDatabase.item("Coffee", 3.5);
        // A member price 1 of 3 against the list price of 3.5 gives the 0.5 line discount the
        // tests expect for a Gold customer.
        coffee.setMemberPrice1(3);
        TestDatabase.seed(db, "Drinks", coffee);

        MemberType gold = new MemberType();
        gold.setName("Gold");
        // Member price id 1 ties the Gold type to the item's memberPrice1, so a Gold member pays 3
        // for the coffee.
        gold.setMemberPriceId(1);
        MemberTypeDao types = new MemberTypeDao(db);
        types.add(gold);
        // The generated id is read back by name, since the customer row needs the type's id.
        int goldId = types.list().stream().filter(t -> "Gold".equals(t.getName())).findFirst().get().getId();
        CustomerDao customers = new CustomerDao(db);
        // Clearing customers first leaves only Anna and Ben, so a search for 1111 or 2222 has
        // exactly one match, as pickCustomer asserts.
        customers.deleteAll();
        Customer anna = new Customer();
        anna.setName("Anna");
        anna.setTel("555-1111");
        anna.setMemberTypeId(goldId);
        customers.insert(anna);
        Customer ben = new Customer();
        ben.setName("Ben");
        ben.setTel("555-2222");
        customers.insert(ben);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void layout(View view, int width, int height) {
        // The view is measured with exact specs and laid out at the origin; RecyclerView creates
        // view holders only during layout, so without this findViewHolderForAdapterPosition would
        // return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A table's new order on the order screen, with the extras the table map opens it with. */
    private OrderTakeActivity openOrder() {
        return openOrder(new Order(), false);
    }

    private OrderTakeActivity openOrder(Order order, boolean ordered) {
        // The order is made a table order for table 7 with one guest;
        // memberOnASentOrderGetsTheMemberPrice finds its sent order again through
        // getOpenOrdersByTable(7).
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(1);
        // bundleOrdered is false for the new order and true for the orders the tests have already
        // stored.
        Intent intent = new Intent(context, OrderTakeActivity.class)
                .putExtra("bundleOrder", order)
                .putExtra("bundleOrdered", ordered)
                .putExtra("bundleOrderType", 0);
        OrderTakeActivity activity = Robolectric.buildActivity(OrderTakeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Laid out at the 1280 by 800 of the qualifiers so the item grid has rows that can be
        // clicked.
        layout(activity.getWindow().getDecorView(), 1280, 800);
        return activity;
    }

    /** Picks the customer found by the phone digits in the order screen's customer picker. */
    private static void pickCustomer(OrderTakeActivity activity, String phone) {
        activity.findViewById(ViewIds.Ad).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(ResourceIds.etName)).setText(phone);
        RecyclerView list = picker.findViewById(ResourceIds.recyclerView);
        // Exactly one row must pass the phone filter; e.g. 1111 matches Anna's 555-1111 and not
        // Ben's 555-2222.
        assertEquals(1, list.getAdapter().getItemCount());
        // The dialog's list is laid out on its own, because the layout done in openOrder covers
        // only the activity's window.
        layout(list, 800, 600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row is clicked to select it, button1 confirms, and the looper is idled so the choice
        // reaches the order.
        picker.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customerFoundByPhoneGetsTheMemberPrice() {
        OrderTakeActivity activity = openOrderWithFirstItem();

        pickCustomer(activity, "1111");

        assertEquals("Anna", activity.getOrder().getCustomerName());
        assertEquals("555-1111", activity.getOrder().getCustomerPhone());
        OrderItem line = activity.getOrderingItems().get(0);
        // The price stays at 3.5 and the member price is booked as a discount: 3.5 − 3 = 0.5.
        assertEquals(3.5, line.getPrice(), 0.001);
        assertEquals(0.5, line.getDiscountAmt(), 0.001);
    }

    @Test
    public void customerOnASavedOrderIsStoredWithTheOrder() {
        Order order = new Order();
        OrderItem coffee = new OrderItem();
        coffee.setItemName("Coffee");
        coffee.setPrice(3.5);
        coffee.setQty(1);
        order.getOrderItems().add(coffee);
        // submitOrder stores the order with its one coffee line, and the id of the returned order
        // is the key for every read after it.
        long id = new app.service.OrderEntryService(context).submitOrder(order, 0, false).getData().getId();
        SQLiteDatabase db = app.dao.DatabaseManager.getInstance().openDatabase();
        // The order is reloaded and given its stored lines, so the screen opens on the state held
        // in the database.
        Order stored = new app.dao.OrderDao(db).getOrder(id);
        stored.setOrderItems(new app.dao.OrderItemDao(db).getOrderItems(id));

        pickCustomer(openOrder(stored, true), "2222");

        assertEquals("Ben", new app.dao.OrderDao(db).getOrder(id).getCustomerName());
        // Picking a customer on a stored order must neither add nor drop lines, so the one coffee
        // line is still the only one.
        assertEquals(1, new app.dao.OrderItemDao(db).getOrderItems(id).size());
    }

    @Test
    public void memberOnASentOrderGetsTheMemberPrice() {
        OrderTakeActivity activity = openOrderWithFirstItem();
        layout(activity.getWindow().getDecorView(), 1280, 800);
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        SQLiteDatabase db = app.dao.DatabaseManager.getInstance().openDatabase();
        Order sent = new app.dao.OrderDao(db).getOpenOrdersByTable(7).get(0);
        sent.setOrderItems(new app.dao.OrderItemDao(db).getOrderItems(sent.getId()));
        // Before a customer is picked, the stored amount is the list price of 3.5.
        assertEquals(3.5, sent.getAmount(), 0.001);

        pickCustomer(openOrder(sent, true), "1111");

        // After Anna is picked, the stored amount drops to 3: the list price of 3.5 less the 0.5
        // discount stored on the line.
        assertEquals(3, new app.dao.OrderDao(db).getOrder(sent.getId()).getAmount(), 0.001);
        assertEquals(0.5, new app.dao.OrderItemDao(db).getOrderItems(sent.getId()).get(0).getDiscountAmt(), 0.001);
    }

    /** A new order with the first item of the screen's grid tapped. */
    private OrderTakeActivity openOrderWithFirstItem() {
        OrderTakeActivity activity = openOrder();
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        // Row 0 exists because openOrder laid the window out, and it holds the coffee, the only
        // item seeded in setUp.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
