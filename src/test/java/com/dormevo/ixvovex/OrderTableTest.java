/*
 * Robolectric tests of the table map, reached the way the program reaches it. setUp stores one
 * group with one table, taps the login keypad, confirms the shift dialog, then builds
 * OrderTableActivity from the intent the login started and lays it out. tapTable clicks the map's
 * first cell; the table tests then read the next started activity or the latest dialog. The print
 * test builds a PrintJobDialog over the main screen with a PrintJobSource that records its
 * callbacks, and checks which of them the Print click reaches.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;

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

import app.dao.DatabaseManager;
import app.dao.ReservationDao;
import app.dao.TableDao;
import app.dialog2.PrintJobDialog;
import app.dialog2.PrintJobSource;
import dao.TableGroupDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The table map as the program opens it: the default admin logs in to the table service main
 * screen, taps a free table of its group, picks the number of guests and gets the table's new order
 * on the order screen; a table reserved for now is not opened; the print jobs dialog's Print
 * button prints the picked job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTableTest {

    @After
    public void tearDown() {
        // Undoes the inline AsyncTask executor set in setUp.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Measures and lays out at 1280 by 800, so the RecyclerViews inside the view create holders
     * that the tests can click.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /**
     * The one table stored in setUp, found at map position 0; the reservation and the opened order
     * are matched against its id.
     */
    private Table table;
    private OrderTableActivity activity;

    /**
     * One group with one free table, then the default admin logs in and the main screen that the
     * login opens shows the table map.
     */
    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        SQLiteDatabase db = TestDatabase.fresh(context);
        TableGroupDao groups = new TableGroupDao(db);
        // Clearing groups and tables leaves H1 as the only stored table, the one tapTable expects
        // at position 0.
        groups.deleteAll();
        new TableDao(db).deleteAll();
        TableGroup hall = new TableGroup();
        hall.setName("Hall");
        groups.add(hall);
        table = new Table();
        table.setName("H1");
        // The group id is read back from the store after add.
        table.setTableGroupId(groups.findAll().get(0).getTableGroupId());
        new TableDao(db).add(table);

        // The controller is kept, not just the activity, so the login screen can be paused once it
        // has started the main screen.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ShadowLooper.idleMainLooper();
        // Each digit's keypad button is found by the resource name buttonDigit followed by that
        // digit.
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // No shift is open yet: the login screen opens one first.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric does not launch started activities, so the intent the login asked for is
        // read and the main screen is built from it.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(OrderTableActivity.class.getName(), main.getComponent().getClassName());
        // The next screen covers the login screen, which pauses it (and stops its clock timer).
        loginScreen.pause();

        activity = Robolectric.buildActivity(OrderTableActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        // Laid out so the map's RecyclerView has a holder at position 0 for tapTable.
        layout(activity.getWindow().getDecorView());
    }

    /**
     * Clicks H1's cell and runs what the click posts, leaving any dialog or started activity to be
     * read.
     */
    private void tapTable() {
        RecyclerView map = activity.findViewById(ResourceIds.recyclerView);
        map.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void freeTableOpensItsNewOrder() {
        tapTable();

        Dialog guests = ShadowDialog.getLatestDialog();
        layout(guests.getWindow().getDecorView());
        RecyclerView counts = guests.findViewById(ViewIds.recyclerView);
        // Position 2 of the guest list gives the 3 guests asserted below, so position p stands for
        // p + 1 guests.
        counts.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTakeActivity.class.getName(), opened.getComponent().getClassName());
        // The new order travels to the order screen as the bundleOrder parcelable, so it is read
        // from the intent.
        Order order = opened.getParcelableExtra("bundleOrder");
        assertEquals("H1", order.getTableName());
        assertEquals(table.getId(), order.getTableId());
        assertEquals(3, order.getPersonNum());
    }

    @Test
    public void tableReservedForNowIsNotOpened() {
        Reservation reservation = new Reservation();
        reservation.setName("Conti");
        reservation.setTableId(table.getId());
        reservation.setTableName("H1");
        // Today's date and the current time make the table reserved at the moment tapTable runs.
        reservation.setReservedDate(common.TimeUtil.getCurrentDate());
        reservation.setReservedTime(common.TimeUtil.getCurrentTime());
        reservation.setGuestNumber(2);
        // Stored through DatabaseManager's database, because the db from setUp is not kept in a
        // field.
        new ReservationDao(DatabaseManager.getInstance().openDatabase()).add(reservation);

        tapTable();

        // The table map says when the table is reserved instead of asking for the guests.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the dialog's type is checked, not its text.
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
    }

    @Test
    public void printButtonPrintsTheSelectedJob() {
        // Records, in order, the callbacks that the dialog makes on the source.
        final List<String> calls = new ArrayList<>();
        PrintJobDialog dialog = new PrintJobDialog(activity, new PrintJobSource() {
            public void loadPrintJobs(PrintJobDialog d, Map<Long, PrintJob> jobs) {
                // Also recorded, so the final assertion shows that load is not called while the
                // dialog is shown and printed.
                calls.add("load");
            }

            public void printJobs(Map<Long, PrintJob> jobs, PrintJobDialog d) {
                calls.add("print");
            }

            public void refreshPrintJobs(PrintJobDialog d) {
            }
        }, false);
        PrintJob job = new PrintJob();
        job.setPrintJobId(1);
        job.setTableName("H1");
        // The jobs are handed to the dialog directly instead of going through loadPrintJobs.
        dialog.setPrintJobs(new ArrayList<>(Collections.singletonList(job)));
        dialog.show();
        // Laid out after show, so the job list in the shown window has a holder at position 0.
        layout(dialog.getWindow().getDecorView());
        RecyclerView jobs = dialog.findViewById(ResourceIds.recyclerView);
        // Selects the one job; the Print click then reaches printJobs.
        jobs.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.findViewById(ResourceIds.printButton).performClick();

        // Exactly one print call and no other callback.
        assertEquals(Collections.singletonList("print"), calls);
    }
}
