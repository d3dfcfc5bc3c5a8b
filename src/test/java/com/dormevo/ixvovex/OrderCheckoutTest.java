/*
 * Drives the quick service and retail order screens from end to end under Robolectric, against a
 * fresh database seeded with two items taxed at 8 %, and checks what the payment step stores.
 * setUp prepares the database, the trial date and the company tax. Each test opens its main screen
 * through openMainScreen, adds items with tapItem, follows each started intent with open, and
 * checks the stored order with assertPaid. The static helpers tap, layout, open and pickMenu
 * follow one sequence: act, idle the main looper so that posted work runs, then lay the window out
 * so lists have bound rows to find.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;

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

import java.lang.reflect.Field;

import app.dao.CompanyDao;
import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;

/**
 * Quick service and retail orders as their main screens take them, with items taxed at the
 * company's 8 %: the pane's Pay (and quick service's more > Checkout) opens the payment screen
 * with the order, which stores it paid; an order held from the hold button is recalled from the
 * held orders button and paid; an order with a customer goes on pay later from the payment
 * screen's more menu and is listed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderCheckoutTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Runs the background work of every AsyncTask on the calling thread, so stored rows and UI
        // updates are in place as soon as a tap returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // A fresh install runs in the trial, in which the features are open.
        new app.ui.helpers.LicenseManager(context).saveInstalledDate(common.TimeUtil.getCurrentDate());
        // Tax 1 is set on the app's company object and then written to the database with
        // CompanyDao; the items seeded below point at it through tax id 1, set in taxed.
        Company company = POSApp.getInstance().getCompany();
        company.setTaxEnable(true);
        company.setTax1(8);
        company.setTax1Name("Tax");
        new CompanyDao(db).update(company);
        TestDatabase.seed(db, "Drinks", taxed("Coffee", 3.5), taxed("Tea", 2.5));
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the executor override so that later test classes get normal AsyncTask behaviour.
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /** An item as the item screen saves it: discountable, with the company's first tax. */
    static Item taxed(String name, double price) {
        Item item = TestDatabase.item(name, price);
        item.setTax1Id(1);
        item.setDiscountable(true);
        return item;
    }

    /** A tap as the user makes it, after the click windows that drop quick second taps. */
    static void tap(View view) throws Exception {
        // Each of these listener classes keeps a static lastClickTime. Setting it to 0 makes the
        // next click look long after the previous one, so back-to-back taps in a test are not
        // dropped.
        for (Class<?> listener : new Class<?>[]{com.dormevo.ixvovex.util.DebouncedClickListener.class,
                app.ui.helpers.DebouncedClickListener.class, com.dormevo.ixvovex.util.DebouncedMenuItemListener.class}) {
            Field lastClick = listener.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        }
        // performClick would run on a hidden view as well, so this check makes a test fail when it
        // taps something off screen.
        assertTrue("tapped a view the user cannot see: " + view, view.isShown());
        view.performClick();
        // Idling runs the work that the click posted to the main looper before the test looks at
        // the result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Exact width and height specs run measure and layout on the whole tree at once. RecyclerView
     * creates and binds rows only during layout, so findViewHolderForAdapterPosition needs this
     * first.
     */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails early, before Robolectric builds the screen, if the started intent targets a
        // different activity than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The decor view is laid out at 1280 by 800 so that rows and buttons exist for the lookups
        // that follow.
        layout(activity.getWindow().getDecorView(), 1280, 800);
        return activity;
    }

    /** Opens the more menu of the button and picks the entry of the title. */
    static void pickMenu(View button, String title) throws Exception {
        tap(button);
        // The more menu shows as a popup window, and its content is searched for the ListView that
        // holds the entries.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView entries = findList(content);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // An entry matches when its adapter item's text equals the title exactly, for example
            // "Checkout". The first match is clicked and later entries are not checked.
            if (title.equals(String.valueOf(entries.getAdapter().getItem(i)))) {
                entries.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Searches the view tree depth-first and returns the first ListView met, or null when the tree
     * has none.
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

    static void tapItem(Activity activity, int position) throws Exception {
        RecyclerView grid = activity.findViewById(ResourceIds.rvItem);
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
        // The tap puts a line on the order pane, so the window is laid out again before the next
        // lookup.
        layout(activity.getWindow().getDecorView(), 1280, 800);
    }

    private <T extends BaseOrderActivity> T openMainScreen(String mode, Class<T> screen) {
        // commit writes the mode synchronously, so FeatureUtil.openMainScreen can read it on the
        // next line; the mode picks which main screen it starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FeatureUtil.PREF_ORDER_MODE, mode).commit();
        // A plain Activity is built only to start the main screen from; the intent it started is
        // then opened with open.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureUtil.openMainScreen(login);
        return open(screen, shadowOf(login).getNextStartedActivity());
    }

    /** The pane's Pay, then the payment screen's pay button with the amount it offers. */
    private void pay(BaseOrderActivity screen) throws Exception {
        tap(screen.findViewById(ViewIds.btnPay));
        OrderPaymentActivity payment = open(OrderPaymentActivity.class, shadowOf(screen).getNextStartedActivity());
        tap(payment.findViewById(R.id.btnPay));
    }

    private void assertPaid(double subTotal, double tax, double amount, int lines) {
        // Order id 1 is the first order in the fresh database that each test gets. Status 1 is the
        // value these tests expect for a paid order, and amounts are compared within 0.001.
        Order stored = new OrderDao(db).getOrder(1);
        assertEquals(1, stored.getStatus());
        assertEquals(subTotal, stored.getSubTotal(), 0.001);
        assertEquals(tax, stored.getTax1Amt(), 0.001);
        assertEquals(amount, stored.getAmount(), 0.001);
        assertEquals(lines, new OrderItemDao(db).getOrderItems(1).size());
    }

    @Test
    public void quickServiceOrderIsPaid() throws Exception {
        OrderTakeQuickServiceActivity screen = openMainScreen(FeatureUtil.ORDER_MODE_QUICK_SERVICE,
                OrderTakeQuickServiceActivity.class);
        tapItem(screen, 0);
        // The more menu's checkout; the pane's Pay is taken below.
        pickMenu(screen.findViewById(R.id.menuButton4), "Checkout");
        OrderPaymentActivity payment = open(OrderPaymentActivity.class, shadowOf(screen).getNextStartedActivity());
        tap(payment.findViewById(R.id.btnPay));
        // Position 0 is Coffee at 3.5: tax is 8 % of 3.5 = 0.28, and the total is 3.5 + 0.28 =
        // 3.78, on one line.
        assertPaid(3.5, 0.28, 3.78, 1);
    }

    @Test
    public void retailOrderIsPaid() throws Exception {
        OrderTakeRetailActivity screen = openMainScreen(FeatureUtil.ORDER_MODE_RETAIL, OrderTakeRetailActivity.class);
        tapItem(screen, 1);
        pay(screen);
        // Position 1 is Tea at 2.5: tax is 2.5 × 0.08 = 0.2, and the total is 2.7.
        assertPaid(2.5, 0.2, 2.7, 1);
    }

    @Test
    public void heldOrderIsRecalledAndPaid() throws Exception {
        OrderTakeQuickServiceActivity screen = openMainScreen(FeatureUtil.ORDER_MODE_QUICK_SERVICE,
                OrderTakeQuickServiceActivity.class);
        tapItem(screen, 0);
        tapItem(screen, 1);
        // On this screen the view with id payButton acts as the hold button, and the assertion
        // pins its Hold label.
        Button hold = screen.findViewById(R.id.payButton);
        assertEquals("Hold", hold.getText().toString());
        tap(hold);
        // The hold asks for a name in a dialog; H1 is typed in and button1 confirms it.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(ResourceIds.textInput)).setText("H1");
        tap(name.findViewById(R.id.button1));

        // The hold ends the order: the main screen opens again, empty.
        OrderTakeQuickServiceActivity next = open(OrderTakeQuickServiceActivity.class,
                shadowOf(screen).getNextStartedActivity());
        assertEquals(0, next.getOrderingItems().size());
        // The held orders button opens a dialog listing held orders. Its list is laid out so that
        // row 0 exists, and tapping that row's layout recalls the order with both of its lines.
        tap(next.findViewById(R.id.holdButton));
        RecyclerView holds = ShadowDialog.getLatestDialog().findViewById(ResourceIds.recyclerView);
        layout(holds, 800, 600);
        tap(holds.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.holdRowLayout));
        assertEquals(2, next.getOrderingItems().size());

        pay(next);
        // Coffee 3.5 + Tea 2.5 = 6, tax 0.48, total 6.48, with two stored lines.
        assertPaid(6, 0.48, 6.48, 2);
    }

    @Test
    public void payLaterOrderIsListed() throws Exception {
        CustomerDao customers = new CustomerDao(db);
        // Removing every customer first leaves Anna as the only one, so row 0 of the picker is
        // hers.
        customers.deleteAll();
        Customer anna = new Customer();
        anna.setName("Anna");
        customers.insert(anna);
        OrderTakeQuickServiceActivity screen = openMainScreen(FeatureUtil.ORDER_MODE_QUICK_SERVICE,
                OrderTakeQuickServiceActivity.class);
        tapItem(screen, 0);
        Button customer = screen.findViewById(R.id.customerButton2);
        tap(customer);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(ResourceIds.recyclerView);
        layout(list, 800, 600);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // Row 0 is picked and button1 confirms it; the customer button then shows the chosen name.
        tap(picker.findViewById(R.id.button1));
        assertEquals("Anna", customer.getText().toString());

        tap(screen.findViewById(ViewIds.btnPay));
        OrderPaymentActivity payment = open(OrderPaymentActivity.class, shadowOf(screen).getNextStartedActivity());
        // The wide screen shows the more menu's entries as buttons in its bottom row.
        Button payLaterButton = ((View) payment.findViewById(R.id.btnPayment).getParent()).findViewById(R.id.btnCustomer);
        assertEquals("Pay later", payLaterButton.getText().toString());
        tap(payLaterButton);
        // Pay later stores the order with status 5, not the paid status 1 that assertPaid expects.
        assertEquals(5, new OrderDao(db).getOrder(1).getStatus());

        // The order screen opens again, empty; its more menu lists the orders on pay later.
        OrderTakeQuickServiceActivity next = open(OrderTakeQuickServiceActivity.class,
                shadowOf(screen).getNextStartedActivity());
        pickMenu(next.findViewById(R.id.menuButton4), "Pay later");
        OpPayLaterActivity payLater = open(OpPayLaterActivity.class, shadowOf(next).getNextStartedActivity());
        RecyclerView orders = payLater.findViewById(ResourceIds.recyclerView);
        // There is one entry: the order just put on pay later.
        assertEquals(1, orders.getAdapter().getItemCount());
    }
}
