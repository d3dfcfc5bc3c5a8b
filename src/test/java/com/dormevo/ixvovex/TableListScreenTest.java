/*
 * Opens the table list screen with a bare intent and checks what its clicks start. The fresh
 * database holds one group, Hall, one table, H1, and a logged-in cashier. Background tasks run
 * inline and the main looper is idled, so the list is loaded before the screen is laid out at 1280
 * by 800. The screen ignores a click that comes close after the previous one. setUp therefore
 * clears the stored click time, and the second menu pick clears it again.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import app.check.LicenseCheck;
import app.dao.TableDao;
import dao.TableGroupDao;

/**
 * The table list screen of the Navigator generation (TableListActivity), opened by its intent:
 * it shows the tables of its group, a free table opens its new order on the order screen, and the
 * member and simple inventory entries of its more menu open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TableListScreenTest {

    private Context context;
    private Table table;
    private TableListActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // Starts from a fresh database; groups and tables are then cleared so Hall and H1 are the
        // only rows the screen can show.
        SQLiteDatabase db = TestDatabase.fresh(context);
        TableGroupDao groups = new TableGroupDao(db);
        groups.deleteAll();
        new TableDao(db).deleteAll();
        TableGroup hall = new TableGroup();
        hall.setName("Hall");
        groups.add(hall);
        table = new Table();
        table.setName("H1");
        // Hall is the only group, so the first one found is it.
        table.setTableGroupId(groups.findAll().get(0).getTableGroupId());
        new TableDao(db).add(table);
        TestDatabase.logInCashier(db, 1001);
        allowClick();

        activity = Robolectric.buildActivity(TableListActivity.class,
                new Intent(context, TableListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // Laid out at the size the Config qualifiers give, so the table cells have bound view
        // holders before any test looks them up.
        OrderCheckoutTest.layout(activity.getWindow().getDecorView(), 1280, 800);
    }

    /** The screen takes a click that follows another within 700 ms as a double click. */
    private static void allowClick() throws Exception {
        // The field is static, so it is written with a null receiver; setting it to 0 puts any
        // earlier click far outside the 700 ms window.
        Field lastClick = BasePresenterActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    @Test
    public void freeTableOfTheGroupOpensItsNewOrder() {
        RecyclerView tables = activity.findViewById(ResourceIds.recyclerView);
        // One cell, because H1 is the only table in the only group.
        assertEquals(1, tables.getAdapter().getItemCount());
        View cell = tables.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("H1", ((TextView) cell.findViewById(android.R.id.text1)).getText().toString());

        cell.performClick();
        ShadowLooper.idleMainLooper();

        // The click starts the order screen. Its order arrives as the Parcelable bundleOrder
        // extra, filled with the table's name and with the id that the test expects add to have
        // set on the table.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTakeActivity.class.getName(), opened.getComponent().getClassName());
        Order order = opened.getParcelableExtra("bundleOrder");
        assertEquals("H1", order.getTableName());
        assertEquals(table.getId(), order.getTableId());
        assertEquals("anna", order.getWaiterName());
    }

    @Test
    public void memberAndSimpleInventoryEntriesOpenTheirScreens() throws Exception {
        // The trial that the login's licence check starts unlocks the inventory feature; the
        // simple inventory is the inventory module chosen in the settings.
        new LicenseCheck(context).doInBackground();
        // commit, unlike apply, writes the choice synchronously, before the menu reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("prefInventoryManageModule", "1").commit();

        OrderCheckoutTest.pickMenu(activity.findViewById(R.id.menu_more), "Member");
        OrderCheckoutTest.open(MemberMainActivity.class, shadowOf(activity).getNextStartedActivity());

        // The second pick follows the first at once, so the click time is cleared again or the
        // pick would count as a double click.
        allowClick();
        OrderCheckoutTest.pickMenu(activity.findViewById(R.id.menu_more), "Si inventory");
        OrderCheckoutTest.open(InventorySimpleMainActivity.class, shadowOf(activity).getNextStartedActivity());
    }
}
