/*
 * Each test starts from the main table screen, reached through a real login, and opens further
 * screens the way a user would, checking texts, rows, stored values or started intents. Setup
 * grants the Bluetooth permissions, opens a fresh database, saves today as the install date,
 * enters six zeros on the login keypad, confirms the dialog that follows and builds
 * OrderTableActivity from the intent the login started. Helpers lay views out at the configured
 * 1280×800 so lists bind their rows, join the visible texts of a view tree with '|', and pick more
 * menu entries by item id. AsyncTask work runs inline and the main looper is idled after each
 * action, so posted work completes before the assertions. Tests write the data a screen must show
 * straight into the database through the DAOs.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.ixvovex.fragment.ModifierSelectFragment;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.WorkTime;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.dao.OrderDao2;
import app.dialog2.CourseSettingsDialog;
import app.settings.TableSettingsFragment;
import app.ui.ReceiptPreferenceFragment;
import app.dao.OrderItemDao;
import db.WorkTimeDao;
import app.resources2.MenuIds;

/**
 * Screens that the main screen's menus open, read as the user sees them: each opens from the
 * admin's login and shows its rows with the texts and views that its layouts hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ScreenResourcesTest {

    /**
     * The fresh database of the current test, used by the tests that seed rows or read them back.
     */
    private SQLiteDatabase db;
    /**
     * The main screen built at the end of setUp. moreMenu and openSettings tap its buttons and
     * read the intents it starts.
     */
    private OrderTableActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // The permissions are granted before any screen starts, so no permission request
        // interrupts the flows below.
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        db = TestDatabase.fresh(context);
        // A fresh install runs in the trial, in which the features are open.
        new app.ui.helpers.LicenseManager(context).saveInstalledDate(common.TimeUtil.getCurrentDate());

        // setup() runs the login screen through create, start and resume.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ShadowLooper.idleMainLooper();
        // Each digit's button is looked up by resource name, so the six characters press
        // buttonDigit0 six times.
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // A dialog is expected after Next. Its done button lets the login go on and start the main
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        // The intent the login started, used below to build the main screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Pausing the login screen copies what the system does when another activity comes on top.
        loginScreen.pause();
        main = Robolectric.buildActivity(OrderTableActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /** Taps the main screen's more button, picks the entry and returns the screen it starts. */
    private Intent moreMenu(int item) throws Exception {
        // The menu takes no second tap within 300 ms; the user's taps here are further apart.
        Field lastTap = com.dormevo.ixvovex.util.DebouncedMenuItemListener.class.getDeclaredField("lastClickTime");
        // The field is private and static, so reflection must make it writable and is passed null
        // for the instance.
        lastTap.setAccessible(true);
        // With the last tap at time 0, any current time lies far outside the 300 ms window, so a
        // second moreMenu call in the same test is also taken.
        lastTap.set(null, 0L);
        main.findViewById(ViewIds.btnMore).performClick();
        ShadowLooper.idleMainLooper();
        // The popup's content is a ListView whose adapter items are MenuItems, which lets entries
        // be matched by id.
        android.widget.ListView entries = (android.widget.ListView) shadowOf(
                RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) entries.getAdapter().getItem(i)).getItemId() == item) {
                // Every entry with the id is clicked; the loop does not stop at the first match.
                entries.performItemClick(null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        // When no entry has the id, nothing starts and the test fails here.
        assertNotNull(started);
        return started;
    }

    /**
     * Reads only the rows the list has created, so the list must be laid out first.
     */
    private static String texts(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), all);
        }
        return all.toString();
    }

    /**
     * A visible TextView, including an EditText or Button since both extend it, adds its text and
     * a '|'. A hidden TextView adds nothing, and group visibility is not checked. A row holding
     * "Soup" and "2" adds "Soup|2|".
     */
    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), all);
            }
        }
    }

    @Test
    public void companyReportAndWorkingHoursListTheirRows() throws Exception {
        // The first element of the business-hours range is the start of the current business day.
        // Both the order's end time and the shift's times use it.
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        Order order = new Order();
        OrderItem soup = new OrderItem();
        soup.setItemName("Soup");
        soup.setCategoryName("Starters");
        // Two at 5 gives the amount of 10 set on the order below.
        soup.setQty(2);
        soup.setPrice(5);
        order.getOrderItems().add(soup);
        order.setAmount(10);
        new OrderDao2(db).saveNewOrder(order);
        // The lines need the order id that saveNewOrder set on the order.
        new OrderItemDao(db).insertOrderItems(order.getOrderItems(), order.getId(), 0);
        // Status and end time are set after the insert and written with updateOrderTotals.
        order.setStatus(1);
        order.setEndTime(dayStart);
        new OrderDao2(db).updateOrderTotals(order);

        Intent reports = moreMenu(ViewIds.menuCompanyReport);
        ReportListActivity reportList = Robolectric.buildActivity(ReportListActivity.class, reports).setup().get();
        ShadowLooper.idleMainLooper();
        View picker = reportList.getSupportFragmentManager().findFragmentById(ResourceIds.c3).requireView();
        // Running the query fills the detail fragment. The window is laid out next so the report
        // list binds its rows.
        picker.findViewById(R.id.queryButton).performClick();
        ShadowLooper.idleMainLooper();
        layout(reportList.getWindow().getDecorView());
        View detail = reportList.getSupportFragmentManager().findFragmentById(ResourceIds.B3).requireView();
        // The item sales report: its title row, then the paid line with its count and amount.
        String shown = texts(detail.findViewById(ViewIds.recyclerView));
        // The string is passed as the message, so a failure shows the texts that were actually
        // found.
        assertTrue(shown, shown.startsWith("Item sales|Soup|2|"));

        WorkTime shift = new WorkTime();
        shift.setUserId(1);
        shift.setUserName("anna");
        shift.setPunchIn(dayStart);
        shift.setPunchOut(dayStart);
        // The shift has the same punch-in and punch-out time and status 3.
        shift.setPunchStatus(3);
        new WorkTimeDao(db).save(shift);
        OpWorkingHourActivity hours = Robolectric.buildActivity(OpWorkingHourActivity.class,
                moreMenu(ViewIds.menuWorkingHour)).setup().get();
        ShadowLooper.idleMainLooper();
        layout(hours.getWindow().getDecorView());
        shown = texts(hours.findViewById(ViewIds.recyclerView));
        // The working-hours list starts with the shift's user name.
        assertTrue(shown, shown.startsWith("anna|"));
    }

    @Test
    public void itemWithModifierGroupOpensTheModifierDialog() throws Exception {
        // A free table on the map, for two guests.
        layout(main.getWindow().getDecorView());
        RecyclerView map = main.findViewById(ResourceIds.recyclerView);
        // The first table on the map. Tapping it opens the guest-count dialog.
        map.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog guests = ShadowDialog.getLatestDialog();
        layout(guests.getWindow().getDecorView());
        ((RecyclerView) guests.findViewById(ViewIds.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The order screen is built from the intent the table pick started.
        OrderTakeActivity order = Robolectric.buildActivity(OrderTakeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        layout(order.getWindow().getDecorView());
        // The fresh install's soup takes one of its modifier group 1 ("Sides"): Fries or Rice.
        RecyclerView grid = order.findViewById(ResourceIds.rvItem);
        // The first item of the grid, the soup, opens the modifier fragment because the item has a
        // modifier group.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The modifier picker is shown as a dialog fragment under the tag "dialog".
        ModifierSelectFragment dialog = (ModifierSelectFragment) order.getSupportFragmentManager().findFragmentByTag("dialog");
        View view = dialog.requireView();
        layout(view);
        assertEquals("Soup of the day", ((TextView) view.findViewById(ResourceIds.tvItemName)).getText().toString());
        GridView options = view.findViewById(ResourceIds.gridModifierOption);
        // Builds row 0 straight from the adapter, so the grid does not have to lay out its
        // children.
        View fries = options.getAdapter().getView(0, null, options);
        assertEquals("Fries", ((TextView) fries.findViewById(ResourceIds.tvModifierName)).getText().toString());
        fries.findViewById(ResourceIds.layoutAddModifier).performClick();
        // Confirming adds the soup with its picked modifier to the lines being ordered.
        view.findViewById(ViewIds.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();

        List<OrderItem> ordering = order.getOrderingItems();
        assertEquals(1, ordering.size());
        assertEquals("Fries", ordering.get(0).getOrderModifiers().get(0).getModifierName());
        // The fries add their 2.00 to the soup's 4.50.
        assertEquals(6.5, app.order.util.OrderPricing.getItemAmount(ordering.get(0)), 0.001);
    }

    /**
     * Taps the settings button and builds the settings screen from the intent it starts, with its
     * posted work run.
     */
    private SettingActivity openSettings() {
        main.findViewById(ViewIds.btnSettings).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    @Test
    public void receiptSettingsSwitchOnTheInventoryModuleAndCoursesOpen() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(ResourceIds.menu_receipt).performClick();
        ShadowLooper.idleMainLooper();
        // The page picked from the side menu is shown in the settingsDetail pane.
        ReceiptPreferenceFragment receipt = (ReceiptPreferenceFragment)
                settings.getSupportFragmentManager().findFragmentById(ViewIds.settingsDetail);
        ListPreference module = receipt.findPreference("prefInventoryManageModule");
        // Entry 1 of the list is the simple module, the value "1" picked below.
        assertEquals("Simple inventory", module.getEntries()[1].toString());
        // The user picks the simple module in the list and accepts the warning it brings.
        if (module.callChangeListener("1")) {
            // The value is stored only when the change listener accepts it, the same way a
            // ListPreference behaves when a user picks an entry.
            module.setValue("1");
        }
        ShadowLooper.idleMainLooper();
        android.app.Dialog warning = null;
        // The last ConfirmDialog among the shown dialogs is kept, whatever other dialogs opened
        // after it.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof app.dialog2.ConfirmDialog) {
                warning = shown;
            }
        }
        String asked = dialogTexts(warning);
        assertTrue(asked, asked.contains("stock go below zero"));
        warning.findViewById(R.id.button1).performClick();
        // Confirming the warning stores the module value 1 in the settings.
        assertEquals(1, new AppSettings(settings).getInventoryManageModule());

        // The main screen's more menu now holds the simple inventory hub.
        PopupMenu more = new PopupMenu(main, main.findViewById(ViewIds.btnMore));
        more.getMenuInflater().inflate(MenuIds.menuOrderTable, more.getMenu());
        java.lang.reflect.Method keep = OrderTableActivity.class.getDeclaredMethod("removeMenuItems", android.view.Menu.class);
        keep.setAccessible(true);
        keep.invoke(main, more.getMenu());
        assertNotNull(more.getMenu().findItem(ViewIds.menuIsMain));

        // The display page lists the languages and the auto logout times.
        settings.findViewById(ResourceIds.menu_display).performClick();
        ShadowLooper.idleMainLooper();
        app.settings.SettingsFragment display = (app.settings.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(ViewIds.settingsDetail);
        ListPreference logout = display.findPreference("prefSessionAutoLogout");
        // The entry shown for the auto logout setting of the fresh install.
        assertEquals("5 minutes", logout.getEntry().toString());
        assertTrue(java.util.Arrays.asList(((ListPreference) display.findPreference("prefLang")).getEntries())
                .contains("German"));

        // The course editor of the order type settings.
        settings.findViewById(ResourceIds.menu_discount).performClick();
        ShadowLooper.idleMainLooper();
        TableSettingsFragment table = (TableSettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(ViewIds.settingsDetail);
        Preference courses = table.findPreference("prefEditCourse");
        courses.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        // On failure, the message shows which dialog was actually open.
        assertTrue(String.valueOf(editor), editor instanceof CourseSettingsDialog);
        assertNotNull(editor.findViewById(ViewIds.course6MinuteInput));
    }

    @Test
    public void aboutPageShowsItsPage() {
        FeatureUtil.openAboutPage(main);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView html = page.findViewById(R.id.content);
        // The page loads its HTML through loadDataWithBaseURL, so a non-empty data string shows it
        // was filled.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.length() > 0);
        assertEquals(page.getString(R.string.productName),
                ((TextView) page.findViewById(R.id.tvProductName)).getText().toString());
        // The logo asks the update server, which refuses here; the page stays open.
        page.findViewById(R.id.imgLogo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!page.isFinishing());
    }

    @Test
    public void roleEditorListsTheFunctionsAndSavesARight() {
        SQLiteDatabase database = db;
        MgrRolePermissionActivity roles = Robolectric.buildActivity(MgrRolePermissionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The editor fragment lives in the detailPane container of the roles screen.
        View editor = roles.getSupportFragmentManager().findFragmentById(ViewIds.detailPane).requireView();
        android.widget.ExpandableListView list = editor.findViewById(ResourceIds.expandableListView);
        android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        // More than ten function groups, the first of them being dine-in orders.
        assertTrue(groups.getGroupCount() > 10);
        View first = groups.getGroupView(0, false, null, list);
        assertEquals("Dine-in orders", ((TextView) first.findViewById(ResourceIds.tvName)).getText().toString());

        // Role 1's first right of dine-in orders is switched, then saved.
        int before = functionValue(database, 1, 1001);
        View right = groups.getChildView(0, 0, false, null, list);
        // Tapping the check of group 0's child 0 toggles that right. It is written only when Save
        // is pressed.
        right.findViewById(ResourceIds.ivCheck).performClick();
        editor.findViewById(ResourceIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        // XOR with 1 flips the low bit, so 0 becomes 1 and 1 becomes 0, and the check holds
        // whichever value the seed had.
        assertEquals(before ^ 1, functionValue(database, 1, 1001));

        // A new user type gets one row, still without rights, for each function.
        MgrUserTypeActivity types = Robolectric.buildActivity(MgrUserTypeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The add entry of the options menu opens a dialog that asks for the type's name.
        shadowOf(types).clickMenuItem(R.id.menu_item_add);
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(ResourceIds.nameInput)).setText("Host");
        add.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // Joins the permission rows to the new type by its name, in sequence order.
        try (android.database.Cursor rows = database.rawQuery("SELECT p.functionId FROM rest_role_permission p,"
                + " rest_user_type t WHERE p.role = t.id AND t.name = ? ORDER BY p.sequence", new String[]{"Host"})) {
            // A new type gets 30 function rows, the first of them function 1001.
            assertEquals(30, rows.getCount());
            rows.moveToFirst();
            assertEquals(1001, rows.getInt(0));
        }
    }

    /**
     * Reads one right of one role. The ids go in as string arguments, the test fails when no row
     * exists, and the first matching row's value is returned.
     */
    private static int functionValue(SQLiteDatabase db, int role, int function) {
        try (android.database.Cursor c = db.rawQuery("SELECT functionValue FROM rest_role_permission"
                + " WHERE role = ? AND functionId = ?", new String[]{role + "", function + ""})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    @Test
    public void backupToAChosenFolderHandsOverTheDatabaseFile() throws Exception {
        // FileProvider keeps its path roots in a static cache that outlives the application.
        // Clearing it makes the provider build its roots again for this test's application
        // directories.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        DatabaseActivity data = Robolectric.buildActivity(DatabaseActivity.class,
                moreMenu(ViewIds.menuDataSync)).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.preference.PreferenceFragmentCompat page = (androidx.preference.PreferenceFragmentCompat)
                data.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        page.findPreference("prefBackup").performClick();
        ShadowLooper.idleMainLooper();
        // The custom choice: the user picks where the copy goes.
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
        // Measured and laid out at 600 by 600 so the choice list creates the holder for position
        // 1.
        choices.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 600, 600);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The backup starts a chooser for a result. The send intent sits inside it under
        // EXTRA_INTENT, and the file's content URI is its EXTRA_STREAM.
        Intent chooser = shadowOf(data).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri copy = send.getParcelableExtra(Intent.EXTRA_STREAM);
        java.io.File database = data.getDatabasePath("ixvovex.db");
        // Queries the provider for the shared file. The SIZE column must equal the length of the
        // live database file, which shows the whole file is offered.
        try (android.database.Cursor shared = data.getContentResolver().query(copy, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(database.length(), shared.getLong(shared.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
    }

    /**
     * Joins the visible texts of the dialog's whole window, its decor view included.
     */
    private static String dialogTexts(android.app.Dialog dialog) {
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    @Test
    public void messagesAndLabelsAreTexts() throws Exception {
        // A reservation saved from the reservation screen, for the minute it opens in: the
        // screen refuses a minute already past, so it is not opened just before the minute turns.
        while (java.time.LocalTime.now().getSecond() >= 45) {
            // Waits in 200 ms steps until the seconds are below 45, which leaves at least 15
            // seconds before the minute turns.
            Thread.sleep(200);
        }
        MgrReservationActivity reservations = Robolectric.buildActivity(MgrReservationActivity.class,
                moreMenu(ViewIds.menuReservation)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) reservations.findViewById(ResourceIds.actvName)).setText("Rossi");
        ((EditText) reservations.findViewById(ResourceIds.actvPhone)).setText("555-0101");
        ((EditText) reservations.findViewById(ResourceIds.etGuestNumber)).setText("4");
        reservations.findViewById(ResourceIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        // A successful save shows this toast.
        assertEquals("Reservation saved", ShadowToast.getTextOfLatestToast());

        // A category file whose colour is no colour is refused with a message that says so.
        MgrCategoryActivity categories = Robolectric.buildActivity(MgrCategoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        java.io.File file = new java.io.File(categories.getCacheDir(), "categories.csv");
        // A header row and one category row whose Background column holds "blue".
        java.nio.file.Files.write(file.toPath(),
                "Name,Sequence,Background,Font,Enable\nTea,1,blue,#FF000000,true\n".getBytes("UTF-8"));
        // Import starts a document picker for a result. The file's URI is handed back as that
        // result.
        shadowOf(categories).clickMenuItem(ViewIds.menuImport);
        Intent picker = shadowOf(categories).getNextStartedActivityForResult().intent;
        shadowOf(categories).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        // The import reports back later, so this polls up to 50 times, about two seconds, idling
        // the looper and sleeping 40 ms until the latest dialog mentions a line.
        for (int i = 0; i < 50 && !dialogTexts(ShadowDialog.getLatestDialog()).contains("Line"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
        String refused = dialogTexts(ShadowDialog.getLatestDialog());
        assertTrue(refused, refused.contains("Line 1: Background must be a color"));

        // The category file written for export names its colour columns.
        shadowOf(categories).clickMenuItem(ViewIds.menuExport);
        Intent folder = shadowOf(categories).getNextStartedActivityForResult().intent;
        // A tree document URI stands for the folder the user picked. The export file is then
        // expected in the cache directory, under a name starting with "Category_".
        shadowOf(categories).receiveResult(folder, android.app.Activity.RESULT_OK, new Intent().setData(
                android.provider.DocumentsContract.buildTreeDocumentUri("export.folder", "root")));
        ShadowLooper.idleMainLooper();
        java.io.File[] exported = categories.getCacheDir().listFiles((dir, name) -> name.startsWith("Category_"));
        // Reads the first matching export file.
        String columns = new String(java.nio.file.Files.readAllBytes(exported[0].toPath()), "UTF-8");
        assertTrue(columns, columns.contains("\"Background color\",\"Font color\""));

        // The receipt list's CSV report: its header row and its total row.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The provider's roots are cleared again before the receipt report is shared.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Order paid = new Order();
        paid.setInvoiceNum("1001");
        paid.setStatus(1);
        paid.setAmount(12.5);
        // The end time is the start of the current business day, and updateOrderEndTime writes it
        // after the insert.
        paid.setEndTime(DateTimeHelper.getBusinessHoursRange()[0]);
        new OrderDao2(db).saveNewOrder(paid);
        new OrderDao2(db).updateOrderEndTime(paid);
        ReceiptListActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class,
                moreMenu(ViewIds.menuReceipt)).setup().get();
        ShadowLooper.idleMainLooper();
        // Search fills the receipt list. The menu click then writes a file whose name starts with
        // "Receipt_" into the cache directory.
        receipts.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(receipts).clickMenuItem(ResourceIds.Ld);
        java.io.File[] csv = receipts.getCacheDir().listFiles((dir, name) -> name.startsWith("Receipt_"));
        String report = new String(java.nio.file.Files.readAllBytes(csv[0].toPath()), "UTF-8");
        assertTrue(report, report.contains("\"Table name\",\"Invoice number\",\"Cashier\""));
        // The total row starts on a new line, with "Total" followed by an empty quoted column.
        assertTrue(report, report.contains("\n\"Total\",\"\""));
    }

    @Test
    public void kitchenDisplayServiceShowsItsNotification() {
        // A display changed an order: the service that sends the orders out again starts in the
        // foreground with its notification.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Asks for the service to start. The shadow application records the start, and the next
        // line takes that intent.
        com.dormevo.ixvovex.util.ActivityUtils.notifyOrdersChanged(app);
        Intent started = shadowOf(app).getNextStartedService();
        KDSSendOrderService service = Robolectric.buildService(KDSSendOrderService.class, started).create().get();
        // The service is built from the recorded intent and its start is run by hand with flags 0
        // and start id 1.
        service.onStartCommand(started, 0, 1);
        android.app.Notification shown = shadowOf(service).getLastForegroundNotification();
        // The notification the service put in the foreground carries the app's notification
        // colour.
        assertEquals(app.getColor(R.color.notificationColor), shown.color);
    }
}
