/*
 * Runs two flows against a database whose only table group, Hall, holds one table, H1. In the
 * first, tapping the first table on OpOrderTableActivity and then the third guest count must start
 * OrderTakeActivity with an order for H1 and three guests. In the second, a full login that also
 * opens a shift, followed by the operation menu's close day action on OrderTableActivity, must
 * write a close time and staff on the last operation time. Bluetooth permissions are granted up
 * front, and screens and dialogs are laid out at 1280 by 800 pixels so their lists have holders.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.fragment.OperationMenuFragment;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.OperationTime;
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


import app.dao.OperationTimeDao;
import app.dao.TableDao;
import dao.TableGroupDao;

/**
 * The table screen of the Op generation, opened by its intent: a free table of its group opens
 * the table's new order for the guests picked. The operation menu of that generation, shown on
 * the table service main screen, closes the day that the login opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OpOrderTableTest {

    /**
     * Application context shared by setUp and the tests.
     */
    private Context context;
    /**
     * Database from TestDatabase.fresh, read again at the end of the close day test.
     */
    private SQLiteDatabase db;
    /**
     * The single table stored in setUp. Its id is compared with the table id of the order that
     * gets opened.
     */
    private Table table;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // Bluetooth connect and scan permissions are granted before any screen starts, so the
        // screens' permission checks pass.
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        db = TestDatabase.fresh(context);
        TableGroupDao groups = new TableGroupDao(db);
        // Existing groups and tables are cleared, so H1 is the only table and sits at position 0
        // of the map.
        groups.deleteAll();
        new TableDao(db).deleteAll();
        TableGroup hall = new TableGroup();
        hall.setName("Hall");
        groups.add(hall);
        table = new Table();
        table.setName("H1");
        // The group id is read back through findAll because the group is assigned it when stored.
        table.setTableGroupId(groups.findAll().get(0).getTableGroupId());
        new TableDao(db).add(table);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Measures and lays out a view at the configured 1280 by 800 size, so the RecyclerViews inside
     * create view holders.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    @Test
    public void freeTableOpensItsNewOrder() {
        OpOrderTableActivity activity = Robolectric.buildActivity(OpOrderTableActivity.class,
                new Intent(context, OpOrderTableActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());

        RecyclerView map = activity.findViewById(ResourceIds.recyclerView);
        map.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Dialog guests = ShadowDialog.getLatestDialog();
        layout(guests.getWindow().getDecorView());
        RecyclerView counts = guests.findViewById(ViewIds.recyclerView);
        // Position 2 gives an order for 3 persons, so position p stands for p + 1 guests.
        counts.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The new order arrives as the bundleOrder extra of the started OrderTakeActivity intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTakeActivity.class.getName(), opened.getComponent().getClassName());
        Order order = opened.getParcelableExtra("bundleOrder");
        assertEquals(table.getId(), order.getTableId());
        assertEquals(3, order.getPersonNum());
    }

    @Test
    public void operationMenuClosesTheDay() {
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ShadowLooper.idleMainLooper();
        // Each passcode character is turned into a view id named buttonDigit plus that character,
        // found at runtime with getIdentifier, and that button is tapped.
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // No shift is open yet: the login screen opens one first.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        // The intent the login started is reused to build OrderTableActivity. The login is paused
        // first, as it would be when another screen comes in front.
        Intent main = shadowOf(login).getNextStartedActivity();
        loginScreen.pause();
        OrderTableActivity activity = Robolectric.buildActivity(OrderTableActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();

        // Shown as a dialog fragment on the main screen. The idle afterwards lets getDialog return
        // the dialog that is showing.
        OperationMenuFragment menu = new OperationMenuFragment();
        menu.show(activity.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        menu.getDialog().findViewById(ResourceIds.btnCloseDay).performClick();
        ShadowLooper.idleMainLooper();
        // button1 accepts the close day question that the button raised.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        OperationTime day = new OperationTimeDao(db).findLast();
        // The close time is set and the closing staff is the account of the user the login made
        // current.
        assertFalse(TextUtils.isEmpty(day.getCloseTime()));
        assertEquals(POSApp.getInstance().getCurrentUser().getAccount(), day.getCloseStaff());
    }
}
