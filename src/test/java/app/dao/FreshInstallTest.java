/*
 * Reproduces the start-up order on an empty database and checks that the tables and the seed rows
 * exist afterwards. The second test runs with a Japanese locale and checks the currency and date
 * format chosen at install.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.DatabaseUpgrader;
import com.dormevo.ixvovex.util.DataInitializer;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.ui.helpers.SettingsPrefs;

import dao.PaymentMethodDao;
import dao.PermissionDao;
import dao.UserDao;

/**
 * A new install opens the database the way the application does at start: DataInitializer
 * creates the DatabaseManager, the upgrader is set, and the first open creates the tables and the
 * initial data, which the DAOs then read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FreshInstallTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Reset before each test, so the open in each test starts from a new database.
        TestDatabase.reset();
    }

    private boolean hasTable(SQLiteDatabase db, String table) {
        // The table name is bound as a parameter. moveToFirst is true only when sqlite_master has
        // a row for it, and the cursor is closed before returning.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table});
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    @Test
    public void newDatabaseHoldsSchemaAndInitialData() {
        new DataInitializer(context).init();
        // The upgrader must be set before openDatabase, since that first open is what creates the
        // tables and seed data checked below.
        DatabaseManager.setListener(new DatabaseUpgrader(context));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        for (String table : new String[]{"rest_company", "rest_user", "rest_user_type", "rest_role_permission",
                "rest_payment_method", "rest_order", "rest_order_item", "rest_item", "rest_printer",
                "rest_printer_layout", "rest_log_order", "rest_payment_settlement", "inventory_si_location",
                "rest_version"}) {
            // The table name doubles as the failure message, so a missing table is named in the
            // report.
            assertTrue(table, hasTable(db, table));
        }

        // The first user type and the first user both carry id or role 0, and the permission map
        // for role 0 must not be empty.
        List<UserType> types = new UserTypeDao(db).findAll(true);
        assertEquals(0, types.get(0).getId());
        List<User> users = new UserDao(db).findAll();
        assertEquals(0, users.get(0).getRole());
        // The administrator logs in with the password the seed gives it.
        assertEquals(users.get(0).getId(), new UserDao(db).findByPassword("000000", false).getId());
        assertFalse(new PermissionDao(db).getPermissionMap(0).isEmpty());

        List<PaymentMethod> methods = new PaymentMethodDao(db).queryAll(null);
        // The seeded payment method has id 1 and is the default.
        assertEquals(1, methods.get(0).getId());
        assertTrue(methods.get(0).isBeDefault());

        Company company = new CompanyDao(db).getCompany();
        assertNotNull(company);
        assertEquals(1, company.getId());
        assertNotNull(new PrinterDao(db).getDefaultPrinter(11));

        Cursor c = db.rawQuery("select tableVersion from rest_version where tableName='rest_db'", null);
        assertTrue(c.moveToFirst());
        // The schema version recorded for rest_db must be 157.
        assertEquals(157, c.getInt(0));
        c.close();
    }

    /**
     * The ja-rJP qualifier makes the install see a Japanese locale.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void installOnAJapaneseDeviceUsesYenAndJapaneseDates() {
        new DataInitializer(context).init();
        DatabaseManager.setListener(new DatabaseUpgrader(context));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Company company = new CompanyDao(db).getCompany();
        // The locale sets both the company currency and the date format stored in the settings.
        assertEquals("JPY(¥)", company.getCurrency());
        assertEquals("yyyy/MM/dd", new SettingsPrefs(context).getDateFormat());
    }
}
