/*
 * Opens the price promotion screen and the price schedule screen directly by intent and checks the
 * row each save writes to rest_promotion_discount. Both tests go through addPromotion. It opens
 * the screen, uses the add menu, fills name, amount 10 and the enable switch, answers the item
 * picker with item 901 and saves. The tests then read single values back with text. AsyncTask work
 * runs inline and each test has a fresh database, so the saved row is there once the save click
 * has been followed by an idle of the main looper.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * The promotion screens of the other generation (PromotionPriceDiscountActivity and its siblings,
 * PriceScheduleActivity), opened by their intent: a price promotion typed into the editor is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A new database per test keeps rows saved by other tests out of the queries.
        db = TestDatabase.fresh(context);
        User admin = new User();
        admin.setRole(0);
        POSApp.getInstance().setCurrentUser(admin);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Returns the first column of the first row, or null if no row matches.
     */
    private String text(String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Opens the screen, adds a promotion of that name for item 901 and saves it. */
    private void addPromotion(Class<? extends Activity> type, Intent intent, String name) {
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // menu_add opens the empty form for a new promotion.
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        ShadowLooper.idleMainLooper();

        ((EditText) screen.findViewById(ViewIds.nameInput)).setText(name);
        ((EditText) screen.findViewById(ViewIds.amountInput)).setText("10");
        ((SwitchCompat) screen.findViewById(ViewIds.enableSwitch)).setChecked(true);
        screen.findViewById(ViewIds.btnItems).performClick();
        // The picker request is answered with RESULT_OK and item 901 under "bundleItemPicker",
        // standing in for the picker screen.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Item soup = new Item();
        soup.setId(901);
        soup.setName("Soup");
        ArrayList<Item> picked = new ArrayList<>();
        picked.add(soup);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        ShadowLooper.idleMainLooper();
        screen.findViewById(ViewIds.btnSave).performClick();
        // Idling the main looper lets the save finish before the caller queries the database.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pricePromotionIsStored() {
        // Opened with the extra "model" set to 1, the save must store promotionType 1 and the item
        // ids "901".
        addPromotion(PromotionPriceDiscountActivity.class,
                new Intent(context, PromotionPriceDiscountActivity.class).putExtra("model", 1), "Lunch price");

        assertEquals("1", text("select promotionType from rest_promotion_discount where name='Lunch price'"));
        assertEquals("901", text("select itemIds from rest_promotion_discount where name='Lunch price'"));
    }

    @Test
    public void priceScheduleIsStoredAsPricePromotion() {
        // Opened with no extras, the schedule screen must store the same promotionType as the
        // price screen.
        addPromotion(PriceScheduleActivity.class, new Intent(context, PriceScheduleActivity.class), "Evening price");

        assertEquals("1", text("select promotionType from rest_promotion_discount where name='Evening price'"));
    }
}
