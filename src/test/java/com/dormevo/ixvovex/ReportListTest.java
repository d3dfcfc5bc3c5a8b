/*
 * Drives the company report screen through its query button and checks the reports that reach the
 * detail fragment's arguments under bundleReport. One test seeds two orders and expects one daily
 * sales report totalling 20. Another seeds two cashiers' orders with lines, tax and a shift,
 * checks six sections, exports CSV from the options menu, and reopens the screen as the staff
 * report. The last signs in through the login screen, voids an order on its order screen and finds
 * it in the void report. Sections are switched on by prefReportCompany_ or prefReportStaff_ keys
 * written before the activity is built.
 */
package com.dormevo.ixvovex;

import static com.dormevo.ixvovex.OrderCheckoutTest.layout;
import static com.dormevo.ixvovex.OrderCheckoutTest.open;
import static com.dormevo.ixvovex.OrderCheckoutTest.pickMenu;
import static com.dormevo.ixvovex.OrderCheckoutTest.tap;
import static com.dormevo.ixvovex.OrderCheckoutTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.ixvovex.fragment.ReportDetailFragment;
import com.dormevo.ixvovex.util.TestDatabase;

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

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dao.DatabaseManager;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import dao.CashCloseOutDao;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * The company reports as the reports menu opens them: the daily sales report, checked in the list
 * and queried for the business day, sums the orders paid in it and is shown in the detail pane;
 * the item, category, tax, void, shift and staff sections group those orders' lines, the detail
 * pane's CSV menu item mails the report as a file, and the staff report keeps to the cashier's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask's background work at once on the calling thread, so idling the main
        // looper delivers query results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        // FileProvider keeps the folders of the first test that shared a file; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Drops the executor override so it does not carry into the next test.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void dailySalesReportSumsThePaidOrders() {
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        // Only these two orders are in the period.
        DatabaseManager.getInstance().openDatabase().delete("rest_order", null, null);
        OrderDao2 orders = new OrderDao2(DatabaseManager.getInstance().openDatabase());
        for (double amount : new double[]{12.5, 7.5}) {
            Order order = new Order();
            order.setStatus(1);
            order.setAmount(amount);
            order.setEndTime(dayStart);
            orders.saveNewOrder(order);
            // A new order has no end time; paying it writes one.
            orders.updateOrderEndTime(order);
        }

        // The daily sales report (the third) is among the sections saved as checked.
        new com.dormevo.ixvovex.util.AppSettings(RuntimeEnvironment.getApplication())
                .putBoolean("prefReportCompany_pref_report_discount", true);
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View picker = activity.getSupportFragmentManager().findFragmentById(ResourceIds.c3).requireView();
        // Clicking the query button in the view of the fragment in c3 runs the report query, and
        // idling the looper then puts the result in the fragment in B3.
        picker.findViewById(R.id.queryButton).performClick();
        ShadowLooper.idleMainLooper();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(ResourceIds.B3);
        assertTrue(String.valueOf(detail), detail instanceof ReportDetailFragment);
        List<Report> reports = detail.requireArguments().getParcelableArrayList("bundleReport");
        // Only one section key was set above, so only one report is expected.
        assertEquals(1, reports.size());
        assertEquals("Daily sales", reports.get(0).getName());
        double total = 0;
        for (ReportItem item : reports.get(0).getReportItems()) {
            total += item.getAmount();
        }
        // The two seeded amounts give 12.5 + 7.5 = 20, compared with a small tolerance for
        // floating point.
        assertEquals(20, total, 0.001);
    }

    /**
     * Appends a line to the order in memory only. The lines are stored later by insertOrderItems
     * with the order's id. Status 1 is the value the test expects under Voided items.
     */
    private static void line(Order order, String name, String category, double qty, double price, int status) {
        OrderItem item = new OrderItem();
        item.setItemName(name);
        item.setCategoryName(category);
        item.setQty(qty);
        item.setPrice(price);
        item.setStatus(status);
        order.getOrderItems().add(item);
    }

    /**
     * Maps item name to amount across every report with the given name. A missing report gives an
     * empty map, and a repeated item name keeps the last amount put.
     */
    private static Map<String, Double> amounts(List<Report> reports, String name) {
        Map<String, Double> amounts = new HashMap<>();
        for (Report report : reports) {
            if (report.getName().equals(name)) {
                for (ReportItem item : report.getReportItems()) {
                    amounts.put(item.getName(), item.getAmount());
                }
            }
        }
        return amounts;
    }

    @Test
    public void sectionsGroupThePaidOrdersAndExportAndStaffKeepsToCashier() throws Exception {
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        android.database.sqlite.SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Clearing orders, lines and shift records keeps every section down to the rows seeded
        // here.
        db.delete("rest_order", null, null);
        db.delete("rest_order_item", null, null);
        db.delete("rest_cash_close_out", null, null);
        CashCloseOut shift = new CashCloseOut();
        // The shift starts at the day's start: the first ten characters of dayStart are its date,
        // and everything after index 10 is its time.
        shift.setStartDate(dayStart.substring(0, 10));
        shift.setStartTime(dayStart.substring(11));
        new CashCloseOutDao(db).add(shift);

        OrderDao2 orders = new OrderDao2(db);
        Order anna = new Order();
        line(anna, "Soup", "Starters", 2, 5, 0);
        line(anna, "Steak", "Mains", 1, 10, 0);
        // Wine is the only line with status 1. It is left out of item and category sales and
        // appears only under Voided items, at 1 × 8 = 8.
        line(anna, "Wine", "Drinks", 1, 8, 1);
        // The live lines give 2 × 5 + 1 × 10 = 20, plus the 2 of GST, so the amount is 22; the
        // voided 8 is not counted.
        anna.setAmount(22);
        anna.setTax1Name("GST");
        // 2 charged on 20 taxed: the tax section sums the tax charged.
        anna.setTax1Amt(2);
        anna.setTax1TotalAmt(20);
        anna.setCashierName("anna");
        Order ben = new Order();
        line(ben, "Soup", "Starters", 1, 5, 0);
        ben.setAmount(5);
        ben.setCashierName("ben");
        for (Order order : new Order[]{anna, ben}) {
            orders.saveNewOrder(order);
            // Lines are inserted after saveNewOrder, because only then does the order have the id
            // the lines are linked to.
            new OrderItemDao(db).insertOrderItems(order.getOrderItems(), order.getId(), 0);
            order.setStatus(1);
            order.setEndTime(dayStart);
            // Status and end time are set after the save and are written by updateOrderTotals,
            // which puts both orders in the day with status 1.
            orders.updateOrderTotals(order);
        }

        com.dormevo.ixvovex.util.AppSettings settings =
                new com.dormevo.ixvovex.util.AppSettings(RuntimeEnvironment.getApplication());
        // Item sales, category sales, tax, voided items, shift sales and employee sales.
        for (String key : new String[]{"pref_report_sales", "pref_report_payment", "pref_report_cashout",
                "pref_report_Statistics", "pref_report_table_sales", "pref_report_staff_salary"}) {
            settings.putBoolean("prefReportCompany_" + key, true);
        }
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().findFragmentById(ResourceIds.c3).requireView()
                .findViewById(R.id.queryButton).performClick();
        ShadowLooper.idleMainLooper();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(ResourceIds.B3);
        List<Report> reports = detail.requireArguments().getParcelableArrayList("bundleReport");
        // Six section keys were set, so six reports are expected, one for each.
        assertEquals(6, reports.size());
        // Soup adds up both orders' lines, 2 × 5 from anna and 1 × 5 from ben, to give 15; Steak
        // is anna's 1 × 10.
        assertEquals(Map.of("Soup", 15.0, "Steak", 10.0), amounts(reports, "Item sales"));
        assertEquals(Map.of("Starters", 15.0, "Mains", 10.0), amounts(reports, "Category sales"));
        assertEquals(Map.of("GST", 2.0), amounts(reports, "Tax"));
        assertEquals(Map.of("Wine", 8.0), amounts(reports, "Voided items"));
        // The shift is keyed by its start, with the date and time joined back into dayStart, and
        // holds both orders: 22 + 5 = 27.
        assertEquals(Map.of(dayStart, 27.0), amounts(reports, "Shift sales"));
        // Each order counts for its cashier name at its full amount, so anna's figure includes her
        // tax.
        assertEquals(Map.of("anna", 22.0, "ben", 5.0), amounts(reports, "Employee sales"));

        // The CSV menu item starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(ViewIds.menuCsv, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The file sits in the cache directory and is named after the day, with the dashes of the
        // date turned into underscores.
        File csv = new File(activity.getCacheDir(), "Report_" + dayStart.substring(0, 10).replace('-', '_') + ".csv");
        assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("Steak"));

        // The staff report, opened for the cashier, covers only her orders.
        com.dormevo.pos.bean.User cashier = new com.dormevo.pos.bean.User();
        cashier.setAccount("anna");
        // A role without the right to pick other staff.
        cashier.setRole(99);
        POSApp.getInstance().setCurrentUser(cashier);
        settings.putBoolean("prefReportStaff_pref_report_sales", true);
        // bundleReportType 1 opens the screen as the staff report, whose sections come from the
        // prefReportStaff_ key set just above.
        Intent staff = new Intent(activity, ReportListActivity.class).putExtra("bundleReportType", 1);
        ReportListActivity staffReport = Robolectric.buildActivity(ReportListActivity.class, staff).setup().get();
        ShadowLooper.idleMainLooper();
        staffReport.getSupportFragmentManager().findFragmentById(ResourceIds.c3).requireView()
                .findViewById(R.id.queryButton).performClick();
        ShadowLooper.idleMainLooper();
        List<Report> own = staffReport.getSupportFragmentManager().findFragmentById(ResourceIds.B3)
                .requireArguments().getParcelableArrayList("bundleReport");
        // Only anna's lines count: Soup at 2 × 5 = 10 and Steak at 10. Ben's Soup is left out, and
        // the voided Wine stays excluded.
        assertEquals(Map.of("Soup", 10.0, "Steak", 10.0), amounts(own, "Item sales"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void voidReportListsTheOrderVoidedOnItsOrderScreen() throws Exception {
        // A fresh database seeded with a single Food item, Soup at 6.25, which is what the order
        // below adds.
        SQLiteDatabase db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        TestDatabase.seed(db, "Food", TestDatabase.item("Soup", 6.25));
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ShadowLooper.idleMainLooper();
        // Each digit is pressed through the button whose id name is buttonDigit followed by that
        // digit, looked up at run time.
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog shown after sign-in is closed with its done button before the table screen is
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        OrderTableActivity main = open(OrderTableActivity.class, shadowOf(login).getNextStartedActivity());
        loginScreen.pause();

        // An order at the fresh install's first table is sent, opened again and voided from its More.
        RecyclerView map = main.findViewById(ResourceIds.recyclerView);
        tap(map.findViewHolderForAdapterPosition(0).itemView);
        Dialog guests = ShadowDialog.getLatestDialog();
        // The guest dialog is measured and laid out at 1280 × 800 so its list creates view
        // holders; otherwise findViewHolderForAdapterPosition returns null.
        layout(guests.getWindow().getDecorView(), 1280, 800);
        tap(((RecyclerView) guests.findViewById(ViewIds.recyclerView)).findViewHolderForAdapterPosition(1).itemView);
        OrderTakeActivity order = open(OrderTakeActivity.class, shadowOf(main).getNextStartedActivity());
        tapItem(order, 0);
        tap(order.findViewById(ResourceIds.btnSend));
        // The table screen is laid out again so the table's view holder exists for the second tap,
        // which reopens the sent order.
        layout(main.getWindow().getDecorView(), 1280, 800);
        tap(map.findViewHolderForAdapterPosition(0).itemView);
        order = open(OrderTakeActivity.class, shadowOf(main).getNextStartedActivity());
        pickMenu(order.findViewById(ResourceIds.btnMore), "Void order");
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.noteEdt)).setText("Wrong table");
        tap(reason.findViewById(R.id.button1));
        Order voided = new OrderDao(db).getOrder(1);
        // After the void, the first order is stored with status 2.
        assertEquals(2, voided.getStatus());

        // The table list's More > Void report lists it for today's business hours.
        TableListActivity tables = open(TableListActivity.class, new Intent(main, TableListActivity.class));
        pickMenu(tables.findViewById(R.id.menu_more), "Void report");
        ReportVoidActivity report = open(ReportVoidActivity.class, shadowOf(tables).getNextStartedActivity());
        RecyclerView list = report.findViewById(ViewIds.recyclerView);
        // The void report holds exactly one row, and its invoice text matches the voided order's
        // invoice number.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(voided.getInvoiceNum(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(ViewIds.invoiceText)).getText().toString());
    }
}
