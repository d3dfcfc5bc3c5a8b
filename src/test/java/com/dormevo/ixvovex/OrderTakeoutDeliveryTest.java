/*
 * Drives the app under Robolectric from the login screen to the table main screen, then along the
 * take-out and delivery paths. It clicks views and reads each intent a screen starts, then builds
 * the next activity from that intent, because nothing launches on its own here. setUp runs
 * background tasks inline, grants the Bluetooth permissions, builds a fresh database with one
 * seeded item and logs in. The helpers openAndAddItem, openDeliveryCustomer and sendDeliveryOrder
 * chain the screens so each test begins where the last screen stopped. Results are read back from
 * the db field through the DAOs rather than from the screens.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.DebouncedClickListener;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.resources2.MenuIds;
import app.dao.CustomerZipcodeDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.order.util.SettingsStore;
import posst.PosServer;

/**
 * The take-out and delivery orders that the table service main screen leads to: its check-out
 * entry opens a take-out order whose items go to the payment screen, and its delivery button opens
 * the delivery customer form, whose order is sent with the customer and its items, shows as sent
 * and is paid from the screen's Pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTakeoutDeliveryTest {

    /**
     * The fresh database for this test; the DAO checks read it directly to see what the screens
     * stored.
     */
    private SQLiteDatabase db;
    /**
     * The main screen reached after login; openDeliveryCustomer and the check-out test both start
     * from it.
     */
    private OrderTableActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so a click's database work is done before the
        // next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so a screen that checks these permissions finds them
        // held.
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        db = TestDatabase.fresh(context);

        // One category with one item priced 6.25; it is cell 0 of every order grid and the base of
        // the amounts checked below.
        TestDatabase.seed(db, "Soups", TestDatabase.item("Tomato soup", 6.25));

        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ShadowLooper.idleMainLooper();
        // Each digit button is found by its resource name, so "buttonDigit0" is resolved to an id
        // at run time; six taps enter the code.
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog shown after Next has to be closed with its done button before the login
        // screen starts the next activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent is only recorded, so the main screen is built from it by hand below.
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The next screen covers the login screen, which pauses it (and stops its clock timer).
        loginScreen.pause();
        main = Robolectric.buildActivity(OrderTableActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Gives the view tree the exact 1280x800 size of the configured landscape screen, so
     * RecyclerView binds its rows; without a layout pass findViewHolderForAdapterPosition returns
     * null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /** Opens the order screen the intent names and taps the first item of its grid. */
    private <T extends BaseOrderActivity> T openAndAddItem(Class<T> screen, Intent intent) {
        // Fails early if the previous screen started a different activity from the one the caller
        // expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The first pass creates the grid's view holders so position 0 can be tapped.
        layout(activity.getWindow().getDecorView());
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        // Position 0 is the seeded soup, the only item in the database.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // A second pass after the tap lays out the line the tap added.
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Taps the main screen's btnPrint view, checks that it started the delivery customer form, and
     * builds that form from the intent.
     */
    private OpDeliveryCustomerActivity openDeliveryCustomer() {
        main.findViewById(ViewIds.btnPrint).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OpDeliveryCustomerActivity.class.getName(), intent.getComponent().getClassName());
        OpDeliveryCustomerActivity form = Robolectric.buildActivity(OpDeliveryCustomerActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return form;
    }

    @Test
    public void checkOutOrderGoesToPaymentWithItsItems() {
        // The check-out entry of the main screen's more menu.
        PopupMenu menu = new PopupMenu(main, main.getWindow().getDecorView());
        // The menu is inflated into a PopupMenu that is never shown, and its check-out item goes
        // straight to the screen's own listener, which starts the take-out screen.
        menu.getMenuInflater().inflate(MenuIds.menuOrderTable, menu.getMenu());
        new OrderTableActivity.OrderOptionsMenuListener(main, main.getResources())
                .onMenuItemClick(menu.getMenu().findItem(ViewIds.menuCheckOut));
        OrderTakeoutActivity takeout = openAndAddItem(OrderTakeoutActivity.class,
                shadowOf(main).getNextStartedActivity());

        // Pay hands the order to the payment screen as the "bundleOrder" parcelable extra read
        // below.
        takeout.findViewById(ViewIds.btnPay).performClick();
        ShadowLooper.idleMainLooper();

        Intent payment = shadowOf(takeout).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        Order order = payment.getParcelableExtra("bundleOrder");
        // Type 1 is what the take-out path gives the order, with its single soup line.
        assertEquals(1, order.getOrderType());
        assertEquals(1, order.getOrderItems().size());
        assertEquals("Tomato soup", order.getOrderItems().get(0).getItemName());
    }

    /** A delivery order for Conti, taken from the delivery customer form, with one item, sent. */
    private OrderTakeDeliveryActivity sendDeliveryOrder() {
        return sendDeliveryOrder(openDeliveryCustomer());
    }

    /**
     * Takes the form as a parameter so a test can fill other fields, such as the zip code, before
     * the order is sent.
     */
    private OrderTakeDeliveryActivity sendDeliveryOrder(OpDeliveryCustomerActivity form) {
        ((EditText) form.findViewById(R.id.customerPhone)).setText("5550100");
        ((EditText) form.findViewById(R.id.customerName)).setText("Conti");
        ((EditText) form.findViewById(R.id.customerAddress1)).setText("1 Main Street");
        // Delivery has to be picked before Confirm, which then starts the delivery order screen.
        form.findViewById(R.id.rbDelivery).performClick();
        form.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        OrderTakeDeliveryActivity delivery = openAndAddItem(OrderTakeDeliveryActivity.class,
                shadowOf(form).getNextStartedActivity());
        // Send stores the order with its line; its result is read from the database by the
        // callers.
        delivery.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        return delivery;
    }

    @Test
    public void deliveryOrderIsStoredWithItsCustomer() {
        sendDeliveryOrder();

        // Exactly one open order is listed for argument 2 after a single Send; the full record is
        // loaded by its id.
        List<Order> open = new OrderDao(db).getUnfinishedOrders(2);
        assertEquals(1, open.size());
        Order stored = new OrderDao(db).getOrder(open.get(0).getId());
        assertEquals("Conti", stored.getCustomerName());
        List<OrderItem> lines = new OrderItemDao(db).getOrderItems(stored.getId());
        assertEquals(1, lines.size());
        assertEquals("Tomato soup", lines.get(0).getItemName());
    }

    @Test
    public void zipCodeFeeIsStoredWithItsCents() {
        // The zip code row is inserted before the form opens, so the field's adapter is built with
        // it as its only entry.
        CustomerZipcode zip = new CustomerZipcode();
        zip.setZipCode("09001");
        zip.setDeliveryFee(4.25);
        new CustomerZipcodeDao(db).insert(zip);
        OpDeliveryCustomerActivity form = openDeliveryCustomer();
        // A pick from the zip code drop-down.
        AutoCompleteTextView zipCode = form.findViewById(R.id.customerZipCode);
        // The item click listener receives a ListView over the field's own adapter, so position 0
        // picks the one stored zip code just as a tap in the drop-down would.
        ListView dropDown = new ListView(form);
        dropDown.setAdapter(zipCode.getAdapter());
        zipCode.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // The pick fills the fee field from the stored row.
        assertEquals("4.25", ((EditText) form.findViewById(R.id.deliveryFeeEdit)).getText().toString());
        sendDeliveryOrder(form);

        Order stored = new OrderDao(db).getOrder(new OrderDao(db).getUnfinishedOrders(2).get(0).getId());
        assertEquals(4.25, stored.getDeliveryFee(), 0.001);
        // 10.5 is the soup at 6.25 plus the 4.25 fee.
        assertEquals(10.5, stored.getAmount(), 0.001);
    }

    @Test
    public void sentDeliveryOrderShowsAsSentAndIsPaid() throws Exception {
        OrderTakeDeliveryActivity delivery = sendDeliveryOrder();

        // The screen comes back with the stored order: its line is sent, nothing is left to send.
        Intent again = shadowOf(delivery).getNextStartedActivity();
        // After Send, the delivery screen starts itself again with the stored order.
        assertEquals(OrderTakeDeliveryActivity.class.getName(), again.getComponent().getClassName());
        OrderTakeDeliveryActivity sent = Robolectric.buildActivity(OrderTakeDeliveryActivity.class, again)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // Nothing is left waiting to be sent, and the one line is now among the order's current
        // items.
        assertTrue(sent.getOrderingItems().isEmpty());
        assertEquals(1, sent.getCurrentOrderItems().size());

        // Its Pay opens the payment screen, where the order is paid.
        sent.findViewById(ResourceIds.btn_print_order).performClick();
        Intent payment = shadowOf(sent).getNextStartedActivity();
        OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class, payment).setup().get();
        ShadowLooper.idleMainLooper();
        // Its pay button drops a tap within 700 ms of the Send.
        Field lastClick = DebouncedClickListener.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        pay.findViewById(R.id.btnPay).performClick();
        ShadowLooper.idleMainLooper();

        Order stored = new OrderDao(db).getOrder(sent.getOrder().getId());
        // Status 1 with one payment row; the subtotal 6.25 is the soup alone.
        assertEquals(1, stored.getStatus());
        assertEquals(6.25, stored.getSubTotal(), 0.001);
        assertEquals(1, new OrderPaymentDao(db).getPayments(stored.getId()).size());
    }

    @Test
    public void sendThatTheServerDoesNotAnswerKeepsTheOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // Points the app at a server on this device and turns server connection on, so the screens
        // go through PosServer.
        new SettingsStore(context).setServerIp("127.0.0.1");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefServerConnect", true).commit();
        PosServer server = new PosServer(context);
        OrderTakeDeliveryActivity delivery;
        try {
            // The server runs only while the form and the order screen are opened; finally stops
            // it even when opening throws.
            server.start();
            OpDeliveryCustomerActivity form = openDeliveryCustomer();
            ((EditText) form.findViewById(R.id.customerPhone)).setText("5550100");
            ((EditText) form.findViewById(R.id.customerName)).setText("Conti");
            ((EditText) form.findViewById(R.id.customerAddress1)).setText("1 Main Street");
            form.findViewById(R.id.rbDelivery).performClick();
            form.findViewById(R.id.btnConfirm).performClick();
            ShadowLooper.idleMainLooper();
            delivery = openAndAddItem(OrderTakeDeliveryActivity.class, shadowOf(form).getNextStartedActivity());
        } catch (java.io.IOException e) {
            // A server that fails to start fails the test rather than letting it go on.
            throw new AssertionError(e);
        } finally {
            server.stop();
        }

        // The server stops answering before the Send: the screen stays with its unsent line.
        delivery.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // The line is still waiting to be sent, and the screen reports a generic error in a toast.
        assertEquals(1, delivery.getOrderingItems().size());
        assertEquals("Tomato soup", delivery.getOrderingItems().get(0).getItemName());
        assertEquals(delivery.getString(R.string.errorGeneric), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryWithoutCustomerNameIsRefused() {
        // Only the phone is filled and the name is left empty.
        OpDeliveryCustomerActivity form = openDeliveryCustomer();
        ((EditText) form.findViewById(R.id.customerPhone)).setText("5550100");
        form.findViewById(R.id.rbDelivery).performClick();
        form.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();

        // Confirm starts no screen and puts the empty-field error on the name field.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(form.getString(R.string.errorEmpty),
                String.valueOf(((EditText) form.findViewById(R.id.customerName)).getError()));
    }
}
