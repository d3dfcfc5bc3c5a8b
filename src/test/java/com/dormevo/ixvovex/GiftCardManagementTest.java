/*
 * Tests issuing and topping up gift cards through OpGiftCardListActivity and
 * OpGiftCardLogActivity, with AsyncTask work inline and the licence trial started before the list
 * screen is built. issue() drives the add dialog that the menu opens and returns it, so a test can
 * inspect field errors after a refused add. stored() reads the cards back through a new
 * TaskRunner's DAO each time. Balances and log counts are checked in the database, and the log
 * screen is also laid out to count its rows.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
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

import java.util.List;

import app.check.LicenseCheck;

import app.dao.TaskRunner;

/**
 * Gift cards as the gift card list issues them: a card typed into the add dialog is stored with
 * its balance and an issue log, and a number already on file is refused; a top-up from the card's
 * log is stored and listed under the issue. The number the dialog suggests is made of digits.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardManagementTest {

    /**
     * Built fresh in setUp for each test and used by issue() to open the add dialog.
     */
    private OpGiftCardListActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        // The licence check of the login starts the trial that unlocks the feature.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
        // The activity is built only after the licence check, so it starts with the trial in
        // place.
        activity = Robolectric.buildActivity(OpGiftCardListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Types the number and amount into the dialog that the menu opens, then presses its positive
     * button. The dialog is returned even when the add is refused, so a test can read its errors.
     */
    private Dialog issue(String number, String amount) {
        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(ViewIds.et_gift_card_number)).setText(number);
        ((EditText) dialog.findViewById(ViewIds.et_amount)).setText(amount);
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private List<GiftCard> stored() {
        // Each call reads the database again, so before and after counts reflect the add.
        return new TaskRunner().getGiftCardDao().queryGiftCards(1);
    }

    @Test
    public void issuedCardIsStoredWithItsLogAndNumberMayNotRepeat() {
        // Counted first because the initial data may already hold cards.
        int before = stored().size();
        issue("GC1001", "50");
        List<GiftCard> cards = stored();
        assertEquals(before + 1, cards.size());
        GiftCard card = cards.stream().filter(c -> "GC1001".equals(c.getCardNumber())).findFirst().get();
        assertEquals(50.0, card.getBalance(), 0.001);
        List<GiftCardLog> logs = new TaskRunner().getGiftCardLogDao().getGiftCardLogs(card.getId());
        assertEquals(1, logs.size());
        // A new card has exactly one log, of transaction type 1, which matches the issue entry
        // that GiftCardPaymentTest also writes.
        assertEquals(1, logs.get(0).getTransactionType());

        // Reusing GC1001 must leave the card count unchanged and set an error on the number field
        // of the same dialog.
        Dialog second = issue("GC1001", "20");
        assertEquals(before + 1, stored().size());
        assertNotNull(((EditText) second.findViewById(ViewIds.et_gift_card_number)).getError());
    }

    @Test
    public void suggestedCardNumberIsDigitsAndIsStored() {
        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String suggested = ((EditText) dialog.findViewById(ViewIds.et_gift_card_number)).getText().toString();
        // The suggestion must be exactly eight digits; the suggested text is the failure message,
        // so a bad value shows up in the report.
        assertTrue(suggested, suggested.matches("[0-9]{8}"));
        ((EditText) dialog.findViewById(ViewIds.et_amount)).setText("10");
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // The suggested number is saved without the test editing it, so it is stored as shown.
        assertTrue(stored().stream().anyMatch(c -> suggested.equals(c.getCardNumber())));
    }

    @Test
    public void cardIsToppedUpFromItsLog() {
        issue("GC2002", "50");
        GiftCard card = stored().stream().filter(c -> "GC2002".equals(c.getCardNumber())).findFirst().get();
        // A click on the card's row opens its log with the card as the extra.
        Intent intent = new Intent(activity, OpGiftCardLogActivity.class).putExtra("bundleGiftCard", card);
        // The log screen is built directly with the card as its extra, which skips the row click.
        OpGiftCardLogActivity log = Robolectric.buildActivity(OpGiftCardLogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        shadowOf(log).clickMenuItem(ViewIds.menuFillUp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etAmount)).setText("20");
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        GiftCard topped = stored().stream().filter(c -> "GC2002".equals(c.getCardNumber())).findFirst().get();
        // 50 issued plus 20 topped up gives 70.
        assertEquals(70.0, topped.getBalance(), 0.001);
        // One log for the issue and one for the top-up.
        assertEquals(2, new TaskRunner().getGiftCardLogDao().getGiftCardLogs(card.getId()).size());
        // The log on screen lists both entries, the issue and the top-up.
        View window = log.getWindow().getDecorView();
        // Measuring and laying out the whole window makes the RecyclerView create its rows;
        // getChildCount counts only the row views it has created, so without this pass it would be
        // zero.
        window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        RecyclerView shown = log.findViewById(ViewIds.recyclerView);
        assertEquals(2, shown.getChildCount());
    }
}
