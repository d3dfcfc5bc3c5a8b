package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dormevo.pos.bean.CashCloseOut;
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

import com.dormevo.pos.bean.CashInOut;

import app.check.LicenseCheck;
import app.dao.CashInOutDao;
import app.dao.DatabaseManager;
import dao.CashCloseOutDao;

/**
 * The cash drawer as its screen runs it: the start amount asked for a new shift opens the shift,
 * and a pay in entered from the menu counts towards the open shift of the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class CashInOutTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The licence check of the login starts the trial that unlocks pay in and out.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
        db = DatabaseManager.getInstance().openDatabase();
        ContentValues right = new ContentValues();
        right.put("role", 1);
        right.put("functionId", 1009);
        right.put("functionValue", 0xFFFF);
        db.insert("rest_role_permission", null, right);
        User user = new User();
        user.setAccount("anna");
        user.setRole(1);
        POSApp.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The dialog still on screen that opened last; progress dialogs of finished loads are closed.
     */
    private static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startAmountOpensTheShiftAndPayInCountsForTheDrawer() {
        OpCashInOutActivity activity = Robolectric.buildActivity(OpCashInOutActivity.class).setup().get();
        long drawerId = POSApp.getInstance().getDefaultPrinterSetting().getId();

        Dialog start = latestDialog();
        ((EditText) start.findViewById(ResourceIds.et_amount)).setText("100");
        start.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        CashCloseOut open = new CashCloseOutDao(db).findByDrawer(drawerId);
        assertTrue(open.getId() > 0);
        assertEquals(100, open.getStartAmount(), 0);

        shadowOf(activity).clickMenuItem(R.id.menuPayIn);
        Dialog payIn = latestDialog();
        ((EditText) payIn.findViewById(ResourceIds.amountInput)).setText("20");
        payIn.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();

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
        closeOuts.add(shift);
        CashInOut payIn = new CashInOut();
        payIn.setCloseOutId(shift.getId());
        payIn.setTranxType(1);
        payIn.setAmount(20);
        new CashInOutDao(db).add(payIn);

        OpCashCloseOutActivity activity = Robolectric.buildActivity(OpCashCloseOutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.submit).performClick();
        latestDialog().findViewById(ViewIds.okButton).performClick();
        ShadowLooper.idleMainLooper();

        CashCloseOut closed = closeOuts.find("2024-01-01", "9999-12-31", null).stream()
                .filter(c -> c.getId() == shift.getId()).findFirst().get();
        assertEquals(20, closed.getInAmount(), 0);
        assertTrue(closed.getEndDate().length() > 0);
        assertEquals(0, closeOuts.findByDrawer(drawerId).getId());
        assertTrue(activity.isFinishing());
    }
}
