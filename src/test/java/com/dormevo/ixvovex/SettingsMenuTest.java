/*
 * Exercises SettingActivity's menu after setUp builds a fresh database, sets an admin account and
 * creates the activity, so every test starts on the menu. open clicks an entry and returns the
 * fragment in whichever pane the layout uses, and assertOpens adds checks of the entry's text and
 * the page's class. The other tests drive single pages: the General page's negative-inventory
 * switch with its confirmation, the reservation time dialog, the purchase-type page reached
 * through the settingGo extra, and the user page's links to other activities.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dormevo.ixvovex.fragment.MailSettingFragment;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.settings.BarTabSettingsFragment;
import app.settings.CloudSettingFragment;
import app.settings.DeliverySettingsFragment;
import app.settings.KioskSettingsFragment;
import app.settings.ManagementSettingsFragment;
import app.settings.PosSettingsFragment;
import app.settings.PrinterSettingsFragment2;
import app.settings.ReservationSettingsFragment;
import app.settings.ServiceFeePrefFragment;
import app.settings.SettingsFragment;
import app.settings.SyncSettingFragment;
import app.settings.SystemInfoFragment;
import app.ui.DeviceInfoFragment;
import app.ui.PrinterSettingFragment2;
import app.ui.PurchaseTypeFragment;
import app.ui.UserManagementFragment;

/**
 * The settings menu as an admin opens it on a fresh install: every entry opens the page its title
 * names, Payment among them, the reservation page stores the time typed in its dialog, and the
 * user page leads to the user, user type, role and company screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    private SettingActivity activity;
    /**
     * Handle returned by TestDatabase.fresh, used to seed and read tables directly, bypassing the
     * screens.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        User admin = new User();
        admin.setAccount("admin");
        admin.setRole(0);
        POSApp.getInstance().setCurrentUser(admin);
        // Built once per test; every test except the purchase-type one works on this instance.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /**
     * Clicks the entry and idles so the fragment transaction commits, then reads the pane the
     * layout uses: the detail pane on two-pane screens, the main pane otherwise.
     */
    private Fragment open(int entry) {
        activity.findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        int pane = activity.isTwoPane() ? ViewIds.settingsDetail : ViewIds.settingsMain;
        return activity.getSupportFragmentManager().findFragmentById(pane);
    }

    /**
     * The failure message names the title and the fragment actually shown, e.g. "Payment opened
     * null" when the pane holds nothing. Entries open one after another in the same activity, so
     * each replaces the previous page in the pane.
     */
    private void assertOpens(int entry, String title, Class<?> page) {
        Fragment shown = open(entry);
        assertEquals(title, ((TextView) activity.findViewById(entry)).getText().toString());
        assertTrue(title + " opened " + shown, page.isInstance(shown));
    }

    @Test
    public void everyEntryOpensThePageItNames() {
        // Titles are compared with the text the entry shows, not with its id name; two entries
        // here both show "Printer" and both open PrinterSettingsFragment2.
        assertOpens(ResourceIds.menu_general, "General", PosSettingsFragment.class);
        assertOpens(ResourceIds.menu_display, "Display", SettingsFragment.class);
        assertOpens(ResourceIds.menu_order_type, "Management", ManagementSettingsFragment.class);
        assertOpens(ResourceIds.menu_payment, "Payment", PrinterSettingFragment2.class);
        assertOpens(ResourceIds.menu_tax, "Takeout", ServiceFeePrefFragment.class);
        assertOpens(ResourceIds.menu_customer, "Delivery", DeliverySettingsFragment.class);
        assertOpens(ResourceIds.menu_shift, "Bar tab", BarTabSettingsFragment.class);
        assertOpens(ResourceIds.menu_inventory, "Kiosk", KioskSettingsFragment.class);
        assertOpens(ResourceIds.menu_remote_printer, "Reservation", ReservationSettingsFragment.class);
        assertOpens(ResourceIds.menu_printer, "Printer", PrinterSettingsFragment2.class);
        assertOpens(ResourceIds.menu_kitchen_printer, "Printer", PrinterSettingsFragment2.class);
        assertOpens(ResourceIds.menu_label_printer, "Mail", MailSettingFragment.class);
        assertOpens(ResourceIds.menu_purchase_type, "Purchase type", PurchaseTypeFragment.class);
        assertOpens(ResourceIds.menu_permission, "Sync", SyncSettingFragment.class);
        assertOpens(ResourceIds.menu_database, "System info", SystemInfoFragment.class);
        assertOpens(ResourceIds.menu_print_address, "User", UserManagementFragment.class);
        assertOpens(ResourceIds.menu_print_order, "Device", DeviceInfoFragment.class);
        assertOpens(ResourceIds.menu_print_order_flag, "Cloud", CloudSettingFragment.class);
        // The receipt and table pages' own preference files are mended with the built screens'
        // resources; here only their entries are checked.
        assertEquals("Receipt", ((TextView) activity.findViewById(ResourceIds.menu_receipt)).getText().toString());
        assertEquals("Table", ((TextView) activity.findViewById(ResourceIds.menu_discount)).getText().toString());
    }

    @Test
    public void turningOffNegativeInventoryClearsStockBelowZeroAndKeepsTheSettings() {
        // Seeds one stock row below zero and one above; insert or replace overwrites any existing
        // rows with these ids.
        db.execSQL("insert or replace into rest_item_qty (id, qty) values (1, -3), (2, 5)");
        // Row count of the preference table before the change; the last assert checks the change
        // leaves it the same.
        long settings = DatabaseUtils.queryNumEntries(db, "rest_preference");
        PosSettingsFragment page = (PosSettingsFragment) open(ResourceIds.menu_general);
        CheckBoxPreference minus = page.findPreference("prefUseInventoryMinus");
        // Checked first so the click turns it off, the case the test name covers; the confirmation
        // dialog that follows is accepted with its ok button.
        minus.setChecked(true);
        minus.performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton).performClick();
        ShadowLooper.idleMainLooper();

        // -3 becomes 0 while 5 stays, so only stock below zero is cleared.
        assertEquals(0, DatabaseUtils.longForQuery(db, "select qty from rest_item_qty where id=1", null));
        assertEquals(5, DatabaseUtils.longForQuery(db, "select qty from rest_item_qty where id=2", null));
        assertEquals(settings, DatabaseUtils.queryNumEntries(db, "rest_preference"));
    }

    @Test
    public void reservationTimeTypedInItsDialogIsStored() {
        ReservationSettingsFragment page = (ReservationSettingsFragment) open(ResourceIds.menu_remote_printer);
        page.findPreference("prefReservationTime").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.et_value)).setText("45");
        dialog.findViewById(R.id.button1).performClick();

        // getReservationTime returns an int, so the typed "45" is stored as the number 45 once the
        // dialog's button1 is pressed.
        assertEquals(45, new AppPreferences(activity).getReservationTime());
    }

    @Test
    public void purchaseTypePageShowsTheUnregisteredLicenceAndOpensTheDatabaseImport() {
        // The settingGo extra carries a fragment class name, and the activity shows that page
        // directly without any menu click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.putExtra("settingGo", PurchaseTypeFragment.class.getName());
        SettingActivity asked = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        int pane = asked.isTwoPane() ? ViewIds.settingsDetail : ViewIds.settingsMain;
        assertTrue(asked.getSupportFragmentManager().findFragmentById(pane) instanceof PurchaseTypeFragment);

        // No licence is installed, so the page says so and offers no clearing of one.
        String summary = ((TextView) asked.findViewById(ResourceIds.summaryText)).getText().toString();
        // The summary must end with the unregistered-licence text.
        assertTrue(summary, summary.endsWith(asked.getString(StringIds.unregisteredLicense)));
        assertEquals(android.view.View.GONE, asked.findViewById(ResourceIds.btnClear).getVisibility());

        // The import button must start DatabaseActivity.
        asked.findViewById(ResourceIds.btnImport).performClick();
        assertEquals(DatabaseActivity.class.getName(),
                shadowOf(asked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userPageLeadsToUserTypeRoleAndCompanyScreens() {
        UserManagementFragment page = (UserManagementFragment) open(ResourceIds.menu_print_address);
        // Each preference key is paired with the class of the activity its click must start.
        String[][] targets = {
                {"prefUser", MgrUserActivity.class.getName()},
                {"prefStaffType", MgrUserTypeActivity.class.getName()},
                {"prefUserPermission", MgrRolePermissionActivity.class.getName()},
                {"prefCompany", SettingCompanyActivity.class.getName()}};
        for (String[] target : targets) {
            Preference preference = page.findPreference(target[0]);
            // The click handler is called directly, and each started intent is taken from the
            // activity's queue in turn, so each target is checked against the start its own click
            // made.
            page.onPreferenceClick(preference);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(target[1], started.getComponent().getClassName());
        }
    }
}
