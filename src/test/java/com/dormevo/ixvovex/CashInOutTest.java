/*
 * Runs the cash drawer screens against a fresh database with a cashier logged in. The first test
 * gives the open-shift dialog a start amount, checks the default drawer's open close-out row, then
 * adds a pay in through the menu and reads it back by close-out id. The second writes an open
 * shift, a pay in and three paid orders straight into the tables, submits the close-out screen and
 * checks the totals stored on the shift. The third stores one shift that ended today and one that
 * ended long ago, then counts the close-out list's rows and the pane's other texts.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.CashCloseOut;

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

import com.dormevo.pos.bean.CashInOut;

import java.util.ArrayList;
import java.util.List;

import app.check.LicenseCheck;
import app.dao.CashInOutDao;
import com.dormevo.ixvovex.util.TestDatabase;
import dao.CashCloseOutDao;

/**
 * The cash drawer as its screen runs it: the start amount asked for a new shift opens the shift,
 * a pay in entered from the menu counts towards the open shift of the drawer, and the close-out
 * expects the start amount, the cash moves and the drawer's cash sales; the close-out list shows
 * the shifts closed in its date range, which it shows as dates.
 */
@RunWith(RobolectricTestRunner.class)
public class CashInOutTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The licence check of the login starts the trial that unlocks pay in and out.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        TestDatabase.logInCashier(db, 1009);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The dialog still on screen that opened last; progress dialogs of finished loads are closed.
     */
    private static Dialog latestDialog() {
        // Idling first lets finished loads close their progress dialogs; the scan from the newest
        // shown dialog then skips those, and it falls back to the latest dialog when none is still
        // showing.
        ShadowLooper.idleMainLooper();
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Inserts a paid order tagged with the drawer as receiptPrinterId, plus one payment of the
     * same amount with the given method type; both rows bypass the DAOs, so other columns keep
     * their table defaults.
     */
    private void cashSale(long drawerId, int paymentMethodType, double amount) {
        ContentValues order = new ContentValues();
        order.put("status", 1);
        order.put("endTime", "2024-06-01 10:00");
        order.put("receiptPrinterId", drawerId);
        order.put("amount", amount);
        ContentValues payment = new ContentValues();
        payment.put("orderId", db.insert("rest_order", null, order));
        payment.put("paymentMethodType", paymentMethodType);
        payment.put("amount", amount);
        db.insert("rest_order_payment", null, payment);
    }

    @Test
    public void startAmountOpensTheShiftAndPayInCountsForTheDrawer() {
        OpCashInOutActivity activity = Robolectric.buildActivity(OpCashInOutActivity.class).setup().get();
        // The drawer is identified by the default printer setting's id, and the shift opened below
        // is looked up by it.
        long drawerId = POSApp.getInstance().getDefaultPrinterSetting().getId();

        // With no shift open, the screen asks for a start amount first.
        Dialog start = latestDialog();
        ((EditText) start.findViewById(ResourceIds.et_amount)).setText("100");
        start.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        CashCloseOut open = new CashCloseOutDao(db).findByDrawer(drawerId);
        // findByDrawer returns the drawer's open shift, and a positive id shows that one was
        // stored.
        assertTrue(open.getId() > 0);
        assertEquals(100, open.getStartAmount(), 0);

        shadowOf(activity).clickMenuItem(R.id.menuPayIn);
        Dialog payIn = latestDialog();
        ((EditText) payIn.findViewById(ResourceIds.amountInput)).setText("20");
        payIn.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();

        // Pay-ins are totalled by transaction type and close-out id; type 1 is the type the
        // close-out test below gives its pay in.
        assertEquals(20, new CashInOutDao(db).getTotal(1, open.getId()), 0);
    }

    @Test
    public void closeOutEndsTheOpenShiftWithItsCashMoves() {
        long drawerId = POSApp.getInstance().getDefaultPrinterSetting().getId();
        CashCloseOutDao closeOuts = new CashCloseOutDao(db);
        CashCloseOut shift = new CashCloseOut();
        shift.setDrawerId(drawerId);
        shift.setStartDate("2024-01-01");
        shift.setStartTime("08:00");
        shift.setStartAmount(100);
        // add sets the shift's id, and the pay in is linked to that id.
        closeOuts.add(shift);
        CashInOut payIn = new CashInOut();
        payIn.setCloseOutId(shift.getId());
        payIn.setTranxType(1);
        payIn.setAmount(20);
        new CashInOutDao(db).add(payIn);
        // Cash taken by a paid order of this drawer counts; a card payment and another drawer's
        // order don't.
        cashSale(drawerId, 0, 30);
        cashSale(drawerId, 1, 50);
        cashSale(drawerId + 1, 0, 40);

        OpCashCloseOutActivity activity = Robolectric.buildActivity(OpCashCloseOutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.submit).performClick();
        // Submit asks for confirmation, and okButton on the newest showing dialog confirms it.
        latestDialog().findViewById(ViewIds.okButton).performClick();
        ShadowLooper.idleMainLooper();

        // Searches an open-ended date range and then picks the shift by id, rather than relying on
        // the first row returned.
        CashCloseOut closed = closeOuts.find("2024-01-01", "9999-12-31", null).stream()
                .filter(c -> c.getId() == shift.getId()).findFirst().get();
        assertEquals(20, closed.getInAmount(), 0);
        assertEquals(30, closed.getCashSaleAmount(), 0);
        // Expected cash is the start amount plus pay-ins plus cash sales, 100 + 20 + 30 = 150; the
        // card sale of 50 and the other drawer's 40 are left out.
        assertEquals(150, closed.getCashExpected(), 0);
        assertTrue(closed.getEndDate().length() > 0);
        // After the close-out, findByDrawer gives an id of 0, so the drawer has no open shift
        // left.
        assertEquals(0, closeOuts.findByDrawer(drawerId).getId());
        assertTrue(activity.isFinishing());
    }

    /** The texts that the view shows outside its lists. */
    private static void texts(View view, List<String> shown) {
        // Hidden views and every RecyclerView, with all the views under it, are skipped; a
        // TextView is read as a leaf, so an EditText or Button in the pane counts once.
        if (view.getVisibility() != View.VISIBLE || view instanceof androidx.recyclerview.widget.RecyclerView) {
            return;
        }
        if (view instanceof TextView) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    @Test
    public void closeOutListShowsTheShiftsClosedInTheLastMonth() {
        // Clears the shifts, so the count below sees only the two added here.
        db.delete("rest_cash_close_out", null, null);
        CashCloseOutDao closeOuts = new CashCloseOutDao(db);
        // One shift ends today and one ends years ago; only today's falls inside the list's range.
        for (String endDate : new String[]{app.util.TimeUtils.getCurrentDate(), "2020-01-01"}) {
            CashCloseOut shift = new CashCloseOut();
            shift.setStartDate(endDate);
            shift.setStartTime("00:00");
            shift.setEndDate(endDate);
            shift.setEndTime("00:01");
            closeOuts.add(shift);
        }

        OpCashInOutActivity activity = Robolectric.buildActivity(OpCashInOutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.menuCloseOutList);
        ShadowLooper.idleMainLooper();

        View pane = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer).requireView();
        androidx.recyclerview.widget.RecyclerView list = pane.findViewById(ViewIds.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // Besides the list, the pane shows the range as dates and times, and the Search button.
        List<String> shown = new ArrayList<>();
        texts(pane, shown);
        // Three texts are shown: the two range fields and the Search button; the first must be a
        // ten-character date followed by a time.
        assertEquals(3, shown.size());
        assertTrue(shown.get(0), shown.get(0).matches("[0-9/-]{10} [0-9]{2}:[0-9]{2}"));
    }
}
