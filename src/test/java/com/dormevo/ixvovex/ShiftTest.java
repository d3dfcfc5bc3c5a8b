/*
 * Follows one shift end to end on a single fresh database: login with the default PIN and
 * confirmation of the new-shift dialog, a pay-in of 20 on the cash screen, then the close-out. The
 * shift found after login is the one every later step must use: the pay-in total is read for its
 * id, and the closed record must carry that same id and the 20 as expected cash. The shift is
 * found through the drawer id of the app's default printer setting.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.CashCloseOut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.CashInOutDao;
import com.dormevo.ixvovex.util.TestDatabase;
import dao.CashCloseOutDao;

/**
 * The shift as a new user opens it: the admin logs in on a fresh install and confirms "Open a new
 * shift?"; the cash screen then works on that shift, and its close-out ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftTest {

    @After
    public void tearDown() {
        // Undoes the inline executor set at the start of the test, so later test classes get the
        // normal one.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void shiftOpenedAtLoginTakesPayInAndClosesOut() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SQLiteDatabase db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ShadowLooper.idleMainLooper();
        for (char c : "000000".toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("buttonDigit" + c, "id",
                    login.getPackageName())).performClick();
        }
        login.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        // Pausing the login screen stops its clock timer before the cash screens run.
        screen.pause();
        long drawerId = POSApp.getInstance().getDefaultPrinterSetting().getId();
        CashCloseOut shift = new CashCloseOutDao(db).findByDrawer(drawerId);
        // An id above 0 shows the login saved a shift row for that drawer.
        assertTrue(shift.getId() > 0);

        // The cash screen asks for no new shift and takes a pay in on the open one.
        OpCashInOutActivity cash = Robolectric.buildActivity(OpCashInOutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // If the cash screen showed no dialog, the latest one is the login's dialog, already
        // confirmed and closed; the assert fails only if a dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cash).clickMenuItem(R.id.menuPayIn);
        Dialog payIn = ShadowDialog.getLatestDialog();
        ((EditText) payIn.findViewById(ResourceIds.amountInput)).setText("20");
        payIn.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        // The total read for the opened shift must equal the 20 typed, with a delta of 0.
        assertEquals(20, new CashInOutDao(db).getTotal(1, shift.getId()), 0);

        OpCashCloseOutActivity close = Robolectric.buildActivity(OpCashCloseOutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The start label must not contain "null", which string concatenation would give for a
        // missing start time.
        assertFalse(((TextView) close.findViewById(ViewIds.startDateTime)).getText().toString().contains("null"));
        close.findViewById(ViewIds.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton).performClick();
        ShadowLooper.idleMainLooper();
        // The date range covers every stored date, so the first record returned must be this
        // shift's close-out.
        CashCloseOut closed = new CashCloseOutDao(db).find("0000-00-00", "9999-12-31", null).get(0);
        assertEquals(shift.getId(), closed.getId());
        assertEquals(20, closed.getCashExpected(), 0);
    }
}
