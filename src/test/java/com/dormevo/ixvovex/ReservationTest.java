/*
 * Drives the reservation manager screen by typing into its name, phone and guest fields and
 * pressing save, then reads every stored reservation back through ReservationDao. The tests
 * compare counts taken before and after a save, so rows already in the test database do not affect
 * them. A table picked from the table dialog must be stored by name. A missing phone or guest
 * count must leave the count unchanged and set an error on that field. A deleted reservation must
 * no longer be found among the list's child rows.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.ixvovex.util.TestDatabase;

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

import java.util.ArrayList;
import java.util.List;

import app.dao.DatabaseManager;
import app.dao.ReservationDao;
import app.dao.TableDao;

/**
 * Reservations as their screen takes them: a party typed into the editor is stored for today with
 * its guest count and the table picked for it, a reservation without a phone number is refused
 * before anything is saved, and a deleted one leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    /**
     * Built fresh and brought to the resumed state in setUp for each test.
     */
    private MgrReservationActivity activity;

    @Before
    public void setUp() throws Exception {
        // The editor's time is the current minute and a past time is refused: keep clear of the
        // minute's end.
        while (java.time.LocalTime.now().getSecond() > 45) {
            // Polls every half second, so the wait lasts at most about fifteen seconds before the
            // test goes on.
            Thread.sleep(500);
        }
        // Runs AsyncTask work at once on the calling thread, so idling the main looper completes
        // saves and loads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        // The login screen starts the trial on a fresh install; the reservation feature is open in it.
        new app.ui.helpers.LicenseManager(RuntimeEnvironment.getApplication())
                .saveInstalledDate(common.TimeUtil.getCurrentDate());
        // The screen is built after the trial date is saved, so it opens with the reservation
        // feature available.
        activity = Robolectric.buildActivity(MgrReservationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Fills the three fields and presses save. Idling the main looper lets the save and any list
     * refresh finish before the caller checks the database.
     */
    private void fill(String name, String phone, String guests) {
        ((EditText) activity.findViewById(ResourceIds.actvName)).setText(name);
        ((EditText) activity.findViewById(ResourceIds.actvPhone)).setText(phone);
        ((EditText) activity.findViewById(ResourceIds.etGuestNumber)).setText(guests);
        activity.findViewById(ResourceIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<Reservation> stored() {
        List<Reservation> all = new ArrayList<>();
        // list returns reservations grouped in a map; the groups are flattened so a test can count
        // and search them all at once.
        new ReservationDao(DatabaseManager.getInstance().openDatabase()).list(false)
                .values().forEach(all::addAll);
        return all;
    }

    @Test
    public void newReservationIsStored() {
        int before = stored().size();
        fill("Rossi", "555-0101", "4");
        List<Reservation> all = stored();
        assertEquals(before + 1, all.size());
        // Searched by name rather than by position, since rows left in the database may come
        // first.
        Reservation saved = all.stream().filter(r -> "Rossi".equals(r.getName())).findFirst().get();
        assertEquals("555-0101", saved.getPhone());
        assertEquals(4, saved.getGuestNumber());
        // The editor's date defaults to today, so the stored date is today's.
        assertEquals(common.TimeUtil.getCurrentDate(), saved.getReservedDate());
    }

    @Test
    public void reservationWithoutPhoneIsRefused() {
        int before = stored().size();
        fill("Bianchi", "", "2");
        assertEquals(before, stored().size());
        // The refusal shows as an error set on the phone field.
        assertNotNull(((EditText) activity.findViewById(ResourceIds.actvPhone)).getError());
    }

    @Test
    public void tablePickedInTheEditorIsStored() {
        Table hall = new Table();
        hall.setName("H1");
        new TableDao(DatabaseManager.getInstance().openDatabase()).add(hall);
        activity.findViewById(ResourceIds.btnTable).performClick();
        ShadowLooper.idleMainLooper();
        Dialog tables = ShadowDialog.getLatestDialog();
        View root = tables.getWindow().getDecorView();
        // The dialog's decor view is measured and laid out at 1280 × 800 so the RecyclerView binds
        // its first row; without a layout it holds no view holders.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        TextView table = ((RecyclerView) tables.findViewById(ResourceIds.rvTables))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.tvTableName);
        table.performClick();
        fill("Verdi", "555-0102", "2");

        Reservation saved = stored().stream().filter(r -> "Verdi".equals(r.getName())).findFirst().get();
        // Compared with the name shown in the tapped row rather than H1, since position 0 holds
        // whichever table the list puts first.
        assertEquals(table.getText().toString(), saved.getTableName());
    }

    @Test
    public void reservationWithoutGuestNumberIsRefused() {
        int before = stored().size();
        fill("Ferrari", "555-0104", "");
        assertEquals(before, stored().size());
        assertNotNull(((EditText) activity.findViewById(ResourceIds.etGuestNumber)).getError());
    }

    /** The row of the named reservation in the list, or null. */
    private View row(ExpandableListView rows, String name) {
        ExpandableListAdapter adapter = rows.getExpandableListAdapter();
        // The visibility check sits in the loop condition, so a hidden list is treated as empty
        // and the search returns null.
        for (int g = 0; rows.getVisibility() == View.VISIBLE && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Child views are built from the adapter with no view to reuse, so each call reads
                // the adapter's current data.
                View row = adapter.getChildView(g, c, false, null, rows);
                if (name.contentEquals(((TextView) row.findViewById(ResourceIds.reservationName)).getText())) {
                    return row.findViewById(ResourceIds.reservationRow);
                }
            }
        }
        return null;
    }

    @Test
    public void deletedReservationLeavesTheList() {
        fill("Moretti", "555-0103", "3");
        ExpandableListView rows = activity.getSupportFragmentManager().findFragmentById(ViewIds.listPane)
                .getView().findViewById(ViewIds.listView);
        // Selecting the row loads that reservation, so the delete button acts on it.
        row(rows, "Moretti").performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(ResourceIds.btnDelete).performClick();
        // Delete asks for confirmation, and the dialog's action button gives it.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(row(rows, "Moretti"));
    }
}
