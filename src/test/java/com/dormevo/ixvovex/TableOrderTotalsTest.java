/*
 * Logs in on the login screen, then drives table orders from the table map it starts, through the
 * order screen, its items page and the payment screen. Stored orders are checked through OrderDao.
 * setUp sets an 8 % tax and seeds Coffee 3.50, Tea 2.50, Soup 6.25 and a non-discountable Wine
 * 6.00, which the tests reach by menu grid positions 0 to 3. It also adds three tables in one
 * group. openTable, sendOrder and openPayment are the shared steps: a free table is opened, items
 * are tapped and sent, and the same table is opened again to edit or pay. Each expected total is
 * traced from these prices and compared to within 0.001.
 */
package com.dormevo.ixvovex;

import static com.dormevo.ixvovex.OrderCheckoutTest.layout;
import static com.dormevo.ixvovex.OrderCheckoutTest.open;
import static com.dormevo.ixvovex.OrderCheckoutTest.pickMenu;
import static com.dormevo.ixvovex.OrderCheckoutTest.tap;
import static com.dormevo.ixvovex.OrderCheckoutTest.tapItem;
import static com.dormevo.ixvovex.OrderCheckoutTest.taxed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.fragment.OrderDetailFragment2;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.dao.CompanyDao;
import app.dao.OrderDao;
import app.dao.TableDao;
import dao.TableGroupDao;

/**
 * Table orders from the table map that the admin's login opens, with items taxed at the company's
 * 8 %: a sent order opened again is paid from its Pay entry; voiding a line, adding items, a
 * discount typed on the payment screen, a merge and a split by seat each leave stored amounts and
 * taxes that match the lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TableOrderTotalsTest {

    private Context context;
    private SQLiteDatabase db;
    private OrderTableActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth permissions up front, so screens that check them at runtime find
        // them granted.
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        db = TestDatabase.fresh(context);
        Company company = POSApp.getInstance().getCompany();
        // Tax 1 at 8 % is the rate every expected tax below is computed from.
        company.setTaxEnable(true);
        company.setTax1(8);
        company.setTax1Name("Tax");
        new CompanyDao(db).update(company);
        Item wine = taxed("Wine", 6);
        // Wine takes no discount, which the test of a discount over several lines relies on.
        wine.setDiscountable(false);
        TestDatabase.seed(db, "Food", taxed("Coffee", 3.5), taxed("Tea", 2.5), taxed("Soup", 6.25), wine);
        TableGroupDao groups = new TableGroupDao(db);
        groups.deleteAll();
        // Tables are cleared so H1, H2 and H3 hold map positions 0 to 2; the tests read positions
        // 0 and 1 back as table ids 1 and 2.
        new TableDao(db).deleteAll();
        TableGroup hall = new TableGroup();
        hall.setName("Hall");
        groups.add(hall);
        for (String name : new String[]{"H1", "H2", "H3"}) {
            Table table = new Table();
            table.setName(name);
            table.setTableGroupId(groups.findAll().get(0).getTableGroupId());
            new TableDao(db).add(table);
        }

        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ShadowLooper.idleMainLooper();
        // Presses the digit buttons by resource name, buttonDigit0 for each of the six characters,
        // then Next.
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // Dismisses the dialog the login shows before it starts the table map.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        main = open(OrderTableActivity.class, shadowOf(login).getNextStartedActivity());
        // Pauses the login screen once the map is open, leaving the map as the screen in front.
        loginScreen.pause();
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /** Taps the table on the map: a free one asks for the guests, a taken one opens its order. */
    private OrderTakeActivity openTable(int position, boolean free) throws Exception {
        // Lays out the map first, so its view holders exist.
        layout(main.getWindow().getDecorView(), 1280, 800);
        RecyclerView map = main.findViewById(ResourceIds.recyclerView);
        tap(map.findViewHolderForAdapterPosition(position).itemView);
        if (free) {
            Dialog guests = ShadowDialog.getLatestDialog();
            layout(guests.getWindow().getDecorView(), 1280, 800);
            RecyclerView counts = guests.findViewById(ViewIds.recyclerView);
            // Picks the guest count at position 1 of the guests dialog; the split test counts this
            // as two guests.
            tap(counts.findViewHolderForAdapterPosition(1).itemView);
        }
        // Free or taken, the tap ends in the order screen, taken from the map's next started
        // activity.
        return open(OrderTakeActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** A new order at the table with the items at the grid positions, sent to the kitchen. */
    private void sendOrder(int table, int... items) throws Exception {
        OrderTakeActivity order = openTable(table, true);
        for (int item : items) {
            tapItem(order, item);
        }
        tap(order.findViewById(ResourceIds.btnSend));
    }

    private Order stored(int table) {
        // Exactly one open order is expected for the table; any other count fails here, before
        // totals are compared.
        List<Order> open = new OrderDao(db).getOpenOrdersByTable(table);
        assertEquals(1, open.size());
        return open.get(0);
    }

    /**
     * Compares the stored subtotal, first tax and amount, each within 0.001, which absorbs
     * floating-point error but not a cent of difference.
     */
    private static void assertTotals(Order order, double subTotal, double tax, double amount) {
        assertEquals(subTotal, order.getSubTotal(), 0.001);
        assertEquals(tax, order.getTax1Amt(), 0.001);
        assertEquals(amount, order.getAmount(), 0.001);
    }

    /**
     * Searches the fragment tree depth first, each fragment before its children, and returns the
     * first items page found, or null if there is none.
     */
    private static OrderDetailFragment2 itemsPage(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof OrderDetailFragment2) {
                return (OrderDetailFragment2) fragment;
            }
            OrderDetailFragment2 child = itemsPage(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private OrderPaymentActivity openPayment(OrderTakeActivity order) throws Exception {
        // For an order already sent, the print button reads Pay; the assertion fails early if it
        // does not.
        Button pay = order.findViewById(ResourceIds.btn_print_order);
        assertEquals("Pay", pay.getText().toString());
        tap(pay);
        return open(OrderPaymentActivity.class, shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void reopenedOrderIsPaidFromItsPayEntry() throws Exception {
        sendOrder(0, 0, 2);
        OrderTakeActivity order = openTable(0, false);
        // Opened again, the order keeps its tax: 9.75 and 8 %.
        assertEquals("$10.53", ((TextView) order.findViewById(ResourceIds.tv_amount)).getText().toString());

        tap(openPayment(order).findViewById(R.id.btnPay));
        // Order 1 is the only order this test made; status 1 is the value the test expects once it
        // is paid.
        Order paid = new OrderDao(db).getOrder(1);
        assertEquals(1, paid.getStatus());
        // 8 % of 9.75 is 0.78, so the amount is 9.75 + 0.78 = 10.53.
        assertTotals(paid, 9.75, 0.78, 10.53);
    }

    @Test
    public void voidedLineLeavesTheStoredTotals() throws Exception {
        sendOrder(0, 0, 2);
        FragmentActivity order = openTable(0, false);
        // The items page may sit inside another fragment, hence the search through child fragment
        // managers.
        OrderDetailFragment2 page = itemsPage(order.getSupportFragmentManager().getFragments());
        ExpandableListView lines = page.getView().findViewById(ResourceIds.list_items);
        lines.performItemClick(null, 0, 0);
        tap(page.getView().findViewById(ResourceIds.btn_note));
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(ResourceIds.etCancelReason)).setText("Spilled");
        tap(reason.findViewById(R.id.button1));

        // The coffee is voided; the soup is left: 6.25 and 8 %.
        assertTotals(stored(1), 6.25, 0.5, 6.75);
    }

    @Test
    public void lineDiscountTypedAsAnAmountIsStored() throws Exception {
        sendOrder(0, 0, 2);
        FragmentActivity order = openTable(0, false);
        OrderDetailFragment2 page = itemsPage(order.getSupportFragmentManager().getFragments());
        ExpandableListView lines = page.getView().findViewById(ResourceIds.list_items);
        lines.performItemClick(null, 0, 0);
        tap(page.getView().findViewById(ResourceIds.btn_discount));
        Dialog discount = ShadowDialog.getLatestDialog();
        EditText amount = discount.findViewById(ResourceIds.etDiscountAmount);
        // Types 1.50 into the focused, emptied field one character at a time, as keys would
        // arrive, instead of setting the whole text at once.
        amount.requestFocus();
        amount.setText("");
        amount.append("1");
        amount.append(".");
        amount.append("5");
        ((EditText) discount.findViewById(ResourceIds.etDiscountReason)).setText("Staff");
        tap(discount.findViewById(R.id.button1));

        // The coffee's line takes the 1.50 typed.
        assertEquals(1.5, new app.dao.OrderItemDao(db).getOrderItems(1).get(0).getDiscountAmt(), 0.001);
    }

    @Test
    public void addedItemsAreInTheStoredTotals() throws Exception {
        sendOrder(0, 0, 2);
        OrderTakeActivity order = openTable(0, false);
        // Tea, at position 1, adds 2.50: subtotal 12.25, tax 0.98, amount 13.23.
        tapItem(order, 1);
        tap(order.findViewById(ResourceIds.btnSend));

        assertTotals(stored(1), 12.25, 0.98, 13.23);
    }

    @Test
    public void discountTypedOnThePaymentScreenIsStored() throws Exception {
        sendOrder(0, 0, 2);
        OrderPaymentActivity payment = openPayment(openTable(0, false));
        tap(payment.findViewById(R.id.btnDiscount));
        Dialog discount = ShadowDialog.getLatestDialog();
        EditText percent = discount.findViewById(R.id.percentEdit);
        // Types 10 into the percent field one character at a time, as in the line discount test.
        percent.requestFocus();
        percent.setText("");
        percent.append("1");
        percent.append("0");
        ((EditText) discount.findViewById(R.id.reasonEdit)).setText("Staff");
        tap(discount.findViewById(R.id.button1));

        Order order = stored(1);
        // 10 % of 9.75 is 0.975, stored rounded to 0.98.
        assertEquals(10, order.getDiscountPercentage(), 0.001);
        // 9.75 - 0.98 = 8.77; its 8 % is 0.7016, so 0.70, and 8.77 + 0.70 = 9.47, while the
        // subtotal stays 9.75.
        assertEquals(0.98, order.getDiscountAmt(), 0.001);
        // The tax is on the discounted 8.77.
        assertTotals(order, 9.75, 0.7, 9.47);
    }

    @Test
    public void discountLeavesTheTaxOfLinesItDoesNotReduce() throws Exception {
        // Coffee and wine: 3.50 + 6.00 = 9.50.
        sendOrder(0, 0, 3);
        OrderPaymentActivity payment = openPayment(openTable(0, false));
        tap(payment.findViewById(R.id.btnDiscount));
        Dialog discount = ShadowDialog.getLatestDialog();
        ((EditText) discount.findViewById(R.id.percentEdit)).setText("10");
        ((EditText) discount.findViewById(R.id.reasonEdit)).setText("Staff");
        tap(discount.findViewById(R.id.button1));

        // Only the coffee takes the 10 %: 0.35 off, and the tax is on 9.50 - 0.35.
        Order order = stored(1);
        assertEquals(0.35, order.getDiscountAmt(), 0.001);
        // 9.50 - 0.35 = 9.15 taxed at 8 % is 0.732, so 0.73, and 9.15 + 0.73 = 9.88; the subtotal
        // stays 9.50.
        assertTotals(order, 9.5, 0.73, 9.88);
    }

    @Test
    public void mergedOrderHasTheTotalsOfItsLines() throws Exception {
        // Coffee at H1 and soup at H2, each as an order of its own.
        sendOrder(0, 0);
        sendOrder(1, 2);
        OrderTakeActivity order = openTable(0, false);
        pickMenu(order.findViewById(ResourceIds.btnMore), "Merge into another order");
        Dialog orders = ShadowDialog.getLatestDialog();
        // Lays out the orders dialog at 800 by 600 so its list binds holders.
        layout(orders.getWindow().getDecorView(), 800, 600);
        RecyclerView list = orders.findViewById(ViewIds.orderList);
        // Picks the first order listed as the merge target, then confirms in the dialog that
        // follows.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.orderText));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));

        List<Order> open = new OrderDao(db).getOpenOrdersByTable(1);
        // Collects the open orders of both tables, so the check holds whichever order remains:
        // exactly one, with 3.50 + 6.25 = 9.75.
        open.addAll(new OrderDao(db).getOpenOrdersByTable(2));
        assertEquals(1, open.size());
        assertTotals(open.get(0), 9.75, 0.78, 10.53);
    }

    @Test
    public void splitBySeatGivesEachSeatTheTaxOfItsLines() throws Exception {
        sendOrder(0, 0, 2);
        // The table options come with the end of day report (Settings).
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("prefUseEndOfDayReport", true).commit();
        pickMenu(main.findViewById(ViewIds.btnMore), "Table options");
        // The options dialog is a DialogFragment added under the tag dialog.
        DialogFragment options = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        tap(options.getDialog().findViewById(ResourceIds.btnUnpaidOrders));
        OpUnpaidOrderActivity unpaid = open(OpUnpaidOrderActivity.class, shadowOf(main).getNextStartedActivity());
        Fragment orders = unpaid.getSupportFragmentManager().findFragmentById(ResourceIds.leftFragment);
        RecyclerView rows = orders.getView().findViewById(ViewIds.recyclerView);
        // Opens the first unpaid row; its receipt button then offers the split by seat.
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        Button split = unpaid.findViewById(ViewIds.receiptButton);
        assertEquals("Split by seat", split.getText().toString());
        tap(split);
        OpSplitOrderActivity seats = open(OpSplitOrderActivity.class, shadowOf(unpaid).getNextStartedActivity());
        // Splits evenly among the order's guests and saves; the looper is idled so the save's
        // posted work runs before the orders are read.
        shadowOf(seats).clickMenuItem(ResourceIds.menuSplitEvenly);
        shadowOf(seats).clickMenuItem(ResourceIds.menuSave);
        ShadowLooper.idleMainLooper();

        // Two guests: each has half of 9.75, 4.88, and its 8 %.
        List<Order> open = new OrderDao(db).getOpenOrdersByTable(1);
        assertEquals(2, open.size());
        for (Order seat : open) {
            // 9.75 / 2 = 4.875, rounded to 4.88; its 8 % gives 0.39, for an amount of 5.27 per
            // seat.
            assertTotals(seat, 4.88, 0.39, 5.27);
        }
    }
}
