/*
 * Robolectric test of the retail order screen, reached through the retail order mode preference
 * and FeatureUtil.openMainScreen as the quick service tests do. Setup seeds a fresh database with
 * Chips at 1.5 carrying barcode 4711 and Lemonade at 2, both under Snacks. The test adds Chips by
 * barcode with a quantity suffix and Lemonade through the popup name search. It then holds the
 * order under a typed name and checks the held lines in the order they were added.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retailpos.bean.OrderHold;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import db.OrderHoldDao;

/**
 * Retail as the order mode setting opens it: an item is added by its barcode typed in the search
 * field and another by the item name search, and the order is stored with both lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderRetailTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);

        Item chips = TestDatabase.item("Chips", 1.5);
        // The barcode is what the search field text below matches.
        chips.setBarCode1("4711");
        TestDatabase.seed(db, "Snacks", chips, TestDatabase.item("Lemonade", 2));
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    @Test
    public void itemsByBarcodeAndSearchAreStored() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FeatureUtil.PREF_ORDER_MODE, FeatureUtil.ORDER_MODE_RETAIL).commit();
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureUtil.openMainScreen(login);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The retail mode routes to the retail order screen.
        assertEquals(OrderTakeRetailActivity.class.getName(), intent.getComponent().getClassName());
        OrderTakeRetailActivity activity = Robolectric
                .buildActivity(OrderTakeRetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());

        // A barcode typed (or sent by a scanner) into the search field, then the search button.
        ((EditText) activity.findViewById(ResourceIds.etSearch)).setText("4711*2");
        activity.findViewById(ResourceIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        // One line, Chips; the check after saving shows the "*2" suffix gave it a quantity of 2.
        assertEquals(1, activity.getOrderingItems().size());

        // The search button of the bar opens the name search under it.
        activity.findViewById(ViewIds.qe).performClick();
        // The popup is read from the application shadow, as the latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(ResourceIds.etPopupSearch)).setText("lemon");
        ListView results = content.findViewById(ResourceIds.lvPopupResult);
        assertEquals(1, results.getAdapter().getCount());
        // The result at position 0 is clicked with no view, which is enough to add it as a second
        // line.
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.getOrderingItems().size());

        // What the more menu's save item runs; the hold asks for its name.
        activity.submitOrder();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(ResourceIds.textInput)).setText("R1");
        name.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        OrderHoldDao holds = new OrderHoldDao(db);
        List<OrderHold> held = holds.list();
        assertEquals(1, held.size());
        List<OrderItem> lines = holds.listItems(held.get(0).getOrderHoldId());
        assertEquals(2, lines.size());
        // Lines come back in the order they were added, Chips first with its quantity of 2.
        assertEquals("Chips", lines.get(0).getItemName());
        assertEquals(2, lines.get(0).getQty(), 0);
        assertEquals("Lemonade", lines.get(1).getItemName());
    }
}
